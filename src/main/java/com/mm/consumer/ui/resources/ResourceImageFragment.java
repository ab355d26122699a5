/*
 * Loads a JSON list of image resources from app storage and shows it in an expandable list grouped
 * by tag, with a spinner that chooses between grouping by whole tag and by section. onCreateView
 * wires the views, parses the file into mediaList and calls setListView, which rebuilds mChildList
 * and the adapter; the spinner listener calls it again on each selection. Tapping a child opens a
 * detail fragment and keeps its arguments so the next button can reopen it. onAttach records the
 * toolbar title in place before this screen, and onDetach puts back a title chosen from that value
 * and the stored "Home" key.
 */
package com.mm.consumer.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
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
import com.mm.consumer.model.MediaResponse;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.resources.adapter.ResourceImageAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ResourceImageFragment extends Fragment {

    /**
     * Expandable list whose groups and children come from mTopSpinner's current choice via
     * setListView.
     */
    private ExpandableListView mListView;
    private Spinner mTopSpinner;
    private List<String> spinnerValue = new ArrayList<String>();
    /**
     * Children of each group keyed by group position 0..n-1, in the same order as the sorted
     * titles given to the adapter; replaced on every setListView call and read by the child click
     * listener.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;
    /**
     * Parsed contents of images.json; stays null if reading or parsing fails, in which case
     * setListView builds nothing.
     */
    private List<MediaResponse> mediaList;
    private StorageUtil mStore;
    private TextView textView;
    /**
     * Toolbar text captured in onAttach before onCreateView replaces it, used by onDetach to
     * choose the title to put back.
     */
    private String parentTitle = "";
    /**
     * Empty until the about button is tapped, after which it holds "AboutHomeFragment" and lets
     * the next button reopen that screen.
     */
    private String nextFragment = "";
    private ImageView ivBmNext;
    /**
     * Arguments of the last detail opened from the list; the next button prefers it over the about
     * screen, and the about button clears it.
     */
    private Bundle nextFragmentBundle = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resource_image_list, container, false);
        try {
            // The toolbar belongs to the host activity, so it is looked up there rather than in
            // this fragment's layout; a failure here leaves textView or mStore null and later
            // calls fall into their own catch blocks.
            textView = (TextView) getActivity().findViewById(R.id.toolbartext);
            textView.setText(getString(R.string.images));
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListView = (ExpandableListView) view.findViewById(R.id.mIrlListView);
        ivBmNext = (ImageView) view.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = (ImageView) view.findViewById(R.id.mIvBmbPrevious);
        ImageView ivBmAbout = (ImageView) view.findViewById(R.id.mIvLcAbout);
        mTopSpinner = (Spinner) view.findViewById(R.id.tvTitle);
        // Position 0 is "by section", so a new spinner starts with section grouping until the user
        // picks "by name".
        spinnerValue.add(getString(R.string.bysection));
        spinnerValue.add(getString(R.string.byname));
        createSpinner(mTopSpinner, spinnerValue);

        try {
            // The file path is filesDirectory/VERSION2/Json/images.json.
            File mVersionPath = new File(ConsumerApplication.filesDirectory,
                    Configuration.VERSION2);
            File mJsonPath = new File(mVersionPath.getAbsolutePath(),
                    "Json");
            File jsonPath = new File(mJsonPath.getAbsolutePath(), "images.json");
            if (!mVersionPath.exists()) {
                // Popping the back stack does not stop this method; the read below still runs and,
                // if it throws, the catch keeps mediaList null.
                getFragmentManager().popBackStack();
            }
            String jsonString = HomeActivity.readFile(jsonPath.getAbsolutePath());
            // The anonymous TypeToken subclass keeps the generic List<MediaResponse> type, which
            // Gson needs in order to build MediaResponse objects rather than untyped maps.
            Type type = new TypeToken<List<MediaResponse>>() {}.getType();
            Gson gson = new Gson();
            mediaList = gson.fromJson(jsonString, type);
            setListView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This builds a second adapter over the same spinnerValue list and sets it on the spinner,
        // so the spinner keeps the same two entries.
        createSpinner(mTopSpinner, spinnerValue);
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1,
                                        int groupPos, int childPos, long arg4) {
                // groupPos maps straight to a key of mChildList because setListView fills the keys
                // 0,1,2… in the same order as the group titles.
                MediaResponse mr = mChildList.get(groupPos).get(childPos);
                ResourceImageDetail resImageDetails = new ResourceImageDetail();
                if (mediaList != null && mediaList.size() != 0) {
                    Bundle bundle = new Bundle();
                    // These store values are read by other screens; "Home" set to "HomePage"
                    // matches none of onDetach's names, so onDetach then falls back to its default
                    // title.
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    bundle.putSerializable("mediaResponse", mr);
                    mStore.setString("HeaderName", mr.getTitle());
                    resImageDetails.setArguments(bundle);
                    // Kept so the next button can open a new detail fragment with the same
                    // arguments after this one is popped.
                    nextFragmentBundle = bundle;
                    getActivity().getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, resImageDetails).
                            addToBackStack("imageResFragment").commit();
                    ivBmNext.setVisibility(View.VISIBLE);
                }

                // Returning false leaves the click unconsumed, so the list still runs its default
                // child click handling.
                return false;
            }
        });
        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Each selection rebuilds the groups from mediaList in the chosen mode and
                // replaces the adapter.
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        ivBmAbout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                nextFragmentBundle = null;
                Bundle args = new Bundle();
                // The bundle is filled before the field changes, so the About screen gets the
                // value nextFragment had before this tap, "" on the first tap.
                args.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                Fragment f = new AboutHomeFragment();
                f.setArguments(args);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, f,
                        "AboutHomeFragment").
                        addToBackStack("ImagesFragment").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A stored detail bundle wins; the About screen opens only when no detail is
                // stored and About was opened before; in any other case the tap does nothing.
                if (nextFragmentBundle != null) {
                    try {
                        ResourceImageDetail rid = new ResourceImageDetail();
                        rid.setArguments(nextFragmentBundle);
                        getActivity().getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, rid)
                                .addToBackStack("ImagesFragment")
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (nextFragment
                        .equals("AboutHomeFragment")) {
                    Bundle args = new Bundle();
                    args.putString("nextFragment", nextFragment);
                    Fragment f = new AboutHomeFragment();
                    f.setArguments(args);
                    getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, f,
                                    "AboutHomeFragment")
                            .addToBackStack("favoriteMedicalFragment")
                            .commit();
                }
            }
        });
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Going back is handed to the activity, which pops the most recent fragment
                    // added to the back stack.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Shows the strings in a spinner with the platform's plain item and dropdown layouts; any
     * failure is printed and the spinner keeps its old adapter.
     */
    private void createSpinner(Spinner type, List<String> spinnerValue) {
        try {
            ArrayAdapter<String> campusAdapter1 = new ArrayAdapter<String>
                    (getActivity(), android.R.layout.simple_spinner_item,
                            spinnerValue);
            campusAdapter1
                    .setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            type.setAdapter(campusAdapter1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                textView = (TextView) getActivity().findViewById(R.id.toolbartext);
                // Read here, before onCreateView sets the toolbar to "Images", so the value is the
                // title of the screen this one was opened from.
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
            // The "AboutClicked" flag is cleared once read, so only the first detach after it is
            // set takes this branch; a parent title equal to the resources title becomes "Images"
            // instead.
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (parentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    textView.setText(getString(R.string.images));
                } else {
                    textView.setText(parentTitle);
                }

            } else if (!parentTitle.equalsIgnoreCase("") &&
                    !parentTitle.equalsIgnoreCase(
                            getString(R.string.about_merck_manuals))) {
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
                // Reached when parentTitle is empty or is the about title; same mapping, but an
                // unknown "Home" value falls back to the resources title rather than parentTitle.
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
                    textView.setText(getString(R.string.resources));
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
            // Sets the title again on each resume, since onDetach of fragments opened over this
            // one can change the shared toolbar text.
            textView.setText(getString(R.string.images));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // set list view
    @SuppressLint("UseSparseArrays")
    private void setListView() {
        // The spinner item is compared with the two localized strings, so the title list and
        // groups are built only when it matches one of them.
        String sortType = mTopSpinner.getSelectedItem().toString();
        if (mediaList != null) {
            // By name, a whole tag is one group, so "X|Y" becomes its own title; for tags
            // "b","A","b",null the sorted titles are ["A","b"] with 1 and 2 children, and the
            // null-tag item is left out.
            if (sortType.equals(getString(R.string.byname))) {
                List<String> mChildTitle = new ArrayList<String>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                for (MediaResponse mr : mediaList) {
                    String title = mr.getTag();
                    // The list of titles holds each non-null tag once. Items whose tags are equal
                    // share one group, kept in the order of mediaList.
                    if (title != null && !mChildTitle.contains(title)) {
                        mChildTitle.add(title);
                    }
                }
                // When no item has a tag, the adapter below gets an empty title list and map, and
                // the list shows no groups.
                if (mChildTitle.size() != 0) {
                    // Sorting ignores case, so "apple" comes before "Banana"; the keys are given
                    // after sorting, matching the adapter's group order.
                    Collections.sort(mChildTitle, String.CASE_INSENSITIVE_ORDER);
                    int of = 0;
                    for (String title : mChildTitle) {
                        List<MediaResponse> list = new ArrayList<MediaResponse>();
                        for (MediaResponse mr : mediaList) {
                            // equals is case-sensitive, so "A" and "a" are separate groups even
                            // though the sort places them next to each other.
                            if (title.equals(mr.getTag())) {
                                list.add(mr);
                            }
                        }
                        mChildList.put(of, list);
                        of++;
                    }
                }

                ResourceImageAdapter adapter =
                        new ResourceImageAdapter(getActivity(),
                                mChildTitle, mChildList, false);
                mListView.setAdapter(adapter);
            } else if (sortType.equals(getString(R.string.bysection))) {
                List<String> mChildTitle = new ArrayList<String>();
                mChildList = new HashMap<Integer, List<MediaResponse>>();
                if (mediaList != null) {
                    for (MediaResponse mr : mediaList) {
                        if (mr.getTag() != null && !mr.getTag().isEmpty()) {
                            if (mr.getTag().contains("|")) {
                                Iterable<String> resultList = Splitter.on("|")
                                        .split(mr.getTag());
                                List<String> mlist = Lists.newArrayList(resultList);
                                for (String s : mlist) {
                                    // Split parts are not trimmed, so "X | Y" gives titles "X "
                                    // and " Y"; "X||Y" also adds an empty title.
                                    if (!mChildTitle.contains(s)) {
                                        mChildTitle.add(s);
                                    }
                                }
                            } else {
                                if (!mChildTitle.contains(mr.getTag())) {
                                    mChildTitle.add(mr.getTag());
                                }
                            }
                        }
                    }
                    if (mChildTitle.size() != 0) {
                        Collections.sort(mChildTitle, String.CASE_INSENSITIVE_ORDER);
                        int of = 0;
                        for (String title : mChildTitle) {
                            List<MediaResponse> list = new ArrayList<MediaResponse>();
                            for (MediaResponse vr : mediaList) {
                                // A child joins every group its tag names: a split tag such as
                                // "X|Y" fills both the "X" group and the "Y" group.
                                if (vr.getTag() != null
                                        && Splitter.on("|").splitToList(vr.getTag()).contains(title)) {
                                    list.add(vr);
                                }
                            }
                            mChildList.put(of, list);
                            of++;
                        }
                    }
                    ResourceImageAdapter adapter = new ResourceImageAdapter(
                            getActivity(), mChildTitle, mChildList, true);
                    mListView.setAdapter(adapter);
                }
            }
        }
    }

}
