/*
 * Shows lab test entries read from a JSON file under the app's files directory in an expandable
 * list grouped by section name. onCreateView runs initialization, then getlabTestList, then the
 * listeners: the views and spinner must exist before the first setListView builds the groups. A
 * child tap opens a detail fragment and keeps its argument bundle so the next arrow can reopen it;
 * the About icon switches that arrow to reopen About instead. The toolbar title read in onAttach
 * is replaced while the fragment is resumed and restored in onDetach from that saved text and the
 * "Home" value in StorageUtil.
 */
package com.mm.consumer.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.LabtestModel;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.resources.adapter.LabTestAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ResourceLabTestFragment extends Fragment implements View.OnClickListener {

    private ExpandableListView mlabtestListView;
    private StorageUtil mStore;
    /**
     * Maps each group position to the entries listed under that group; rebuilt on every
     * setListView call and read by the child click listener to find the tapped entry.
     */
    private HashMap<Integer, List<LabtestModel>> labtestChildList;
    private List<LabtestModel> labtestList;
    private ImageView labtestNext;
    private ImageView labtestPrevious;
    private TextView labtestTextView;
    /**
     * Either "" or, once the About icon has been tapped, "AboutHomeFragment"; the next arrow uses
     * it only when no detail bundle is kept.
     */
    private String labtestNextFragment = "";
    private View mlabtestRootView;
    /**
     * Toolbar text captured in onAttach, before onResume overwrites it, so onDetach can put it
     * back.
     */
    String parentTitle;
    /**
     * Arguments of the last detail fragment opened from the list; the About icon sets it to null
     * so the next arrow stops reopening that detail.
     */
    private Bundle labtestNextFragmentBundle = null;
    private Spinner labtestSpinner;
    private List<String> labtestSpinnerValue = new ArrayList<>();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is stored first because initialization looks up every child view
        // through it.
        mlabtestRootView = inflater.inflate(R.layout.fragment_calculators, container, false);
        initialization();
        getlabTestList();
        setOnClickListener();
        return mlabtestRootView;
    }

    private void setOnClickListener() {
        // A change of grouping mode rebuilds the list adapter from the already loaded labtestList
        // without reading the file again.
        labtestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mlabtestListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Group positions match the indices used as keys in setListView, because both
                // follow the sorted section list given to the adapter.
                LabtestModel labtest = labtestChildList.get(groupPosition).get(childPosition);
                ResourceLabTestDetailFragment labtestDetailFragment = new ResourceLabTestDetailFragment();
                if (labtestList != null && labtestList.size() != 0) {
                    Bundle labtestDetailFragmentBundle = new Bundle();
                    // "Home" is set to "HomePage", which matches none of the names onDetach
                    // checks, so onDetach falls back to its final else branch.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    labtestDetailFragmentBundle.putSerializable("mediaResponse", labtest);
                    labtestDetailFragmentBundle.putString("Clicked", "LabTestClicked");
                    // Both branches put the entry's file name under "calculatorUrl" and its name
                    // under "TopicName".
                    if (labtest.getFileName().contains(".html")) {
                        labtestDetailFragmentBundle.putString("calculatorUrl", labtest.getFileName());
                        labtestDetailFragmentBundle.putString("TopicName", labtest.getName());
                    } else {
                        labtestDetailFragmentBundle.putString("calculatorUrl", labtest.getFileName());
                        labtestDetailFragmentBundle.putString("TopicName", labtest.getName());
                    }
                    // Keeping the bundle lets the next arrow open the same detail again after the
                    // user has gone back.
                    labtestNextFragmentBundle = labtestDetailFragmentBundle;
                    labtestDetailFragment.setArguments(labtestNextFragmentBundle);
                    try {
                        // add rather than replace keeps this fragment under the detail one; the
                        // back stack entry lets back remove the detail. Any exception is only
                        // printed, and the next arrow is still shown.
                        getActivity().getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, labtestDetailFragment, "CalculatorWebViewFragment")
                                .addToBackStack("calculator").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    labtestNext.setVisibility(View.VISIBLE);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
    }

    private void getlabTestList() {
        try {
            labtestList = new ArrayList<>();

            // Path is <files dir>/<Configuration.VERSION2>/Json/labtest.json.
            File vers2Dir = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
            if (!vers2Dir.exists()) {
                // When the directory is missing the back stack is popped, but the method still
                // goes on to build the path and read the file.
                getFragmentManager().popBackStack();
            }

            File jsonDir = new File(vers2Dir.getAbsolutePath(), "Json");
            File jsonFile = new File(jsonDir.getAbsolutePath(), "labtest.json");
            String filePath = jsonFile.getAbsolutePath();
            String jsonString = "";
            try {
                // If reading throws IOException, jsonString stays empty; Gson returns null for
                // empty input, so labtestList becomes null and setListView sets no adapter.
                jsonString = HomeActivity.readFile(filePath);
            } catch (IOException e) {
                Log.w("EXCEPTION", e);
            }

            Gson mGson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // LabtestModel objects rather than plain maps.
            Type listType = new TypeToken<List<LabtestModel>>() {
            }.getType();
            labtestList = mGson.fromJson(jsonString, listType);
            // First build of the list, using the spinner's default selection.
            setListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialization() {
        mlabtestListView = (ExpandableListView) mlabtestRootView.findViewById(R.id.calculators_list);
        labtestNext = (ImageView) mlabtestRootView.findViewById(R.id.mIvBmbNext);
        labtestPrevious = (ImageView) mlabtestRootView.findViewById(R.id.mIvBmbPrevious);
        labtestSpinner = (Spinner) mlabtestRootView.findViewById(R.id.tvTitle);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        ImageView labtestAbout = (ImageView) mlabtestRootView.findViewById(R.id.mIvLcAbout);
        // Order matters: "by section" is first, so with the Spinner's default position 0 it is the
        // mode used on first display.
        labtestSpinnerValue.add(getString(R.string.bysection));
        labtestSpinnerValue.add(getString(R.string.byname));
        createSpinner(labtestSpinner, labtestSpinnerValue);
        // The three icons share this fragment's onClick, which tells them apart by view id.
        labtestAbout.setOnClickListener(this);
        labtestNext.setOnClickListener(this);
        labtestPrevious.setOnClickListener(this);
    }

    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // Assumes the spinner already has its adapter; initialization sets it before
        // getlabTestList calls here.
        String selectedItem = labtestSpinner.getSelectedItem().toString();
        if (labtestList != null) {
            if (selectedItem.equals(getString(R.string.byname))) {
                List<String> labtestChild = new ArrayList<>();
                labtestChildList = new HashMap<>();
                // Entries with a null or empty section name belong to no group and are never
                // shown.
                for (LabtestModel labtest : labtestList) {
                    if (labtest.getSectionName() != null && !labtest.getSectionName().isEmpty()) {
                        // A name such as "Urine|Blood" is split on "|" and each part becomes its
                        // own group title; duplicate titles are skipped, with an exact,
                        // case-sensitive match.
                        if (labtest.getSectionName().contains("|")) {
                            List<String> labTestSectionSplitList = Lists.newArrayList(Splitter.on("|").
                                    split(labtest.getSectionName()));
                            for (String value : labTestSectionSplitList) {
                                if (!labtestChild.contains(value)) {
                                    labtestChild.add(value);
                                }
                            }
                        } else if (!labtestChild.contains(labtest.getSectionName())) {
                            labtestChild.add(labtest.getSectionName());
                        }

                    }
                }
                if (labtestChild.size() != 0) {
                    // Sort section names alphabetically
                    Collections.sort(labtestChild, String.CASE_INSENSITIVE_ORDER);
                    int i = 0;
                    for (String child : labtestChild) {
                        List<LabtestModel> labtestTempList = new ArrayList<>();
                        for (LabtestModel labtest : labtestList) {
                            // An entry whose name joins several sections with "|" is gathered
                            // under each of them, as each of its parts became a group title above.
                            if (labtest.getSectionName() != null && Splitter.on("|").splitToList(labtest.getSectionName()).contains(child)) {
                                labtestTempList.add(labtest);
                            }
                        }
                        // Keys are 0-based positions in the sorted list, the same positions the
                        // adapter and the child click listener use.
                        labtestChildList.put(i, labtestTempList);
                        i++;
                    }
                }
                // The adapter gets an empty map when no entry has a section name, so the list is
                // shown with no groups.
                LabTestAdapter labtestAdapter = new LabTestAdapter(getActivity(), labtestChild, labtestChildList, false);
                mlabtestListView.setAdapter(labtestAdapter);
            } else if (selectedItem.equals(getString(R.string.bysection))) {
                // This branch builds exactly the same groups as the one above; only the last
                // LabTestAdapter argument differs, true here instead of false, and its effect is
                // inside that adapter.
                List<String> labtestChild = new ArrayList<>();
                labtestChildList = new HashMap<>();
                if (labtestList != null) {
                    for (LabtestModel labtest : labtestList) {
                        if (labtest.getSectionName() != null && !labtest.getSectionName().isEmpty()) {
                            if (labtest.getSectionName().contains("|")) {
                                List<String> labTestSectionSplitList = Lists.newArrayList(Splitter.on("|")
                                        .split(labtest.getSectionName()));
                                for (String value : labTestSectionSplitList) {
                                    if (!labtestChild.contains(value)) {
                                        labtestChild.add(value);
                                    }
                                }
                            } else if (!labtestChild.contains(labtest.getSectionName())) {
                                labtestChild.add(labtest.getSectionName());
                            }

                        }
                    }
                    if (labtestChild.size() != 0) {
                        // Sort section names alphabetically
                        Collections.sort(labtestChild, String.CASE_INSENSITIVE_ORDER);
                        int i = 0;
                        for (String child : labtestChild) {
                            List<LabtestModel> labtestTempList = new ArrayList<>();
                            for (LabtestModel labtest : labtestList) {
                                if (labtest.getSectionName() != null && Splitter.on("|").splitToList(labtest.getSectionName()).contains(child)) {
                                    labtestTempList.add(labtest);
                                }
                            }
                            labtestChildList.put(i, labtestTempList);
                            i++;
                        }
                    }
                    LabTestAdapter labtestAdapter = new LabTestAdapter(getActivity(), labtestChild, labtestChildList, true);
                    mlabtestListView.setAdapter(labtestAdapter);
                }
            }
        }
    }

    /**
     * Exceptions while building the adapter are printed, which leaves the spinner without items.
     */
    private void createSpinner(Spinner mSpinner, List<String> mSpinnerValue) {
        try {
            ArrayAdapter<String> mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout
                    .simple_spinner_item, mSpinnerValue);
            // The dropdown uses a separate layout from the collapsed spinner view.
            mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The toolbar text view belongs to the host activity, so it can be looked up here before
        // this fragment's own view exists.
        if (activity != null) {
            try {
                labtestTextView = (TextView) getActivity().findViewById(R.id.toolbartext);
                // If the toolbar view is missing, the exception is caught and parentTitle stays
                // null; later uses of it in onDetach then throw and are caught there as well.
                parentTitle = labtestTextView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // When the stored "AboutClicked" flag is set, it is cleared here and the title goes
            // back to the lab test title if the saved title was the Resources title, otherwise to
            // the saved title.
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (parentTitle.equalsIgnoreCase(getString(R.string.resources))){
                    labtestTextView.setText(getString(R.string.labtest));
                }else {
                    labtestTextView.setText(parentTitle);
                }
            } else {
                // Otherwise, when the saved title is neither empty nor the About title, the stored
                // "Home" value picks the title, compared without case; unknown values restore the
                // saved title.
                if (!(parentTitle.equalsIgnoreCase("")) && !(parentTitle.equalsIgnoreCase(getString(R.string
                        .about_merck_manuals)))) {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        labtestTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        labtestTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        labtestTextView.setText(R.string.news);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        labtestTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        labtestTextView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        labtestTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        labtestTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        labtestTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        labtestTextView.setText(R.string.sync_now);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        labtestTextView.setText(R.string.symptoms);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        labtestTextView.setText(R.string.emergencies);
                    } else {
                        labtestTextView.setText(parentTitle);
                    }
                } else {
                    // Same mapping for an empty or About saved title, except that "News" shows the
                    // news commentary title and unknown values, including "HomePage", show the
                    // Resources title.
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        labtestTextView.setText(R.string.videos);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                        labtestTextView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                        labtestTextView.setText(R.string.news_commentary);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        labtestTextView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        labtestTextView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        labtestTextView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                        labtestTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        labtestTextView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        labtestTextView.setText(R.string.sync_now);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        labtestTextView.setText(R.string.symptoms);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        labtestTextView.setText(R.string.emergencies);
                    } else {
                        labtestTextView.setText(getString(R.string.resources));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so the toolbar shows the lab test title again after a fragment
            // added on top is popped.
            labtestTextView.setText(R.string.labtest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mIvLcAbout) {
            Bundle aboutBundle = new Bundle();
            // The bundle gets the value from before the update below, so the first tap passes ""
            // and later taps pass "AboutHomeFragment".
            aboutBundle.putString("nextFragment", labtestNextFragment);
            labtestNextFragment = "AboutHomeFragment";
            // Clearing the detail bundle makes the next arrow reopen About rather than the last
            // lab test detail.
            labtestNextFragmentBundle = null;
            AboutHomeFragment aboutFragment = new AboutHomeFragment();
            aboutFragment.setArguments(aboutBundle);
            getFragmentManager().beginTransaction()
                    .add(R.id.container_fragment, aboutFragment, "AboutHomeFragment")
                    .addToBackStack("LabTestFragment").commit();
            labtestNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbNext) {
            // A kept detail bundle takes priority; if there is none and About was never opened,
            // the tap does nothing.
            if (labtestNextFragmentBundle != null) {
                ResourceLabTestDetailFragment labtestDetailFragment = new ResourceLabTestDetailFragment();
                // The same Bundle object is given to each new detail fragment opened this way.
                labtestDetailFragment.setArguments(labtestNextFragmentBundle);
                try {
                    getActivity().getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, labtestDetailFragment, "CalculatorWebViewFragment")
                            .addToBackStack("calculator").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (labtestNextFragment.equals("AboutHomeFragment")) {
                    Bundle aboutBundle1 = new Bundle();
                    aboutBundle1.putString("nextFragment", labtestNextFragment);
                    AboutHomeFragment aboutNextFragment = new AboutHomeFragment();
                    aboutNextFragment.setArguments(aboutBundle1);
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, aboutNextFragment, "AboutHomeFragment")
                            .addToBackStack("LabTestFragment").commit();
                }
            }

        } else if (id == R.id.mIvBmbPrevious) {
            // The keyboard is hidden before going back so it does not stay open over the screen
            // below.
            ConsumerApplication.hideInputWindow(labtestPrevious.getWindowToken());
            // Back is used only when the back stack has entries, so this arrow never closes the
            // activity from the bottom of the stack.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().onBackPressed();
            }
        }
    }
}
