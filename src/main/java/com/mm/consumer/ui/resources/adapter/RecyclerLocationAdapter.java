/*
 * Shows a RecyclerView of underlined topic names; tapping one opens a TopicsFragment for that
 * topic. The location and topicId lists run in parallel, so position i in each describes one
 * topic. One constructor sets video mode, which also notifies a DataTransfer fragment and passes a
 * VideoResponse on. The other leaves isVideo false, so those two fields are never read.
 */
package com.mm.consumer.ui.resources.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.R;
import com.mm.consumer.model.VideoResponse;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.video.DataTransfer;
import com.mm.consumer.ui.video.VideoPlayFragment;

import java.util.ArrayList;

public class RecyclerLocationAdapter extends RecyclerView.Adapter<RecyclerLocationAdapter.ItemViewHolder> {

    /**
     * Only the video constructor can set this; it gates both the DataTransfer call and the
     * videoResponse argument.
     */
    boolean isVideo = false;
    public Activity mContext;
    /**
     * Parallel lists: display names in location and ids in topicId, read at the same position.
     */
    private ArrayList location,topicId;
    /**
     * Set from the VideoPlayFragment in video mode; left null by the other constructor, where
     * isVideo stays false.
     */
    DataTransfer dataTransfer;
    VideoResponse videoresponse;

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public final TextView lblListItem;
        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            lblListItem = itemView.findViewById(R.id.lblListItem);
        }
    }

    /**
     * Video-mode constructor: the given fragment is stored as the DataTransfer that is notified
     * when a topic is tapped.
     */
    public RecyclerLocationAdapter(Activity mContext, VideoPlayFragment fragment,
                                   ArrayList<String> location,ArrayList<String> topicId,boolean isVideo,VideoResponse videoResponse) {
        this.mContext=mContext;
        this.location=location;
        this.topicId=topicId;
        this.isVideo=isVideo;
        this.dataTransfer= fragment;
        this.videoresponse= videoResponse;
    }

    /**
     * Plain constructor: without a fragment or VideoResponse, clicks only open the topic screen.
     */
    public RecyclerLocationAdapter(Activity mContext, ArrayList location,ArrayList topicId) {
        this.mContext=mContext;
        this.location= location;
        this.topicId=topicId;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Binding underlines the label and renders the name as HTML. Any exception there is printed,
     * and the click listener is still attached.
     */
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {
        try {
            holder.lblListItem.setTag(position);
            // OR-ing the underline flag into the existing flags keeps the other paint flags on the
            // label.
            holder.lblListItem.setPaintFlags(holder.lblListItem.getPaintFlags() |
                    Paint.UNDERLINE_TEXT_FLAG);
            holder.lblListItem.setText(Html.fromHtml(String.valueOf(location.get(position))));

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.lblListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new TopicsFragment whose arguments carry the name and id found
                // at this position.
                TopicsFragment detailActivity = new TopicsFragment();
                Bundle bundle = new Bundle();
                if (isVideo){
                    // In video mode, the owning fragment is told through setvalues(true) before
                    // the topic screen opens.
                    dataTransfer.setvalues(true);
                }
                bundle.putString("topicName", location.get(position).toString());
                bundle.putString("topicId", topicId.get(position).toString());
                // Both modes add the fragment to container_fragment with the same tag and put it
                // on the back stack. Only the back stack name differs, and video mode also passes
                // the VideoResponse.
                if (isVideo){
                    bundle.putSerializable("videoResponse", videoresponse);
                    mContext.getFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_fragment ,detailActivity, "resourceImageDetail")
                            .addToBackStack("VideoPlayFragment")
                            .commit();
                }else {

                    mContext.getFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_fragment ,detailActivity, "resourceImageDetail")
                            .addToBackStack("RelatedTopic")
                            .commit();
                }
                detailActivity.setArguments(bundle);

            }
        });
    }

    /**
     * The count follows location alone, so topicId needs at least as many entries for clicks to
     * resolve.
     */
    @Override
    public int getItemCount() {
        return location.size();
    }
}
