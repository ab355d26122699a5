/*
 * Feeds an expandable list in which each group is a chapter and its children are that chapter's
 * topics. Children are stored in a map keyed by group position, so key n must hold the topics of
 * the chapter at index n of the header list. Group and child ids are their positions, and
 * hasStableIds reports false to match. Each row view gets its model object as its tag, so click
 * handlers can read the chapter or topic from the view.
 */
package com.mm.consumer.ui.medicaltopics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.consumer.R;
import com.mm.consumer.model.ChapterTopics;
import com.mm.consumer.model.Chapters;

import java.util.HashMap;
import java.util.List;

public class ExpandableChapterListAdapter extends BaseExpandableListAdapter {
    private Context contextExpandable;
    private List<Chapters> listDataExpandaHeader; // header titles
    /**
     * Group position to topic list; a missing key counts as zero children in getChildrenCount.
     */
    private HashMap<Integer, List<ChapterTopics>> listDataExpandaChild;

    public ExpandableChapterListAdapter(Context context, List<Chapters> listDataHeader,
                                        HashMap<Integer, List<ChapterTopics>> listChildData) {
        this.contextExpandable = context;
        this.listDataExpandaHeader = listDataHeader;
        this.listDataExpandaChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Expects a list to exist for this group; only getChildrenCount checks for a missing one.
        return this.listDataExpandaChild.get(groupPosition).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
        final ChapterTopics topicName = (ChapterTopics) getChild(groupPosition, childPosition);
        View item = convertView;
        if (item == null) {
            LayoutInflater inflater = (LayoutInflater) this.contextExpandable.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing no parent inflates the row without parent layout params; inflation happens
            // only when no recycled view is supplied.
            item = inflater.inflate(R.layout.list_item, null);
        }
        // Tags the recycled view with the current topic so the tag always matches the text shown.
        item.setTag(topicName);
        TextView chapterName = (TextView) item.findViewById(R.id.lblListItem);
        chapterName.setText(topicName.getTitle());
        return item;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChapterTopics> topicName = listDataExpandaChild.get(groupPosition);
        return topicName != null ? topicName.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataExpandaHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataExpandaHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        final Chapters headerTitle = (Chapters) getGroup(groupPosition);
        final String titleName = headerTitle.getTitle();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.contextExpandable.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }
        convertView.setTag(headerTitle);
        TextView headerName = (TextView) convertView.findViewById(R.id.lblListHeader);
        headerName.setText(titleName);
        // The expanded style needs both an expanded group and at least one child; an expanded
        // group with 0 topics keeps the collapsed color and icon.
        int count = getChildrenCount(groupPosition);
        if(isExpanded && count > 0) {
            // Recycled header views must have their color and icon set on every call, otherwise
            // they keep the style of the group they last showed.
            headerName.setTextColor(Color.parseColor("#bd272e"));
            headerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);

        } else {
            headerName.setTextColor(Color.parseColor("#666666"));
            headerName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);

        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
