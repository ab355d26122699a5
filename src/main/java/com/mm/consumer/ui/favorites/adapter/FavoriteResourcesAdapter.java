/*
 * Shows the user's favorite resources as RecyclerView rows built from three parallel lists of
 * names, URLs and categories that share one index. Binding a row sets its title, its category
 * label and its shortcut icon. When pin is false, tapping a row opens a detail fragment chosen by
 * its category, and tapping the icon adds the row to or removes it from four parallel shortcut
 * lists kept in StorageUtil. A swipe reaches onItemDismiss, which asks for confirmation before
 * removing the favorite from the shortcut lists, the stored Favorite1 and Favorite2 objects and
 * the three favorite lists, then saves them back.
 */
package com.mm.consumer.ui.favorites.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.R;
import com.mm.consumer.common.CommonWebView;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.ui.favorites.FavResourcesFragment;
import com.mm.consumer.ui.helper.ItemTouchHelperAdapter;
import com.mm.consumer.ui.helper.ItemTouchHelperViewHolder;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.resources.QuizzesQuestionFragment;
import com.mm.consumer.ui.resources.Resource3DModelDetail;
import com.mm.consumer.ui.resources.ResourceAudioDetailFragment;
import com.mm.consumer.ui.resources.ResourceImageDetail;
import com.mm.consumer.ui.resources.ResourceLabTestDetailFragment;
import com.mm.consumer.ui.resources.ResourcePronounceDetailFragment;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

/**
 * Row order is fixed because onItemMove refuses every move, so only swipe-to-dismiss from
 * ItemTouchHelperAdapter changes the list.
 */
