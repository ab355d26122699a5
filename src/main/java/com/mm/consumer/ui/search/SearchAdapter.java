/*
 * Shows DbData search results and reshapes its own copy in place to match a new list, sending
 * item-level notifications so RecyclerView can animate each change. animateTo runs removals, then
 * additions, then moves. Matching uses DbData equality through contains and indexOf.
 */
package com.mm.consumer.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.R;
import com.mm.consumer.db.DbData;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchViewHolder> {
    private final LayoutInflater mInflater;
    private final List<DbData> mModels;
    private SearchActivity activ;

    public SearchAdapter(Context context, List<DbData> models, SearchActivity activity) {
        mInflater = LayoutInflater.from(context);
        // A private copy, so this adapter and the caller can change their lists without affecting
        // each other.
        mModels = new ArrayList<>(models);
        this.activ = activity;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_example, parent, false);
        return new SearchViewHolder(view, activ);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        DbData model = mModels.get(position);
        holder.bind(model);
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Example: old [A, B, C], new [C, A, D]. Removing B gives [A, C] and adding D at 2 gives [A,
     * C, D]; moves, run from the end, shift A from 0 to 1, giving [C, A, D].
     */
    public void animateTo(List<DbData> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(List<DbData> newModels) {
        // Walks backwards so a removal does not shift the indices still to be visited.
        for (int i = mModels.size() - 1; i >= 0; i--) {
            final DbData model = mModels.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(List<DbData> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final DbData model = newModels.get(i);
            if (!mModels.contains(model)) {
                // New items are inserted at their target index; this relies on removals having run
                // first so earlier positions already line up.
                addItem(i, model);
            }
        }
    }

    private void applyAndAnimateMovedItems(List<DbData> newModels) {
        // Walks from the end so items placed at higher target positions are not disturbed by later
        // moves.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final DbData model = newModels.get(toPosition);
            final int fromPosition = mModels.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public DbData removeItem(int position) {
        final DbData model = mModels.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, DbData model) {
        mModels.add(position, model);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final DbData model = mModels.remove(fromPosition);
        mModels.add(toPosition, model);
        // The list is changed before notifying, so the RecyclerView sees the new state when it
        // responds.
        notifyItemMoved(fromPosition, toPosition);
    }
}
