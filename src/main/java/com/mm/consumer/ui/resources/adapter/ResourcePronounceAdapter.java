/*
 * Lists pronunciation audio items, each with a toggle that adds it to or removes it from the
 * stored favourites. The constructor loads the three parallel favourite lists, the four parallel
 * shortcut lists and the Favorite1 and Favorite2 slots from StorageUtil, once. Every row's click
 * listener then changes those same in-memory lists and writes them back. The favourite icon of a
 * row shows whether its title is currently in the favourite topic list.
 */
package com.mm.consumer.ui.resources.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.model.MediaResponse;
import com.mm.consumer.ui.resources.ResourcePronounceFragment;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.util.List;

public class ResourcePronounceAdapter extends ArrayAdapter<MediaResponse> {
    /**
     * The backing list is handed to the ArrayAdapter superclass and also read directly in getView
     * and getCount.
     */
    private List<MediaResponse> itemListResPronAdap;
    private LayoutInflater inflaterResPronAdap;
    private Favorite1Items favorite1ResPronAdap = null;
    private Favorite1Items favorite2ResPronAdap = null;
    private StorageUtil mStoreResPronAdap;
    /**
     * Favourite topics, URLs and categories are parallel lists: index i in each describes one
     * favourite, so every add and remove must touch all three at the same index.
     */
    private List<String> favResource_TopicListResPronAdap;
    private List<String> favResource_UrlListResPronAdap;
    private List<String> favResource_CategoryListResPronAdap;
    /**
     * Shortcut topic, URL, section and chapter lists are also parallel and are trimmed together.
     */
    private List<String> shortcut_TopicListResPronAdap;
    private List<String> shortcut_UrlListResPronAdap;
    private List<String> shortcut_SectionListResPronAdap;
    private List<String> shortcut_ChapterListResPronAdap;

    public ResourcePronounceAdapter(Activity activity,
                                    ResourcePronounceFragment resourceTopicsFragment, List<MediaResponse> itemListResPronAdap) {
        super(activity, R.layout.audio_item_row, itemListResPronAdap);

        this.itemListResPronAdap = itemListResPronAdap;
        this.inflaterResPronAdap = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStoreResPronAdap = StorageUtil.getInstance(activity.getApplicationContext());
        favResource_CategoryListResPronAdap = mStoreResPronAdap.getListString("resourceCategoryName_fav");
        favResource_TopicListResPronAdap = mStoreResPronAdap.getListString("resourceTopicName_fav");
        favResource_UrlListResPronAdap = mStoreResPronAdap.getListString("resourceTopicUrl_fav");

        shortcut_TopicListResPronAdap = mStoreResPronAdap.getListString("medicalTopicName_shortcuts");
        shortcut_UrlListResPronAdap = mStoreResPronAdap.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionListResPronAdap = mStoreResPronAdap.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterListResPronAdap = mStoreResPronAdap.getListString("medicalChapterName_shortcuts");
        // Favorite1 and Favorite2 are read once here; removal compares their names with the title
        // being removed.
        favorite1ResPronAdap = mStoreResPronAdap.getObject("Favorite1", Favorite1Items.class);
        favorite2ResPronAdap = mStoreResPronAdap.getObject("Favorite2", Favorite1Items.class);
    }

    /**
     * A null backing list counts as empty.
     */
    @Override
    public int getCount() {
        return itemListResPronAdap != null ? itemListResPronAdap.size() : 0;
    }

