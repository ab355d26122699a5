/*
 * Drives an ExpandableListView of podcasts grouped under header titles. The header list is indexed
 * by group position, and the child map holds each group's podcasts under that same position. Each
 * row shows a title parsed with Html.fromHtml and carries its data object as the view tag. The
 * isSection flag chooses between collapsible headers, styled by expanded state, and headers that
 * keep every group open with no indicator.
 */
package com.mm.consumer.ui.resources.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.consumer.R;
import com.mm.consumer.model.PodcastModel;

import java.util.HashMap;
import java.util.List;

public class PodcastAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data keyed by group position
    private HashMap<Integer, List<PodcastModel>> _listDataChild;
    /**
     * Selects collapsible section headers when true; when false, every group is expanded as soon
     * as its header is drawn.
     */
    private boolean isSection;

    public PodcastAdapter(
            Context context,
            List<String> listDataHeader,
            HashMap<Integer, List<PodcastModel>> listChildData, boolean isSection) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.isSection = isSection;
    }

    /**
     * The group's list comes from the map by boxed group position, and the child by index within
     * that list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(groupPosition).get(childPosititon);
    }

    /**
     * Child ids repeat across groups because they are just positions. hasStableIds returns false,
     * so the list does not treat them as stable.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Inflates list_item only when no recycled view is supplied, with no parent, which the lint
     * suppression covers.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        PodcastModel response = (PodcastModel) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A missing inflater leaves convertView null, and the method then returns null.
            if (infalInflater != null)
                convertView = infalInflater.inflate(R.layout.list_item, null);
        }
        if (convertView != null) {
            // The tag is set on every bind, so a recycled row always carries the podcast it now
            // shows.
            convertView.setTag(response);
            TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
            txtListChild.setText(Html.fromHtml(response.getTitle()));
        }

        return convertView;
    }

    /**
     * Groups without a map entry count as having zero children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<PodcastModel> childList = this._listDataChild.get(groupPosition);

        if (childList != null)
            return childList.size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Inflates or reuses a list_group row, sets its HTML title and tag, then applies the header
     * mode.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (infalInflater != null)
                convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        if (convertView != null) {
            // The tag is set on every bind, so recycled headers carry their current title.
            convertView.setTag(headerTitle);
            TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
            lblListHeader.setText(Html.fromHtml(headerTitle));
            // With zero children, even an expanded group takes the collapsed styling.
            int childCount = getChildrenCount(groupPosition);

            if (isSection) {
                // Expanded with children: highlight color and expand icon on the left. Otherwise:
                // the second color and the collapse icon.
                if (isExpanded && childCount > 0) {
                    lblListHeader.setTextColor(Color.parseColor("#0076a3"));
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
                } else {
                    lblListHeader.setTextColor(Color.parseColor("#727577"));
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
                }
            } else {
                // The cast requires the parent to be an ExpandableListView. The header opens its
                // own group and drops the indicator icon.
                ExpandableListView eLV = (ExpandableListView) parent;
                eLV.expandGroup(groupPosition);
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Returning true for every child lets child clicks reach the list's listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
