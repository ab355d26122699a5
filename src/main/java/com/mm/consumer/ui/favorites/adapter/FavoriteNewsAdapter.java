/*
 * Lists saved favorite news items in a RecyclerView and keeps two stored data sets in step through
 * StorageUtil. The first is the favorites, held as three parallel lists of names, URLs and
 * categories. The second is the shortcuts, held as four parallel lists of topic, URL, section and
 * chapter. Binding marks each row's icon by whether its name is a shortcut; outside pin mode,
 * tapping the row opens a NewsDetail fragment and tapping the icon toggles the shortcut. A swipe
 * reaches onItemDismiss, which asks for confirmation, then removes the item from both sets and
 * writes them back.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.R;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.ui.favorites.FavNewsFragment;
import com.mm.consumer.ui.helper.ItemTouchHelperAdapter;
import com.mm.consumer.ui.helper.ItemTouchHelperViewHolder;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.news.NewsDetail;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

/**
 * Acts as both the RecyclerView adapter and the swipe/drag callback target, so item removal and
 * the confirmation dialog live here.
 */
public class FavoriteNewsAdapter extends RecyclerView.Adapter<FavoriteNewsAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {
    private FavNewsFragment favNewsFragment;
    private StorageUtil mStoreFavNews;
    /**
     * Parallel favorite lists: the same index in all three describes one news item, so every
     * removal must touch all three at that index.
     */
    private List<String> itemFavNewsList;
    private List<String> urlFavNewsList;
    private List<String> categoryFavNewsList;
    /**
     * Parallel shortcut lists loaded in the constructor; each click or delete reloads them from
     * storage before editing, so edits start from the latest stored values.
     */
    private List<String> shortcut_FavNewsTopicList;
    private List<String> shortcut_FavNewsUrlList;
    private List<String> shortcut_FavNewsSectionList;
    private List<String> shortcut_FavNewsChapterList;
    private Activity mContextFavNews;
    /**
     * Shared by all rows and overwritten on every bind and click, so it only holds the right row
     * immediately after being assigned.
     */
    private int positionFavNews;
    private String topicFavNews;
    /**
     * Filled from the stored Favorite slots when a delete is confirmed.
     */
    private Favorite1Items favorite1FavNews=null,favorite2FavNews=null,favorite3FavNews=null;
    /**
     * When true, the pin icon stays visible and no click listeners are attached, so rows are
     * display only.
     */
    private boolean pinFavNews;

