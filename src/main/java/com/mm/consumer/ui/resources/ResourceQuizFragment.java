/*
 * Shows a list of quizzes fetched from a remote media service, grouped under the parts of each
 * item's bar-separated tag and sorted by group name. onCreateView inflates the layout, binds views
 * and wires listeners, then starts the fetch. The fetch callback stores the result in mediaList
 * and calls setListView, which the spinner listener also calls when the sort choice changes.
 * Tapping a quiz or the Next arrow adds a question fragment to the back stack, and the About icon
 * adds an about fragment. The toolbar title is saved on attach and set to the quizzes title, and
 * on detach it is chosen again from a value in shared storage.
 */
package com.mm.consumer.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.MediaResponse;
import com.mm.consumer.services.RetrofitRestClient;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.resources.adapter.ResourceImageAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResourceQuizFragment extends Fragment {

    private ExpandableListView mListView;
    private View mRootView;
    private TextView textView;
    private Spinner mTopSpinner;
    private RelativeLayout rBarLayout;
    private LinearLayout mErrorPage;
    /**
     * Toolbar text captured in onAttach before it is replaced, and empty until then. onDetach
     * compares it with known titles and may put it back.
     */
    private String parentTitle = "";
    private ImageView ivBmNext, ivBmPrevious;
    ConsumerApplication application;
    private List<MediaResponse> mediaList;
    /**
     * Children per group, keyed by the group's position in the sorted group list. setListView
     * rebuilds it, and the child click handler reads it with the same positions.
     */
    private HashMap<Integer, List<MediaResponse>> mChildList;
    /**
     * Holds either an empty string or the about fragment's tag. The Next arrow reopens the about
     * fragment only when it holds that tag and the static bundle is null.
     */
    private String nextFragment = "";
    private StorageUtil mStore;
    private ImageView mIvLcAbout;
    private TextView errtextview2;
    private Button button1, button2;

    /**
     * Static, so every instance shares it and it outlives this fragment. When it is non-null,
     * initialization shows the Next arrow and Next opens a question fragment with it as arguments.
     * The About icon sets it back to null.
     */
    public static Bundle bundle;
    /**
     * Its order sets the spinner positions, so by section is position 0 and is selected first.
     */
    private List<String> spinnerValue = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. setOnClickListener needs the views found by initialization, and
        // getQuizList needs the application set there. getQuizList must also run last so that its
        // error handlers replace the default listener on button2.
        mRootView = inflater.inflate(R.layout.resource_quiz_list, container, false);
        initialization();
        setOnClickListener();
        getQuizList();
        return mRootView;
    }

    /**
     * Finds the views and sets up the spinner and store. A failure anywhere in the try is only
     * logged and leaves the later fields null. The toolbar text view comes from the activity's
     * layout, not this fragment's.
     */
    private void initialization() {
        try {

            mListView = (ExpandableListView) mRootView.findViewById(R.id.mIRqlListView);
            textView = (TextView) getActivity().findViewById(R.id.toolbartext);
            mTopSpinner = (Spinner) mRootView.findViewById(R.id.tvTitle);
            rBarLayout = (RelativeLayout) mRootView.findViewById(R.id.pBarLayout);
            ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
            ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
            mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
            mErrorPage = (LinearLayout) mRootView.findViewById(R.id.mErrorPage);
            errtextview2 = (TextView) mRootView.findViewById(R.id.errtextview2);
            button1 = (Button) mRootView.findViewById(R.id.button1);
            button2 = (Button) mRootView.findViewById(R.id.button2);
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            spinnerValue.add(getString(R.string.bysection));
            spinnerValue.add(getString(R.string.byname));
            createSpinner(mTopSpinner, spinnerValue);
            // getQuizList uses this for its network check.
            application = (ConsumerApplication) getActivity().getApplication();

            //Show progress bar while the list loads
            rBarLayout.setVisibility(View.VISIBLE);

            // A bundle left by an earlier instance makes the Next arrow usable straight away.
            if (bundle != null) {
                ivBmNext.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setOnClickListener() {

        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This clears the static field. The local declared below shadows it for the rest
                // of this handler, so Next will no longer open a question.
                bundle = null;
                AboutHomeFragment aboutHomeFragment;
                Bundle bundle = new Bundle();
                // The about fragment receives the value nextFragment had before this click: empty
                // on a first tap, and the about tag on later taps.
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                // add rather than replace keeps this list underneath the about fragment, and the
                // back-stack entry lets back return here.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("QuizFragment").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWifiSettings();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the default handler for the error page's second button. It hides the
                // progress bar and error page and goes back one step if anything can be popped.
                // Both error paths in getQuizList replace it with their own handler.
                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                    rBarLayout.setVisibility(View.GONE);
                }
                mErrorPage.setVisibility(View.GONE);

                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });


        //refresh list on spinner select
        mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Android also reports the spinner's initial selection, so this can run before the
                // fetch returns. In that case setListView does nothing, because mediaList is still
                // null.
                setListView();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        //onClick on Next button
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static bundle takes precedence over nextFragment. A child tap shows this
                // arrow but clears nextFragment and puts its quiz only in a local bundle. So after
                // a child tap, Next opens a question only if the static field is non-null.
                if (bundle != null) {
                    try {
                        QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                        quizzesQuestionFragment.setArguments(bundle);
                        // Uses the activity's fragment manager, so the question fragment goes into
                        // the shared container above this one.
                        getActivity().getFragmentManager().beginTransaction().addToBackStack("ResourceQuizFragment").add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("QuizFragment").commit();
                }
            }
        });

        //onClick on Previous button
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Treated like the system back key, so it leaves the screen the same way.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        //Open quiz on click of child item
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // i is the group position and i1 the child position. Both index the map built by
                // setListView, whose keys are group positions.
                MediaResponse reponse = mChildList.get(i).get(i1);
                if (mediaList == null || mediaList.size() == 0) {
                } else {
                    QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                    // Home is set to HomePage, which matches none of the values onDetach checks.
                    // After this tap, onDetach therefore falls back to parentTitle or the
                    // resources title.
                    mStore.setString("HomeFav","HomeFav");
                    mStore.setString("Home", "HomePage");
                    Bundle bundle = new Bundle();
                    // The whole quiz item goes to the question fragment under quiz_res.
                    // putSerializable only accepts it because MediaResponse is Serializable.
                    bundle.putSerializable("quiz_res", reponse);

                    quizzesQuestionFragment.setArguments(bundle);

                    getActivity().getFragmentManager().beginTransaction()
                            .addToBackStack("resourceQuizFragment")
                            .add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment")
                            .commit();

                    nextFragment = "";
                    ivBmNext.setVisibility(View.VISIBLE);
                }
                // Returning false tells the list that the click was not consumed.
                return false;
            }
        });
    }

    /**
     * Reached only from button1, which getQuizList hides on both of its error paths.
     */
    public void openWifiSettings() {
        // This launches the system Wi-Fi settings screen. NEW_TASK opens it in its own task.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * method to create spinner options
     *
     * @param categorySpinner
     * @param categories
     */
    private void createSpinner(Spinner categorySpinner, List<String> categories) {
        try {
            // The adapter reads from the passed list. simple_spinner_item draws the closed
            // spinner, and the dropdown layout draws the open list.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(dataAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks connectivity first. With a network it fetches quiz media asynchronously. Without one
     * it shows the error page and never calls the service.
     */
    private void getQuizList() {

        if (application.isNetworkAvailable()) {
            RetrofitRestClient retrofit = new RetrofitRestClient();

            // Requests items of type quiz for the configured version, locale and country, passing
            // a fixed timestamp argument.
            Call<List<MediaResponse>> call = retrofit.urlInfoRetrofit(Configuration.BASE_URL).getResourceResponse("merck-manuals/v1/media", Configuration.VERSION, Configuration.LOCALE, Configuration.COUNTRY, "quiz", "18000101T000000");
            // enqueue returns at once. Retrofit delivers these callbacks on the main thread on
            // Android, so they can change views directly.
            call.enqueue(new Callback<List<MediaResponse>>() {
                @Override
                public void onResponse(Call<List<MediaResponse>>call, Response<List<MediaResponse>> response) {
                    // body() is null for an unsuccessful HTTP status. mediaList then becomes null
                    // and setListView builds nothing, so the list stays empty and no error page
                    // appears.
                    List<MediaResponse> mediaResponse = response.body();
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    try {
                        mediaList = mediaResponse;
                        setListView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<List<MediaResponse>>call, Throwable t) {
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.service_error);
                    button1.setVisibility(View.GONE);
                    // Replaces the default button2 handler. This one pops the back stack before
                    // hiding the error page, and it leaves the progress bar alone because it was
                    // hidden just above.
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(getFragmentManager().getBackStackEntryCount()>0)
                                getFragmentManager().popBackStack();
                            mErrorPage.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } else {
            // Same error page as a failed call, but with the not-connected message and the same
            // replacement handler for button2.
            mErrorPage.setVisibility(View.VISIBLE);
            errtextview2.setText(R.string.not_connected);
            button1.setVisibility(View.GONE);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(getFragmentManager().getBackStackEntryCount()>0)
                        getFragmentManager().popBackStack();
                    mErrorPage.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds the group and child lists for the selected sort order
     * and sets them on the list view.
     */
    @SuppressLint("UseSparseArrays")
    private void setListView() {

        // The selected label is compared with the same string resources that filled the spinner in
        // initialization.
        String selectedItem = mTopSpinner.getSelectedItem().toString();
        if(mediaList!=null) {
            // The by-name branch collects each distinct tag part as a group, in first-seen order.
            // Example: tags Heart|Lungs, lungs and Blood give the groups Heart, Lungs, lungs,
            // Blood.
            if (selectedItem.equals(getString(R.string.byname))) {
                List<String> groupList = new ArrayList<>();
                mChildList = new HashMap<>();
                for (MediaResponse mediaResponse : mediaList) {
                    if (mediaResponse.getTag() != null && !mediaResponse.getTag().isEmpty()) {
                        if (mediaResponse.getTag().contains("|")) {
                            // Splitter keeps empty parts, so a tag such as A| also adds an empty
                            // group name.
                            List<String> groupNameList = Lists.newArrayList(Splitter.on("|").split(mediaResponse.getTag()));
                            for (String groupName : groupNameList) {
                                if (!groupList.contains(groupName)) {
                                    groupList.add(groupName);
                                }
                            }
                        } else {
                            if (!groupList.contains(mediaResponse.getTag())) {
                                groupList.add(mediaResponse.getTag());
                            }
                        }
                    }
                }
                if (groupList.size() != 0) {
                    // The sort is case-insensitive and stable, so the example becomes Blood,
                    // Heart, Lungs, lungs. Lungs and lungs compare equal and keep their first-seen
                    // order.
                    Collections.sort(groupList, String.CASE_INSENSITIVE_ORDER);
                    for (int i = 0; i < groupList.size(); i++) {
                        List<MediaResponse> childList = new ArrayList<>();
                        String groupName = groupList.get(i);
                        // Each group scans every item, so the work grows with groups times items.
                        for (MediaResponse mediaResponse : mediaList) {
                            // Children are matched on each part of the split tag string. An item
                            // tagged "A|B" is listed under both "A" and "B".
                            if (mediaResponse.getTag() != null && Splitter.on("|").splitToList(mediaResponse.getTag()).contains(groupName)) {
                                childList.add(mediaResponse);
                            }
                        }
                        // Keys run from 0 to size minus 1, matching group positions. Matching with
                        // contains is case-sensitive, so in the example Lungs holds only the first
                        // item and lungs only the second.
                        mChildList.put(i, childList);
                    }
                }
                // An empty group list still produces an adapter with an empty map, which clears
                // whatever the list showed before.
                ResourceImageAdapter resourceImageAdapter = new ResourceImageAdapter(getActivity(), groupList, mChildList, false);
                mListView.setAdapter(resourceImageAdapter);
            } else if (selectedItem.equals(getString(R.string.bysection))) {
                // Builds exactly the same groups and children as the by-name branch. Only the last
                // adapter argument differs: true here, false there.
                List<String> groupList = new ArrayList<>();
                mChildList = new HashMap<>();
                if (mediaList != null) {
                    for (MediaResponse mediaResponse : mediaList) {
                        if (mediaResponse.getTag() != null && !mediaResponse.getTag().isEmpty()) {
                            if (mediaResponse.getTag().contains("|")) {
                                List<String> groupNameList = Lists.newArrayList(Splitter.on("|").split(mediaResponse.getTag()));
                                for (String groupName : groupNameList) {
                                    if (!groupList.contains(groupName)) {
                                        groupList.add(groupName);
                                    }
                                }
                            } else {
                                if (!groupList.contains(mediaResponse.getTag())) {
                                    groupList.add(mediaResponse.getTag());
                                }
                            }
                        }
                    }
                    if (groupList.size() != 0) {
                        Collections.sort(groupList, String.CASE_INSENSITIVE_ORDER);
                        for (int i = 0; i < groupList.size(); i++) {
                            List<MediaResponse> childList = new ArrayList<>();
                            String groupName = groupList.get(i);
                            for (MediaResponse mediaResponse : mediaList) {
                                if (mediaResponse.getTag() != null && Splitter.on("|").splitToList(mediaResponse.getTag()).contains(groupName)) {
                                    childList.add(mediaResponse);
                                }
                            }
                            mChildList.put(i, childList);
                        }
                    }
                    ResourceImageAdapter resourceImageAdapter = new ResourceImageAdapter(getActivity(), groupList, mChildList, true);
                    mListView.setAdapter(resourceImageAdapter);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            try {
                // getActivity already returns the activity once super.onAttach has run.
                textView = (TextView) getActivity().findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
                textView.setText(R.string.quizzes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        // Chooses what the toolbar shows once this fragment is gone, and hides the progress bar if
        // it is still showing.
        super.onDetach();

        if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
            rBarLayout.setVisibility(View.GONE);
        }

        try {
            // AboutClicked is a stored flag that is cleared here once read, so only the first
            // detach after it was set takes this branch.
            if (mStore.getBoolean("AboutClicked")) {
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked", false);
                //  Restore the toolbar title.
                if (parentTitle.equalsIgnoreCase(getString(R.string.resources))) {
                    textView.setText(getString(R.string.quizzes));
                } else {
                    textView.setText(parentTitle);
                }
            } else {
                // parentTitle counts only when it is non-empty and is not the about title. In both
                // branches, the stored Home value, matched ignoring case, picks the title first.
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
                        // An unrecognised Home value, such as the HomePage set by a child tap,
                        // falls back to the saved title here.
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
                        // Here the fallback is the resources title, because parentTitle was empty
                        // or the about title.
                        textView.setText(getString(R.string.resources));
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged and leaves the title unchanged. For example, if mStore was
            // never set, the first read throws before any text is written.
            e.printStackTrace();
        }
        
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            textView.setText(R.string.quizzes);
            } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no body, so calling it does nothing.
     */
    private void sendScreenImageName() {
    }
}
