/*
 * Shows the user's favourite medical topics as rows and lets them open a topic, toggle it as a
 * shortcut, or delete it with a swipe. Four parallel lists hold each favourite's topic, URL,
 * section and chapter at the same index, and four stored shortcut lists mirror that layout. Clicks
 * and the swipe-to-delete dialog re-read the shortcut lists and a "pinnedCount" value from
 * StorageUtil, edit them, and write them all back, so the stored lists stay index-aligned. Opening
 * a topic records the clicked position under "visited", and a later delete at that same index
 * clears the favourites fragment's static bundle.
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
import com.mm.consumer.ui.favorites.FavMedicaltopicsFragment;
import com.mm.consumer.ui.helper.ItemTouchHelperAdapter;
import com.mm.consumer.ui.helper.ItemTouchHelperViewHolder;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

public class FavoriteMedicalTopicsAdapter extends RecyclerView.Adapter<FavoriteMedicalTopicsAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {
    private FavMedicaltopicsFragment favMedicaltopicsFragment;
    /**
     * Topic titles, parallel to the URL, section and chapter lists by index; a title may carry a
     * "-PrePinned-" marker between two parts.
     */
    private List<String> itemMediacalTopicList;
    private List<String> sectionMediacalTopicList;
    private List<String> chapterMediacalTopicList;
    private Activity mContextMediacalTopic;
    private StorageUtil mStoreMediacalTopic;
    private int visitedMediacalTopic;
    private List<String> urlMediacalTopicList;
    private Favorite1Items favorite1Mediacal = null;
    private Favorite1Items favorite2Mediacal = null;
    private Favorite1Items favorite3Mediacal = null;
    /**
     * When false, rows hide the pin icon and get open and shortcut click handlers; when true, rows
     * get neither.
     */
    private boolean pinMediacalTopic;
    /**
     * Snapshot of the stored shortcut lists, kept index-aligned with each other; the click and
     * delete handlers reload them from storage before editing.
     */
    private List<String> shortcut_MediacalTopicList;
    private List<String> shortcut_MediacalUrlList;
    private List<String> shortcut_MediacalSectionList;
    private List<String> shortcut_MediacalChapterList;
    /**
     * Shared by binding and the shortcut click handler, so it holds whichever row last wrote it,
     * not a per-row value.
     */
    private int positionMediacalTopic;
    private String topicMedical;


    /**
     * The four lists are kept by reference, so deletes in onItemDismiss also change the caller's
     * lists. The shortcut lists are loaded once here for the icon state drawn in onBindViewHolder.
     */
    public FavoriteMedicalTopicsAdapter(Activity context, FavMedicaltopicsFragment fragment, List<String> topicList, List<String> urlList, List<String> sectionList, List<String> chapterLsit, boolean pin) {
        favMedicaltopicsFragment = fragment;
        itemMediacalTopicList = topicList;
        urlMediacalTopicList = urlList;
        sectionMediacalTopicList = sectionList;
        chapterMediacalTopicList = chapterLsit;
        mContextMediacalTopic = context;
        pinMediacalTopic = pin;
        mStoreMediacalTopic = StorageUtil.getInstance(mContextMediacalTopic.getApplicationContext());
        shortcut_MediacalTopicList = mStoreMediacalTopic.getListString("medicalTopicName_shortcuts");
        shortcut_MediacalUrlList = mStoreMediacalTopic.getListString("medicalTopicUrl_shortcuts");
        shortcut_MediacalSectionList = mStoreMediacalTopic.getListString("medicalSectionName_shortcuts");
        shortcut_MediacalChapterList = mStoreMediacalTopic.getListString("medicalChapterName_shortcuts");
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourites_item_row, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Every lookup in this method indexes the parallel lists with this stored position.
        positionMediacalTopic = holder.getAdapterPosition();
        if (!pinMediacalTopic) {
            holder.mpinMediacl.setVisibility(View.GONE);
        }

        // For a title "A-PrePinned-B" the row shows "B"; a title without the marker is shown
        // whole.
        if (itemMediacalTopicList.get(positionMediacalTopic) != null && itemMediacalTopicList.get(positionMediacalTopic).contains("-PrePinned-")) {
            topicMedical = itemMediacalTopicList.get(positionMediacalTopic).split("-PrePinned-")[1];
        } else {
            topicMedical = itemMediacalTopicList.get(positionMediacalTopic);
        }

        holder.mTopicMediaclName.setText(topicMedical);
        holder.mSectionMediaclName.setText(sectionMediacalTopicList.get(positionMediacalTopic));
        holder.mChapterMediaclName.setText(chapterMediacalTopicList.get(positionMediacalTopic));
        // Membership is tested with the full stored title, marker included, because that is the
        // string the shortcut handler adds.
        if (shortcut_MediacalTopicList.contains(itemMediacalTopicList.get(positionMediacalTopic))) {
            holder.mfavoriteMediaclicon.setImageResource(R.drawable.shortcut_active);
        } else {
            holder.mfavoriteMediaclicon.setImageResource(R.drawable.shortcut_inactive);
        }
        if (!pinMediacalTopic) {
            holder.mLlShortCutsMediacl.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    // The position is read at click time because rows can shift after deletions
                    // since the row was bound.
                    int position = holder.getAdapterPosition();
                    // onItemDismiss compares a deleted index with this value to decide whether to
                    // clear the saved bundle.
                    mStoreMediacalTopic.setInt("visited", position);

                    topicMedical = itemMediacalTopicList.get(holder.getAdapterPosition());
                    String anchor = "";
                    // For a marked title, the topic name is the part before the marker, and the
                    // anchor is the second '#'-separated piece of the URL, so "page#sec" gives
                    // "sec". Unmarked titles keep an empty anchor.
                    if (topicMedical != null && topicMedical.contains("-PrePinned-")) {
                        topicMedical = topicMedical.split("-PrePinned-")[0];
                        anchor = urlMediacalTopicList.get(holder.getAdapterPosition()).split("#")[1];
                    }
                    mStoreMediacalTopic.setString("HomeFav", "MedicalTopicsFavorite");
                    TopicsFragment fragment = new TopicsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("topicName", topicMedical);
                    bundle.putString("PrePinnedTitle", itemMediacalTopicList.get(holder.getAdapterPosition()));
                    bundle.putString("PrePinnedAnchor", anchor);
                    // The same bundle is kept in a static field on the favourites fragment; it is
                    // set to null again when the visited row is deleted.
                    FavMedicaltopicsFragment.bundle = bundle;
                    fragment.setArguments(bundle);
                    try {
                        // The topic fragment is added over the current one and put on the back
                        // stack, so Back returns to the favourites list. Any exception is only
                        // logged and the click does nothing more.
                        mContextMediacalTopic.getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "TopicFragment").addToBackStack("favoriteMedicalFragment").commit();
                    } catch (Exception e) {
                        Log.w("EXCEPTION", e);
                    }
                }
            });


            holder.mfavoriteMediaclicon.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    positionMediacalTopic = holder.getAdapterPosition();

                    // The lists are reloaded because other rows or screens may have written them
                    // since this adapter was built.
                    shortcut_MediacalTopicList = mStoreMediacalTopic.getListString("medicalTopicName_shortcuts");
                    shortcut_MediacalUrlList = mStoreMediacalTopic.getListString("medicalTopicUrl_shortcuts");
                    shortcut_MediacalSectionList = mStoreMediacalTopic.getListString("medicalSectionName_shortcuts");
                    shortcut_MediacalChapterList = mStoreMediacalTopic.getListString("medicalChapterName_shortcuts");
                    // Shortcut entries below index pinnedCount count as pinned.
                    int pinnedCount = mStoreMediacalTopic.getInt("pinnedCount");
                    if (!shortcut_MediacalTopicList.contains(itemMediacalTopicList.get(positionMediacalTopic))) {
                        // A topic that is not yet a shortcut is added to the end of all four
                        // lists, after any pinned entries.
                        holder.mfavoriteMediaclicon.setImageResource(R.drawable.shortcut_active);
                        shortcut_MediacalTopicList.add(itemMediacalTopicList.get(positionMediacalTopic));
                        shortcut_MediacalUrlList.add(urlMediacalTopicList.get(positionMediacalTopic));
                        shortcut_MediacalSectionList.add(sectionMediacalTopicList.get(positionMediacalTopic));
                        shortcut_MediacalChapterList.add(chapterMediacalTopicList.get(positionMediacalTopic));
                    } else {
                        holder.mfavoriteMediaclicon.setImageResource(R.drawable.shortcut_inactive);
                        try {
                            int index = shortcut_MediacalTopicList.indexOf(itemMediacalTopicList.get(positionMediacalTopic));
                            if (index != -1) {
                                // Removing an entry inside the pinned block shrinks the count,
                                // keeping the boundary in place. With pinnedCount 3, removing
                                // index 1 gives 2, while removing index 4 leaves it at 3.
                                if (index < pinnedCount)
                                    mStoreMediacalTopic.setInt("pinnedCount", --pinnedCount);
                            }
                            // The same index is removed from all four lists so their entries stay
                            // paired.
                            shortcut_MediacalTopicList.remove(index);
                            shortcut_MediacalUrlList.remove(index);
                            shortcut_MediacalSectionList.remove(index);
                            shortcut_MediacalChapterList.remove(index);
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                    // All four lists are written after every toggle so stored entries stay aligned
                    // by index.
                    mStoreMediacalTopic.putListString("medicalTopicUrl_shortcuts", shortcut_MediacalUrlList);
                    mStoreMediacalTopic.putListString("medicalTopicName_shortcuts", shortcut_MediacalTopicList);
                    mStoreMediacalTopic.putListString("medicalSectionName_shortcuts", shortcut_MediacalSectionList);
                    mStoreMediacalTopic.putListString("medicalChapterName_shortcuts", shortcut_MediacalChapterList);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemMediacalTopicList.size();
    }

    @Override
    public void onItemDismiss(final int loc) {
        // The dialog cannot be cancelled, so the swiped row is resolved only by No or Yes.
        new AlertDialog.Builder(mContextMediacalTopic).setCancelable(false)
                .setMessage(mContextMediacalTopic.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface d, final int i) {
                        // Redrawing the whole list brings back the row that the swipe moved away.
                        notifyDataSetChanged();
                        d.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface d, final int i) {
                                favorite1Mediacal = mStoreMediacalTopic.getObject("Favorite1", Favorite1Items.class);
                                favorite2Mediacal = mStoreMediacalTopic.getObject("Favorite2", Favorite1Items.class);
                                favorite3Mediacal = mStoreMediacalTopic.getObject("Favorite3", Favorite1Items.class);
                                // The shortcut lists are reloaded so the deletion edits the latest
                                // stored state.
                                shortcut_MediacalTopicList = mStoreMediacalTopic.getListString("medicalTopicName_shortcuts");
                                shortcut_MediacalUrlList = mStoreMediacalTopic.getListString("medicalTopicUrl_shortcuts");
                                shortcut_MediacalSectionList = mStoreMediacalTopic.getListString("medicalSectionName_shortcuts");
                                shortcut_MediacalChapterList = mStoreMediacalTopic.getListString("medicalChapterName_shortcuts");
                                if (loc < itemMediacalTopicList.size()) {

                                    if (shortcut_MediacalTopicList.size() != 0) {
                                        // A deleted favourite is also dropped from the shortcuts,
                                        // matched by its full title. The pinnedCount rule is the
                                        // same as in the shortcut toggle: with pinnedCount 2,
                                        // deleting shortcut index 0 gives 1.
                                        int index = shortcut_MediacalTopicList.indexOf(itemMediacalTopicList.get(loc));
                                        int pinnedCount = mStoreMediacalTopic.getInt("pinnedCount");
                                        if (index != -1) {
                                            if (index < pinnedCount)
                                                mStoreMediacalTopic.setInt("pinnedCount", --pinnedCount);
                                            shortcut_MediacalTopicList.remove(index);
                                            shortcut_MediacalUrlList.remove(index);
                                            shortcut_MediacalSectionList.remove(index);
                                            shortcut_MediacalChapterList.remove(index);
                                            mStoreMediacalTopic.putListString("medicalTopicUrl_shortcuts", shortcut_MediacalUrlList);
                                            mStoreMediacalTopic.putListString("medicalTopicName_shortcuts", shortcut_MediacalTopicList);
                                            mStoreMediacalTopic.putListString("medicalSectionName_shortcuts", shortcut_MediacalSectionList);
                                            mStoreMediacalTopic.putListString("medicalChapterName_shortcuts", shortcut_MediacalChapterList);
                                        }
                                    }
                                }
                                // The range check guards the list accesses and removals below
                                // against a stale swipe position.
                                if (itemMediacalTopicList.size() != 0 && loc < itemMediacalTopicList.size()) {
                                    // Stored Favorite1 and Favorite2 are cleared when they name
                                    // the deleted topic; a slot never stored comes back as an
                                    // empty object.
                                    Favorite1Items favorite1 = mStoreMediacalTopic.getObject("Favorite1", Favorite1Items.class);
                                    Favorite1Items favorite2 = mStoreMediacalTopic.getObject("Favorite2", Favorite1Items.class);


                                    if (favorite1.getName() != null) {
                                        if (favorite1.getName().equals(itemMediacalTopicList.get(loc)))
                                            mStoreMediacalTopic.putObject("Favorite1", null);
                                    }
                                    if (favorite2.getName() != null) {
                                        if (favorite2.getName().equals(itemMediacalTopicList.get(loc)))
                                            mStoreMediacalTopic.putObject("Favorite2", null);
                                    }

                                    // The four lists are trimmed at the same index to keep them
                                    // parallel.
                                    urlMediacalTopicList.remove(loc);
                                    itemMediacalTopicList.remove(loc);
                                    sectionMediacalTopicList.remove(loc);
                                    chapterMediacalTopicList.remove(loc);
                                }

                                // The favourite lists are stored even when nothing was removed, so
                                // storage always matches what the adapter holds.
                                mStoreMediacalTopic.putListString("medicalTopicUrl_fav", urlMediacalTopicList);
                                mStoreMediacalTopic.putListString("medicalTopicName_fav", itemMediacalTopicList);
                                mStoreMediacalTopic.putListString("medicalSectionName_fav", sectionMediacalTopicList);
                                mStoreMediacalTopic.putListString("medicalChapterName_fav", chapterMediacalTopicList);
                                notifyDataSetChanged();
                                // The static count is updated to the new number of favourites.
                                HomeActivity.count = itemMediacalTopicList.size();
                                visitedMediacalTopic = mStoreMediacalTopic.getInt("visited");
                                // Matching is by index only: if the deleted position equals the
                                // last opened one, the saved bundle is cleared and the fragment's
                                // ivBmNext view is hidden.
                                if (loc == visitedMediacalTopic) {

                                    FavMedicaltopicsFragment.bundle = null;
                                    favMedicaltopicsFragment.ivBmNext.setVisibility(View.GONE);
                                }
                                d.dismiss();
                            }
                        }).show();
    }


    /**
     * Every drag move is declined and the lists are never reordered.
     */
    @Override
    public boolean onItemMove(int loc, int loc1) {
        return false;
    }

    /**
     * Caches the row's three text fields, the shortcut icon, the pin icon and the clickable
     * shortcut layout, which onBindViewHolder fills in and wires to listeners.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public LinearLayout mLlShortCutsMediacl;
        private TextView mTopicMediaclName;
        private TextView mChapterMediaclName;
        private TextView mSectionMediaclName;
        private ImageView mfavoriteMediaclicon;
        private ImageView mpinMediacl;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTopicMediaclName = (TextView) itemView.findViewById(R.id.mFavoriteTopicName);
            mChapterMediaclName = (TextView) itemView.findViewById(R.id.mFavouriteChapterName);
            mSectionMediaclName = (TextView) itemView.findViewById(R.id.mFavouriteSectionName);
            mfavoriteMediaclicon = (ImageView) itemView.findViewById(R.id.mFavorite_icon);
            mpinMediacl = (ImageView) itemView.findViewById(R.id.mpin);
            mLlShortCutsMediacl = (LinearLayout) itemView.findViewById(R.id.mLlShortCuts);
        }

        @Override
        public void onItemSelected() {
            // Gives the row a white background while it is selected for a touch gesture.
            itemView.setBackgroundColor(Color.WHITE);
        }

        /**
         * Nothing is reset here, so the white background set on selection remains after the
         * gesture.
         */
        @Override
        public void onItemClear() {
        }
    }
}