    /**
     * Keeps the caller's list references rather than copies, so removals in onItemDismiss also
     * change the caller's lists.
     */
    public FavoriteNewsAdapter(Activity mContextFavNews,FavNewsFragment favNewsFragment, List<String> itemFavNewsList, List<String> urlFavNewsList, List<String> categoryFavNewsList, boolean pinFavNews) {
        this.favNewsFragment=favNewsFragment;
        this.itemFavNewsList = itemFavNewsList;
        this.urlFavNewsList=urlFavNewsList;
        this.categoryFavNewsList=categoryFavNewsList;
        this.mContextFavNews=mContextFavNews;
        this.pinFavNews=pinFavNews;
        // The application context is passed to the StorageUtil singleton so it does not hold on to
        // the Activity.
        mStoreFavNews=StorageUtil.getInstance(mContextFavNews.getApplicationContext());
        shortcut_FavNewsTopicList=mStoreFavNews.getListString("medicalTopicName_shortcuts");
        shortcut_FavNewsUrlList=mStoreFavNews.getListString("medicalTopicUrl_shortcuts");
        shortcut_FavNewsSectionList=mStoreFavNews.getListString("medicalSectionName_shortcuts");
        shortcut_FavNewsChapterList=mStoreFavNews.getListString("medicalChapterName_shortcuts");
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fav_resource_item_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int pos) {
        // Uses the holder's current adapter position rather than the bind argument.
        positionFavNews = holder.getAdapterPosition();
        // Only hidden in non-pin mode; in pin mode the icon keeps whatever visibility the layout
        // gives it.
        if (!pinFavNews) {
            holder.mpinFavNews.setVisibility(View.GONE);
        }
        topicFavNews=itemFavNewsList.get(positionFavNews);
        holder.mTopicFavNewsName.setText(topicFavNews);
        holder.mResourcesFavNews.setText(mContextFavNews.getString(R.string.news_commentary));
        holder.mFavoriteHiphanFavNews.setVisibility(View.GONE);
        holder.mCategoryFavNewsname.setVisibility(View.GONE);

        // Shortcut membership is matched by item name, so two favorites with the same name share
        // one shortcut state.
        if (shortcut_FavNewsTopicList.contains(itemFavNewsList.get(positionFavNews))) {
            holder.mfavoriteiconFavNews.setImageResource(R.drawable.shortcut_active);

        } else {
            holder.mfavoriteiconFavNews.setImageResource(R.drawable.shortcut_inactive);

        }
        // Listeners are attached only outside pin mode and only when there is at least one item.
        if (!pinFavNews && itemFavNewsList.size() != 0) {
            holder.mLlShortCutsFavNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time because the row may have shifted
                    // since it was bound.
                    positionFavNews = holder.getAdapterPosition();
                    mStoreFavNews.setString("HomeFav","NewsFavorite");
                    NewsDetail detail = new NewsDetail();
                    String mediaResponse = urlFavNewsList.get(positionFavNews);
                    // The bundle is a static field on FavNewsFragment that other code can see;
                    // onItemDismiss clears it when the visited item is deleted.
                    FavNewsFragment.bundle = new Bundle();
                    FavNewsFragment.bundle.putSerializable("mediaResponse", mediaResponse);
                    FavNewsFragment.bundle.putSerializable("mediaName", itemFavNewsList.get(pos));
                    detail.setArguments(FavNewsFragment.bundle);
                    // Adds the detail over the container and pushes it on the back stack, so Back
                    // returns to the favorites list.
                    mContextFavNews.getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, detail)
                            .addToBackStack("favoriteNewsFragment")
                            .commit();
                }
            });

            holder.mfavoriteiconFavNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    positionFavNews = holder.getAdapterPosition();
                    int adapterPositionNews = holder.getAdapterPosition();
                    // Records the tapped position under "visited"; onItemDismiss compares a
                    // deleted position with it.
                    mStoreFavNews.setInt("visited", adapterPositionNews);
                    shortcut_FavNewsTopicList = mStoreFavNews.getListString("medicalTopicName_shortcuts");
                    shortcut_FavNewsUrlList = mStoreFavNews.getListString("medicalTopicUrl_shortcuts");
                    shortcut_FavNewsSectionList = mStoreFavNews.getListString("medicalSectionName_shortcuts");
                    shortcut_FavNewsChapterList = mStoreFavNews.getListString("medicalChapterName_shortcuts");
                    // Toggle on: append to the end of all four lists. The category is stored as
                    // both the section and the chapter entry.
                    if (!shortcut_FavNewsTopicList.contains(itemFavNewsList.get(positionFavNews))) {
                        holder.mfavoriteiconFavNews.setImageResource(R.drawable.shortcut_active);
                        shortcut_FavNewsTopicList.add(itemFavNewsList.get(positionFavNews));
                        shortcut_FavNewsUrlList.add(urlFavNewsList.get(positionFavNews));
                        shortcut_FavNewsSectionList.add(categoryFavNewsList.get(positionFavNews));
                        shortcut_FavNewsChapterList.add(categoryFavNewsList.get(positionFavNews));
                    } else {
                        // Toggle off: entries below pinnedCount are treated as pinned. With
                        // pinnedCount 2, removing index 1 lowers it to 1, while removing index 3
                        // leaves it at 2.
                        int pinnedCountNews = mStoreFavNews.getInt("pinnedCount");
                        holder.mfavoriteiconFavNews.setImageResource(R.drawable.shortcut_inactive);
                        // If the name is not found, indexOf gives -1 and remove throws; the
                        // exception is logged and the lists are written back unchanged.
                        try {
                            int delIndex = shortcut_FavNewsTopicList.indexOf(itemFavNewsList.get(positionFavNews));
                            if (delIndex < pinnedCountNews) {
                                mStoreFavNews.setInt("pinnedCount", pinnedCountNews - 1);
                            }
                            shortcut_FavNewsTopicList.remove(delIndex);
                            shortcut_FavNewsUrlList.remove(delIndex);
                            shortcut_FavNewsSectionList.remove(delIndex);
                            shortcut_FavNewsChapterList.remove(delIndex);
                        } catch (Exception ex) {
                            Log.w("EXCEPTION", ex);
                        }
                    }
                    // All four lists are saved after either branch, keeping them the same length
                    // in storage.
                    mStoreFavNews.putListString("medicalTopicUrl_shortcuts", shortcut_FavNewsUrlList);
                    mStoreFavNews.putListString("medicalTopicName_shortcuts", shortcut_FavNewsTopicList);
                    mStoreFavNews.putListString("medicalSectionName_shortcuts", shortcut_FavNewsSectionList);
                    mStoreFavNews.putListString("medicalChapterName_shortcuts", shortcut_FavNewsChapterList);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the name list, which is assumed to match the URL and category
        // lists in length.
        return itemFavNewsList.size();
    }

    @Override
    public void onItemDismiss(int loc) {
        // The dialog is not cancelable, so the user must pick Yes or No before the swiped row is
        // settled.
        new AlertDialog.Builder(mContextFavNews)
                .setCancelable(false)
                .setMessage(mContextFavNews.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        // No: redraws the list, which brings the swiped-away row back into view.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {

                        favorite1FavNews = mStoreFavNews.getObject("Favorite1", Favorite1Items.class);
                        favorite2FavNews = mStoreFavNews.getObject("Favorite2", Favorite1Items.class);
                        favorite3FavNews = mStoreFavNews.getObject("Favorite3", Favorite1Items.class);
                        shortcut_FavNewsTopicList = mStoreFavNews.getListString("medicalTopicName_shortcuts");
                        shortcut_FavNewsUrlList = mStoreFavNews.getListString("medicalTopicUrl_shortcuts");
                        shortcut_FavNewsSectionList = mStoreFavNews.getListString("medicalSectionName_shortcuts");
                        shortcut_FavNewsChapterList = mStoreFavNews.getListString("medicalChapterName_shortcuts");
                        // Shortcut cleanup runs only for a valid position and a non-empty shortcut
                        // list.
                        if ((loc<itemFavNewsList.size())&&(shortcut_FavNewsTopicList.size() != 0)) {
                            int shortcutRemoveIndexNews= shortcut_FavNewsTopicList.indexOf(itemFavNewsList.get(loc));
                            int pinnedCountNews = mStoreFavNews.getInt("pinnedCount");
                            // A -1 result means the item was never a shortcut, so the shortcut
                            // lists and pinnedCount stay as they are.
                            if(shortcutRemoveIndexNews!=-1 ) {
                                // Uses the same pinnedCount rule as the icon toggle: pinned
                                // entries occupy the lowest indices.
                                if (shortcutRemoveIndexNews < pinnedCountNews) {
                                    mStoreFavNews.setInt("pinnedCount", pinnedCountNews - 1);
                                }
                                shortcut_FavNewsTopicList.remove(shortcutRemoveIndexNews);
                                shortcut_FavNewsUrlList.remove(shortcutRemoveIndexNews);
                                shortcut_FavNewsSectionList.remove(shortcutRemoveIndexNews);
                                shortcut_FavNewsChapterList.remove(shortcutRemoveIndexNews);

                                //Update Shortcut
                                mStoreFavNews.putListString("medicalTopicUrl_shortcuts", shortcut_FavNewsUrlList);
                                mStoreFavNews.putListString("medicalTopicName_shortcuts", shortcut_FavNewsTopicList);
                                mStoreFavNews.putListString("medicalSectionName_shortcuts", shortcut_FavNewsSectionList);
                                mStoreFavNews.putListString("medicalChapterName_shortcuts", shortcut_FavNewsChapterList);
                            }
                        }
                        // Clears the Favorite1 or Favorite2 slot whose name equals the deleted
                        // item, then removes the item from all three favorite lists at the same
                        // index.
                        if(itemFavNewsList.size()!=0&&loc<itemFavNewsList.size()) {
                            Favorite1Items favorite1 = mStoreFavNews.getObject("Favorite1", Favorite1Items.class);
                            Favorite1Items favorite2 = mStoreFavNews.getObject("Favorite2", Favorite1Items.class);
                            if ((favorite1.getName() != null && favorite1.getName().equals(itemFavNewsList.get(loc)))) {
                                mStoreFavNews.putObject("Favorite1", null);
                            }
                            if ((favorite2.getName() != null && favorite2.getName().equals(itemFavNewsList.get(loc)))) {
                                mStoreFavNews.putObject("Favorite2", null);
                            }
                            urlFavNewsList.remove(loc);
                            itemFavNewsList.remove(loc);
                            categoryFavNewsList.remove(loc);
                        }
                        // The favorite lists are saved even when nothing was removed, so storage
                        // always matches the adapter's lists after Yes.
                        mStoreFavNews.putListString("newsTopicUrl_fav",urlFavNewsList);
                        mStoreFavNews.putListString("newsTopicName_fav",itemFavNewsList);
                        mStoreFavNews.putListString("newsCategoryName_fav",categoryFavNewsList);
                        notifyDataSetChanged();
                        dialog.dismiss();
                        // HomeActivity.count is kept equal to the number of remaining favorites.
                        HomeActivity.count=itemFavNewsList.size();
                        int visited=mStoreFavNews.getInt("visited");
                        // Deleting the position last stored as "visited" clears the shared bundle
                        // and hides the fragment's next button. For example, if "visited" is 2 and
                        // row 2 is deleted, both happen.
                        if(loc==visited) {
                            FavNewsFragment.bundle=null;
                            favNewsFragment.ivBmNext.setVisibility(View.GONE);
                        }
                    }
                }).show();
    }

    /**
     * Always reports that no move happened and leaves the lists untouched, so this adapter does no
     * reordering.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        return false;
    }


    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView mResourcesFavNews,mFavoriteHiphanFavNews,mTopicFavNewsName,mCategoryFavNewsname;
        ImageView mfavoriteiconFavNews,mpinFavNews;
        LinearLayout mLlShortCutsFavNews;

        ItemViewHolder(View itemView) {
            super(itemView);
            mResourcesFavNews = (TextView) itemView.findViewById(R.id.mResources);
            mFavoriteHiphanFavNews = (TextView) itemView.findViewById(R.id.mFavoriteHiphan);
            mTopicFavNewsName = (TextView) itemView.findViewById(R.id.mFavoriteTopicName);
            mCategoryFavNewsname = (TextView) itemView.findViewById(R.id.mFavouriteCategoryName);
            mfavoriteiconFavNews = (ImageView) itemView.findViewById(R.id.mFavorite_icon);
            mpinFavNews = (ImageView) itemView.findViewById(R.id.mpin);
            mLlShortCutsFavNews=(LinearLayout)itemView.findViewById(R.id.mLlShortCuts);
        }

        @Override
        public void onItemSelected() {
            // Marks the row being swiped or dragged with a white background.
            itemView.setBackgroundColor(Color.WHITE);
        }

        /**
         * Does nothing, so the background set in onItemSelected is not reset here.
         */
        @Override
        public void onItemClear() {
        }
    }
}
