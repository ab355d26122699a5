/*
 * Shows a list of InfographicsResponse items by putting each item's title into one TextView of the
 * chapters_item_row layout. Row views are reused through a ViewHolder stored in the view's tag.
 */
package com.mm.consumer.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mm.consumer.R;
import com.mm.consumer.model.InfographicsResponse;

import java.util.List;

public class ResourceInfoGraphicAdapter extends ArrayAdapter<InfographicsResponse> {

    private Activity mContext;
    private List<InfographicsResponse> itemList;
    private LayoutInflater inflater;

    public ResourceInfoGraphicAdapter(Activity context, List<InfographicsResponse> itemList) {
        super(context, R.layout.chapters_item_row, itemList);
        this.itemList = itemList;
        this.mContext = context;
        // The inflater is fetched once here and reused by every getView call.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getView is never asked for a row.
        if (itemList != null) {
            return itemList.size();
        }
        return 0;
    }

    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // A null view means no row can be reused, so the layout is inflated and its TextView
        // looked up once. A recycled row gets its holder back from the tag instead.
        if (view == null) {
            view = inflater.inflate(R.layout.chapters_item_row, parent, false);
            holder = new ViewHolder();
            holder.mChapterName = (TextView) view.findViewById(R.id.mTvOrderNumber);
            view.setTag(holder);
        } else holder = (ViewHolder) view.getTag();

        InfographicsResponse item = itemList.get(position);
        // The position indexes itemList directly, so it must be below getCount().
        holder.mChapterName.setText(item.getTitle());

        return view;
    }

    class ViewHolder {

        private TextView mChapterName;
    }
}
