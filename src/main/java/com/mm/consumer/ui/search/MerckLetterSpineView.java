/*
 * IndexFastScrollRecyclerView that passes its height to RecyclerViewAdapter whenever its size
 * changes, so the adapter can thin its letter index to fit the screen.
 */
package com.mm.consumer.ui.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

public class MerckLetterSpineView extends IndexFastScrollRecyclerView {
    RecyclerViewAdapter adapter;

    public MerckLetterSpineView(Context context) {
        super(context);
    }

    public MerckLetterSpineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MerckLetterSpineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The new height is set and the adapter is notified before the superclass runs, so the
        // next index build uses it; setAdapter must already have been called.
        adapter.setHeight(h);
        adapter.notifyDataSetChanged();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        // The cast means any adapter other than RecyclerViewAdapter throws ClassCastException.
        this.adapter = (RecyclerViewAdapter) adapter;
    }
}
