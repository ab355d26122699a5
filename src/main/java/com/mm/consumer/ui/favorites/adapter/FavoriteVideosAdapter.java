/*
 * Shows a list of favorite videos held in three index-aligned lists (titles, URLs, categories),
 * and lets the user open, shortcut or delete each one. Each row shows its title and a shortcut
 * icon; the icon is active when the title is in the stored shortcut list. Outside pin mode,
 * tapping a row puts a bundle in FavVideosFragment's static field and adds a VideoPlayFragment.
 * Tapping the icon toggles the title in four index-aligned shortcut lists and saves them. A
 * dismissed row asks for confirmation, then removes the item from the shortcut lists, the Favorite
 * slots and the three favorite lists, and saves each.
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
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.services.ConnectionDetector;
import com.mm.consumer.ui.favorites.FavVideosFragment;
import com.mm.consumer.ui.helper.ItemTouchHelperAdapter;
import com.mm.consumer.ui.helper.ItemTouchHelperViewHolder;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.video.VideoPlayFragment;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

public class FavoriteVideosAdapter extends RecyclerView.Adapter<FavoriteVideosAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    private Activity mContextVideoAdap;
    /**
     * When true, rows get no click listeners and the pin icon is left as inflated; when false, the
     * pin icon is hidden.
     */
    private boolean pinVideoAdap;
    private StorageUtil mStoreVideoAdap;
    private List<String> itemVideoAdapList;
    /**
     * Index-aligned with itemVideoAdapList: entry i here is the URL of the title at index i.
     */
    private List<String> urlVideoAdapList;
    /**
     * Also index-aligned with the titles; the same value is saved as both section and chapter when
     * a shortcut is added.
     */
    private List<String> categoryVideoAdapList;
    /**
     * The four shortcut lists are index-aligned: index i in each describes one shortcut. The click
     * and delete handlers reload all four from storage before editing them.
     */
    private List<String> shortcut_TopicVideoAdapList;
    private List<String> shortcut_UrlVideoAdapList;
    private List<String> shortcut_SectionVideoAdapList;
    private List<String> shortcut_ChapterVideoAdapList;
    private FavVideosFragment favVideosFragmenAdap;
    private String topicVideoAdap;

    /**
     * Shared by binding and both click handlers, and overwritten by each, so it only holds the
     * most recent position read.
     */
    private int positionVideoAdap;
    private Favorite1Items favorite1VideoAdap = null, favorite2VideoAdap = null, favorite3VideoAdap = null;

    /**
     * The three lists are kept by reference, so removals in onItemDismiss change the caller's
     * lists too.
     */
    public FavoriteVideosAdapter(Activity mContextVideoAdap, FavVideosFragment favVideosFragment, List<String> itemList,
                                 List<String> urlList, List<String> categoryList, boolean pin) {
        this.favVideosFragmenAdap = favVideosFragment;
        this.itemVideoAdapList = itemList;
        this.urlVideoAdapList = urlList;
        this.categoryVideoAdapList = categoryList;
        this.mContextVideoAdap = mContextVideoAdap;
        this.pinVideoAdap = pin;
        // The application context is passed in, so the storage helper is not tied to this
        // activity.
        mStoreVideoAdap = StorageUtil.getInstance(mContextVideoAdap.getApplicationContext());
        shortcut_TopicVideoAdapList = mStoreVideoAdap.getListString("medicalTopicName_shortcuts");
        shortcut_UrlVideoAdapList = mStoreVideoAdap.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionVideoAdapList = mStoreVideoAdap.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterVideoAdapList = mStoreVideoAdap.getListString("medicalChapterName_shortcuts");
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fav_resource_item_row, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // Reads the holder's current adapter position rather than the position argument.
        positionVideoAdap = holder.getAdapterPosition();
        if (!pinVideoAdap) {
            holder.mpinVideoAdap.setVisibility(View.GONE);
        }

        topicVideoAdap = itemVideoAdapList.get(positionVideoAdap);
        holder.mTopicNameVideoAdap.setText(topicVideoAdap);
        holder.mResourcesVideoAdap.setText("Videos");
        holder.mFavoriteHiphanVideoAdap.setVisibility(View.GONE);
        holder.mCategorynameVideoAdap.setVisibility(View.GONE);

        // Membership is checked by title string, so two favorites with the same title share one
        // icon state.
        if (shortcut_TopicVideoAdapList.contains(itemVideoAdapList.get(positionVideoAdap))) {
            holder.mfavoriteiconVideoAdap.setImageResource(R.drawable.shortcut_active);
        } else {
            holder.mfavoriteiconVideoAdap.setImageResource(R.drawable.shortcut_inactive);
        }

        // In pin mode, or when there are no items, rows get no listeners and tapping them does
        // nothing.
        if ((!pinVideoAdap) && (itemVideoAdapList.size() != 0)) {
            // open the video player for the tapped favorite
            holder.mLlShortCutsVideoAdap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time because rows may have shifted since
                    // binding.
                    positionVideoAdap = holder.getAdapterPosition();
                    int position = holder.getAdapterPosition();
                    mStoreVideoAdap.setString("HomeFav", "VideosFavorite");
                    // Stores the opened row's index; onItemDismiss compares a deleted position
                    // against it to decide whether to clear the shared bundle.
                    mStoreVideoAdap.setInt("visited", position);
                    String urlVideoAdap = urlVideoAdapList.get(positionVideoAdap);

                    // The bundle is kept in a static field so FavVideosFragment can reach it;
                    // onItemDismiss sets it back to null.
                    FavVideosFragment.bundle = new Bundle();
                    FavVideosFragment.bundle.putString("mVideoURL", urlVideoAdap);
                    FavVideosFragment.bundle.putString("path", urlVideoAdap);
                    FavVideosFragment.bundle.putString("videoResponse", itemVideoAdapList.get(positionVideoAdap));
                    v.setTag(FavVideosFragment.bundle);
                    new ConnectionDetector(mContextVideoAdap);

                    VideoPlayFragment nptf = new VideoPlayFragment();
                    nptf.setArguments(FavVideosFragment.bundle);
                    android.app.FragmentManager childFragmentManager = mContextVideoAdap.getFragmentManager();
                    android.app.FragmentTransaction childFragmentTransaction = childFragmentManager.beginTransaction();
                    // The player is added over the container rather than replacing it, and goes on
                    // the back stack so Back returns to the list.
                    childFragmentTransaction.add(R.id.container_fragment, nptf).addToBackStack("favoriteVideosFragment").commit();

                }
            });

            holder.mfavoriteiconVideoAdap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionVideoAdap = holder.getAdapterPosition();

                    // All four lists are reloaded so that shortcut changes saved elsewhere since
                    // binding are not overwritten.
                    shortcut_TopicVideoAdapList = mStoreVideoAdap.getListString("medicalTopicName_shortcuts");
                    shortcut_UrlVideoAdapList = mStoreVideoAdap.getListString("medicalTopicUrl_shortcuts");
                    shortcut_SectionVideoAdapList = mStoreVideoAdap.getListString("medicalSectionName_shortcuts");
                    shortcut_ChapterVideoAdapList = mStoreVideoAdap.getListString("medicalChapterName_shortcuts");

                    // A new shortcut is appended at the end of all four lists, which keeps their
                    // indexes aligned.
                    if (!shortcut_TopicVideoAdapList.contains(itemVideoAdapList.get(positionVideoAdap))) {
                        holder.mfavoriteiconVideoAdap.setImageResource(R.drawable.shortcut_active);
                        shortcut_TopicVideoAdapList.add(itemVideoAdapList.get(positionVideoAdap));
                        shortcut_UrlVideoAdapList.add(urlVideoAdapList.get(positionVideoAdap));
                        shortcut_SectionVideoAdapList.add(categoryVideoAdapList.get(positionVideoAdap));
                        shortcut_ChapterVideoAdapList.add(categoryVideoAdapList.get(positionVideoAdap));
                    } else {
                        // Entries with an index below pinnedCount count as pinned. Removing one of
                        // them lowers the count, so the boundary still marks the end of the pinned
                        // entries. Example: with count 3, removing index 1 leaves count 2;
                        // removing index 4 leaves it at 3.
                        int count = mStoreVideoAdap.getInt("pinnedCount");

                        holder.mfavoriteiconVideoAdap.setImageResource(R.drawable.shortcut_inactive);
                        // If any remove throws, it is logged, and the lists as they stand are
                        // still saved below.
                        try {
                            int id = shortcut_TopicVideoAdapList.indexOf(itemVideoAdapList.get(positionVideoAdap));
                            if (id < count) {
                                mStoreVideoAdap.setInt("pinnedCount", --count);
                            }

                            shortcut_TopicVideoAdapList.remove(id);
                            shortcut_UrlVideoAdapList.remove(id);
                            shortcut_SectionVideoAdapList.remove(id);
                            shortcut_ChapterVideoAdapList.remove(id);
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }

                    // All four lists are saved after either branch, so storage matches the icon
                    // that was just set.
                    mStoreVideoAdap.putListString("medicalTopicUrl_shortcuts", shortcut_UrlVideoAdapList);
                    mStoreVideoAdap.putListString("medicalTopicName_shortcuts", shortcut_TopicVideoAdapList);
                    mStoreVideoAdap.putListString("medicalSectionName_shortcuts", shortcut_SectionVideoAdapList);
                    mStoreVideoAdap.putListString("medicalChapterName_shortcuts", shortcut_ChapterVideoAdapList);

                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the titles list; the URL and category lists are expected to be the
        // same length.
        return itemVideoAdapList.size();
    }

    @Override
    public void onItemDismiss(final int position) {
        // The dialog cannot be cancelled, so the user must choose Yes or No.
        new AlertDialog.Builder(mContextVideoAdap)
                .setCancelable(false).setMessage(mContextVideoAdap.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        favorite1VideoAdap = mStoreVideoAdap.getObject("Favorite1", Favorite1Items.class);
                        favorite2VideoAdap = mStoreVideoAdap.getObject("Favorite2", Favorite1Items.class);
                        favorite3VideoAdap = mStoreVideoAdap.getObject("Favorite3", Favorite1Items.class);
                        shortcut_TopicVideoAdapList = mStoreVideoAdap.getListString("medicalTopicName_shortcuts");
                        shortcut_UrlVideoAdapList = mStoreVideoAdap.getListString("medicalTopicUrl_shortcuts");
                        shortcut_SectionVideoAdapList = mStoreVideoAdap.getListString("medicalSectionName_shortcuts");
                        shortcut_ChapterVideoAdapList = mStoreVideoAdap.getListString("medicalChapterName_shortcuts");

                        // Shortcut cleanup runs only when the position is still inside the list
                        // and at least one shortcut exists.
                        if (position < itemVideoAdapList.size() && shortcut_TopicVideoAdapList.size() != 0) {
                            int id1 = shortcut_TopicVideoAdapList.indexOf(itemVideoAdapList.get(position));
                            int count = mStoreVideoAdap.getInt("pinnedCount");

                            // indexOf gives -1 when the title is not a shortcut; in that case the
                            // shortcut lists are neither edited nor saved.
                            if (id1 != -1) {
                                // pinnedCount is adjusted the same way as in the icon click
                                // handler.
                                if (id1 < count) {
                                    mStoreVideoAdap.setInt("pinnedCount", --count);
                                }
                                shortcut_TopicVideoAdapList.remove(id1);
                                shortcut_UrlVideoAdapList.remove(id1);
                                shortcut_SectionVideoAdapList.remove(id1);
                                shortcut_ChapterVideoAdapList.remove(id1);

                                mStoreVideoAdap.putListString("medicalTopicUrl_shortcuts", shortcut_UrlVideoAdapList);
                                mStoreVideoAdap.putListString("medicalTopicName_shortcuts", shortcut_TopicVideoAdapList);
                                mStoreVideoAdap.putListString("medicalSectionName_shortcuts", shortcut_SectionVideoAdapList);
                                mStoreVideoAdap.putListString("medicalChapterName_shortcuts", shortcut_ChapterVideoAdapList);
                            }
                        }

                        if ((itemVideoAdapList.size() != 0) && (position < itemVideoAdapList.size())) {
                            // The Favorite1 and Favorite2 slots are matched by name, and a
                            // matching slot is cleared by storing null.
                            Favorite1Items favorite1 = mStoreVideoAdap.getObject("Favorite1", Favorite1Items.class);
                            Favorite1Items favorite2 = mStoreVideoAdap.getObject("Favorite2", Favorite1Items.class);
                            if (favorite1.getName() != null && favorite1.getName().equals(itemVideoAdapList.get(position))) {
                                mStoreVideoAdap.putObject("Favorite1", null);
                            }
                            if (favorite2.getName() != null && favorite2.getName().equals(itemVideoAdapList.get(position))) {
                                mStoreVideoAdap.putObject("Favorite2", null);
                            }
                            // Removes by index from the same lists this adapter renders, so the
                            // row leaves the list when notifyDataSetChanged runs below.
                            urlVideoAdapList.remove(position);
                            itemVideoAdapList.remove(position);
                            categoryVideoAdapList.remove(position);
                        }
                        // The favorite lists are saved even when nothing was removed.
                        mStoreVideoAdap.putListString("videosCategoryName_fav", categoryVideoAdapList);
                        mStoreVideoAdap.putListString("videosTopicName_fav", itemVideoAdapList);
                        mStoreVideoAdap.putListString("videosTopicUrl_fav", urlVideoAdapList);
                        notifyDataSetChanged();

                        dialog.dismiss();
                        // A static count on HomeActivity is set to the number of favorites left.
                        HomeActivity.count = itemVideoAdapList.size();

                        int visited = mStoreVideoAdap.getInt("visited");
                        // If the deleted row is the last one opened, its bundle is dropped and the
                        // fragment's next button is hidden. Example: open row 2 (visited = 2),
                        // then delete row 2 and both happen; deleting row 1 leaves them alone.
                        if (position == visited) {
                            FavVideosFragment.bundle = null;
                            favVideosFragmenAdap.ivBmNext.setVisibility(View.GONE);
                        }
                    }

                }).show();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Always returns false, so drag moves never reorder the lists.
        return false;
    }

    /**
     * Looks up each row's views once so binding can set them directly.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements
            ItemTouchHelperViewHolder {
        TextView mResourcesVideoAdap, mFavoriteHiphanVideoAdap, mTopicNameVideoAdap, mCategorynameVideoAdap;
        ImageView mfavoriteiconVideoAdap, mpinVideoAdap;
        LinearLayout mLlShortCutsVideoAdap;

        ItemViewHolder(View itemView) {
            super(itemView);
            mResourcesVideoAdap = itemView.findViewById(R.id.mResources);
            mFavoriteHiphanVideoAdap = itemView.findViewById(R.id.mFavoriteHiphan);
            mTopicNameVideoAdap = itemView.findViewById(R.id.mFavoriteTopicName);
            mCategorynameVideoAdap = itemView.findViewById(R.id.mFavouriteCategoryName);
            mfavoriteiconVideoAdap = itemView.findViewById(R.id.mFavorite_icon);
            mpinVideoAdap = itemView.findViewById(R.id.mpin);
            mLlShortCutsVideoAdap = itemView.findViewById(R.id.mLlShortCuts);
        }

        @Override
        public void onItemSelected() {
            // onItemClear does nothing, so the white background stays after the gesture ends.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {
        }
    }
}
