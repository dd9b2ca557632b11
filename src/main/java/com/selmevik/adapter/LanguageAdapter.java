/*
 * Lists languages from two parallel string-array resources: a name array that is shown and a code
 * array alongside it. Each array is loaded lazily on first use. Tapping a name emits a (name,
 * code) pair through selectionSubject, with both values read at the holder's current adapter
 * position. The two arrays must therefore share one order, and the code array needs at least as
 * many entries as the name array, which alone sets the row count.
 */
package com.selmevik.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rubadubecowash.rubadub.R;

import org.jetbrains.annotations.NotNull;

import io.reactivex.subjects.PublishSubject;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {


    @NotNull
    private final PublishSubject<Pair<String, String>> selectionSubject;

    /**
     * Each TypedArray is obtained on the first call to its getter and then kept for the adapter's
     * lifetime.
     */
    private final Lazy<TypedArray> langCode$delegate;

    private final Lazy<TypedArray> langName$delegate;

    public final TypedArray getLangCode() {
        return this.langCode$delegate.getValue();
    }

    public final TypedArray getLangName() {
        return this.langName$delegate.getValue();
    }

    @NotNull
    public final PublishSubject<Pair<String, String>> getSelectionSubject() {
        return this.selectionSubject;
    }

    @Override
    public int getItemCount() {
        // The first call here triggers loading of the name array.
        return this.getLangName().length();
    }

    @NotNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NotNull LanguageViewHolder holder, int position) {
        TextView languageView = holder.getLanguageView();
        languageView.setText(this.getLangName().getString(position));
    }

    public LanguageAdapter(@NotNull Context context) {
        super();

        this.selectionSubject = PublishSubject.create();
        // The loaders hold the context until first use. Kotlin's default lazy mode is
        // synchronized, so each array is loaded once even if several threads ask for it.
        this.langCode$delegate = LazyKt.lazy(new CodeArrayLoader(context));
        this.langName$delegate = LazyKt.lazy(new NameArrayLoader(context));
    }

    public final class LanguageViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        @NotNull
        public final TextView getLanguageView() {
            return this.nameView;
        }

        public LanguageViewHolder(@NotNull View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.tvLanguageName);
            itemView.findViewById(R.id.viewDiv);
            // Emits the clicked language as (name, code)
            this.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // getAdapterPosition is read at click time, so a recycled holder reports the
                    // row it currently shows rather than the one it was created for.
                    getSelectionSubject().onNext(new Pair<String, String>(getLangName().getString(getAdapterPosition()), getLangCode().getString(getAdapterPosition())));
                }
            });
        }
    }

    /**
     * Zero-argument function that obtains the code array from resources; super(0) declares its
     * arity.
     */
    private static final class CodeArrayLoader extends Lambda<TypedArray> implements Function0<TypedArray> {
        final Context context;

        CodeArrayLoader(Context context) {
            super(0);
            this.context = context;
        }

        @Override
        public final TypedArray invoke() {
            return this.context.getResources().obtainTypedArray(R.array.language_code);
        }
    }

    /**
     * Same as CodeArrayLoader, but for the name array.
     */
    private static final class NameArrayLoader extends Lambda<TypedArray> implements Function0<TypedArray> {
        final Context context;

        NameArrayLoader(Context context) {
            super(0);
            this.context = context;
        }

        @Override
        public final TypedArray invoke() {
            return this.context.getResources().obtainTypedArray(R.array.language_name);
        }
    }
}
