/*
 * Turns a list of Injury objects into list rows built from the chapters_item_row layout, putting
 * each injury's text in the first TextView and hiding the second. Row views are reused through a
 * ViewHolder stored as the view tag, and the row count comes from the list given to the
 * constructor.
 */
package com.mm.consumer.ui.emergency.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mm.consumer.R;
import com.mm.consumer.model.Injury;

import java.util.List;

public class InjuriesAdapter extends ArrayAdapter<Injury> {

    private Activity mContextInjuryAdap;
    private List<Injury> itemListInjuryAdapter;
    private LayoutInflater inflaterInjuryAdap = null;

    /**
     * The same injury list goes to ArrayAdapter and to the field that getCount and getView read,
     * so both views of the data stay in step.
     */
    public InjuriesAdapter(Activity context, List<Injury> injuryList) {
        super(context, R.layout.chapters_item_row, injuryList);
        this.itemListInjuryAdapter = injuryList;
        this.mContextInjuryAdap = context;
        inflaterInjuryAdap = (LayoutInflater) mContextInjuryAdap.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list rather than failing, which also keeps getView from being
        // called.
        if (itemListInjuryAdapter != null) {
            return itemListInjuryAdapter.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds the row's two TextViews so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        private TextView mEmergencyName, mArrow;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final ViewHolder holder;

        // No view to reuse: inflate a fresh row, look up its fields once and tag it with the
        // holder for later reuse.
        if (view == null) {
            view = inflaterInjuryAdap.inflate(R.layout.chapters_item_row, parent, false);

            holder = new ViewHolder();
            holder.mEmergencyName = (TextView) view.findViewById(R.id.mTvOrderNumber);
            holder.mArrow = (TextView) view.findViewById(R.id.mTvOrderDate);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        Injury injury = itemListInjuryAdapter.get(position);

        holder.mEmergencyName.setText(injury.getText());

        // Set on every bind, not only on inflation, so a reused row can never show this field.
        holder.mArrow.setVisibility(View.GONE);

        return view;
    }
}
