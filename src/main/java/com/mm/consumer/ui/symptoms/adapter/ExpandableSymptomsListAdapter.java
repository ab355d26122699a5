/*
 * Feeds an ExpandableListView with symptom groups and the symptoms under each. Group rows come
 * from the header list by position, and child rows come from the map entry whose key is that same
 * group position. Each row view is inflated once, then reused through convertView, tagged with its
 * model object and filled with the group title or the symptom text. Group rows also pick a left
 * icon from the expanded state and the child count, which is why getGroupView calls
 * getChildrenCount.
 */
package com.mm.consumer.ui.symptoms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.consumer.R;
import com.mm.consumer.model.Symptoms;
import com.mm.consumer.model.SymptomsGroup;

import java.util.HashMap;
import java.util.List;

public class ExpandableSymptomsListAdapter extends BaseExpandableListAdapter {

    private Context contextSymptom;
    private List<SymptomsGroup> _listDataHeader; // header titles
    // child data keyed by group position
    private HashMap<Integer, List<Symptoms>> _listDataChild;

    public ExpandableSymptomsListAdapter(Context contextSymptom, List<SymptomsGroup> listDataHeader,
                                         HashMap<Integer, List<Symptoms>> listChildData) {
        this.contextSymptom = contextSymptom;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Expects a map entry for groupPosition; unlike getChildrenCount, there is no fallback
        // here for a group that has no children.
        return this._listDataChild.get(groupPosition).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false, so an id follows
        // the position rather than the symptom when the lists change.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Symptoms symption = (Symptoms) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.contextSymptom
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }
        // The Symptoms object is stored as the row view's tag, so a click handler can read it back
        // from the view.
        convertView.setTag(symption);
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(symption.getText());
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Symptoms> children = this._listDataChild.get(groupPosition);
        // A group with no map entry reports zero children instead of failing, so groups without
        // symptoms may be left out of the map.
        return children != null ? children.size() : 0;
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SymptomsGroup group = (SymptomsGroup) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.contextSymptom
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }
        // The group model goes on the row as its tag, the same way child rows carry their Symptoms
        // object.
        convertView.setTag(group);

        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setText(group.getTitle());

        int container = getChildrenCount(groupPosition);
        // The expand icon shows only for an open group that has children; for example, an expanded
        // group with zero children still gets the collapse icon.
        if (isExpanded && container > 0) {
            lblListHeader
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.expand,0,0,0);
        } else {
            lblListHeader
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.collapse,0,0,0);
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
