/*
 * Feeds a list view with one row per chapter topic, showing its title. The row at the position
 * given at construction gets a highlight color and every other row is white. Rows are recycled
 * through a holder kept in each view's tag, so each row is inflated and its text view looked up
 * only once.
 */
package com.mm.consumer.ui.tab.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.consumer.R;
import com.mm.consumer.model.ChapterTopics;

import java.util.List;

public class BmNavigationChapterAdapter extends ArrayAdapter<ChapterTopics> {
    private List<ChapterTopics> itemNavigationList;
    private LayoutInflater inflaterNavigation;
    private Activity mNavigationContext;
    /**
     * Index of the row to highlight; a value outside 0..count-1, such as -1, leaves every row
     * white.
     */
    private int mNavigationChildPosition;


    public BmNavigationChapterAdapter(Activity navigationContext, List<ChapterTopics> objects, int navigationChildPosition) {
        super(navigationContext, R.layout.content_chapters_row, objects);
        // getCount and getView read this reference directly; a null list gives a count of zero.
        this.itemNavigationList = objects;

        this.mNavigationContext = navigationContext;
        this.mNavigationChildPosition = navigationChildPosition;
        inflaterNavigation = (LayoutInflater) mNavigationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return (null != itemNavigationList ? itemNavigationList.size() : 0);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // view lookup cache stored in tag
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflaterNavigation.inflate(R.layout.content_chapters_row, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mNaviChapterName = (TextView) convertView.findViewById(R.id.mTvOrderNumber);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Assumes position is below getCount, which the list view guarantees when it asks for a
        // row.
        ChapterTopics chapterTopicsNavi = itemNavigationList.get(position);
        viewHolder.mNaviChapterName.setText(chapterTopicsNavi.getTitle());
        // The background is set on both branches because a recycled row may still carry the
        // highlight from the position it showed before.
        if (position == mNavigationChildPosition) {
            convertView.setBackgroundColor(mNavigationContext.getResources().getColor(R.color.navigationTopicColor));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView mNaviChapterName;
    }


}