    /**
     * Uses the view holder pattern: findViewById runs only when a row is inflated, and recycled
     * rows get their holder back from the tag.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        final MediaResponse media;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflaterResPronAdap.inflate(R.layout.audio_item_row, parent, false);
            viewHolder.mAudioNameResPronAdap = convertView
                    .findViewById(R.id.mTvAudioName);
            viewHolder.mIvDownloadResPronAdap = convertView
                    .findViewById(R.id.mIvFavorite);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        media = itemListResPronAdap.get(position);
        viewHolder.mAudioNameResPronAdap.setText(media.getTitle());
        // Membership is checked by title, so two items that share a title share one favourite
        // state.
        if (favResource_TopicListResPronAdap.contains(media.getTitle())) {
            viewHolder.mIvDownloadResPronAdap.setImageResource(R.drawable.favorite_audio_active);
        } else {
            viewHolder.mIvDownloadResPronAdap.setImageResource(R.drawable.favorite_audio);
        }

        // The item is stored on the icon so the listener can read it back from the clicked view.
        viewHolder.mIvDownloadResPronAdap.setTag(media);
        viewHolder.mIvDownloadResPronAdap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A title not yet in favourites is added; one already there is removed, together
                // with any Favorite slot or shortcut that uses it.
                if (!favResource_TopicListResPronAdap.contains(media.getTitle())) {

                    viewHolder.mIvDownloadResPronAdap.setImageResource(R.drawable.favorite_audio_active);
                    // Only the directory under the app files directory is created here; the
                    // computed path is stored as the favourite's URL.
                    File mediaStorageDir = new File(
                            ConsumerApplication.filesDirectory,
                            Configuration.VERSION2);
                    if (!mediaStorageDir.exists()) {
                        mediaStorageDir.mkdirs();
                    }
                    MediaResponse mr = (MediaResponse) v.getTag();
                    String mediaUrl = mr.getUrl();
                    // The media URL must contain '~'. The file name runs from that character to
                    // the end, so a URL ending in a~b.mp3 gives the directory path plus /~b.mp3.
                    String outputFile = mediaStorageDir.getAbsolutePath() + "/" +
                            mediaUrl.substring(mediaUrl.indexOf("~"), mediaUrl.length());

                    // Favorite addition
                    String rsrsName = mr.getTitle();
                    String rsrstFile = outputFile;
                    String rsrstCategory_name = "Pronunciations";
                    // Appending to all three lists keeps the favourite lists aligned by index,
                    // with Pronunciations as the category.
                    favResource_TopicListResPronAdap.add(rsrsName);
                    favResource_UrlListResPronAdap.add(rsrstFile);
                    favResource_CategoryListResPronAdap.add(rsrstCategory_name);

                } else {
                    viewHolder.mIvDownloadResPronAdap.setImageResource(R.drawable.favorite_audio);

                    //Remove from fav list of resource section
                    int removeFavIndex = favResource_TopicListResPronAdap.indexOf(media.getTitle());
                    if(removeFavIndex != -1) {

                        // A Favorite slot that holds this title is cleared in storage before the
                        // entry is dropped.
                        if(favorite1ResPronAdap.getName() != null &&
                                (favorite1ResPronAdap.getName().equals
                                        (favResource_TopicListResPronAdap.get(removeFavIndex)))) {
                            mStoreResPronAdap.putObject("Favorite1", null);
                        }
                        if(favorite2ResPronAdap.getName() != null &&
                                (favorite2ResPronAdap.getName().equals
                                        (favResource_TopicListResPronAdap.get(removeFavIndex)))) {
                            mStoreResPronAdap.putObject("Favorite2", null);
                        }


                        // Removing by int index calls List.remove(int), so the same position is
                        // dropped from all three lists.
                        favResource_CategoryListResPronAdap.remove(removeFavIndex);
                        favResource_TopicListResPronAdap.remove(removeFavIndex);
                        favResource_UrlListResPronAdap.remove(removeFavIndex);
                    }

                    //Remove from shortcuts list
                    if(shortcut_TopicListResPronAdap != null &&  shortcut_TopicListResPronAdap.size() != 0){
                        int pos = shortcut_TopicListResPronAdap.indexOf(media.getTitle());
                        if(pos != -1){
                            int pinnedCount = mStoreResPronAdap.getInt("pinnedCount");
                            // Shortcuts below pinnedCount are the pinned ones, so removing one of
                            // them lowers the count. With pinnedCount 3, removing position 1
                            // leaves 2, while removing position 4 leaves it at 3.
                            if (pos < pinnedCount) {
                                mStoreResPronAdap.setInt("pinnedCount", pinnedCount - 1);
                            }

                            shortcut_TopicListResPronAdap.remove(pos);
                            shortcut_UrlListResPronAdap.remove(pos);
                            shortcut_SectionListResPronAdap.remove(pos);
                            shortcut_ChapterListResPronAdap.remove(pos);

                            // All four shortcut lists are saved right after trimming, so they stay
                            // aligned in storage.
                            mStoreResPronAdap.putListString("medicalTopicUrl_shortcuts", shortcut_UrlListResPronAdap);
                            mStoreResPronAdap.putListString("medicalTopicName_shortcuts", shortcut_TopicListResPronAdap);
                            mStoreResPronAdap.putListString("medicalSectionName_shortcuts", shortcut_SectionListResPronAdap);
                            mStoreResPronAdap.putListString("medicalChapterName_shortcuts", shortcut_ChapterListResPronAdap);
                        }
                    }
                }
                // The favourite lists are saved after every toggle, whether an item was added or
                // removed.
                mStoreResPronAdap.putListString("resourceCategoryName_fav", favResource_CategoryListResPronAdap);
                mStoreResPronAdap.putListString("resourceTopicName_fav", favResource_TopicListResPronAdap);
                mStoreResPronAdap.putListString("resourceTopicUrl_fav", favResource_UrlListResPronAdap);

            }
        });

        return convertView;
    }

    /**
     * Caches the row's title view and favourite toggle icon so recycled rows skip the view
     * lookups.
     */
    class ViewHolder {

        private TextView mAudioNameResPronAdap;
        private ImageView mIvDownloadResPronAdap;

    }
}
