/*
 * Binds five parallel string lists (names, URLs, sections, categories, types) to list rows.
 * getCount takes its size from the names list, and getView reads every list at the row's position.
 * Rows get a heading where the type changes, and a subtitle that is either "section - category" or
 * a shortened category. A tap saves the row as a Favorite1Items under "Favorite2" in StorageUtil
 * and then pops the activity's fragment back stack.
 */
package com.mm.consumer.ui.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mm.consumer.R;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.utils.StorageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFavoriteAdapter2 extends ArrayAdapter<String> {
    private Activity mContextHomeFavAdap2;
    private LayoutInflater inflaterHomeFavAdap2;
    private List<String> itemListHomeFavAdap2;
    private List<String> urlListHomeFavAdap2;
    private List<String> sectionListHomeFavAdap2;
    private List<String> categoryListHomeFavAdap2;
    private List<String> typeListHomeFavAdap2;
    private StorageUtil mStoreHomeFavAdap2;
    private Map<Integer,String> titleMapHomeFavAdap2;


    @Override
    public int getCount() {
        // A null names list yields an empty list. Otherwise every other list must hold at least
        // this many entries.
        if (itemListHomeFavAdap2 != null)
            return itemListHomeFavAdap2.size();
        else
            return 0;
    }

    public HomeFavoriteAdapter2(Activity context, List<String> items,
                               List<String> urls, List<String> sections, List<String> categories, List<String> type) {

        super(context, R.layout.home_fav_item_row, items);
        this.itemListHomeFavAdap2 = items;
        this.urlListHomeFavAdap2 = urls;
        this.sectionListHomeFavAdap2 = sections;
        this.categoryListHomeFavAdap2 = categories;
        this.typeListHomeFavAdap2 = type;
        this.mContextHomeFavAdap2 = context;
        this.inflaterHomeFavAdap2 = (LayoutInflater) mContextHomeFavAdap2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If getInstance throws, the exception is logged and the store stays null.
        try {
            mStoreHomeFavAdap2 = StorageUtil.getInstance(mContextHomeFavAdap2.getApplicationContext());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @NonNull
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HomeFavoriteAdapter2.ViewHolder holder;

        // Only a row without a recycled view is inflated. Its holder is kept in the view's tag for
        // reuse.
        if (view == null) {
            holder = new HomeFavoriteAdapter2.ViewHolder();
            view = inflaterHomeFavAdap2.inflate(R.layout.home_fav_item_row, parent, false);
            holder.mTopicname = (TextView) view.findViewById(R.id.mTopicname);
            holder.sectionTitleText = (TextView) view.findViewById(R.id.sectionTitleText);
            holder.mTypename = (TextView) view.findViewById(R.id.mType);
            holder.mLLFavItem = (LinearLayout) view.findViewById(R.id.mLLFavItem);
            view.setTag(holder);
        } else {
            holder = (HomeFavoriteAdapter2.ViewHolder) view.getTag();
        }

        // The heading map is filled lazily on the first bind and is kept as is afterwards.
        // Consecutive types are compared ignoring case, so for ["Resources", "resources", "Medical
        // Topics"] headings appear at 0 and 2.
        if (titleMapHomeFavAdap2 == null) {
            titleMapHomeFavAdap2 = new HashMap<>();
            String temp = "";
            for (int i = 0; i < typeListHomeFavAdap2.size(); i++) {
                if (!temp.equalsIgnoreCase(typeListHomeFavAdap2.get(i))) {
                    titleMapHomeFavAdap2.put(i, typeListHomeFavAdap2.get(i));
                    temp = typeListHomeFavAdap2.get(i);
                }
            }
        }

        // The display name is the part after the first "-PrePinned-" marker. A name ending with
        // the marker leaves a one-element array, and [1] throws.
        if (itemListHomeFavAdap2.get(position) != null && itemListHomeFavAdap2.get(position).contains("-PrePinned-")) {
            holder.mTopicname.setText(itemListHomeFavAdap2.get(position).split("-PrePinned-")[1]);
        } else {
            holder.mTopicname.setText(itemListHomeFavAdap2.get(position));
        }

        // The subtitle for non-"Medical Topics" rows starts as the category and loses everything
        // from the first slash when it mentions "Pronunciations" or "Audio": "Pronunciations/Lung"
        // gives "Pronunciations".
        String strToBeReplaced = categoryListHomeFavAdap2.get(position);

        if((strToBeReplaced.contains("Pronunciations")) && (strToBeReplaced.contains("/"))) {
            int i = strToBeReplaced.indexOf("/");
            strToBeReplaced = strToBeReplaced.substring(0, i);
        }
        if((strToBeReplaced.contains("Audio")) && (strToBeReplaced.contains("/"))) {
            int i = strToBeReplaced.indexOf("/");
            strToBeReplaced = strToBeReplaced.substring(0, i);
        }

        // Rows not in the map hide the heading with GONE, so they take up no space.
        if (titleMapHomeFavAdap2.containsKey(position)) {
            holder.sectionTitleText.setVisibility(View.VISIBLE);
            holder.sectionTitleText.setText(titleMapHomeFavAdap2.get(position));
        } else {
            holder.sectionTitleText.setVisibility(View.GONE);
        }
        // "Medical Topics" rows ignore the shortened value and join section and full category with
        // " - ".
        if (typeListHomeFavAdap2.get(position).equals("Medical Topics")) {
            holder.mTypename.setText(sectionListHomeFavAdap2.get(position)+ " - " + categoryListHomeFavAdap2.get(position));
        } else {
            holder.mTypename.setText(strToBeReplaced);
        }
        // The listener is replaced on each bind so that it captures the current position.
        holder.mLLFavItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Favorite1Items item = new Favorite1Items();
                item.setUrl(urlListHomeFavAdap2.get(position));
                item.setName(itemListHomeFavAdap2.get(position));
                // This assignment is overwritten below: the category is stored for "Resources"
                // rows, and the type for all others.
                item.setType(categoryListHomeFavAdap2.get(position));
                if(typeListHomeFavAdap2.get(position).equals("Resources")){
                    item.setType(categoryListHomeFavAdap2.get(position));
                }else{
                    item.setType(typeListHomeFavAdap2.get(position));
                }
                // The selection goes into storage under "Favorite2" before the back stack is
                // popped, for the screen underneath to read.
                mStoreHomeFavAdap2.putObject("Favorite2", item);
                mContextHomeFavAdap2.getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    /**
     * Caches the row's four views so rebinding does not search the layout again.
     */
    class ViewHolder{
        private TextView mTopicname;
        private TextView sectionTitleText;
        private TextView mTypename;
        private LinearLayout mLLFavItem;

    }
}
