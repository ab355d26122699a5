/*
 * Shows saved emergency favorites as RecyclerView rows, backed by four parallel string lists
 * (topic name, URL, section, chapter) that share one index per favorite. In unpinned mode, tapping
 * a row opens an InjuryFragment for that topic, and tapping its icon adds the topic to, or removes
 * it from, a second set of four parallel shortcut lists kept in StorageUtil. A swipe calls
 * onItemDismiss, which asks for confirmation. On Yes it removes the favorite from the shortcut
 * lists and from the favorite lists, clears matching Favorite1/Favorite2 slots, and writes
 * everything back to storage. The stored "pinnedCount" counts the leading pinned shortcut entries,
 * so removing an entry below that count lowers it by one.
 */
package com.mm.consumer.ui.favorites.adapter;

import android.app.Activity;
import android.content.Context;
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
import com.mm.consumer.ui.emergency.InjuryFragment;
import com.mm.consumer.ui.favorites.FavEmergencyFragment;
import com.mm.consumer.ui.helper.ItemTouchHelperAdapter;
import com.mm.consumer.ui.helper.ItemTouchHelperViewHolder;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

/**
 * Supports swipe-to-dismiss through ItemTouchHelperAdapter; onItemMove always returns false, so
 * dragging never reorders the lists.
 */
