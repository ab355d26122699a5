/*
 * Shows a list of favourite symptom topics, held as four parallel lists (name, URL, section,
 * chapter) that share one index per topic, and lets the user open a topic, toggle it as a home
 * shortcut, or delete it. Shortcut toggles and deletions read the shortcut lists and the
 * "pinnedCount" value from StorageUtil, change them at one matching index, and write all four
 * lists back. Deleting also removes the topic from the favourite lists, clears a matching
 * Favorite1 or Favorite2 slot, and writes the lists back under the medicalSymptom*_fav keys. The
 * "visited" value saved when a row is opened or its icon is tapped is compared at delete time to
 * decide whether the fragment's saved bundle is cleared.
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
import com.mm.consumer.ui.favorites.FavSymptomsFragment;
import com.mm.consumer.ui.helper.ItemTouchHelperAdapter;
import com.mm.consumer.ui.helper.ItemTouchHelperViewHolder;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.symptoms.SymtomsSubTopicFragment;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

/**
 * Every list given to the constructor must have the same length, because getItemCount counts only
 * the name list while binding and deleting index all four lists at the same position.
 */
public class FavSymptomsAdapter extends RecyclerView.Adapter<FavSymptomsAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Cached copies of the four shortcut lists, parallel like the favourite lists; the icon
     * handler and the delete handler reload them from storage before changing them.
     */
    private List<String> shortcut_TopicSympAdapList, shortcut_UrlSympAdapList, shortcut_SectionSympAdapList, shortcut_ChapterSympAdapList;
    private List<String> itemListSympAdap, urlListSympAdap, sectionListSympAdap, chapterListSympAdap;
    private StorageUtil mStoreSympAdap;
    private String topicSympAdap;
    /**
     * Shared across rows: each bind and each icon tap overwrites it, so it holds whichever row
     * touched it last.
     */
    private int positionSympAdap;
    private Activity mContextSympAdap;
    private Favorite1Items favorite1SympAdap = null, favorite2SympAdap = null, favorite3SympAdap = null;
    /**
     * When true, row and icon clicks get no listeners, and the pin icon keeps the visibility set
     * by the layout.
     */
    private boolean pinSympAdap;
    private FavSymptomsFragment favSymptomsFragment;

    /**
     * Keeps references to the caller's lists rather than copies, so the removals in onItemDismiss
     * also change the lists the fragment holds.
     */
    public FavSymptomsAdapter(Activity context, FavSymptomsFragment favSymptomsFragment, List<String> item_listAdap, List<String> url_listAdap, List<String> section_listAdap, List<String> chapter_listAdap, boolean pin) {
        this.favSymptomsFragment = favSymptomsFragment;
        this.itemListSympAdap = item_listAdap;
        this.urlListSympAdap = url_listAdap;
        this.sectionListSympAdap = section_listAdap;
        this.chapterListSympAdap = chapter_listAdap;
        this.mContextSympAdap = context;
        this.pinSympAdap = pin;
        mStoreSympAdap = StorageUtil.getInstance(mContextSympAdap.getApplicationContext());
        shortcut_TopicSympAdapList = mStoreSympAdap.getListString("medicalTopicName_shortcuts");
        shortcut_UrlSympAdapList = mStoreSympAdap.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionSympAdapList = mStoreSympAdap.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterSympAdapList = mStoreSympAdap.getListString("medicalChapterName_shortcuts");
    }

    @Override
    public FavSymptomsAdapter.ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.favourites_item_row, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Uses the holder's adapter position instead of the position parameter and stores it in
        // the shared field for the reads below.
        positionSympAdap = holder.getAdapterPosition();

        if (!pinSympAdap) {
            holder.mpinSympAdap.setVisibility(View.GONE);
        }
        topicSympAdap = (itemListSympAdap).get(positionSympAdap);
        holder.mTopicNameSympAdap.setText(topicSympAdap);
        holder.mSectionNameSympAdap.setText(sectionListSympAdap.get(positionSympAdap));
        holder.mChapterNameSympAdap.setText(chapterListSympAdap.get(positionSympAdap));

        // The icon reflects whether the topic name appears in the shortcut name list; for example,
        // if the list holds "Fever", the "Fever" row shows shortcut_active.
        if (!shortcut_TopicSympAdapList.contains(itemListSympAdap.get(positionSympAdap))) {
            holder.mfavoriteiconSympAdap.setImageResource(R.drawable.shortcut_inactive);
        } else {
            holder.mfavoriteiconSympAdap.setImageResource(R.drawable.shortcut_active);
        }

        /**
         * setOnClickListener Fav Symptoms Icons
         */
        if (!pinSympAdap) {
            // Opening a row pushes the subtopic screen with the topic's name, chapter and URL
            // taken from the row's current adapter position.
            holder.mLlShortCutsSympAdap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        int position = holder.getAdapterPosition();
                        // Saved as "visited" so that onItemDismiss can tell whether the deleted
                        // row is the one last opened.
                        int visited = holder.getAdapterPosition();
                        mStoreSympAdap.setInt("visited", visited);

                        SymtomsSubTopicFragment symptoms_subTopic_fragment = new SymtomsSubTopicFragment();
                        Bundle bundle = new Bundle();
                        // Marks in storage that the subtopic screen was reached from symptom
                        // favourites.
                        mStoreSympAdap.setString("HomeFav", "SymptomsFavorite");
                        bundle.putString("symptoms_name", itemListSympAdap.get(position));
                        bundle.putString("symptomsGroup_name", chapterListSympAdap.get(position));
                        bundle.putString("symptoms_id", urlListSympAdap.get(position));
                        bundle.putString("topicName", itemListSympAdap.get(position));
                        // Also kept in the fragment's static bundle, which onItemDismiss sets to
                        // null when the visited row is deleted.
                        FavSymptomsFragment.bundle = bundle;
                        symptoms_subTopic_fragment.setArguments(bundle);
                        // add keeps the favourites fragment underneath, and the back stack entry
                        // lets Back return to this list.
                        mContextSympAdap.getFragmentManager().beginTransaction().add(R.id.container_fragment, symptoms_subTopic_fragment, "SymptomsSubTopicFragment").addToBackStack("favoriteSymptomsFragment").commit();
                    } catch (Exception e) {
                        // Any failure while building or committing the transaction is logged and
                        // the tap does nothing more.
                        Log.w("EXCEPTION", e);
                    }
                }
            });
            // Toggles the row as a home shortcut and writes all four shortcut lists back whether
            // the row was added or removed.
            holder.mfavoriteiconSympAdap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    positionSympAdap = holder.getAdapterPosition();
                    int visited = holder.getAdapterPosition();
                    mStoreSympAdap.setInt("visited", visited);
                    // Reloaded from storage so that changes made elsewhere since the constructor
                    // ran are not overwritten when the lists are saved below.
                    shortcut_TopicSympAdapList = mStoreSympAdap.getListString("medicalTopicName_shortcuts");
                    shortcut_UrlSympAdapList = mStoreSympAdap.getListString("medicalTopicUrl_shortcuts");
                    shortcut_SectionSympAdapList = mStoreSympAdap.getListString("medicalSectionName_shortcuts");
                    shortcut_ChapterSympAdapList = mStoreSympAdap.getListString("medicalChapterName_shortcuts");
                    // The first pinnedCount shortcut entries count as pinned, so removing one of
                    // them moves the boundary down by one.
                    int pinnedHomePosition = mStoreSympAdap.getInt("pinnedCount");
                    if (!shortcut_TopicSympAdapList.contains(itemListSympAdap.get(positionSympAdap))) {
                        holder.mfavoriteiconSympAdap.setImageResource(R.drawable.shortcut_active);
                        // New shortcuts are appended at the end of all four lists, after any
                        // pinned block, keeping the lists aligned.
                        shortcut_TopicSympAdapList.add((itemListSympAdap).get(positionSympAdap));
                        shortcut_UrlSympAdapList.add(urlListSympAdap.get(positionSympAdap));
                        shortcut_SectionSympAdapList.add(sectionListSympAdap.get(positionSympAdap));
                        shortcut_ChapterSympAdapList.add(chapterListSympAdap.get(positionSympAdap));
                    } else {
                        holder.mfavoriteiconSympAdap.setImageResource(R.drawable.shortcut_inactive);

                        try {
                            // indexOf finds the first entry with the same name; the same index is
                            // then removed from every shortcut list.
                            int myPosition = (shortcut_TopicSympAdapList).indexOf((itemListSympAdap).get(positionSympAdap));
                            // Example: pinnedCount 3, removing index 1 stores 2; removing index 3
                            // leaves 3.
                            if (myPosition != -1 && myPosition < pinnedHomePosition) {
                                mStoreSympAdap.setInt("pinnedCount", pinnedHomePosition - 1);
                            }

                            // If no entry matched, myPosition is -1, remove throws, and the catch
                            // logs it, leaving the lists unchanged before they are saved.
                            shortcut_TopicSympAdapList.remove(myPosition);
                            shortcut_UrlSympAdapList.remove(myPosition);
                            shortcut_SectionSympAdapList.remove(myPosition);
                            shortcut_ChapterSympAdapList.remove(myPosition);
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                        }
                    }
                    mStoreSympAdap.putListString("medicalTopicUrl_shortcuts", shortcut_UrlSympAdapList);
                    mStoreSympAdap.putListString("medicalTopicName_shortcuts", shortcut_TopicSympAdapList);
                    mStoreSympAdap.putListString("medicalSectionName_shortcuts", shortcut_SectionSympAdapList);
                    mStoreSympAdap.putListString("medicalChapterName_shortcuts", shortcut_ChapterSympAdapList);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Only the name list is counted; the other three lists must match its length.
        return itemListSympAdap.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false means drag moves are not applied, so rows cannot be reordered.
        return false;
    }

    @Override
    public void onItemDismiss(final int pos) {
        // Swipe deletion asks first; the dialog cannot be cancelled, so one of the two buttons
        // always runs.
        new AlertDialog.Builder(mContextSympAdap)
                .setCancelable(false)
                .setMessage(mContextSympAdap.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebinding every row brings the swiped row back into view when the user
                        // declines.
                        FavSymptomsAdapter.this.notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        favorite1SympAdap = mStoreSympAdap.getObject("Favorite1", Favorite1Items.class);
                        favorite2SympAdap = mStoreSympAdap.getObject("Favorite2", Favorite1Items.class);
                        favorite3SympAdap = mStoreSympAdap.getObject("Favorite3", Favorite1Items.class);
                        // Reloaded so the removal works on the stored state rather than the state
                        // cached at construction.
                        shortcut_TopicSympAdapList = mStoreSympAdap.getListString("medicalTopicName_shortcuts");
                        shortcut_UrlSympAdapList = mStoreSympAdap.getListString("medicalTopicUrl_shortcuts");
                        shortcut_SectionSympAdapList = mStoreSympAdap.getListString("medicalSectionName_shortcuts");
                        shortcut_ChapterSympAdapList = mStoreSympAdap.getListString("medicalChapterName_shortcuts");

                        // Skips shortcut cleanup when pos is out of range or no shortcuts exist.
                        if (pos < itemListSympAdap.size() && shortcut_TopicSympAdapList.size() != 0) {
                            int shortcutIndex = shortcut_TopicSympAdapList.indexOf(itemListSympAdap.get(pos));
                            int pinned_positionHome = mStoreSympAdap.getInt("pinnedCount");
                            if (shortcutIndex != -1) {
                                // Same boundary rule as the icon handler: with pinnedCount 2,
                                // removing index 0 stores 1.
                                if (shortcutIndex < pinned_positionHome) {
                                    mStoreSympAdap.setInt("pinnedCount", pinned_positionHome - 1);
                                }
                                shortcut_TopicSympAdapList.remove(shortcutIndex);
                                shortcut_UrlSympAdapList.remove(shortcutIndex);
                                shortcut_SectionSympAdapList.remove(shortcutIndex);
                                shortcut_ChapterSympAdapList.remove(shortcutIndex);

                                mStoreSympAdap.putListString("medicalTopicUrl_shortcuts", shortcut_UrlSympAdapList);
                                mStoreSympAdap.putListString("medicalTopicName_shortcuts", shortcut_TopicSympAdapList);
                                mStoreSympAdap.putListString("medicalSectionName_shortcuts", shortcut_SectionSympAdapList);
                                mStoreSympAdap.putListString("medicalChapterName_shortcuts", shortcut_ChapterSympAdapList);
                            }
                        }
                        // Removal from the favourites happens only when pos is inside the list.
                        if (itemListSympAdap.size() != 0 && pos < itemListSympAdap.size()) {
                            Favorite1Items favorite1 = mStoreSympAdap.getObject("Favorite1", Favorite1Items.class);
                            Favorite1Items favorite2 = mStoreSympAdap.getObject("Favorite2", Favorite1Items.class);

                            // Only the Favorite1 and Favorite2 slots are compared by name; a match
                            // is cleared by storing null.
                            if (favorite1.getName() != null) {
                                if (favorite1.getName().equals(itemListSympAdap.get(pos))) {
                                    mStoreSympAdap.putObject("Favorite1", null);
                                }
                            }
                            if (favorite2.getName() != null) {
                                if (favorite2.getName().equals(itemListSympAdap.get(pos))) {
                                    mStoreSympAdap.putObject("Favorite2", null);
                                }
                            }

                            // The same index is removed from all four lists so they stay aligned.
                            urlListSympAdap.remove(pos);
                            itemListSympAdap.remove(pos);
                            sectionListSympAdap.remove(pos);
                            chapterListSympAdap.remove(pos);
                        }
                        // Written back even if nothing was removed, so storage always matches the
                        // current lists.
                        mStoreSympAdap.putListString("medicalSymptomTopicUrl_fav", urlListSympAdap);
                        mStoreSympAdap.putListString("medicalSymptomTopicName_fav", itemListSympAdap);
                        mStoreSympAdap.putListString("medicalSymptomSectionName_fav", sectionListSympAdap);
                        mStoreSympAdap.putListString("medicalSymptomChapterName_fav", chapterListSympAdap);
                        // A full refresh is used because row positions after pos all shift down by
                        // one.
                        notifyDataSetChanged();
                        // Publishes the new favourite count through HomeActivity's static field.
                        HomeActivity.count = itemListSympAdap.size();

                        // Example: the user opened row 2 (visited = 2) and then deletes row 2, so
                        // the saved bundle is cleared and the fragment's next button is hidden;
                        // deleting row 1 leaves both unchanged.
                        int num = mStoreSympAdap.getInt("visited");
                        if (pos == num) {
                            FavSymptomsFragment.bundle = null;
                            favSymptomsFragment.ivBmNext.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Looks up the row's child views once, so binding does not search the view tree again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private ImageView mfavoriteiconSympAdap;
        private TextView mTopicNameSympAdap;
        private TextView mSectionNameSympAdap;
        private TextView mChapterNameSympAdap;
        private ImageView mpinSympAdap;
        LinearLayout mLlShortCutsSympAdap;

        ItemViewHolder(View itemView) {
            super(itemView);
            mTopicNameSympAdap = (TextView) itemView.findViewById(R.id.mFavoriteTopicName);
            mChapterNameSympAdap = (TextView) itemView.findViewById(R.id.mFavouriteChapterName);
            mSectionNameSympAdap = (TextView) itemView.findViewById(R.id.mFavouriteSectionName);
            mfavoriteiconSympAdap = (ImageView) itemView.findViewById(R.id.mFavorite_icon);
            mpinSympAdap = (ImageView) itemView.findViewById(R.id.mpin);
            mLlShortCutsSympAdap = (LinearLayout) itemView.findViewById(R.id.mLlShortCuts);
        }

        @Override
        public void onItemSelected() {
            // Turns the row white while it is being dragged or swiped; onItemClear does nothing,
            // so the white background stays after the gesture ends.
            itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemClear() {

        }
    }
}
