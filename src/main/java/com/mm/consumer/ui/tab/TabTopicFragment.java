/*
 * Shows the subtopics of one chapter topic as an expandable list and scrolls the active content
 * web view to a tapped subtopic. onCreateView resolves the topic's database record by name,
 * falling back to a lookup by topicId when the section JSON file is missing. It then parses the
 * chapter JSON and finds the chapter and topic indexes. loadViews turns that topic's subtopics
 * into groups, with their children in a map keyed by group index. Group and child clicks both end
 * in loadTopicUrl, which rewrites the URL fragment of whichever static content fragment matches
 * HomeActivity.mCurntTabFragm.
 */
package com.mm.consumer.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.db.DbData;
import com.mm.consumer.db.DbHelper;
import com.mm.consumer.model.ChapterResponse;
import com.mm.consumer.model.ChapterSubTopics;
import com.mm.consumer.model.ChapterTopics;
import com.mm.consumer.model.Chapters;
import com.mm.consumer.ui.emergency.InjuryFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.symptoms.SymtomsSubTopicFragment;
import com.mm.consumer.ui.tab.adapter.BmNavigationTopicsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabTopicFragment extends Fragment {

    private LinearLayout rlBmTopic;
    private TextView tvBmTopic;
    private ExpandableListView lvBnTopics;
    private List<Chapters> listDataHeader;
    private int mChapterParentPosition;
    private int mChapterChildPosition;
    private List<Chapters> mChapters;
    private String sectionId;
    private String chapterId;
    private DbData data = null;
    private String chapterStringResponse;
    File froot, folder, json_folder;
    /**
     * Topic name taken from the fallback topicId record; it is also accepted as a title match and
     * stays empty unless the fallback ran.
     */
    String topinTitle = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_content_topic, null);
        try {
            lvBnTopics = (ExpandableListView) view.findViewById(R.id.lvBnTopics);
            rlBmTopic = (LinearLayout) view.findViewById(R.id.rlBmTopic);
            tvBmTopic = (TextView) view.findViewById(R.id.tvBmTopicHead);
            String topicName = getArguments().getString("topicName");
            DbHelper helper = new DbHelper(getActivity());
            // Unlike the chapter tab, the first lookup is always by name; topicId is used only
            // when the section file is missing.
            data = helper.getSingleData(topicName);
            if (data != null) {
                sectionId = data.getSectionId();
                chapterId = data.getChapterId();

                froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                json_folder = new File(froot.getAbsolutePath(), "Json");
                folder = new File(json_folder.getAbsolutePath(), sectionId + ".json");
                try {
                    if (folder.exists()) {
                        chapterStringResponse = HomeActivity.readFile(folder.getAbsolutePath());
                    } else {

                        // The fallback record replaces data, and its section id, chapter id and
                        // topic name drive a second attempt to read the file.
                        data = helper.getSingleDataWithTopicID(getArguments().getString("topicId"));

                        if (data != null) {
                            sectionId = data.getSectionId();
                            chapterId = data.getChapterId();

                            topinTitle = data.getTopicName();

                            froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                            json_folder = new File(froot.getAbsolutePath(), "Json");
                            folder = new File(json_folder.getAbsolutePath(), sectionId + ".json");

                            if (folder.exists())
                                chapterStringResponse = HomeActivity.readFile(folder.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When no file was read, Gson returns null and the call on response throws; the
                // outer catch logs it and loadViews is not reached.
                ChapterResponse response = new Gson().fromJson(chapterStringResponse, ChapterResponse.class);
                mChapters = response.getChapters();
                listDataHeader = mChapters;
                // Neither loop breaks, so the last match wins. A topic matches on either the
                // topicName argument or the fallback title, and both positions stay 0 if nothing
                // matches.
                for (int i = 0; i < listDataHeader.size(); i++) {
                    Chapters chapter = listDataHeader.get(i);

                    if (chapter.getChapterId().equals(chapterId)) {
                        mChapterParentPosition = i;
                        List<ChapterTopics> topics = chapter.getTopics();

                        for (int j = 0; j < topics.size(); j++) {

                            ChapterTopics topic = topics.get(j);
                            if (topic.getTitle().equals(topicName) || topic.getTitle().equals(topinTitle)) {

                                mChapterChildPosition = j;
                            }
                        }
                    }
                }
            }
            loadViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void loadViews() {

        if (mChapters == null || mChapters.size() == 0)
            return;

        // Groups are the subtopics in order, and subList holds children only for groups that have
        // any, keyed by group index; for example, [S0 with two children, S1 with none] gives
        // subList {0: S0's children}.
        List<ChapterSubTopics> chapterList = new ArrayList<>();
        final HashMap<Integer, List<ChapterSubTopics>> subList = new HashMap<>();
        // The header is cleared first, so it stays empty when no topic is selected.
        tvBmTopic.setText("");
        if (mChapterChildPosition != -1) {
            ChapterTopics topic = mChapters.get(mChapterParentPosition).getTopics().get(mChapterChildPosition);
            tvBmTopic.setText(String.format("%s%s", getString(R.string.subtopicsin) + " ", topic.getTitle()));
            for (int i = 0; i < topic.getSubTopics().size(); i++) {
                ChapterSubTopics subTopic = topic.getSubTopics().get(i);
                chapterList.add(subTopic);
                if (subTopic.getChildren() != null && subTopic.getChildren().size() != 0) {
                    subList.put(i, subTopic.getChildren());
                }
            }
        }

        BmNavigationTopicsAdapter mBmNavigationTOCAdapter = new BmNavigationTopicsAdapter(getActivity(), chapterList, subList);
        lvBnTopics.setAdapter(mBmNavigationTOCAdapter);
        lvBnTopics.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                ChapterSubTopics subTopic = chapterList.get(groupPosition);
                // Returning false leaves the click unconsumed, so the list still expands or
                // collapses the group after the web view is scrolled.
                loadTopicUrl(subTopic.getUniqueID());
                return false;
            }
        });


        lvBnTopics.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Looks up the children by group index in the same map the adapter was built from.
                ChapterSubTopics subTopic = subList.get(groupPosition)
                        .get(childPosition);
                loadTopicUrl(subTopic.getUniqueID());
                return false;
            }
        });

    }

    // Reloads the active content web view at the anchor of the chosen subtopic.
    private void loadTopicUrl(String unigId) {
        try {
            // Each branch needs a non-null id, a live static fragment and a matching tab name; the
            // three names differ, so at most one branch runs.
            if (unigId != null && TopicsFragment.topicFragm != null && HomeActivity.mCurntTabFragm.equals("Topic")) {
                String myurl = TopicsFragment.topicFragm.webView.getUrl();

                // Any existing fragment is dropped before the new one is appended; for example,
                // page.html#a1 with id b2 loads page.html#b2 rather than page.html#a1#b2.
                if (myurl.contains("#")) {
                    myurl = myurl.split("\\#")[0];
                }
                TopicsFragment.topicFragm.webView.loadUrl(myurl + "#" + unigId);

            }

            if (unigId != null && SymtomsSubTopicFragment.symTopicFragm != null && HomeActivity.mCurntTabFragm.equals("Symptom")) {


                String myurl = SymtomsSubTopicFragment.symTopicFragm.webView.getUrl();

                if (myurl.contains("#")) {
                    myurl = myurl.split("\\#")[0];
                }
                SymtomsSubTopicFragment.symTopicFragm.webView.loadUrl(myurl + "#" + unigId);

            }

            if (unigId != null && InjuryFragment.injuryFragm != null && HomeActivity.mCurntTabFragm.equals("Injury")) {

                String myurl = InjuryFragment.injuryFragm.webView.getUrl();

                if (myurl.contains("#")) {
                    myurl = myurl.split("\\#")[0];
                }
                InjuryFragment.injuryFragm.webView.loadUrl(myurl + "#" + unigId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
