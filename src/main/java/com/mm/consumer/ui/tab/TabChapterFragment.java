/*
 * Shows the topic list of one chapter and forwards a tapped topic to whichever content screen is
 * active. onCreateView finds the topic's database record, by id when one is given and otherwise by
 * name. It reads that section's chapter JSON from app storage, parses it with Gson and finds the
 * indexes of the matching chapter and topic, and loadViews then binds that chapter's topics to the
 * list. Clicks go through the static fragment references on TopicsFragment,
 * SymtomsSubTopicFragment and InjuryFragment, chosen by HomeActivity.mCurntTabFragm. Loading
 * failures are logged and leave the list empty.
 */
package com.mm.consumer.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.mm.consumer.model.ChapterTopics;
import com.mm.consumer.model.Chapters;
import com.mm.consumer.ui.emergency.InjuryFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.symptoms.SymtomsSubTopicFragment;
import com.mm.consumer.ui.tab.adapter.BmNavigationChapterAdapter;

import java.io.File;
import java.util.List;

public class TabChapterFragment extends Fragment {

    private LinearLayout rlBmChapter;
    private TextView tvBmChapter;
    private ListView lvBnChapters;
    private List<Chapters> listDataHeader;
    /**
     * Index of the chapter whose id equals the record's chapter id; it stays 0 when no chapter
     * matches.
     */
    private int mChapterParentPosition;
    /**
     * Index, within that chapter, of the topic whose title equals the topicName argument; it stays
     * 0 when no topic matches.
     */
    private int mChapterChildPosition;
    private List<Chapters> mChapters;
    private String sectionId;
    private String chapterId;
    private DbData data = null;
    private String chapterStringResponse;
    File froot, folder, json_folder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_content_chapter, null);
        lvBnChapters = (ListView) view.findViewById(R.id.lvBnChapters);
        rlBmChapter = (LinearLayout) view.findViewById(R.id.rlBmChapter);
        tvBmChapter = (TextView) view.findViewById(R.id.tvBmChapterHead);
        try {
            String topicName = getArguments().getString("topicName");
            String topicId = getArguments().getString("topicId");

            DbHelper helper = new DbHelper(getActivity());

            DbData data = helper.getSingleData(topicName);

            // A non-empty topicId takes precedence over the name lookup, and a null name with no
            // id leaves the result of the first lookup in place.
            if (topicId != null && !topicId.isEmpty())
                data = helper.getSingleDataWithTopicID(topicId);
            else if (topicName != null)
                data = helper.getSingleData(topicName);

            if (data != null) {

                sectionId = data.getSectionId();
                chapterId = data.getChapterId();
                froot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                json_folder = new File(froot.getAbsolutePath(), "Json");
                // Chapter data is read from filesDirectory/VERSION2/Json/<sectionId>.json, one
                // file per section.
                folder = new File(json_folder.getAbsolutePath(), sectionId + ".json");
                try {
                    if (folder.exists()) {
                        chapterStringResponse = HomeActivity.readFile(folder.getAbsolutePath());
                    } else {
                        // When the section file is missing, the record is fetched again by
                        // topicId, and its section and chapter ids replace the first ones before
                        // the file read is retried.
                        String topinIdSearch = getArguments().getString("topicId");
                        DbData datasearch = helper.getSingleDataWithTopicID(topinIdSearch);
                        if (datasearch != null) {
                            sectionId = datasearch.getSectionId();
                            chapterId = datasearch.getChapterId();

                            folder = new File(json_folder.getAbsolutePath(), sectionId + ".json");
                            if (folder.exists())
                                chapterStringResponse = HomeActivity.readFile(folder.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Gson returns null for a null string, so when no file was read, response is null
                // and both positions keep their defaults.
                ChapterResponse response = new Gson().fromJson(chapterStringResponse, ChapterResponse.class);
                if (response != null) {
                    mChapters = response.getChapters();
                    listDataHeader = mChapters;

                    // Neither loop breaks, so the last match wins; for example, topic titles [A,
                    // B, A] with topicName A give a child position of 2.
                    for (int i = 0; i < listDataHeader.size(); i++) {
                        Chapters chapter = listDataHeader.get(i);
                        if (chapter.getChapterId().equals(chapterId)) {
                            mChapterParentPosition = i;
                            List<ChapterTopics> topics = chapter.getTopics();
                            for (int j = 0; j < topics.size(); j++) {
                                ChapterTopics topic = topics.get(j);
                                if (topic.getTitle().equals(topicName)) {
                                    mChapterChildPosition = j;
                                }
                            }
                        }
                    }
                }
            }

            // Runs even when no record was found; loadViews then returns early because mChapters
            // is still null.
            loadViews();
        } catch (Exception e) {
            // Any exception from the arguments, the database or the parsing is only logged, and
            // the inflated view is still returned.
            e.printStackTrace();
        }
        return view;
    }

    private void loadViews() {

        if (mChapters == null || mChapters.size() == 0)
            return;

        BmNavigationChapterAdapter mBmNavigationTOCAdapter = new BmNavigationChapterAdapter(getActivity(),
                mChapters.get(mChapterParentPosition).getTopics(), mChapterChildPosition);
        lvBnChapters.setAdapter(mBmNavigationTOCAdapter);
        // The header reads as the topicsin string, a space, then the chapter title.
        tvBmChapter.setText(String.format("%s%s", getString(R.string.topicsin) + " ", mChapters.get(mChapterParentPosition).getTitle()));

        lvBnChapters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each branch acts only when its static fragment exists and the current tab name
                // matches it, and the three names differ, so at most one branch runs per click.
                if (TopicsFragment.topicFragm != null && HomeActivity.mCurntTabFragm.equals("Topic")) {
                    String title = mChapters.get(mChapterParentPosition).getTopics().get(position).getTitle();
                    String unigId = mChapters.get(mChapterParentPosition).getTopics().get(position).getTopicId();

                    TopicsFragment.topicFragm.setValues(title, unigId);
                }

                if (SymtomsSubTopicFragment.symTopicFragm != null && HomeActivity.mCurntTabFragm.equals("Symptom")) {
                    String unigId = mChapters.get(mChapterParentPosition).getTopics().get(position).getTopicId();
                    SymtomsSubTopicFragment.symTopicFragm.setValues(unigId);
                    // The symptom screen also stores the chosen topic id in nextTableFragment.
                    SymtomsSubTopicFragment.symTopicFragm.nextTableFragment = unigId;
                }

                if (InjuryFragment.injuryFragm != null && HomeActivity.mCurntTabFragm.equals("Injury")) {
                    String unigId = mChapters.get(mChapterParentPosition).getTopics().get(position).getTopicId();
                    String url = mChapters.get(mChapterParentPosition).getTopics().get(position).getTitle();

                    // The injury screen receives the topic id first and the topic title second.
                    InjuryFragment.injuryFragm.setValues(unigId, url);
                }

            }
        });
    }
}
