/*
 * Shows a list of EmergencyList items as rows of the chapters_item_row layout, with each item's
 * text in the first TextView and the second TextView hidden. The constructor keeps the list and a
 * LayoutInflater taken from the Activity. getCount reads that same list, and getView recycles row
 * views through a ViewHolder kept in each row's tag.
 */
package com.mm.consumer.ui.emergency.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mm.consumer.R;
import com.mm.consumer.model.EmergencyList;

import java.util.List;

public class EmergenciesAdapter extends ArrayAdapter<EmergencyList> {

    private LayoutInflater inflaterEmergAdapter = null;
    private Activity mContextEmergAdapter;
    private List<EmergencyList> itemEmergAdapterList;

    /**
     * The superclass and this adapter receive the same list reference, so getCount and getView
     * read whatever list the caller passed in.
     */
    public EmergenciesAdapter(Activity context, List<EmergencyList> mEmergencyList) {
        super(context, R.layout.chapters_item_row, mEmergencyList);
        this.itemEmergAdapterList = mEmergencyList;
        this.mContextEmergAdapter = context;
        inflaterEmergAdapter = (LayoutInflater) this.mContextEmergAdapter.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        if (itemEmergAdapterList != null) {
            return itemEmergAdapterList.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches both TextViews so findViewById runs only once per inflated row, not on every bind.
     */
    class ViewHolder {
        private TextView mEmergencyName;
        private TextView mEmergArrow;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        if (view == null) {
            // attachToRoot is false because the list widget adds the returned row itself; passing
            // parent still lets the row's layout params resolve against it.
            view = inflaterEmergAdapter.inflate(R.layout.chapters_item_row, parent, false);
            holder = new ViewHolder();

            holder.mEmergencyName = (TextView) view.findViewById(R.id.mTvOrderNumber);
            holder.mEmergArrow = (TextView) view.findViewById(R.id.mTvOrderDate);


            view.setTag(holder);

        } else {
            // Any recycled row came from the branch above, so its tag always holds a ViewHolder.
            holder = (ViewHolder) view.getTag();
        }

        EmergencyList item = itemEmergAdapterList.get(position);

        holder.mEmergencyName.setText(item.getText());

        // Hidden on every bind, including recycled rows, so the second field is never visible in
        // this list.
        holder.mEmergArrow.setVisibility(View.GONE);

        return view;
    }
}
