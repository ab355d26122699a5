/*
 * Binds a mixed list of divider strings and TopicOrChapter entries into one row layout and
 * supplies the fast-scroll letter index through SectionIndexer. getItemViewType sorts elements
 * into divider, chapter or topic, and onBindViewHolder styles each kind and attaches a click
 * listener to entries. getSections builds the letters and their start positions, and thins them
 * when the height set through setHeight allows fewer than 50 px per letter. getPositionForSection
 * reads the positions saved by the last getSections call, so that call must come first.
 */
package com.mm.consumer.ui.search;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.SerializedName;
import com.mm.consumer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.BaseViewHolder> implements SectionIndexer {
    /**
     * Elements must be either String dividers or TopicOrChapter entries: anything else is typed
     * DIVIDER and then cast to String.
     */
    private List<Object> dataArray = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * View height in pixels, pushed in by MerckLetterSpineView; it stays 0 until set.
     */
    private int height;
    /**
     * Start position of each letter returned by the last getSections call, in the same order.
     */
    private ArrayList<Integer> sectionPositions;

    public void setData(List<Object> dataArray) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // up on the next refresh.
        this.dataArray = dataArray;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>(27);
        sectionPositions = new ArrayList<>(27);

        for (int i = 0, size = getItemCount(); i < size; i++) {
            String section;
            switch (getItemViewType(i)) {
                case AlphabetFragment.DIVIDER:
                    section = getDividerName(i);
                    break;
                case AlphabetFragment.CHAPTER:
                    section = getChapterName(i);
                    break;
                case AlphabetFragment.TOPIC:
                    section = getTopicName(i);
                    break;
                default:
                    section = "";
            }
            // Each row adds its uppercased first character, with digits folded into "#". Only the
            // first row with a given letter is recorded, usually its divider.
            String sectionName = section.substring(0, 1).toUpperCase();
            if (Character.isDigit(sectionName.charAt(0))) sectionName = "#";
            if (!sections.contains(sectionName)) {
                sections.add(sectionName);
                sectionPositions.add(i);
            }
        }

        // Not all letters fit on screen: thin out the index bar
        if (height < sections.size() * 50) {
            int numOfSectionOnScreen = height / 50;
            int restOfSections = sections.size() - numOfSectionOnScreen - 1;
            float coefficient = (float) sections.size() / restOfSections;

            String[] contractedSections = new String[numOfSectionOnScreen + 3];
            int currentNumOfLetters = 0;
            ArrayList<Integer> contractedPositions = new ArrayList<>(numOfSectionOnScreen + 1);
            // Slots past the kept letters stay as empty strings rather than null.
            Arrays.fill(contractedSections, "");
            for (int i = 0; i < sections.size(); i++) {
                // The first and last letters are always kept, whatever the coefficient.
                if (i == 0 || !isIncidentIndex(coefficient, i) || i == sections.size() - 1) {
                    String section = sections.get(i);
                    contractedSections[currentNumOfLetters] = section;
                    // In the thinned path, positions come from finding a divider String equal to
                    // the letter in dataArray, rather than from the positions gathered above.
                    contractedPositions.add(dataArray.indexOf(section));
                    currentNumOfLetters++;
                }
            }
            sectionPositions = contractedPositions;
            return contractedSections;
        }

        return sections.toArray(new String[0]);
    }

    /**
     * True when i equals ceil(j * coefficient) for some j ≥ 0. The loop stops once j * coefficient
     * passes i, and matching indices are dropped from the bar.
     */
    private boolean isIncidentIndex(float coefficient, int i) {
        for (int j = 0; j * coefficient <= i; j++) {
            if (Math.ceil(j * coefficient) == i) return true;
        }
        return false;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // sectionIndex must be within the list from the latest getSections call.
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three view types share one layout and holder class; they differ only in the styling
        // applied when binding.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alphabet_topic_item, parent, false);
        TopicViewHolder holder = new TopicViewHolder(view);
        // The holder keeps its adapter so a click reads whichever listener is set at click time.
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case AlphabetFragment.DIVIDER:
                holder.setText(getDividerName(position));
                // Divider rows are bold on the light_gray background and get no click binding.
                holder.item.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.item.setBackgroundColor(holder.item.getContext().getResources().getColor(R.color.light_gray));
                break;
            case AlphabetFragment.CHAPTER:
                TopicOrChapter chapter = getChapter(position);
                holder.setText(getChapterName(position));
                holder.item.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                holder.bind(chapter);
                break;
            case AlphabetFragment.TOPIC:
                TopicOrChapter topic = getChapter(position);
                holder.setText(getTopicName(position));
                // Style 0 is Typeface.NORMAL, so topic rows are plain while chapter rows are bold.
                holder.item.setTypeface(Typeface.DEFAULT, 0);
                holder.bind(topic);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = dataArray.get(position);
        // The initial 0 is never returned, because each branch below assigns a type.
        int type = 0;
        if (item instanceof TopicOrChapter) {
            // The same exact "Topics" check as AlphabetFragment.onItemClicked, so a row's look and
            // its route agree.
            if (((TopicOrChapter) item).type.equals("Topics")) {
                type = AlphabetFragment.TOPIC;
            } else {
                type = AlphabetFragment.CHAPTER;
            }
        } else {
            type = AlphabetFragment.DIVIDER;
        }
        return type;
    }

    private TopicOrChapter getChapter(int position) {
        return (TopicOrChapter) dataArray.get(position);
    }

    /**
     * Topics and chapters both show their name; the separate helpers only name the row kind.
     */
    private String getTopicName(int position) {
        return getChapter(position).getName();
    }

    private String getChapterName(int position) {
        return getChapter(position).getName();
    }

    private String getDividerName(int position) {
        return (String) dataArray.get(position);
    }

    public interface OnItemClickListener {
        void onItemClicked(TopicOrChapter topicOrChapter);
    }

    static class BaseViewHolder extends RecyclerView.ViewHolder {
        RecyclerViewAdapter adapter;
        TextView item;

        BaseViewHolder(@NonNull View itemView, @NonNull TextView item) {
            super(itemView);
            this.item = item;
        }

        /**
         * Entries get a listener bound to their own model; any other data clears the listener so
         * the row does not respond to taps.
         */
        void bind(Object data) {
            if (data instanceof TopicOrChapter) {
                final TopicOrChapter model = (TopicOrChapter) data;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A null listener means the tap is ignored.
                        if (adapter.onItemClickListener != null) {
                            adapter.onItemClickListener.onItemClicked(model);
                        }
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        }

        void setText(String text) {
            item.setText(text);
        }
    }

    static class TopicViewHolder extends BaseViewHolder {
        TopicViewHolder(@NonNull View itemView) {
            super(itemView, ((TextView) itemView.findViewById(R.id.topic_title)));
        }
    }

    /**
     * Gson fills these fields from the JSON keys named in SerializedName; MetaInfo becomes type,
     * and every field, including TopicCount, is kept as a String.
     */
    public static class TopicOrChapter {
        @SerializedName(value = "Name")
        String name;
        @SerializedName(value = "Id")
        String id;
        @SerializedName(value = "MetaInfo")
        String type;
        @SerializedName(value = "TopicCount")
        String topicCount;
        @SerializedName(value = "TopicId")
        String topicId;
        @SerializedName(value = "SectionId")
        String sectionId;
        @SerializedName(value = "SectionName")
        String sectionName;

        public String getTopicId() {
            return topicId;
        }

        public TopicOrChapter(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getTopicCount() {
            return topicCount;
        }

        public String getName() {
            return name;
        }
    }
}
