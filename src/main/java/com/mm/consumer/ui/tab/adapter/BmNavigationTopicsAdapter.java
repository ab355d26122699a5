/*
 * Backs an expandable list of topic headers and their subtopics. Groups come from the header list
 * in order and show each header's title. Children of group N are looked up in the map under the
 * integer key N, so the map must be keyed by group position. Each group view also asks its list to
 * expand that group, so groups appear open as soon as they are drawn. Both group and child ids are
 * plain positions.
 */
package com.mm.consumer.ui.tab.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.consumer.R;
import com.mm.consumer.model.ChapterSubTopics;

import java.util.HashMap;
import java.util.List;

public class BmNavigationTopicsAdapter extends BaseExpandableListAdapter {

    private Context contextNaviTopic;
    private List<ChapterSubTopics> listDataNaviHeader;
    /**
     * Keyed by group position; a position with no entry, or a null value, gives that group zero
     * children.
     */
    private HashMap<Integer, List<ChapterSubTopics>> listDataNaviChild;


    public BmNavigationTopicsAdapter(Context context, List<ChapterSubTopics> listDataNavigationHeader,
                                     HashMap<Integer, List<ChapterSubTopics>> listChildData) {
        this.contextNaviTopic = context;
        this.listDataNaviHeader = listDataNavigationHeader;
        this.listDataNaviChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Only called for positions below getChildrenCount, which reports zero for groups with no
        // map entry, so missing groups never reach this lookup.
        return this.listDataNaviChild.get(groupPosition).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ChapterSubTopics subTopicTitle = (ChapterSubTopics) getChild(groupPosition, childPosition);
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.contextNaviTopic
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout parameters from the row's root element are not
            // applied.
            view = infalInflater.inflate(R.layout.content_topic_item, null);
        }


        // The tag holds the ChapterSubTopics item itself, so a click handler can read the item
        // straight from the row view.
        view.setTag(subTopicTitle);
        TextView txtListChild = (TextView) view.findViewById(R.id.lblListItem);

        txtListChild.setText(subTopicTitle.getTitle());
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChapterSubTopics> childList = this.listDataNaviChild.get(groupPosition);
        return (childList != null) ? childList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the header's title string, which getGroupView casts back to String.
        return this.listDataNaviHeader.get(groupPosition).getTitle();
    }

    @Override
    public int getGroupCount() {
        return this.listDataNaviHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.contextNaviTopic
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.content_topic_group, null);
        }
        ((ExpandableListView) parent).expandGroup(groupPosition);
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(headerTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change when the lists change; false tells the list not to
        // rely on them across updates.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
