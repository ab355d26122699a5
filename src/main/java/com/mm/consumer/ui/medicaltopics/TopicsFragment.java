package com.mm.consumer.ui.medicaltopics;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.consumer.R;
import com.mm.consumer.analytics.AnalyticsUtils;
import com.mm.consumer.common.WebContentFragment;
import com.mm.consumer.db.DbData;
import com.mm.consumer.db.DbHelper;
import com.mm.consumer.model.Chapters;

import java.util.List;

/**
 * Shows one medical topic page (<content>/<TopicId>.html) with its favourite toggle and the
 * chapter/topic reader navigator. The topic is given by id, by name, or both.
 */
public class TopicsFragment extends WebContentFragment {

    /** The live topic screen, driven by the reader navigator; null when none is shown. */
    public static TopicsFragment topicFragm;
    /** Chapter list and selection of the section last opened in ChaptersFragment. */
    public static List<Chapters> mChapters;
    public static int mChapterParentPosition;
    public static int mChapterChildPosition = -1;
    private String pinnedTitle = "", pinnedAnchor = "";

    public TopicsFragment() {
        favKeys = new String[]{"medicalTopicName_fav", "medicalTopicUrl_fav", "medicalSectionName_fav", "medicalChapterName_fav"};
        readerTab = "Topic";
        aboutStack = "topicFragment";
        fallbackTitle = R.string.medical_topics;
        favMarker = "MedicalTopicsFavorite";
        favTitle = R.string.medicaltopicsfavorites;
    }

    @Override
    protected void init() {
        // A pinned favourite keeps its stored name and its anchor; a search hit has an anchor only.
        pinnedTitle = pick(args.getString("PrePinnedTitle"), "");
        pinnedAnchor = pick(args.getString("PrePinnedAnchor"), "");
        load(args.getString("topicName"), args.getString("topicId"),
                pick(pinnedAnchor, args.getString("searchSubTopicAnchor")));
    }

    /** Shows another topic in place (chapter tab of the reader navigator). */
    public void setValues(String title, String topicId) {
        // Cleared so a topic reached through the navigator does not keep the pinned favourite's
        // name and anchor.
        pinnedTitle = "";
        pinnedAnchor = "";
        load(title, topicId, "");
    }

    private void load(String name, String id, String anchor) {
        DbHelper helper = new DbHelper(getActivity());
        // An id wins over a name. With neither, an empty DbData is used and the later fields fall
        // back to the arguments.
        DbData data = !TextUtils.isEmpty(id) ? helper.getSingleDataWithTopicID(id)
                : name != null ? helper.getSingleData(name) : new DbData();
        // A chapter opened as a topic has no row; its name and place come from the arguments.
        id = pick(id, data.getTopicId());
        name = pick(name, data.getTopicName());
        // URL example: no stored URL, id "T100", pinned anchor "sec2" gives "T100.html#sec2". Only
        // the pinned anchor is saved; a search anchor scrolls but is not stored.
        favValues = new String[]{pick(pinnedTitle, name),
                pick(data.getTopicUrl(), id + ".html") + (pinnedAnchor.isEmpty() ? "" : "#" + pinnedAnchor),
                pick(data.getSectionName(), args.getString("sectionName")),
                pick(data.getChapterName(), args.getString("chapterName"))};
        show(id, name, anchor);
        // An event is posted on every load, including in-place switches from the navigator.
        AnalyticsUtils.getInstance().postEvents(getActivity(), "MedicalTopic_View",
                AnalyticsUtils.getInstance().getTitle(name), "", "");
    }

    @Override
    protected Bundle aboutArgs() {
        Bundle bundle = new Bundle();
        bundle.putString("topicName", title);
        bundle.putString("topicId", topicId);
        // The pinned name and anchor travel through About, so the reopened screen saves the same
        // favourite.
        bundle.putString("PrePinnedTitle", pinnedTitle);
        bundle.putString("PrePinnedAnchor", pinnedAnchor);
        // Kept so previous() still finishes back to search after a round trip through About.
        bundle.putString("SearchActivity", args.getString("SearchActivity"));
        return bundle;
    }

    @Override
    protected void previous() {
        // Opened from search, this screen is the activity's own: leaving returns to search.
        if ("topics".equals(args.getString("SearchActivity"))) {
            getActivity().finish();
        } else {
            super.previous();
        }
    }

    @Override
    protected void register(boolean on) {
        if (on) {
            // The field is cleared only if it still points here, so an older screen never wipes a
            // newer one.
            topicFragm = this;
        } else if (topicFragm == this) {
            topicFragm = null;
        }
    }
}
