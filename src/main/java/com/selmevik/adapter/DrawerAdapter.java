/*
 * Drives the navigation drawer list: position 0 is a header with the saved user's photo, name and
 * a logout link, and every later position is a menu row built from the matching entries of two
 * resource arrays. Menu rows are indexed from zero after the header, so adapter position p maps to
 * array index p - 1, and selectedPosition stores that index to highlight the chosen row. Row taps
 * and the logout tap are published on two subjects for a screen to subscribe to.
 * onCreateViewHolder stores the parent's context, which binding later reads, so holders must be
 * created before any bind.
 */
package com.selmevik.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.helper.GlideApp;
import com.selmevik.model.datamodal.User;
import com.selmevik.model.singletone.SaveData;
import com.selmevik.network.AppUtils;
import com.rubadubecowash.rubadub.R;

import io.reactivex.subjects.PublishSubject;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final TypedArray drawerItems;
    private final TypedArray drawerIcons;
    private final PublishSubject<Integer> menuClickSubject;
    private final PublishSubject<Integer> logoutSubject;
    /**
     * Index into the menu arrays, not an adapter position; it starts at 0, so the first menu row
     * is highlighted until another is chosen.
     */
    private int selectedPosition;
    /**
     * Set from the parent in onCreateViewHolder and read when binding, for Glide in the header and
     * for the highlight colour.
     */
    private Context context;

    static {
        new DrawerAdapter.Companion((DefaultConstructorMarker)null);
    }

    public DrawerAdapter(TypedArray drawerItems, TypedArray drawerIcons) {
        super();
        this.drawerItems = drawerItems;
        this.drawerIcons = drawerIcons;
        this.menuClickSubject = PublishSubject.create();
        this.logoutSubject = PublishSubject.create();
    }

    /**
     * Only stores the index; rows repaint with the new highlight when the adapter is next notified
     * or rebinds them.
     */
    public final void setSelectedPosition(int value) {
        this.selectedPosition = value;
    }

    public final PublishSubject<Integer> getLogoutSubject() {
        return logoutSubject;
    }

    public final PublishSubject<Integer> getMenuClickSubject() {
        return menuClickSubject;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: five drawer items give six rows, positions 0 to 5.
        return drawerItems.length() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks the header so onCreateViewHolder can choose its layout; all menu rows share
        // type 0.
        return position == 0 ? -1 : 0;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // The header reads the user from SaveData on every bind, so a changed profile appears
            // once the header is rebound; the profile icon stands in while loading and when
            // loading fails.
            GlideApp.with(context).loadUrl(AppUtils.instance.getFullUrl(SaveData.INSTANCE.getUser() != null ? SaveData.INSTANCE.getUser().getImageUrl() : null))
                    .placeholder(R.drawable.ic_profile)
                    .error(R.drawable.ic_profile)
                    .into(headerHolder.getUserImage());
            headerHolder.getUserName().setText((SaveData.INSTANCE.getUser() != null ? SaveData.INSTANCE.getUser().getFirstName() : null) + " " + (SaveData.INSTANCE.getUser() != null ? SaveData.INSTANCE.getUser().getLastName() : null));
        } else {
            MenuViewHolder menuHolder = (MenuViewHolder) holder;
            // Shift past the header: position 3 reads drawerItems index 2 and the icon at the same
            // index, so both arrays must line up entry for entry.
            menuHolder.getMenuText().setText(drawerItems.getString(position - 1));
            GlideApp.with(menuHolder.getMenuIcon().getContext()).loadDrawable(drawerIcons.getDrawable(position - 1)).into(menuHolder.getMenuIcon());

            int selectedPositionValue = selectedPosition;
            LinearLayout layout = menuHolder.getMenuLayout();
            Context currentContext;
            // The selected row gets the selection colour; every other row clears its background,
            // which also removes a highlight left on a recycled view.
            if (selectedPositionValue == position - 1) {
                currentContext = context;
                layout.setBackgroundColor(ResourcesCompat.getColor(currentContext.getResources(), R.color.colorSelection, null));
            } else {
                layout.setBackground(null);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        Context parentContext = parent.getContext();
        // Kept for onBindViewHolder, which needs a context before it can bind the header or colour
        // a row.
        context = parentContext;
        View view;
        if (viewType == -1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_menu_drawer, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_drawer, parent, false);
            holder = new MenuViewHolder(view);
        }

        return holder;
    }

    private final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImage;
        private TextView userName;
        private TextView logoutText;
        
        public HeaderViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.ivUserImage);
            this.userImage = (ImageView)view;
            view = itemView.findViewById(R.id.tvUserName);
            this.userName = (TextView)view;
            view = itemView.findViewById(R.id.tvLogout);
            this.logoutText = (TextView)view;
            // Logout carries no data of its own; 0 is simply the emitted value.
            this.logoutText.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    DrawerAdapter.this.getLogoutSubject().onNext(0);
                }
            });
        }

        public final ImageView getUserImage() {
            return this.userImage;
        }

        public final TextView getUserName() {
            return this.userName;
        }
    }

    private final class MenuViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout menuLayout;
        private TextView menuText;
        private ImageView menuIcon;

        public MenuViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.llMenu);
            this.menuLayout = (LinearLayout)view;
            view = itemView.findViewById(R.id.tvMenuItem);
            this.menuText = (TextView)view;
            view = itemView.findViewById(R.id.ivMenuIcon);
            this.menuIcon = (ImageView)view;
            view = itemView.findViewById(R.id.viewDiv);
            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View it) {
                    // Converts the adapter position to a menu index, e.g. tapping position 3
                    // stores and emits 2; the index is stored before it is published, so a
                    // subscriber reading getSelectedPosition sees the new value.
                    DrawerAdapter.MenuViewHolder.this.getOuter().setSelectedPosition(MenuViewHolder.this.getAdapterPosition() - 1);
                    DrawerAdapter.this.getMenuClickSubject().onNext(DrawerAdapter.this.getSelectedPosition());
                }
            });
        }

        public final ImageView getMenuIcon() {
            return this.menuIcon;
        }

        public final LinearLayout getMenuLayout() {
            return this.menuLayout;
        }

        public final TextView getMenuText() {
            return this.menuText;
        }

        final DrawerAdapter getOuter() {
            return DrawerAdapter.this;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
