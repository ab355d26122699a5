/*
 * Backs an expandable list in which each group index maps to a question string in listDataHeader,
 * and that string keys its list of answer strings in listDataChild. Group rows show the question
 * with an icon chosen by expansion state. Child rows render the answer as HTML and share one link
 * handler that forwards each tapped URL to the owning FAQFragment. Ids are plain positions, and
 * hasStableIds reports false.
 */
package com.mm.consumer.ui.about.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mm.consumer.R;
import com.mm.consumer.ui.about.FAQFragment;
import com.mm.consumer.utils.TextViewLinkHandler;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ questions (groups) and their answers (children, keyed by question text). Answers are HTML;
 * a tapped link goes to the FAQ screen, which asks before leaving the app.
 */
public class FaqExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> listDataHeader;
    /**
     * Keyed by question text, so duplicate question strings share one answer list.
     */
    private final HashMap<String, List<String>> listDataChild;
    /**
     * Built once in the constructor and reused by every child row.
     */
    private final TextViewLinkHandler linkHandler;

    public FaqExpandableListAdapter(Context context, final FAQFragment fragment, List<String> listDataHeader,
                                    HashMap<String, List<String>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        linkHandler = new TextViewLinkHandler() {
            @Override
            public void onLinkClick(String url) {
                fragment.callAlertDialog(url);
            }
        };
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A question missing from the map would throw here; getChildrenCount reports 0 children
        // for it, so no child position exists to request.
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within its group, which hasStableIds returning false permits.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so layout parameters on the layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
        }
        TextView answer = convertView.findViewById(R.id.lblListItem);
        // Text and movement method are set again on every bind, because a recycled row still holds
        // another answer.
        answer.setText(Html.fromHtml((String) getChild(groupPosition, childPosition)));
        answer.setMovementMethod(linkHandler);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> children = listDataChild.get(listDataHeader.get(groupPosition));
        // Guards against a question that has no entry in the map.
        return children != null ? children.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, null);
        }
        TextView header = convertView.findViewById(R.id.lblListHeader);
        header.setText((String) getGroup(groupPosition));
        // Set on every bind: expanded rows get R.drawable.expand, collapsed rows get
        // R.drawable.collapse.
        header.setCompoundDrawablesWithIntrinsicBounds(isExpanded ? R.drawable.expand : R.drawable.collapse, 0, 0, 0);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift whenever the lists change.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