public class FavoriteResourcesAdapter extends RecyclerView.Adapter<FavoriteResourcesAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
	private Activity mContext;
	private StorageUtil mStore;
	/**
	 * Entry i of itemList, urlList and categoryList describes the same favorite, so every removal
	 * must hit all three at the same index; these are the caller's lists and are changed in place
	 * on delete.
	 */
	private List<String> itemList, urlList, categoryList;
	/**
	 * Shared by all rows: it is overwritten on each bind and in the click handlers, which read it
	 * again from the holder before use since by then it may hold another row's index.
	 */
	private int position;
	/**
	 * Only assigned, from storage, in the delete dialog.
	 */
	private Favorite1Items favorite1 = null;
	private Favorite1Items favorite2 = null;
	private Favorite1Items favorite3 = null;
	/**
	 * Four parallel shortcut lists where index i in each describes one shortcut, found by topic
	 * name; they are reloaded from storage before each change.
	 */
	private List<String> shortcut_UrlList, shortcut_TopicList, shortcut_SectionList, shortcut_ChapterList;

	private FavResourcesFragment favResourcesFragment;
	/**
	 * When false, the pin icon is hidden and the click listeners are attached; when true, rows get
	 * no click handling from this adapter.
	 */
	private boolean pin;

	/**
	 * Keeps the passed lists by reference and loads the shortcut lists once so that
	 * onBindViewHolder can mark rows that already have a shortcut.
	 */
	public FavoriteResourcesAdapter(Activity context, FavResourcesFragment favResourcesFragment, List<String> nameResponse, List<String> urlResponse, List<String> category, boolean pin) {
		this.itemList = nameResponse;
		this.favResourcesFragment = favResourcesFragment;
		this.urlList = urlResponse;
		this.categoryList = category;
		this.mContext = context;
		this.pin = pin;
		mStore = StorageUtil.getInstance(mContext.getApplicationContext());
		shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
		shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
		shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
		shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_resource_item_row, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder holder, int bindPosition) {
		// Stores the holder's adapter position in the shared field, which the rest of this method
		// reads.
		this.position = holder.getAdapterPosition();
		if (!pin) {
			holder.mResAdappin.setVisibility(View.GONE);
		}
		String itemStr = null;
		// A name containing "-PrePinned-" shows only the text after the first marker, so
		// "A-PrePinned-Heart" shows "Heart"; other names show unchanged.
		if ((itemList.get(this.position) != null) && (itemList.get(this.position).contains("-PrePinned-"))) {
			itemStr = itemList.get(this.position).split("-PrePinned-")[1];
		} else {
			itemStr = itemList.get(this.position);
		}
		holder.mTopicResAdapName.setText(itemStr);
		String catName = categoryList.get(this.position);
		// For Pronunciations and Audio categories the label keeps only the text before the first
		// "/", so "Audio/Heart sounds" shows "Audio"; the part after "/" is passed as the
		// description when the row is opened.
		if (catName.contains("Pronunciations") && catName.contains("/")) {
			catName = catName.substring(0, catName.indexOf("/"));
			holder.mCategoryResAdapname.setText(catName);
		}
		if (catName.contains("Audio") && catName.contains("/")) {
			catName = catName.substring(0, catName.indexOf("/"));
			holder.mCategoryResAdapname.setText(catName);
		} else {
			holder.mCategoryResAdapname.setText(catName);
		}
		// The full stored name, marker included, is the key looked up in the shortcut topic list.
		if (shortcut_TopicList.contains(this.itemList.get(this.position))) {
			holder.mfavoriteResAdapicon.setImageResource(R.drawable.shortcut_active);
		} else {
			holder.mfavoriteResAdapicon.setImageResource(R.drawable.shortcut_inactive);
		}
		if (!pin) {
			holder.mLlTopicResAdap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read again here because binding other rows may have overwritten the shared
					// position field since this listener was created.
					position = holder.getAdapterPosition();
					int resID = holder.getAdapterPosition();
					// Remembers the opened row's index so that onItemDismiss can tell whether the
					// deleted row was the last one opened.
					mStore.setInt("visited", resID);
					String urlStr = urlList.get(position);
					String itemStr = null;
					// Unlike the row label, this keeps the text before the marker; only the
					// Quizzes branch uses it.
					if ((itemList.get(position) != null) && (itemList.get(position).contains("-PrePinned-"))) {
						itemStr = itemList.get(position).split("-PrePinned-")[0];
					} else {
						itemStr = itemList.get(position);
					}
					// The category picks the destination: exact matches are checked before the
					// contains checks, and anything unmatched falls through to the web view. Each
					// branch adds its fragment over the container under the back-stack name
					// favoriteResourceFragment, and every branch except the web view records a
					// HomeFav tag.
					if (categoryList.get(position).equals("Images") || categoryList.get(position).equals("Figures")) {
						mStore.setString("HomeFav", "ImageFavorite");
						ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
						Bundle args = new Bundle();
						args.putSerializable("mediaResponse", urlStr);
						args.putString("figure_name", itemList.get(position));
						args.putString("type", categoryList.get(position));
						args.putString("next", "ResourceImageDetail");
						// The Images, Quizzes, Pronunciations and web view branches set this
						// static bundle; the 3D Models, LabTests and Audio branches leave it as it
						// was.
						FavResourcesFragment.bundle = args;
						v.setTag(FavResourcesFragment.bundle);
						resourceImageDetail.setArguments(args);
						mContext.getFragmentManager().beginTransaction()
								.add(R.id.container_fragment, resourceImageDetail).addToBackStack("favoriteResourceFragment")
								.commit();
					} else if (categoryList.get(position).equals("Quizzes")) {
						mStore.setString("HomeFav", "QuizzesFavorite");
						QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
						Bundle args = new Bundle();
						args.putString("next", "QuizzesQuestionFragment");
						args.putSerializable("quiz_res", urlStr);
						args.putSerializable("quiz_name", itemStr);
						FavResourcesFragment.bundle = args;
						quizzesQuestionFragment.setArguments(args);
						mContext.getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment")
								.add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment")
								.commit();
					} else if (categoryList.get(position).equals("3D Models")) {
						mStore.setString("HomeFav", "3DModelFavorite");
						Resource3DModelDetail resource3dModelDetail = new Resource3DModelDetail();
						Bundle args = new Bundle();
						args.putString("3DModelResponse", urlStr);
						args.putString("3DModel_name", itemList.get(position));
						args.putString("next", "Res3DModel");
						resource3dModelDetail.setArguments(args);
						try {
							mContext.getFragmentManager().beginTransaction()
									.add(R.id.container_fragment, resource3dModelDetail).addToBackStack("favoriteResourceFragment")
									.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (categoryList.get(position).equals("LabTests")) {
						mStore.setString("HomeFav", "LabTestFavorite");
						ResourceLabTestDetailFragment resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
						Bundle args = new Bundle();
						args.putString("TopicName", itemList.get(position));
						args.putString("calculatorUrl", urlStr);
						args.putString("next", "LabTests");
						resourceLabTestDetailFragment.setArguments(args);
						try {
							mContext.getFragmentManager().beginTransaction()
									.add(R.id.container_fragment, resourceLabTestDetailFragment)
									.addToBackStack("favoriteResourceFragment")
									.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (categoryList.get(position).contains("Pronunciations")) {
						try {
							mStore.setString("HomeFav", "PrononunceFavorite");
							Bundle args = new Bundle();
							args.putString("next", "Pronunciations");
							args.putString("audioName", itemList.get(position));
							args.putString("audioPath", urlList.get(position));
							String cat = categoryList.get(position);
							if (cat.contains("/")) {
								cat = cat.substring(cat.indexOf("/") + 1, cat.length());
							}
							args.putString("description", cat);
							FavResourcesFragment.bundle = args;
							ResourcePronounceDetailFragment resourcePronounceDetailFragment = new ResourcePronounceDetailFragment();
							resourcePronounceDetailFragment.setArguments(args);
							mContext.getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment")
									.add(R.id.container_fragment, resourcePronounceDetailFragment).commit();
						} catch (Exception e) {
							Log.w("EXCEPTION", e);
						}
					} else if (categoryList.get(position).contains("Audio") && categoryList.get(position).contains("/")) {
						try {
							Bundle args = new Bundle();
							args.putString("audioName", itemList.get(position));
							args.putString("audioPath", urlList.get(position));
							args.putString("next", "Audios");
							mStore.setString("HomeFav", "AudioFavorite");
							String cat = categoryList.get(position);
							if (cat.contains("/")) {
								cat = cat.substring(cat.indexOf("/") + 1, cat.length());
							}
							args.putString("description", cat);
							ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
							resourceAudioDetailFragment.setArguments(args);
							mContext.getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment")
									.add(R.id.container_fragment, resourceAudioDetailFragment).commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Fallback for every other category: opens the row's URL in CommonWebView
						// with the share icon disabled.
						Bundle args = new Bundle();
						args.putString("commonUrl", urlList.get(position));
						args.putBoolean("isshareIconEnable", false);
						args.putString("parent", itemList.get(position));
						args.putString("next", "CommonWebview");
						FavResourcesFragment.bundle = args;
						CommonWebView commonWebView = new CommonWebView();
						commonWebView.setArguments(args);
						mContext.getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment")
								.add(R.id.container_fragment, commonWebView).commit();
					}
				}
			});
			// Toggles the row's shortcut: it is either appended to all four lists or removed from
			// all four at one index, and then every list is saved.
			holder.mfavoriteResAdapicon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					position = holder.getAdapterPosition();
					// Reloaded from storage rather than reusing the constructor's copies, which
					// other rows may have replaced in storage since.
					shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
					shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
					shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
					shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
					int pinnedCount = mStore.getInt("pinnedCount");
					if (!shortcut_TopicList.contains(itemList.get(position))) {
						holder.mfavoriteResAdapicon.setImageResource(R.drawable.shortcut_active);
						shortcut_TopicList.add(itemList.get(position));
						shortcut_UrlList.add(urlList.get(position));
						// Shortcuts added from this screen always get the section "Resources" and
						// the favorite's category as the chapter.
						shortcut_SectionList.add("Resources");
						shortcut_ChapterList.add(categoryList.get(position));
					} else {
						holder.mfavoriteResAdapicon.setImageResource(R.drawable.shortcut_inactive);
						try {
							int itemindex = shortcut_TopicList.indexOf(itemList.get(position));
							// pinnedCount is treated as the number of leading entries that are
							// pinned, so removing one of them lowers it: pinnedCount 3 and index 1
							// gives 2, while index 3 or more leaves it unchanged.
							if (itemindex < pinnedCount) {
								mStore.setInt("pinnedCount", pinnedCount - 1);
							}
							// remove is called with the int index, so it drops by position rather
							// than by value, keeping the four lists aligned.
							shortcut_TopicList.remove(itemindex);
							shortcut_UrlList.remove(itemindex);
							shortcut_SectionList.remove(itemindex);
							shortcut_ChapterList.remove(itemindex);
						} catch (Exception e) {
							Log.w("EXCEPTION", e);
						}
					}
					// Saving all four lists, even though only one row changed, keeps the stored
					// copies the same length.
					mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
					mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
					mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
					mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// The row count follows itemList, so urlList and categoryList must be at least as long.
		return itemList.size();
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Returning false refuses every drag.
		return false;
	}

	@Override
	public void onItemDismiss(final int position) {
		// The dialog cannot be cancelled, so exactly one of its two buttons ends it.
		new AlertDialog.Builder(mContext)
				.setCancelable(false)
				.setMessage(mContext.getString(R.string.wouldYouLikeToDeleteFav))
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The swiped row has left the screen, and a full refresh draws it again
						// since nothing was removed.
						notifyDataSetChanged();
						dialog.dismiss();
					}
				})
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// These fields are reloaded here, while the checks further down read their
						// own fresh copies of Favorite1 and Favorite2.
						favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
						favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
						favorite3 = mStore.getObject("Favorite3", Favorite1Items.class);
						shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
						shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
						shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
						shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");
						// Skips the shortcut update when the position is past the end of the list;
						// the shortcut is found by the same full name used in onBindViewHolder.
						if (position < itemList.size()) {
							if (shortcut_TopicList.size() != 0) {
								int itemindex = shortcut_TopicList.indexOf(itemList.get(position));
								int pinnedCount = mStore.getInt("pinnedCount");
								// Only a favorite that is also a shortcut changes the shortcut
								// lists, and pinnedCount drops when the removed entry falls within
								// the pinned count.
								if (itemindex != -1) {
									if (itemindex < pinnedCount) {
										mStore.setInt("pinnedCount", pinnedCount - 1);
									}
									shortcut_TopicList.remove(itemindex);
									shortcut_UrlList.remove(itemindex);
									shortcut_SectionList.remove(itemindex);
									shortcut_ChapterList.remove(itemindex);
									mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
									mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
									mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
									mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
								}
							}
						}
						// Clears Favorite1 or Favorite2 by storing null under that key when its
						// name equals the deleted favorite's name.
						if (itemList.size() != 0 && position < itemList.size()) {
							Favorite1Items favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
							Favorite1Items favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
							if (favorite1.getName() != null) {
								if (favorite1.getName().equals(itemList.get(position))) {
									mStore.putObject("Favorite1", null);
								}
							}
							if (favorite2.getName() != null) {
								if (favorite2.getName().equals(itemList.get(position))) {
									mStore.putObject("Favorite2", null);
								}
							}
						}
						// Removes the same index from all three lists and writes them back under
						// the _fav keys, so the stored copies match the in-memory lists.
						if (itemList.size() != 0 && position < itemList.size()) {
							urlList.remove(position);
							itemList.remove(position);
							categoryList.remove(position);
							mStore.putListString("resourceTopicUrl_fav", urlList);
							mStore.putListString("resourceTopicName_fav", itemList);
							mStore.putListString("resourceCategoryName_fav", categoryList);
						}
						// A full refresh rather than a single-item notification, so every row
						// binds again with its new position.
						notifyDataSetChanged();
						dialog.dismiss();
						// HomeActivity.count is set to the number of favorites left.
						HomeActivity.count = itemList.size();
						int visitedPosition = mStore.getInt("visited");
						// When the deleted index equals the last opened index saved by the row
						// click, the stored bundle is dropped and the fragment's ivBmNext view is
						// hidden.
						if (position == visitedPosition) {
							FavResourcesFragment.bundle = null;
							favResourcesFragment.ivBmNext.setVisibility(View.GONE);
						}
					}

				})
				.show();
	}

	/**
	 * Holds one row's views; onItemSelected paints the row white when the touch helper picks it
	 * up, and onItemClear does nothing.
	 */
	static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
		LinearLayout mLlTopicResAdap;
		private TextView mTopicResAdapName;
		private TextView mCategoryResAdapname;
		private ImageView mfavoriteResAdapicon, mResAdappin;

		ItemViewHolder(View itemView) {
			super(itemView);
			mTopicResAdapName = (TextView) itemView.findViewById(R.id.mFavoriteTopicName);
			mCategoryResAdapname = (TextView) itemView.findViewById(R.id.mFavouriteCategoryName);
			mfavoriteResAdapicon = (ImageView) itemView.findViewById(R.id.mFavorite_icon);
			// The pin icon, which is hidden when pin is false.
			mResAdappin = (ImageView) itemView.findViewById(R.id.mpin);
			mLlTopicResAdap = (LinearLayout) itemView.findViewById(R.id.mLlTopic);
		}

		@Override
		public void onItemSelected() {
			itemView.setBackgroundColor(Color.WHITE);
		}

		@Override
		public void onItemClear() {

		}
	}
}