public class FavEmergenciesAdapter extends RecyclerView.Adapter<FavEmergenciesAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private Activity mContextFavEmerg;
    private LayoutInflater inflaterFavEmerg;
    /**
     * Parallel lists: index i in each describes the same favorite, so any removal must hit all
     * four at the same index or names, URLs and sections drift apart.
     */
    private List<String> itemFavEmergList, urlFavEmergList, chapterFavEmergList, sectionFavEmergList;
    private StorageUtil mStoreFavEmerg;
    /**
     * When false, rows hide the pin icon and get the open and shortcut click listeners; when true,
     * onBindViewHolder attaches no listeners.
     */
    private boolean pinFavEmerg;
    private FavEmergencyFragment favEmergencyFragment;
    /**
     * Shared by every bind and every shortcut-icon tap, so it only holds the position most
     * recently written by either.
     */
    private int positionFavEmerg;
    private String topicFavEmerg;
    /**
     * Cached slot objects that the Yes handler reloads from storage; favorite3 is read there but
     * not otherwise used.
     */
    private Favorite1Items favorite1 = null;
    private Favorite1Items favorite2 = null;
    private Favorite1Items favorite3 = null;

    /**
     * Shortcut lists, parallel like the favorite lists, loaded from storage here and reloaded
     * before each toggle or deletion so the handlers work on the stored state rather than an older
     * copy.
     */
    private List<String> shortcut_FavEmergTopicList, shortcut_FavEmergUrlList, shortcut_FavEmergSectionList, shortcut_FavEmergChapterList;

    public FavEmergenciesAdapter(Activity activity, FavEmergencyFragment favEmergencyFragment, List<String> itemFavEmergList,
                                 List<String> urlFavEmergList, List<String> sectionFavEmergList, List<String> chapterFavEmergList,
                                 boolean pin) {
        this.favEmergencyFragment = favEmergencyFragment;
        this.itemFavEmergList = itemFavEmergList;
        this.urlFavEmergList = urlFavEmergList;
        this.sectionFavEmergList = sectionFavEmergList;
        this.chapterFavEmergList = chapterFavEmergList;
        mContextFavEmerg = activity;
        pinFavEmerg = pin;
        inflaterFavEmerg = (LayoutInflater) mContextFavEmerg.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStoreFavEmerg = StorageUtil.getInstance(mContextFavEmerg.getApplicationContext());
        // This snapshot only drives the active or inactive icon in onBindViewHolder; later
        // shortcut changes are reflected after the handlers reload and a rebind happens.
        shortcut_FavEmergTopicList = mStoreFavEmerg.getListString("medicalTopicName_shortcuts");
        shortcut_FavEmergUrlList = mStoreFavEmerg.getListString("medicalTopicUrl_shortcuts");
        shortcut_FavEmergSectionList = mStoreFavEmerg.getListString("medicalSectionName_shortcuts");
        shortcut_FavEmergChapterList = mStoreFavEmerg.getListString("medicalChapterName_shortcuts");
    }

    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favourites_item_row, parent, false);
        return new ItemViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Reads the holder's current adapter position and stores it in the shared field that the
        // lines below index with.
        positionFavEmerg = holder.getAdapterPosition();

        if (!pinFavEmerg) {
            holder.mpinEmerg.setVisibility(View.GONE);
        }

        topicFavEmerg = itemFavEmergList.get(positionFavEmerg);
        holder.mTopicEmergeName.setText(topicFavEmerg);
        holder.mSectionEmergName.setText(sectionFavEmergList.get(positionFavEmerg));
        holder.mChapterEmergName.setText(topicFavEmerg);

        // Membership is by topic-name string equality, so two favorites with the same name show
        // the same shortcut state.
        if (shortcut_FavEmergTopicList.contains(itemFavEmergList.get(positionFavEmerg))) {
            holder.mfavoriteEmergicon.setImageResource(R.drawable.shortcut_active);

        } else {
            holder.mfavoriteEmergicon.setImageResource(R.drawable.shortcut_inactive);
        }

        // Listeners are set on every bind, replacing the ones left on a recycled row from its
        // earlier position.
        if (!pinFavEmerg) {
            holder.mLlShortCutsEmerg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at click time, not captured at bind time, so it
                        // still matches the list after earlier rows are deleted.
                        int infoPosition = holder.getAdapterPosition();
                        int adapterPosition = holder.getAdapterPosition();

                        // "visited" records which row was opened last; onItemDismiss compares the
                        // deleted position with it.
                        mStoreFavEmerg.setInt("visited", adapterPosition);
                        mStoreFavEmerg.setString("HomeFav", "EmergFavorite");
                        Bundle bundle = new Bundle();
                        bundle.putString("injuryName", itemFavEmergList.get(infoPosition));
                        bundle.putString("injuryId", urlFavEmergList.get(infoPosition));
                        bundle.putString("topicName", itemFavEmergList.get(infoPosition));

                        // The static bundle lets FavEmergencyFragment reopen the same injury
                        // later; onItemDismiss clears it when the visited row is deleted.
                        FavEmergencyFragment.bundle = bundle;
                        InjuryFragment injuryFragment = new InjuryFragment();
                        injuryFragment.setArguments(bundle);
                        // add keeps the favorites fragment beneath the new one, and the back-stack
                        // entry lets Back return to it.
                        mContextFavEmerg.getFragmentManager().
                                beginTransaction().
                                add(R.id.container_fragment,
                                        injuryFragment, "InjuryFragment").
                                addToBackStack("favoriteEmergencyFragment").commit();
                    } catch (Exception ex) {
                        // Any exception here is logged, and the tap then opens nothing.
                        Log.w("EXCEPTION", ex);
                    }
                }
            });

            holder.mfavoriteEmergicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionFavEmerg = holder.getAdapterPosition();
                    // Reloads all four shortcut lists so the toggle edits what is currently
                    // stored.
                    shortcut_FavEmergTopicList = mStoreFavEmerg.getListString("medicalTopicName_shortcuts");
                    shortcut_FavEmergUrlList = mStoreFavEmerg.getListString("medicalTopicUrl_shortcuts");
                    shortcut_FavEmergSectionList = mStoreFavEmerg.getListString("medicalSectionName_shortcuts");
                    shortcut_FavEmergChapterList = mStoreFavEmerg.getListString("medicalChapterName_shortcuts");
                    int pinned = mStoreFavEmerg.getInt("pinnedCount");
                    // A topic not yet in the shortcuts is appended to the end of all four lists;
                    // its index is at least pinnedCount, so pinnedCount stays as it is.
                    if (!shortcut_FavEmergTopicList.contains(itemFavEmergList.get(positionFavEmerg))) {
                        holder.mfavoriteEmergicon.setImageResource(R.drawable.shortcut_active);
                        shortcut_FavEmergTopicList.add(itemFavEmergList.get(positionFavEmerg));
                        shortcut_FavEmergUrlList.add(urlFavEmergList.get(positionFavEmerg));
                        shortcut_FavEmergSectionList.add(sectionFavEmergList.get(positionFavEmerg));
                        shortcut_FavEmergChapterList.add(chapterFavEmergList.get(positionFavEmerg));
                    } else {
                        holder.mfavoriteEmergicon.setImageResource(R.drawable.shortcut_inactive);

                        try {
                            // Example: pinnedCount 2 and shortcuts [A, B, C]; removing B at index
                            // 1 lowers pinnedCount to 1, while removing C at index 2 leaves it at
                            // 2.
                            int index = shortcut_FavEmergTopicList.indexOf(itemFavEmergList.get(positionFavEmerg));

                            if (index != -1) {
                                if (index < pinned) {
                                    mStoreFavEmerg.setInt("pinnedCount", --pinned);
                                }
                            }
                            // The same index is removed from all four lists to keep them aligned;
                            // any exception from these removals is caught and logged below.
                            shortcut_FavEmergTopicList.remove(index);
                            shortcut_FavEmergUrlList.remove(index);
                            shortcut_FavEmergSectionList.remove(index);
                            shortcut_FavEmergChapterList.remove(index);

                        } catch (Exception ex) {
                            Log.w("EXCEPTION", ex);
                        }
                    }
                    // The four lists are written back after either branch, so adding and removing
                    // persist the same way.
                    mStoreFavEmerg.putListString("medicalTopicUrl_shortcuts", shortcut_FavEmergUrlList);
                    mStoreFavEmerg.putListString("medicalTopicName_shortcuts", shortcut_FavEmergTopicList);
                    mStoreFavEmerg.putListString("medicalSectionName_shortcuts", shortcut_FavEmergSectionList);
                    mStoreFavEmerg.putListString("medicalChapterName_shortcuts", shortcut_FavEmergChapterList);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return itemFavEmergList.size();
    }

    @Override
    public void onItemDismiss(final int position) {
        // Not cancelable, so the user must pick Yes or No and the swiped row is either restored or
        // deleted.
        new AlertDialog.Builder(mContextFavEmerg).setCancelable(false)
                .setMessage(mContextFavEmerg.getString(R.string.wouldYouLikeToDeleteFav))
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The data is unchanged, so notifyDataSetChanged redraws the swiped-away
                        // row back in its place.
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int which) {
                        // Fresh reads of the slots and shortcut lists; further down, local
                        // variables of the same names shadow favorite1 and favorite2.
                        favorite1 = mStoreFavEmerg.getObject("Favorite1", Favorite1Items.class);
                        favorite2 = mStoreFavEmerg.getObject("Favorite2", Favorite1Items.class);
                        favorite3 = mStoreFavEmerg.getObject("Favorite3", Favorite1Items.class);
                        shortcut_FavEmergTopicList = mStoreFavEmerg.getListString("medicalTopicName_shortcuts");
                        shortcut_FavEmergUrlList = mStoreFavEmerg.getListString("medicalTopicUrl_shortcuts");
                        shortcut_FavEmergSectionList = mStoreFavEmerg.getListString("medicalSectionName_shortcuts");
                        shortcut_FavEmergChapterList = mStoreFavEmerg.getListString("medicalChapterName_shortcuts");

                        // Only touches the shortcut lists when the position is inside the favorite
                        // list and at least one shortcut exists.
                        if (position < itemFavEmergList.size() && shortcut_FavEmergTopicList.size() != 0) {
                            // A favorite that is not a shortcut gives index -1, and the shortcut
                            // lists are then left unchanged.
                            int index = shortcut_FavEmergTopicList.indexOf(itemFavEmergList.get(position));
                            int pinned = mStoreFavEmerg.getInt("pinnedCount");
                            if (index != -1) {
                                if (index < pinned) {
                                    mStoreFavEmerg.setInt("pinnedCount", --pinned);
                                }
                                shortcut_FavEmergTopicList.remove(index);
                                shortcut_FavEmergUrlList.remove(index);
                                shortcut_FavEmergSectionList.remove(index);
                                shortcut_FavEmergChapterList.remove(index);
                                mStoreFavEmerg.putListString("medicalTopicUrl_shortcuts", shortcut_FavEmergUrlList);
                                mStoreFavEmerg.putListString("medicalTopicName_shortcuts", shortcut_FavEmergTopicList);
                                mStoreFavEmerg.putListString("medicalSectionName_shortcuts", shortcut_FavEmergSectionList);
                                mStoreFavEmerg.putListString("medicalChapterName_shortcuts", shortcut_FavEmergChapterList);
                            }
                        }
                        // A Favorite1 or Favorite2 slot whose name matches the deleted topic is
                        // stored as null.
                        if (itemFavEmergList.size() != 0 && position < itemFavEmergList.size()) {
                            Favorite1Items favorite1 = mStoreFavEmerg.getObject("Favorite1", Favorite1Items.class);
                            Favorite1Items favorite2 = mStoreFavEmerg.getObject("Favorite2", Favorite1Items.class);
                            if (favorite1.getName() != null && favorite1.getName().equals(itemFavEmergList.get(position))) {
                                mStoreFavEmerg.putObject("Favorite1", null);
                            }
                            if (favorite2.getName() != null && favorite2.getName().equals(itemFavEmergList.get(position))) {
                                mStoreFavEmerg.putObject("Favorite2", null);
                            }

                            // The same position is removed from all four favorite lists to keep
                            // them parallel.
                            urlFavEmergList.remove(position);
                            itemFavEmergList.remove(position);
                            sectionFavEmergList.remove(position);
                            chapterFavEmergList.remove(position);
                        }
                        // Favorite lists are saved under the "_fav" keys, separate from the
                        // "_shortcuts" keys of the shortcut lists.
                        mStoreFavEmerg.putListString("medicalEmergencyTopicUrl_fav", urlFavEmergList);
                        mStoreFavEmerg.putListString("medicalEmergencyTopicName_fav", itemFavEmergList);
                        mStoreFavEmerg.putListString("medicalEmergencySectionName_fav", sectionFavEmergList);
                        mStoreFavEmerg.putListString("medicalEmergencyChapterName_fav", chapterFavEmergList);

                        notifyDataSetChanged();
                        dialog.dismiss();
                        // HomeActivity.count receives the new number of favorites.
                        HomeActivity.count = itemFavEmergList.size();
                        // Positions compared here are both positions from before the deletion.
                        int infoPosition = mStoreFavEmerg.getInt("visited");
                        // The removed item was the last one opened, so there is nothing to go back to
                        if (position == infoPosition) {
                            // Drops the saved injury bundle and hides the fragment's next button.
                            FavEmergencyFragment.bundle = null;
                            favEmergencyFragment.ivBmNext.setVisibility(View.GONE);
                        }
                    }
                })
                .show();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false reports that no move was applied; the four lists keep their order.
        return false;
    }

    /**
     * Holds the row's views: the topic, section and chapter labels, the shortcut icon, the pin
     * icon and the clickable layout.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public LinearLayout mLlShortCutsEmerg;
        private TextView mTopicEmergeName, mSectionEmergName, mChapterEmergName;
        private ImageView mfavoriteEmergicon, mpinEmerg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTopicEmergeName = itemView.findViewById(R.id.mFavoriteTopicName);
            mChapterEmergName = itemView.findViewById(R.id.mFavouriteChapterName);
            mSectionEmergName = itemView.findViewById(R.id.mFavouriteSectionName);
            mfavoriteEmergicon = itemView.findViewById(R.id.mFavorite_icon);
            mpinEmerg = itemView.findViewById(R.id.mpin);
            mLlShortCutsEmerg = itemView.findViewById(R.id.mLlShortCuts);
        }

        @Override
        public void onItemSelected() {
            // Turns the row white while it is selected for a swipe or drag.
            itemView.setBackgroundColor(Color.WHITE);
        }

        /**
         * Does nothing, so the white background stays on the row after the gesture ends.
         */
        @Override
        public void onItemClear() {
        }
    }
}
