/*
 * Shows a list of saved favorites, one row per index of the names list, reading the URL, section,
 * category and type lists at that same index, so all five lists must line up. Each row shows the
 * name, a subtitle built from the category or the section, and a heading wherever the type changes
 * from the row before. Tapping a row copies that index's values into a Favorite1Items, stores it
 * under the key "Favorite1" through StorageUtil, and pops the activity's fragment back stack.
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

public class HomeFavoriteAdapter extends ArrayAdapter<String> {
    private Activity mContextHomeFavAdap;
    private LayoutInflater inflaterHomeFavAdap;
    private List<String> itemListHomeFavAdap;
    private List<String> urlListHomeFavAdap;
    private List<String> sectionListHomeFavAdap;
    private List<String> categoryListHomeFavAdap;
    private List<String> typeListHomeFavAdap;
    private StorageUtil mStoreHomeFavAdap;
    private Map<Integer,String> titleMapHomeFavAdap;


    @Override
    public int getCount() {
        // The row count comes only from the names list, so any other list shorter than it makes
        // getView throw IndexOutOfBoundsException.
        if (itemListHomeFavAdap != null)
            return itemListHomeFavAdap.size();
        else
            return 0;
    }

    public HomeFavoriteAdapter(Activity context, List<String> items,
                               List<String> urls, List<String> sections, List<String> categories, List<String> type) {

        super(context, R.layout.home_fav_item_row, items);
        this.itemListHomeFavAdap = items;
        this.urlListHomeFavAdap = urls;
        this.sectionListHomeFavAdap = sections;
        this.categoryListHomeFavAdap = categories;
        this.typeListHomeFavAdap = type;
        this.mContextHomeFavAdap = context;
        this.inflaterHomeFavAdap = (LayoutInflater) mContextHomeFavAdap.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A failure here is only logged, and the store field stays null.
        try {
            mStoreHomeFavAdap = StorageUtil.getInstance(mContextHomeFavAdap.getApplicationContext());
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    @NonNull
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HomeFavoriteAdapter.ViewHolder holder;

        // A view recycled by the list already carries its holder in its tag, so the layout is
        // inflated and searched only for new rows.
        if (view == null) {
            holder = new HomeFavoriteAdapter.ViewHolder();
            view = inflaterHomeFavAdap.inflate(R.layout.home_fav_item_row, parent, false);
            holder.mTopicname = (TextView) view.findViewById(R.id.mTopicname);
            holder.sectionTitleText = (TextView) view.findViewById(R.id.sectionTitleText);
            holder.mTypename = (TextView) view.findViewById(R.id.mType);
            holder.mLLFavItem = (LinearLayout) view.findViewById(R.id.mLLFavItem);
            view.setTag(holder);
        } else {
            holder = (HomeFavoriteAdapter.ViewHolder) view.getTag();
        }

        // Built once, on the first getView, and never rebuilt, so later changes to the type list
        // do not move headings. A type that differs from the previous one, ignoring case, adds a
        // heading at its index: types [A, A, B, b, C] give {0: A, 2: B, 4: C}.
        if (titleMapHomeFavAdap == null) {
            titleMapHomeFavAdap = new HashMap<>();
            String temp = "";
            for (int i = 0; i < typeListHomeFavAdap.size(); i++) {
                if (!temp.equalsIgnoreCase(typeListHomeFavAdap.get(i))) {
                    titleMapHomeFavAdap.put(i, typeListHomeFavAdap.get(i));
                    temp = typeListHomeFavAdap.get(i);
                }
            }
        }

        // Only the text after the first marker is shown: "x-PrePinned-Asthma" shows "Asthma". If
        // nothing follows the marker, split drops the trailing empty part and index 1 throws.
        if (itemListHomeFavAdap.get(position) != null && itemListHomeFavAdap.get(position).contains("-PrePinned-")) {
            holder.mTopicname.setText(itemListHomeFavAdap.get(position).split("-PrePinned-")[1]);
        } else {
            holder.mTopicname.setText(itemListHomeFavAdap.get(position));
        }

        // Categories that contain "Pronunciations" or "Audio" and a slash are cut at the first
        // slash: "Audio/Heart" becomes "Audio".
        String strToBeReplaced = categoryListHomeFavAdap.get(position);

        if((strToBeReplaced.contains("Pronunciations")) && (strToBeReplaced.contains("/"))) {
            int i = strToBeReplaced.indexOf("/");
            strToBeReplaced = strToBeReplaced.substring(0, i);
        }
        if((strToBeReplaced.contains("Audio")) && (strToBeReplaced.contains("/"))) {
            int i = strToBeReplaced.indexOf("/");
            strToBeReplaced = strToBeReplaced.substring(0, i);
        }

        if (titleMapHomeFavAdap.containsKey(position)) {
            holder.sectionTitleText.setVisibility(View.VISIBLE);
            holder.sectionTitleText.setText(titleMapHomeFavAdap.get(position));
        } else {
            holder.sectionTitleText.setVisibility(View.GONE);
        }
        // For this type the subtitle uses the section and the full, uncut category.
        if (typeListHomeFavAdap.get(position).equals("Medical Topics")) {
            holder.mTypename.setText(sectionListHomeFavAdap.get(position)+ " - " + categoryListHomeFavAdap.get(position));
        } else {
            holder.mTypename.setText(strToBeReplaced);
        }
        // The listener is set again on every bind, so a recycled row acts on its current position
        // rather than the one it was created for.
        holder.mLLFavItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Favorite1Items item = new Favorite1Items();
                item.setUrl(urlListHomeFavAdap.get(position));
                item.setName(itemListHomeFavAdap.get(position));
                // This value is always replaced by the branch below: "Resources" rows keep the
                // category, and every other row stores its type.
                item.setType(categoryListHomeFavAdap.get(position));
                if(typeListHomeFavAdap.get(position).equals("Resources")){
                    item.setType(categoryListHomeFavAdap.get(position));
                }else{
                    item.setType(typeListHomeFavAdap.get(position));
                }
                mStoreHomeFavAdap.putObject("Favorite1", item);
                // The chosen favorite is passed through storage rather than returned, so the
                // screen it returns to must read the "Favorite1" key.
                mContextHomeFavAdap.getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    /**
     * Holds the row's views found at inflation so rebinding a recycled row skips findViewById.
     */
    class ViewHolder{
        private TextView mTopicname;
        private TextView sectionTitleText;
        private TextView mTypename;
        private LinearLayout mLLFavItem;

    }
}
