/*
 * Populates an ExpandableListView with media items grouped under header titles. Header titles are
 * indexed by group position, and the child map keys each group's MediaResponse list by that same
 * position. Rows show HTML-parsed titles and are tagged with their data. isSection switches
 * between collapsible headers styled by state and headers that expand their own group and show no
 * icon.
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
import com.mm.consumer.model.MediaResponse;

import java.util.HashMap;
import java.util.List;

public class ResourceImageAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data keyed by group position
    private HashMap<Integer, List<MediaResponse>> _listDataChild;
    /**
     * The false default is always replaced by the constructor argument.
     */
    private boolean isSection = false;

    public ResourceImageAdapter(
            Context context,
            List<String> listDataHeader,
            HashMap<Integer, List<MediaResponse>> listChildData, boolean isSection) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.isSection = isSection;
    }

    /**
     * Fetches the group's list by boxed group position from the map, then the child by index.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(groupPosition).get(childPosititon);
    }

    /**
     * Positions double as ids; they are unique only within a group, and hasStableIds is false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reuses convertView or inflates list_item with no parent, then binds the tag and title on
     * every call.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        MediaResponse childResponse = (MediaResponse) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }
        // Re-tagging on each bind keeps a recycled row pointing at the MediaResponse it now
        // displays.
        convertView.setTag(childResponse);
        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
        txtListChild.setText(Html.fromHtml(childResponse.getTitle()));

        return convertView;
    }

    /**
     * Missing map entries mean zero children for that group.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<MediaResponse> childList = this._listDataChild.get(groupPosition);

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
     * Inflates or reuses a list_group row, sets its tag and HTML title, then applies the header
     * mode.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        convertView.setTag(headerTitle);

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(Html.fromHtml(headerTitle));

        // The child count keeps an expanded but empty group in the collapsed style.
        int childCount = getChildrenCount(groupPosition);
        if (isSection) {
            // Only expanded groups with children get the highlight color and the expand icon on
            // the left; the rest get the second color and the collapse icon.
            if (isExpanded && childCount > 0) {
                lblListHeader.setTextColor(Color.parseColor("#bd272e"));
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand, 0, 0, 0);
            } else {
                lblListHeader.setTextColor(Color.parseColor("#727577"));
                lblListHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse, 0, 0, 0);
            }
        } else {
            // The parent must be an ExpandableListView. Drawing a header opens its group, and the
            // header shows no icon.
            ExpandableListView eLV = (ExpandableListView) parent;
            eLV.expandGroup(groupPosition);
            lblListHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * All children are selectable, so child clicks are delivered.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
