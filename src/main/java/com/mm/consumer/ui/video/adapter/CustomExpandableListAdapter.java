/*
 * Backs an ExpandableListView of videos: group titles come from a list, children from a map keyed
 * by group index, and each child row shows a video name with a download or delete button chosen by
 * the video's online flag. Long-pressing an online row records its child index under its group in
 * selectedIds and turns on long-press mode, which disables the row buttons until showView clears
 * it. A download click stores the tapped video in videoResp and its id in videoid, then
 * callVideoKeyApi looks the video up and onVideo passes the chosen MP4 and thumbnail URLs to
 * VideoFragment.VideoDownloadTask. A delete click removes the local MP4 and JPG named after the
 * video's cleaned name and marks matching fragment entries online again.
 */
package com.mm.consumer.ui.video.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.model.VideoResponse;
import com.mm.consumer.services.ConnectionDetector;
import com.mm.consumer.ui.video.VideoFragment;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Custom Adapter for Listview
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * When true, getChildView disables every row button it draws and onLongClick adds no further
     * selection; the first long press or hideView sets it, and only showView clears it.
     */
    public boolean isLongPress = false;
    private Context context;
    private List<String> expandableListTitle;
    private HashMap<Integer, List<VideoResponse>> expandableListDetail;
    /**
     * Group index mapped to the child indexes picked by long press, stored as decimal strings:
     * child 3 of group 1 is key 1 holding "3". getChildView matches with String.valueOf to
     * highlight rows.
     */
    public HashMap<Integer, List<String>> selectedIds;
    private SparseBooleanArray mSelectedItemsIds;
    private VideoFragment videoFragment;
    /**
     * When false, getGroupView expands each group as it draws it and removes the header icon; when
     * true, headers show the expand or collapse icon.
     */
    private boolean isSection = false;

    private RelativeLayout blockLayout;
    private VideoFragment.ItemClickListener itemClickListener;
    private StorageUtil mStore;
    /**
     * Shared by the button click and the catalog callback: set on each click and read later in
     * onVideo and in the delete dialog, so a later click replaces what an earlier pending request
     * will use.
     */
    private VideoResponse videoResp;
    private String videoid;


    /**
     * expandableListDetail must hold a list for every group index from 0 to the title count minus
     * one, because getChildrenCount and getChild call methods on the looked-up list directly.
     */
    public CustomExpandableListAdapter(Context contxt, List<String> expandableListTitle, HashMap<Integer, List<VideoResponse>> expandableListDetail
            , VideoFragment videoFragment, boolean isSection, RelativeLayout blockLayout, VideoFragment.ItemClickListener itemClickListener) {
        this.context = contxt;
        this.selectedIds = new HashMap<>();
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
        // Source of the account id and policy key that callVideoKeyApi reads on every download
        // request.
        mStore = StorageUtil.getInstance(context.getApplicationContext());
        this.videoFragment = videoFragment;
        this.isSection = isSection;
        this.blockLayout = blockLayout;
        this.itemClickListener = itemClickListener;

    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // The id is only the position inside the group, so the same ids repeat across groups, and
        // hasStableIds reports false.
        return expandedListPosition;
    }

    @Override
    public int getGroupCount() {
        return this.expandableListTitle.size();
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return this.expandableListDetail.get(listPosition).size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return this.expandableListDetail.get(listPosition).get(expandedListPosition);
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public Object getGroup(int listPosition) {
        return this.expandableListTitle.get(listPosition);
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.list_group, null);
        }
        TextView listTitleTextView = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        // The default color is set first so that a recycled header starts from it; in section mode
        // both branches below then replace it.
        listTitleTextView.setTextColor(Color.parseColor("#727577"));
        listTitleTextView.setText(listTitle);
        int s = getChildrenCount(listPosition);
        // In section mode an expanded group with no children still draws the collapsed style,
        // since s must be above zero. Outside section mode, drawing the header forces its group
        // open and removes any icon.
        if (isSection) {
            if (isExpanded && s > 0) {
                listTitleTextView.setTextColor(Color.parseColor("#bd272e"));
                listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
            } else {
                listTitleTextView.setTextColor(Color.parseColor("#666666"));
                listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
            }
        } else {
            ((ExpandableListView) parent).expandGroup(listPosition);
            listTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int listPosition, final int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final VideoResponse videoResponse = (VideoResponse) getChild(listPosition, expandedListPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.video_item_row, null);
        }
        TextView txtListChild = (TextView) convertView.findViewById(R.id.mTvVideoName);
        TextView txtSelect = (TextView) convertView.findViewById(R.id.mIvDownload);
        txtListChild.setText(android.text.Html.fromHtml(videoResponse.getName()));
        // An online video has no local copy yet, so it gets the download icon; an offline one is
        // stored locally and gets the delete icon.
        if (videoResponse.isOnline()) {
            txtSelect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.download_black, 0);
        } else {
            txtSelect.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delete, 0);
        }

        // Rows are recycled, so the background is set in both branches; otherwise a reused view
        // would keep the highlight of the row it last showed.
        if (selectedIds.containsKey(listPosition) && selectedIds.get(listPosition).contains(String.valueOf(expandedListPosition))) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.text_highlight_color));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        }
        // The click handler reads the video back from this tag, so it acts on the row's current
        // data rather than the one bound when the listener was first made.
        txtSelect.setTag(videoResponse);
        // This replaces the HTML-rendered text set above, so the row ends up showing the name
        // exactly as stored.
        txtListChild.setText(videoResponse.getName());
        if (isLongPress) {
            txtSelect.setEnabled(false);
        } else {
            txtSelect.setEnabled(true);
        }
        txtSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity matters only for the download path; a delete works offline.
                ConnectionDetector connectionDetector = new ConnectionDetector(context.getApplicationContext());
                Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
                videoResp = (VideoResponse) view.getTag();
                if (videoResp.isOnline()) {
                    if (isInternetPresent) {
                        videoid = videoResp.getVideoId();
                        callVideoKeyApi();
                    } else {
                        Toast.makeText(context, R.string.turnOnInternet, Toast.LENGTH_LONG).show();
                    }

                } else {
                    // The dialog cannot be dismissed by tapping outside, so the user must choose
                    // Yes or No.
                    new AlertDialog.Builder(context).setCancelable(false)
                            .setMessage(context.getString(R.string.wouldYouLikeToDelete))
                            .setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        File fileVideo = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
                                        if (!fileVideo.exists()) {
                                            fileVideo.mkdirs();
                                        }
                                        String fileNameCaption = null;
                                        try {
                                            // The regex removes every character that is neither a
                                            // word character nor whitespace, e.g. "Tips & Tricks!"
                                            // becomes "Tips  Tricks" with two spaces. If getName
                                            // throws, the name stays null and the path ends in
                                            // "null.mp4".
                                            fileNameCaption = videoResp.getName().replaceAll("[^\\w\\s]", "");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        String StorePathofVideo = fileVideo.getAbsolutePath() + "/" + fileNameCaption + ".mp4";

                                        File Videofiles = new File(StorePathofVideo);
                                        // The toast, the online flags and the script update happen
                                        // only if the video file was found; the thumbnail below is
                                        // removed either way.
                                        if (Videofiles.exists()) {
                                            Videofiles.delete();
                                            Toast.makeText(context, R.string.videoDeleted, Toast.LENGTH_LONG).show();
                                            if (videoFragment.videoResponseList != null) {
                                                // Each fragment entry's name is cleaned the same way
                                                // and compared, and notifyDataSetChanged runs once
                                                // per match so the row flips back to the download
                                                // icon.
                                                for (int a = 0; a < videoFragment.videoResponseList.size(); a++) {
                                                    String videoName = videoFragment.videoResponseList.get(a).getName();
                                                    videoName = videoName.replaceAll("[^\\w\\s]", "");
                                                    if (fileNameCaption != null) {
                                                        // Only the video whose cleaned name is the
                                                        // deleted file's name is marked online again.
                                                        if (fileNameCaption.equals(videoName)) {
                                                            videoFragment.videoResponseList.get(a).setIsOnline(true);
                                                            notifyDataSetChanged();
                                                        }
                                                    }
                                                }
                                            }
                                            videoFragment.updateVideoListinJSFile();

                                        }
                                        // The thumbnail path is built the same way as the video
                                        // path, using the cleaned name with a .jpg extension in
                                        // the imagethumbnails folder.
                                        File filesimage = new File(ConsumerApplication.getFilesDirectory(), "imagethumbnails");
                                        if (!filesimage.exists()) {
                                            filesimage.mkdirs();
                                        }
                                        String fileNameCaptionthumbnail = null;
                                        try {
                                            fileNameCaptionthumbnail = videoResp.getName().replaceAll("[^\\w\\s]", "");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        String StorePathofImage = filesimage.getAbsolutePath() + "/" + fileNameCaptionthumbnail + ".jpg";
                                        File files = new File(StorePathofImage);
                                        if (files.exists()) {
                                            files.delete();
                                        }
                                    } catch (Exception e) {
                                        // Any failure in the deletion steps is only printed; the
                                        // dialog still closes and no message is shown.
                                        e.printStackTrace();
                                    }

                                }
                            })
                            .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }

            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only rows not yet downloaded can be selected. Returning true in every case
                // consumes the press, so the row's normal click does not also fire.
                if (videoResponse.isOnline()) {
                    if (!isLongPress) {
                        view.setBackgroundColor(context.getResources().getColor(R.color.text_highlight_color));
                        // An existing list for the group gets the child index appended; a group
                        // seen for the first time gets a new list.
                        if (selectedIds.containsKey(listPosition)) {
                            selectedIds.get(listPosition).add(String.valueOf(expandedListPosition));
                        } else {
                            List<String> child = new ArrayList<String>();
                            if (selectedIds.get(listPosition) != null)
                                child = selectedIds.get(listPosition);
                            child.add(String.valueOf(expandedListPosition));
                            selectedIds.put(listPosition, child);
                        }
                        isLongPress = true;
                        // The first selection switches on long-press mode and tells the fragment;
                        // further long presses are ignored until showView resets the flag.
                        itemClickListener.onChildLongClick();
                    }
                } else {
                    Toast.makeText(context, R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
                }
                return true;
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps pass the group and child positions to the fragment; the adapter itself
                // changes no selection here.
                itemClickListener.onChildClick(view, listPosition, expandedListPosition);
            }
        });
        return convertView;
    }

    /**
     * Only the flag changes; visible rows keep their button state until they are drawn again, for
     * example after notifyDataSetChanged.
     */
    public void hideView() {
        isLongPress = true;
    }

    public void showView() {
        isLongPress = false;
    }

    private void callVideoKeyApi() {
        // The blocking overlay is shown before the request; onError hides it, while onVideo leaves
        // it as it is.
        blockLayout.setVisibility(View.VISIBLE);
        getVideoUrl(mStore.getString("videoAccId"), mStore.getString("videoPolicyKey"));
    }

    private void getVideoUrl(final String videoAccId, final String videoKey) {
        // A new Catalog with a fresh event emitter is made for every request, using the
        // credentials read from storage at call time.
        Catalog catalog = new Catalog(new EventEmitterImpl(), videoAccId, videoKey);
        catalog.findVideoByID(videoid, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                // Only the MP4 delivery collection is used; other delivery types are ignored.
                SourceCollection sourceCollection = video.getSourceCollections().get(DeliveryType.MP4);
                Set<Source> sourceset = sourceCollection.getSources();
                int sizeofsource = sourceset.size();
                List<Integer> targetSizelist = new ArrayList<Integer>();
                for (int i = 0; i < sizeofsource; i++) {
                    // Each source's "size" property is read by its position in the set's array
                    // form, so targetSizelist keeps the set's iteration order until it is sorted.
                    Integer targetSized = (Integer) ((Source) sourceset.toArray()[i]).getProperties().get("size");
                    targetSizelist.add(targetSized);
                }
                // Sorting ascending puts the smallest size first. For sizes 900, 300 and 600 in
                // set order, the sorted list is 300, 600, 900, and the scan below finds 300 at
                // position 1.
                Collections.sort(targetSizelist);
                // Pick the MP4 source with the smallest size; falls back to the first one
                Integer slist = targetSizelist.get(0);
                int targetPos = 0;
                for (int j = 0; j < targetSizelist.size(); j++) {
                    Source smallSizeSource = (Source) sourceset.toArray()[j];
                    Integer size = (Integer) smallSizeSource.getProperties().get("size");
                    if (size == slist) {
                        targetPos = j;
                        break;
                    }
                }
                Source targetSource = (Source) sourceset.toArray()[targetPos];
                String videoURL = targetSource.getUrl();
                if (!videoURL.startsWith("https")) {
                    videoURL = "https" + videoURL.substring(4);
                }
                // The still image URI from the video's properties becomes the thumbnail that is
                // downloaded with it.
                String thumbnilImageurl = video.getProperties().get("stillImageUri").toString();
                List<String> downloadUrlList = new ArrayList<String>();
                List<String> thumbnailUrlList = new ArrayList<String>();
                downloadUrlList.add(videoURL);
                thumbnailUrlList.add(thumbnilImageurl);
                // The three single-item lists line up by index, so the video, its download URL and
                // its thumbnail URL share position 0.
                List<VideoResponse> videoList = new ArrayList<>();
                videoList.add(videoResp);
                videoFragment.VideoDownloadTask(videoList, downloadUrlList, thumbnailUrlList);
            }

            @Override
            public void onError(String error) {
                try {
                    // The overlay is hidden first, so the screen is unblocked even when the error
                    // text matches none of the cases below.
                    blockLayout.setVisibility(View.GONE);
                    if (error.contains("No data")) {
                    }
                    // Clears the stored account id and policy key, then requests again. A request
                    // already made with empty credentials is not repeated.
                    if (error.contains("missing") || error.contains("invalid")) {
                        mStore.setString("videoAccId", "");
                        mStore.setString("videoPolicyKey", "");
                        if (!TextUtils.isEmpty(videoAccId) || !TextUtils.isEmpty(videoKey)) {
                            callVideoKeyApi();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
