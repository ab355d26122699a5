/*
 * Binds a list of news items to list rows, showing each item's title rendered from HTML and an
 * image that Picasso loads asynchronously. getView reuses recycled rows through a ViewHolder
 * stored in the row's tag, so view lookups happen only when a row is first inflated. Spaces in
 * image URLs are encoded before loading; a failed load shows the background drawable, and
 * exceptions raised while starting the load are logged.
 */
package com.mm.consumer.ui.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.consumer.R;
import com.mm.consumer.model.NewsMediaResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewsMediaResponse> {

	private LayoutInflater inflaterNewsAdapter;
	/**
	 * The same list reference given to the superclass; getCount and getView read it directly.
	 */
	private List<NewsMediaResponse> itemListNewsAdapter;
	private Activity mContextNewsAdapter;

	/**
	 * Caches one inflated row's title and image views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		private TextView mName;

		private ImageView ivImage;

	}

	public NewsAdapter(Activity context, List<NewsMediaResponse> objects) {
		super(context, R.layout.news_item_row, objects);
		this.itemListNewsAdapter = objects;
		this.mContextNewsAdapter = context;
		inflaterNewsAdapter = (LayoutInflater) mContextNewsAdapter
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than a NullPointerException.
		if (itemListNewsAdapter != null) {
			return itemListNewsAdapter.size();
		}
		return 0;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView,@NonNull ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the list view attaches the returned row itself.
			convertView = inflaterNewsAdapter.inflate(R.layout.news_item_row,
					parent, false);

			holder = new ViewHolder();
			holder.mName = (TextView) convertView.findViewById(R.id.mTvNirTitle);
			holder.ivImage = (ImageView) convertView.findViewById(R.id.ivNirImage);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NewsMediaResponse data = itemListNewsAdapter.get(position);

		// Html.fromHtml renders markup and entities in the title, so "&amp;" shows as "&".
		holder.mName.setText(Html.fromHtml(data.getTitle()));
		
		// With no image URL, any pending load is cancelled and the recycled row's image is cleared.
		if(null != data.getImageUrl()) {
			loadImage(data.getImageUrl(),holder);
		} else {
			Picasso.with(mContextNewsAdapter).cancelRequest(holder.ivImage);
			holder.ivImage.setImageDrawable(null);
		}
		return convertView;
	}

	private void loadImage(String PictureImage, ViewHolder holder) {
		try {
			// Only spaces are encoded, so "a b.jpg" becomes "a%20b.jpg".
			PictureImage = PictureImage.replaceAll(" ", "%20");
			// The same drawable serves as placeholder and error image; into() replaces any earlier
			// request for this ImageView, which keeps recycled rows from showing another item's
			// image.
			Picasso.with(mContextNewsAdapter).load(PictureImage).placeholder(R.drawable.background)
					.error(R.drawable.background).into(holder.ivImage, new Callback() {
				@Override
				public void onSuccess() {

				}

				@Override
				public void onError() {
				}
			});
		}
		catch (Exception ex){
			Log.w("EXCEPTION",ex);
		}
	}
}
