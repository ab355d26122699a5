/*
 * Shows a two-level expandable list of symptom groups and their symptoms, which it reads from a
 * JSON file under the app's files directory. When the user picks an entry, it opens a sub-topic
 * fragment on top of the list. onCreateView parses the JSON with Gson, builds a map from each
 * group's position to its child list, and wires up the list, the about icon and the next/previous
 * buttons. Each tap that opens a page records either its bundle in nextFragmentBundle or the about
 * target in nextFragment, so the next button can reopen it. onAttach captures the toolbar title
 * shown before this screen, and onDetach restores a title chosen from the stored "Home" value,
 * using that captured title as one fallback.
 */
package com.mm.consumer.ui.symptoms;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.Symptoms;
import com.mm.consumer.model.SymptomsGroup;
import com.mm.consumer.model.SymptomsResponse;
import com.mm.consumer.services.RetrofitApi;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.symptoms.adapter.ExpandableSymptomsListAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SymptomsFragment extends Fragment {
    /**
     * Set only when both the group list and the child map were built from non-empty JSON.
     */
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;
    private SymptomsResponse symptomsResponse;
    /**
     * Groups in the order the JSON lists them; index i here pairs with key i in listDataChild.
     */
    private List<SymptomsGroup> listDataHeader;
    /**
     * Keyed by group position (0, 1, 2, …), not by group id, so it matches the adapter's group
     * indexes.
     */
    private HashMap<Integer, List<Symptoms>> listDataChild;
    private ProgressDialog mPDialog;
    private TextView textView;
    private Toolbar toolbar;
    private ImageView ivBmShare, ivBmFavorite, ivBmReader, ivBmNext, ivBmPrevious, mIvLcAbout;
    private RetrofitApi retrofitApi;
    private View mRootView;
    private StorageUtil mStore;
    /**
     * Index of the group last expanded, or -1 before any expansion; used to keep at most one group
     * open.
     */
    private int lastExpandedPosition = -1;
    /**
     * Toolbar title captured in onAttach, before onCreateView replaces it with the symptoms title.
     */
    private String parentTitle = "";
    /**
     * Arguments of the last sub-topic opened from this screen, replayed by the next button; the
     * about click clears it so the next button opens the about screen instead.
     */
    private Bundle nextFragmentBundle = null;
    /**
     * Becomes "AboutHomeFragment" once the about icon is tapped; otherwise empty.
     */
    private String nextFragment = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_symptoms, container, false);

        expListView = (ExpandableListView) mRootView.findViewById(R.id.expand_symptoms_list);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // The title and toolbar views belong to the hosting activity's layout, not to this
        // fragment's view.
        try {
            textView = (TextView) getActivity().findViewById(R.id.toolbartext);
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }

        textView.setText(getActivity().getString(R.string.symptoms));

        ivBmShare = (ImageView) mRootView.findViewById(R.id.mIvBmbShare);
        ivBmFavorite = (ImageView) mRootView.findViewById(R.id.mIvBmbFavorite);
        ivBmReader = (ImageView) mRootView.findViewById(R.id.mIvBmbReader);
        ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bundle receives nextFragment's value from before this tap: empty on the
                // first tap, "AboutHomeFragment" on later ones.
                Bundle bundle=new Bundle();
                bundle.putString("nextFragment",nextFragment);
                // Setting the name and clearing the bundle make the next button take its about
                // branch.
                nextFragment="AboutHomeFragment";
                nextFragmentBundle = null;
                AboutHomeFragment addFragment = new AboutHomeFragment();
                addFragment.setArguments(bundle);
                // add keeps this fragment underneath, and the back stack entry lets back return to
                // the list.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, addFragment, "AboutHomeFragment").addToBackStack("symptomsFrag").commit();
                // The next button appears only once there is a page to reopen.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        textView.getText().toString();
        // Content lives in a versioned folder; without it the screen pops itself off the back
        // stack.
        File outputFile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        if (outputFile.exists() == false) {
            getFragmentManager().popBackStack();
        }
        try {
            // The path read is <filesDirectory>/<VERSION2>/Json/<SYMPTOMS>.json.
            File outputFileJson = new File(outputFile.getAbsolutePath(), "Json");
            String jsonFile = Configuration.SYMPTOMS + ".json";
            String json = HomeActivity.readFile(new File(outputFileJson.getAbsolutePath(), jsonFile).getAbsolutePath());

            Gson gson = new Gson();
            int count = 0;
            // An empty string leaves listDataHeader and listDataChild null, so no adapter is set
            // and the list shows nothing.
            if (!"".equals(json)) {
                symptomsResponse = gson.fromJson(json, SymptomsResponse.class);
                listDataHeader = symptomsResponse.getSymptomsGroup();
                listDataChild = new HashMap<Integer, List<Symptoms>>();

                // Example: group A with 3 symptoms and group B with null symptoms give {0: A's 3
                // items, 1: empty list}; replacing null with an empty list makes B report 0
                // children.
                for (SymptomsGroup symptomsGroup : listDataHeader) {
                    List<Symptoms> chapterChildItem = symptomsGroup.getSymptoms();
                    if(chapterChildItem == null){
                        chapterChildItem = new ArrayList<Symptoms>();
                    }
                    listDataChild.put(count, chapterChildItem); // Header, Child data
                    count++;
                }

            }
            // Both are non-null only if the JSON branch above ran.
            if (listDataHeader != null && listDataChild != null) {

                try {
                    listAdapter = new ExpandableSymptomsListAdapter(getActivity(), listDataHeader, listDataChild);
                    expListView.setAdapter(listAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int mChapterParentPosition, long id) {
                try {
                    // Only a group with no children opens a page directly; groups with children
                    // just expand.
                    int childCount = listAdapter.getChildrenCount(mChapterParentPosition);
                    // The selection is kept in static fields of SymtomsSubTopicFragment; a child
                    // position of -1 marks a group-level pick.
                    SymtomsSubTopicFragment.mChapterParentPosition = mChapterParentPosition;
                    SymtomsSubTopicFragment.mChapterChildPosition = -1;
                    if (childCount == 0) {
                        SymptomsGroup group = null;
                        // The group comes from the row view's tag; a row without a tag opens
                        // nothing.
                        if (v.getTag() != null) {
                            group = (SymptomsGroup)v.getTag();
                        }
                        if (group != null) {
                            group.getSymptomGroupId();
                            SymtomsSubTopicFragment addFragment = new SymtomsSubTopicFragment();
                            Bundle bundle=new Bundle();
                            // The group title fills the symptom, group and topic names, because
                            // the group itself is the page shown.
                            bundle.putString("symptomsGroup_name", group.getTitle());
                            bundle.putString("symptoms_name",group.getTitle());
                            bundle.putString("symptoms_id", group.getSymptomGroupId());
                            bundle.putString("topicName", group.getTitle());
                            // Kept so the next button can reopen this same page.
                            nextFragmentBundle = bundle;
                            addFragment.setArguments(bundle);
                            getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, addFragment, "SymptomsSubTopicFragment").addToBackStack("symptomsFragment").commit();
                        }
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
                // Returning false lets the list handle the click as usual, so groups with children
                // still expand and collapse.
                return false;
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                // Accordion behaviour: with group 2 open, expanding group 5 collapses 2 and stores
                // 5; re-expanding the stored group collapses nothing.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    expListView.collapseGroup(lastExpandedPosition);
                }

                lastExpandedPosition = groupPosition;
            }
        });
        // Collapsing changes nothing here, so lastExpandedPosition keeps the index of the
        // collapsed group.
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        //listening to child item click of listview
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int mChapterChildPosition, long id) {
                try {
                    listAdapter.getChild(groupPosition, mChapterChildPosition);
                    listAdapter.getGroup(groupPosition);
                    // onDetach picks its title from "Home"; "HomePage" matches none of its listed
                    // values, so after a child click onDetach falls through to its final else
                    // branch.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    Symptoms clickedItem = null;
                    if (v.getTag() != null) {
                        clickedItem = (Symptoms)v.getTag();
                    }
                    if (clickedItem != null) {
                        // The parent position was already stored by the group click that expanded
                        // this group.
                        SymtomsSubTopicFragment.mChapterChildPosition = mChapterChildPosition;
                        clickedItem.getUri();
                        SymtomsSubTopicFragment addFragment = new SymtomsSubTopicFragment();
                        Bundle bundle=new Bundle();
                        bundle.putString("symptoms_name",clickedItem.getText());
                        // The group title is looked up by position, so it depends on
                        // listDataHeader keeping the adapter's group order.
                        bundle.putString("symptomsGroup_name",listDataHeader.get(groupPosition).getTitle());
                        bundle.putString("symptoms_id", clickedItem.getTopicId());
                        bundle.putString("symptoms_url", clickedItem.getTopicId());
                        nextFragmentBundle = bundle;
                        addFragment.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, addFragment, "SymptomsSubTopicFragment").addToBackStack("symptomsFragment").commit();
                        ivBmNext.setVisibility(View.VISIBLE);
                    }

                } catch(Exception e){
                    e.printStackTrace();
                }
                return false;
            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A stored bundle takes priority. Example: tap a symptom, then the about icon; the
                // bundle is now null and nextFragment is the about name, so next opens the about
                // screen.
                if(nextFragmentBundle != null) {
                    try {
                        SymtomsSubTopicFragment addFragment = new SymtomsSubTopicFragment();

                        addFragment.setArguments(nextFragmentBundle);
                        // Each tap creates a new fragment but hands it the same stored Bundle
                        // object.
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, addFragment, "SymptomsSubTopicFragment").addToBackStack("symptomsFragment").commit();
                    } catch(Exception e){
                        e.printStackTrace();
                    }

                }else if(nextFragment.equals("AboutHomeFragment")){
                    Bundle bundle=new Bundle();
                    bundle.putString("nextFragment",nextFragment);
                    AboutHomeFragment addFragment = new AboutHomeFragment();
                    addFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, addFragment, "AboutHomeFragment").addToBackStack("symptomsFrag").commit();
                }

            }
        });
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    // Delegates to the activity's back handling, which pops the most recently
                    // added fragment.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The title is captured here because onCreateView later overwrites it with the symptoms
        // title.
        if(activity != null) {
            try {
                textView = (TextView) activity.findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Both branches map the same "Home" values to the same titles. They differ only in the
            // fallback: this branch restores the captured title, while the other, used when that
            // title is empty or equals the about-title string, falls back to the symptoms title.
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")){
                    textView.setText(R.string.videos);
                }else if (mStore.getString("Home").equalsIgnoreCase("Resources")){
                    textView.setText(R.string.resources);
                }else if (mStore.getString("Home").equalsIgnoreCase("News")){
                    textView.setText(R.string.news_commentary);
                }else if (mStore.getString("Home").equalsIgnoreCase("Favorites")){
                    textView.setText(R.string.favourites);
                }else if (mStore.getString("Home").equalsIgnoreCase("Calculator")){
                    textView.setText(R.string.calculators);
                }else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
                    textView.setText(R.string.medical_topics);
                }else if (mStore.getString("Home").equalsIgnoreCase("About")){
                    textView.setText(R.string.about_the_merck_manuals);
                }else if (mStore.getString("Home").equalsIgnoreCase("FAQ")){
                    textView.setText(R.string.faq);
                }else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    textView.setText(R.string.symptoms);
                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")){
                    textView.setText(R.string.emergencies);
                }else {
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
                    textView.setText(getString(R.string.symptoms));
                }
            }

        }catch (Exception e){
            // Any failure while restoring the title is printed, and detaching continues.
            try{
                e.printStackTrace();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Resets the shared toolbar text each time this fragment resumes, since fragments
            // added above it may change it.
            textView.setText(getString(R.string.symptoms));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
