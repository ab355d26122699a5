/*
 * ArrayAdapter that shows each section's title in a chapters_item_row row. The same list is passed
 * to the superclass and kept in a field; getCount and getView read the field, and a null list
 * gives a count of 0. A ViewHolder stored in each row's tag caches the title TextView, so a
 * recycled row skips findViewById.
 */
package com.mm.consumer.ui.medicaltopics.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.consumer.R;
import com.mm.consumer.model.Sections;

import java.util.List;

public class SectionsAdapter extends ArrayAdapter<Sections> {
    private LayoutInflater inflaterSectionAda;
    private Activity mContextSectionAda;
    private List<Sections> itemListSectionAda;

    public SectionsAdapter(Activity context, List<Sections> items) {
        super(context, R.layout.chapters_item_row, items);
        this.itemListSectionAda = items;
        this.mContextSectionAda = context;
        // The inflater is fetched once here and reused for every new row.
        inflaterSectionAda = (LayoutInflater) mContextSectionAda.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (itemListSectionAda != null) {
            return itemListSectionAda.size();
        } else {
            return 0;
        }
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder mViewHolderSectionAda = null;
        // New rows get a holder saved in their tag; recycled rows read that holder back, so each
        // row has exactly one.
        if (convertView == null) {
            convertView = inflaterSectionAda.inflate(R.layout.chapters_item_row, parent, false);
            mViewHolderSectionAda = new ViewHolder();
            mViewHolderSectionAda.mChapterNameSectionAda = (TextView) convertView.findViewById(R.id.mTvOrderNumber);
            convertView.setTag(mViewHolderSectionAda);
        } else {
            mViewHolderSectionAda = (ViewHolder) convertView.getTag();
        }
        // Indexes the stored list directly, so positions must be below getCount.
        Sections item = itemListSectionAda.get(position);
        mViewHolderSectionAda.mChapterNameSectionAda.setText(item.getTitle());
        return convertView;
    }

    class ViewHolder {
        private TextView mChapterNameSectionAda;
    }
}
