/*
 * Shows the list of medical-topic sections read from a JSON file on the device, and opens a
 * ChaptersFragment for the tapped section. onCreateView runs initialization (binds views and
 * button listeners), then getSectionList (parses the file into a SectionsAdapter), then
 * setOnClickListeners, so the list view exists before the adapter is attached. The fields
 * nextFragment and nextFragmentBundle remember the last screen opened from here, so the next
 * button can open it again. onAttach saves the toolbar title shown before this fragment, and
 * onDetach sets the toolbar title again from the stored "Home" value.
 */
package com.mm.consumer.ui.medicaltopics;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.SectionResponse;
import com.mm.consumer.model.Sections;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.adapter.SectionsAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.util.List;

public class SectionFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private ListView mLvSections;
    private ImageView ivBmNext;
    private SectionsAdapter mAdapter;
    /**
     * Toolbar text captured in onAttach; stays empty if that lookup throws, which makes onDetach
     * use its second branch.
     */
    private String parentTitle = "";
    private StorageUtil mStore;
    private TextView  textView;
    public static Bundle nextTopicBundle;
    /**
     * Marker for the last screen opened from here: empty until the first navigation, then
     * "Section" or "AboutHomeFragment"; onClick branches on it.
     */
    private String nextFragment = "";
    /**
     * Arguments of the last opened ChaptersFragment, reused unchanged by the next button.
     */
    private Bundle nextFragmentBundle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_medical_topics, container, false);
        initialization();
        getSectionList();
        setOnClickListeners();
        return mRootView;
    }

    private void setOnClickListeners() {
        mLvSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String sectionId;
                    Fragment chapterFragment;

                    // The section id is stored under the "chapterListResponse" key;
                    // ChaptersFragment receives it together with the section title.
                    sectionId=mAdapter.getItem(position).getSectionId();
                    Bundle bundle = new Bundle();

                    bundle.putString("chapterListResponse", sectionId);
                    bundle.putString("sectionName", mAdapter.getItem(position).getTitle());
                    // Saving the destination here lets the next button open the same section again
                    // after the user goes back.
                    nextFragment = "Section";
                    nextFragmentBundle = bundle;

                    chapterFragment =  new ChaptersFragment();
                    chapterFragment.setArguments(bundle);

                    // add (not replace) keeps this fragment under the chapter list, and the
                    // "sectionFragment" back-stack entry lets back remove only the chapter
                    // fragment.
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, chapterFragment, "ChapterFragment").addToBackStack("sectionFragment").commit();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Runs after the try block, so the next button becomes visible even if the
                // transaction threw.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
    }

    /*************** Get section list *****************************/

    private void getSectionList() {
        // Section data lives at filesDirectory/VERSION2/Json/ followed by Configuration.SECTION
        // plus "s.json".
        File etFilesDir = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        if (!etFilesDir.exists()) {
            // Execution continues after this pop request, so the read below still runs and any
            // failure lands in the outer catch.
            getFragmentManager().popBackStack();
        }
        SectionResponse sectionResponse;
        try {
            File jsonFile = new File(etFilesDir.getAbsolutePath(), "Json");
            File sectionFile = new File(jsonFile.getAbsolutePath(), Configuration.SECTION + "s.json");
            String sectionsContent = HomeActivity.readFile(sectionFile.getAbsolutePath());
            Gson gson = new Gson();
            // Empty content skips the adapter, leaving the list blank and mAdapter null, so no
            // item clicks can arrive.
            if (!"".equals(sectionsContent)) {
                try {
                    sectionResponse = gson.fromJson(sectionsContent, SectionResponse.class);
                    List<Sections> itemListSection = sectionResponse.getSections();
                    mAdapter = new SectionsAdapter(getActivity(), itemListSection);
                    mLvSections.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /****************Initialization of view *************************/

    private void initialization() {
        try {
            // If any lookup here throws, the remaining view fields stay null, and later calls that
            // use them fail or go to their own catch blocks.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            // The toolbar title view belongs to the activity layout, not to mRootView, so it is
            // looked up through getActivity().
            textView = (TextView) getActivity().findViewById(R.id.toolbartext);
            textView.setText(R.string.medical_topics);

            ImageView ivArAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
            ivBmNext =  (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
            ImageView ivBmbPrevious = (ImageView)  mRootView.findViewById(R.id.mIvBmbPrevious);
            mLvSections = (ListView) mRootView.findViewById(R.id.medical_list);
            // Single-choice mode lets the tapped row stay checked.
            mLvSections.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            ivBmbPrevious.setOnClickListener(this);
            ivBmNext.setOnClickListener(this);
            ivArAbout.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        // Sets the title again on each resume, because fragments added on top of this one may have
        // changed it.
        super.onResume();
        try {
            textView.setText(R.string.medical_topics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                // Reads the title before this fragment changes it; onDetach falls back to this
                // value.
                textView = (TextView) getActivity().findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Both branches map the stored "Home" key (compared ignoring case) to the same titles
            // and differ only in the fallback. Example: "News" gives the news commentary title in
            // either branch; an unknown key with parentTitle "Symptoms list" sets "Symptoms list"
            // here, while an empty parentTitle or the about title sets medical topics.
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {

                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                } else {
                    textView.setText(parentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                } else {
                    textView.setText(getString(R.string.medical_topics));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The previous button goes through the activity's back handling, so it pops the back stack
        // the same way the system back key does.
        if (id == R.id.mIvBmbPrevious) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.mIvLcAbout) {
            // The bundle takes the old nextFragment value before it is overwritten, so
            // AboutHomeFragment receives the previous destination ("" if none).
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", nextFragment);

            nextFragment = "AboutHomeFragment";
            Fragment homeFragment = new AboutHomeFragment();
            homeFragment.setArguments(bundle);

            getFragmentManager().beginTransaction().add(R.id.container_fragment, homeFragment, "AboutHomeFragment").addToBackStack("sectionFragment").commit();
            ivBmNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbNext) {
            // With no earlier navigation, nextFragment is empty and neither branch runs, so the
            // tap does nothing.
            if(nextFragment.equals("Section")) {
                if (nextFragmentBundle != null) {
                    try {
                        ChaptersFragment fragment = new ChaptersFragment();
                        fragment.setArguments(nextFragmentBundle);
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "ChapterFragment").addToBackStack("sectionFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if(nextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                Fragment fragment = new AboutHomeFragment();
                fragment.setArguments(bundle);
                // Here the argument is always "AboutHomeFragment", and the back-stack entry is
                // named "homeFragment1" rather than "sectionFragment".
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        }
    }


}
