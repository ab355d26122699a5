/*
 * Builds the favorites screen from lists read out of StorageUtil. Five parallel lists are used:
 * topics, urls, sections, categories and types. The stored home-screen lists come first, and each
 * favorite group is reversed and appended to them in one fixed order. The entry named by the
 * stored "Favorite2" object is then removed. The result is passed to HomeFavoriteAdapter, or a
 * no-favorites page is shown when nothing is left. onAttach sets the host toolbar's title, and the
 * bottom bar pops the back stack.
 */
package com.mm.consumer.ui.home;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.consumer.R;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.ui.home.adapter.HomeFavoriteAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFavoriteFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View linearLayout = inflater.inflate(R.layout.home_favorite_list,
                container, false);
        ListView lv = (ListView) linearLayout.findViewById(R.id.lvFavList);
        RelativeLayout mBottomBar = (RelativeLayout) linearLayout.findViewById(R.id.mCommonBottomBar);

        StorageUtil storageUtil = StorageUtil.getInstance(getActivity().getApplicationContext());

        LinearLayout mNoFavoritesPage = (LinearLayout) linearLayout.findViewById(R.id.mNoFavoritesPage);
        // chapter is only assigned when at least one favorite remains after merging.
        HomeFavoriteAdapter chapter = null;

        // Resource favorites have no stored type or section. One "Resources" type and one empty
        // section are made per resource topic, so all five lists in this group have the same
        // length.
        List<String> mFavOldResourceTopics = storageUtil.getListString("resourceTopicName_fav");
        List<String> mFavOldResourceUrls = storageUtil.getListString("resourceTopicUrl_fav");
        List<String> mFavOldResourceCategory = storageUtil.getListString("resourceCategoryName_fav");
        // Collections.nCopies returns an immutable list. It is copied into an ArrayList because
        // Collections.reverse below swaps elements with set, even when they are all equal.
        List<String> mFavOldResourceType = new ArrayList<String>(Collections.nCopies(mFavOldResourceTopics.size(), "Resources"));
        List<String> mFavOldResourceSection = new ArrayList<String>(Collections.nCopies(mFavOldResourceTopics.size(), ""));

        List<String> mFavOldMedicalTopics = storageUtil.getListString("medicalTopicName_fav");
        List<String> mFavOldMedicalUrls = storageUtil.getListString("medicalTopicUrl_fav");
        List<String> mFavOldMedicalCategory = storageUtil.getListString("medicalChapterName_fav");
        // Medical, symptom and emergency favorites each store their own section list. Their types
        // are filled with one fixed label per topic.
        List<String> mFavOldMedicalSection = storageUtil.getListString("medicalSectionName_fav");
        List<String> mFavOldMedicalType = new ArrayList<String>(Collections.nCopies(mFavOldMedicalTopics.size(), "Medical Topics"));

        List<String> mFavOldSymptomTopics = storageUtil.getListString("medicalSymptomTopicName_fav");
        List<String> mFavOldSymptomUrls = storageUtil.getListString("medicalSymptomTopicUrl_fav");
        List<String> mFavOldSymptomCategory = storageUtil.getListString("medicalSymptomChapterName_fav");
        List<String> mFavOldSymptomSection = storageUtil.getListString("medicalSymptomSectionName_fav");
        List<String> mFavOldSymptomType = new ArrayList<String>(Collections.nCopies(mFavOldSymptomTopics.size(), "Symptoms"));

        List<String> mFavOldEmergencyTopics = storageUtil.getListString("medicalEmergencyTopicName_fav");
        List<String> mFavOldEmergencyUrls = storageUtil.getListString("medicalEmergencyTopicUrl_fav");
        List<String> mFavOldEmergencyCategory = storageUtil.getListString("medicalEmergencyChapterName_fav");
        List<String> mFavOldEmergencySection = storageUtil.getListString("medicalEmergencySectionName_fav");
        List<String> mFavOldEmergencyType = new ArrayList<String>(Collections.nCopies(mFavOldEmergencyTopics.size(), "Emergencies"));

        List<String> mFavOldVideosCategory = storageUtil.getListString("videosCategoryName_fav");
        List<String> mFavOldVideosTopics = storageUtil.getListString("videosTopicName_fav");
        List<String> mFavOldVideosUrls = storageUtil.getListString("videosTopicUrl_fav");
        // The type list is read from the same key as the category list, so each video's type
        // equals its category name. News favorites do the same below.
        List<String> mFavOldVideosType = storageUtil.getListString("videosCategoryName_fav");
        List<String> mFavOldVideosSection = new ArrayList<String>(Collections.nCopies(mFavOldVideosTopics.size(), ""));

        List<String> mFavOldNewsCategory = storageUtil.getListString("newsCategoryName_fav");
        List<String> mFavOldNewsTopics = storageUtil.getListString("newsTopicName_fav");
        List<String> mFavOldNewsUrls = storageUtil.getListString("newsTopicUrl_fav");
        List<String> mFavOldNewsType = storageUtil.getListString("newsCategoryName_fav");
        List<String> mFavOldNewsSection = new ArrayList<String>(Collections.nCopies(mFavOldNewsTopics.size(), ""));

        // These home-screen lists are the head of the merged result. They keep their stored order,
        // and every group below is appended after them.
        List<String> mFavNewsUrls = storageUtil.getListString("favHomeScreenUrl");
        List<String> mFavNewsCategory = storageUtil.getListString("favHomeScreenCategory");
        List<String> mFavNewsTopics = storageUtil.getListString("favHomeScreenTopics");
        List<String> mFavNewsSection = storageUtil.getListString("favHomeScreenSection");
        List<String> mFavNewsType = storageUtil.getListString("favHomeScreenType");

        // Each group is reversed so its last stored entry comes first, then appended in the order
        // medical, symptom, emergency, videos, resources, news. Example: home topics [A] and
        // medical topics [m1, m2] become [A, m2, m1].
        Collections.reverse(mFavOldMedicalTopics);
        Collections.reverse(mFavOldSymptomTopics);
        Collections.reverse(mFavOldEmergencyTopics);
        Collections.reverse(mFavOldVideosTopics);
        Collections.reverse(mFavOldResourceTopics);
        Collections.reverse(mFavOldNewsTopics);

        mFavNewsTopics.addAll(mFavOldMedicalTopics);
        mFavNewsTopics.addAll(mFavOldSymptomTopics);
        mFavNewsTopics.addAll(mFavOldEmergencyTopics);
        mFavNewsTopics.addAll(mFavOldVideosTopics);
        mFavNewsTopics.addAll(mFavOldResourceTopics);
        mFavNewsTopics.addAll(mFavOldNewsTopics);

        // Sections are reversed and appended in exactly the same group order as the topics, so
        // index i in every list describes one favorite. Reordering any one block would misalign
        // them.
        Collections.reverse(mFavOldMedicalSection);
        Collections.reverse(mFavOldSymptomSection);
        Collections.reverse(mFavOldEmergencySection);
        Collections.reverse(mFavOldVideosSection);
        Collections.reverse(mFavOldResourceSection);
        Collections.reverse(mFavOldNewsSection);

        mFavNewsSection.addAll(mFavOldMedicalSection);
        mFavNewsSection.addAll(mFavOldSymptomSection);
        mFavNewsSection.addAll(mFavOldEmergencySection);
        mFavNewsSection.addAll(mFavOldVideosSection);
        mFavNewsSection.addAll(mFavOldResourceSection);
        mFavNewsSection.addAll(mFavOldNewsSection);

        // Categories follow the same reverse-and-append order as topics and sections.
        Collections.reverse(mFavOldMedicalCategory);
        Collections.reverse(mFavOldSymptomCategory);
        Collections.reverse(mFavOldEmergencyCategory);
        Collections.reverse(mFavOldVideosCategory);
        Collections.reverse(mFavOldResourceCategory);
        Collections.reverse(mFavOldNewsCategory);

        mFavNewsCategory.addAll(mFavOldMedicalCategory);
        mFavNewsCategory.addAll(mFavOldSymptomCategory);
        mFavNewsCategory.addAll(mFavOldEmergencyCategory);
        mFavNewsCategory.addAll(mFavOldVideosCategory);
        mFavNewsCategory.addAll(mFavOldResourceCategory);
        mFavNewsCategory.addAll(mFavOldNewsCategory);


        // The type lists use the same order again, so each generated label lines up with its
        // topic.
        Collections.reverse(mFavOldMedicalType);
        Collections.reverse(mFavOldSymptomType);
        Collections.reverse(mFavOldEmergencyType);
        Collections.reverse(mFavOldVideosType);
        Collections.reverse(mFavOldResourceType);
        Collections.reverse(mFavOldNewsType);

        mFavNewsType.addAll(mFavOldMedicalType);
        mFavNewsType.addAll(mFavOldSymptomType);
        mFavNewsType.addAll(mFavOldEmergencyType);
        mFavNewsType.addAll(mFavOldVideosType);
        mFavNewsType.addAll(mFavOldResourceType);
        mFavNewsType.addAll(mFavOldNewsType);

        // Urls are merged last in the same order, which completes the five aligned lists.
        Collections.reverse(mFavOldMedicalUrls);
        Collections.reverse(mFavOldSymptomUrls);
        Collections.reverse(mFavOldEmergencyUrls);
        Collections.reverse(mFavOldVideosUrls);
        Collections.reverse(mFavOldResourceUrls);
        Collections.reverse(mFavOldNewsUrls);

        mFavNewsUrls.addAll(mFavOldMedicalUrls);
        mFavNewsUrls.addAll(mFavOldSymptomUrls);
        mFavNewsUrls.addAll(mFavOldEmergencyUrls);
        mFavNewsUrls.addAll(mFavOldVideosUrls);
        mFavNewsUrls.addAll(mFavOldResourceUrls);
        mFavNewsUrls.addAll(mFavOldNewsUrls);

        // Whatever name is stored under "Favorite2" is left out of this screen's list.
        Favorite1Items favorite2 = storageUtil.getObject("Favorite2", Favorite1Items.class);

        // indexOf finds only the first matching topic, so one entry is dropped even if the name
        // appears twice. The same index is removed from all five lists to keep them aligned. This
        // needs each stored group's lists to match its topic list in length.
        if(favorite2!= null && favorite2.getName() != null && mFavNewsTopics.contains(favorite2.getName())){
            int index = mFavNewsTopics.indexOf(favorite2.getName());
            mFavNewsTopics.remove(index);
            mFavNewsUrls.remove(index);
            mFavNewsSection.remove(index);
            mFavNewsCategory.remove(index);
            mFavNewsType.remove(index);
        }

        // An empty merged list shows the no-favorites page, and the list view gets no adapter.
        if (!mFavNewsTopics.isEmpty()) {
            try {
                chapter = new HomeFavoriteAdapter(getActivity(), mFavNewsTopics, mFavNewsUrls, mFavNewsSection, mFavNewsCategory, mFavNewsType);
                lv.setAdapter(chapter);
                chapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            mNoFavoritesPage.setVisibility(View.VISIBLE);

        // The bottom bar pops the fragment back stack only when it holds an entry. With an empty
        // back stack the click does nothing.
        mBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getFragmentManager().getBackStackEntryCount() > 0)
                    getFragmentManager().popBackStack();
            }
        });
        return linearLayout;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TextView mTvToolBarTitle = null;
        try {
            mTvToolBarTitle = (TextView) activity.findViewById(R.id.toolbartext);
            mTvToolBarTitle.setClickable(false);
            mTvToolBarTitle.setText(R.string.list_favorites);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
