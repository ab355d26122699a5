/*
 * Feeds an ExpandableListView with header strings as groups and ThreeDModel lists as children,
 * where the children map is keyed by the group's position in the header list. Child rows show the
 * model's title and group rows show the header, both parsed as HTML. With sections on, a header's
 * colour and icon track whether it is expanded and has children. With sections off, each group is
 * expanded as its header is drawn and no icon is shown.
 */
package com.mm.consumer.ui.resources.adapter;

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
import com.mm.consumer.model.ThreeDModel;

import java.util.HashMap;
import java.util.List;

public class ThreeDModelAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader;
    /**
     * Keyed by group index, not header text, so keys must line up with positions in
     * _listDataHeader; getChild expects an entry to exist for any group it is asked about.
     */
    private HashMap<Integer, List<ThreeDModel>> _listDataChild;
    /**
     * Chooses how headers behave in getGroupView: expand/collapse styling when true, forced
     * expansion with no icon when false.
     */
    private boolean isSection = false;

    public ThreeDModelAdapter(Context context, List<String> listDataHeader,
                              HashMap<Integer, List<ThreeDModel>> listDataChild,boolean withSection) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listDataChild;
        this.isSection = withSection;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two-step lookup: the group's list by its integer key, then the child by its index in
        // that list.
        return this._listDataChild.get(groupPosition).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions; hasStableIds returns false, so the list does not rely on them
        // across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Object childItem = getChild(groupPosition, childPosition);
        ThreeDModel child = (ThreeDModel) childItem;
        // Recycled rows are reused and only a fresh row is inflated, so the text lookup below must
        // work on either.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item, null);
        }
        // The bound ThreeDModel is stored on the row, so code holding the view can get the item
        // back without the position.
        convertView.setTag(child);
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        // Titles are parsed as HTML, so markup inside a title is rendered as styled text rather
        // than shown as tags.
        txtListChild.setText(Html.fromHtml(child.getTitle()));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ThreeDModel> childList = _listDataChild.get(groupPosition);
        // A group with no map entry counts as empty rather than failing.
        return childList != null ? childList.size() : 0;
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

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }
        convertView.setTag(headerTitle);


        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);

        lblListHeader.setText(Html.fromHtml(headerTitle));

        // The child count matters because an expanded group with no children still gets the
        // collapsed look.
        int size=getChildrenCount(groupPosition);
        // In section mode the colour and icon follow state: for example, an expanded group with 3
        // children gets the first colour and the expand drawable, while an expanded group with 0
        // children gets the second colour and the collapse drawable.
        if(isSection)
        {
            if (isExpanded&&(size>0)) {
                lblListHeader.setTextColor(Color.parseColor("#bd272e"));
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
            }else{
                lblListHeader.setTextColor(Color.parseColor("#727577"));
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
            }
        }else{
            ((ExpandableListView)parent).expandGroup(groupPosition);
            // The parent is cast to ExpandableListView and the group is expanded again each time
            // its header is drawn; this line clears any icon a recycled header may still carry.
            lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;

    }

    @Override
    public boolean hasStableIds() {
        // Returning false tells the list that the position-based IDs above cannot be used to track
        // items across changes.
        return false;
    }

}
