/*
 * Feeds an ExpandableListView with lab test entries grouped under header titles. A group's
 * position indexes the header list and also keys the child map, so the two structures must be
 * built in step. Headers and children are inflated from list_group and list_item, and their text
 * goes through Html.fromHtml so markup in titles renders. The isSection flag picks the header
 * mode: collapsible headers whose color and left icon follow their state, or headers that force
 * their own group open and show no icon.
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
import com.mm.consumer.model.LabtestModel;

import java.util.HashMap;
import java.util.List;

public class LabTestAdapter extends BaseExpandableListAdapter {

    private Context resImgAdapterContext;
    private List<String> resImgAdapterListDataHeader; // header titles
    // child data keyed by group position
    private HashMap<Integer, List<LabtestModel>> resImgAdapterListDataChild;
    /**
     * True gives user-collapsible sections; false makes getGroupView expand each group as it draws
     * its header.
     */
    private boolean resImgAdapterIsSection;

    public LabTestAdapter(
            Context context,
            List<String> listDataHeader,
            HashMap<Integer, List<LabtestModel>> listChildData, boolean isSection) {
        this.resImgAdapterContext = context;
        this.resImgAdapterListDataHeader = listDataHeader;
        this.resImgAdapterListDataChild = listChildData;
        this.resImgAdapterIsSection = isSection;
    }

    /**
     * Finds the group's list in the map by boxed group position, then the child by its index in
     * that list.
     */
    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.resImgAdapterListDataChild.get(groupPosition).get(childPosititon);
    }

    /**
     * Ids are plain positions and are unique only within one group; hasStableIds returning false
     * tells the list not to rely on them when the data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Reuses convertView when the list hands one back; otherwise it inflates list_item with no
     * parent, which is why the lint warning is suppressed, so layout params on the XML root are
     * not applied.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        LabtestModel childResponse = (LabtestModel) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.resImgAdapterContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // If the inflater service is unavailable, convertView stays null and the method
            // returns null.
            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.list_item, null);
                // The tag is set only when a row is first inflated.
                convertView.setTag(childResponse);
            }
        }
        if (convertView != null) {
            TextView lblListItem = (TextView) convertView.findViewById(R.id.lblListItem);
            // When the file name contains .html, that suffix is also removed from the display
            // name: a name of CBC.html shows as CBC. Otherwise the name is shown unchanged.
            if(childResponse.getFileName().contains(".html"))
                lblListItem.setText(Html.fromHtml(childResponse.getName().replace(".html","")));
            else
                lblListItem.setText(Html.fromHtml(childResponse.getName()));
        }

        return convertView;
    }

    /**
     * A group with no entry in the map reports zero children instead of failing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        List<LabtestModel> childList = this.resImgAdapterListDataChild.get(groupPosition);

        if (childList != null)
            return childList.size();
        else
            return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.resImgAdapterListDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.resImgAdapterListDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Builds or reuses a list_group row and styles its header according to isSection and the
     * group's expanded state.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.resImgAdapterContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (infalInflater != null) {
                convertView = infalInflater.inflate(R.layout.list_group, null);
                convertView.setTag(headerTitle);
            }
        }

        if (convertView != null) {
            TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
            lblListHeader.setText(Html.fromHtml(headerTitle));
            // The child count lets an expanded group that has no children keep the collapsed look.
            int childCount = getChildrenCount(groupPosition);

            if (resImgAdapterIsSection) {
                // Only an expanded group with at least one child gets the highlight color and the
                // expand icon on the left. Any other case gets the second color and the collapse
                // icon.
                if (isExpanded && childCount > 0) {
                    lblListHeader.setTextColor(Color.parseColor("#bd2930"));
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.expand, 0, 0, 0);
                } else {
                    lblListHeader.setTextColor(Color.parseColor("#727577"));
                    lblListHeader.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.collapse, 0, 0, 0);
                }
            } else {
                // The parent must be an ExpandableListView for this cast. Each group is expanded
                // as its header is drawn, so the list looks flat and the header shows no indicator
                // icon.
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
     * Every child row is selectable, so the list delivers child click events.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
