/*
 * Shows a flat list of services, each row with its name and an image loaded through Glide, and
 * reports taps as Service objects on clickSubject. The context and list are fixed at construction,
 * and a null list gives an empty adapter. onBindViewHolder fills a row from the item at its
 * position. The click listener, set once per holder, looks the service up again at tap time from
 * the row's current adapter position.
 */
package com.selmevik.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.selmevik.helper.GlideApp;
import com.selmevik.helper.GlideRequestBuilder;
import com.selmevik.model.datamodal.Service;
import com.selmevik.network.AppUtils;
import com.rubadubecowash.rubadub.R;

import java.util.List;

import io.reactivex.subjects.PublishSubject;

public final class ServiceCategoryAdapter extends RecyclerView.Adapter<ServiceCategoryAdapter.ServiceViewHolder> {
	private final Context context;
	private final List<Service> services;
	/**
	 * Emits the Service of each tapped row; subscribers obtain it through getClickSubject.
	 */
	private final PublishSubject<Service> clickSubject;

	public final PublishSubject<Service> getClickSubject() {
		return this.clickSubject;
	}

	@Override
	public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_category, parent, false);
		return new ServiceViewHolder(view);
	}

	@Override
	public int getItemCount() {
		List<Service> serviceList = this.services;
		// A null list yields zero rows, so no bind is ever requested for it.
		return serviceList != null ? serviceList.size() : 0;
	}

	@Override
	public void onBindViewHolder(ServiceViewHolder holder, int position) {
		List<Service> serviceList = this.services;
		Service item = serviceList != null ? serviceList.get(position) : null;
		holder.getNameView().setText(item != null ? item.getName() : null);
		// Every bind starts a new load with the placeholder shown meanwhile, so a recycled row's
		// old image is replaced rather than kept.
		GlideRequestBuilder<Drawable> requestBuilder = GlideApp.with(context)
				.loadUrl(AppUtils.Companion.getFullUrl((item != null ? item.getImageUrl() : null)));
		Drawable placeholder = AppCompatResources.getDrawable(context, R.drawable.placeholder);

		requestBuilder.placeholder(placeholder).into(holder.getImageView());
	}

	public ServiceCategoryAdapter(Context context, List<Service> services) {
		super();
		this.context = context;
		this.services = services;
		this.clickSubject = PublishSubject.create();
	}

	/**
	 * Static accessor that the holder's click listener uses to reach the list.
	 */
	public static final List<Service> getServices(ServiceCategoryAdapter adapter) {
		return adapter.services;
	}

	public final class ServiceViewHolder extends RecyclerView.ViewHolder {
		private final ImageView imageView;
		private final LinearLayout container;
		private final TextView nameView;

		public final ImageView getImageView() {
			return this.imageView;
		}

		public final TextView getNameView() {
			return this.nameView;
		}

		public ServiceViewHolder(View itemView) {
			super(itemView);
			View view = itemView.findViewById(R.id.tvServiceName);
			this.nameView = (TextView) view;
			view = itemView.findViewById(R.id.ivServiceImage);
			this.imageView = (ImageView) view;
			view = itemView.findViewById(R.id.llService);
			this.container = (LinearLayout) view;
			// Attached once per holder rather than on each bind, so it reads getAdapterPosition at
			// tap time to find the service the row shows now.
			this.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View clicked) {
					PublishSubject<Service> subject = ServiceCategoryAdapter.this.getClickSubject();
					List<Service> serviceList = ServiceCategoryAdapter.getServices(ServiceCategoryAdapter.this);
					Service service = serviceList != null ? serviceList.get(getAdapterPosition()) : null;
					subject.onNext(service);
				}
			});
		}
	}
}
