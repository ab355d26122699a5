/*
 * Shows two lists, emergencies and injuries, read from one JSON file in app storage, and opens an
 * InjuryFragment when an entry is tapped. onAttach saves the toolbar title that was showing before
 * this screen. onCreateView and onResume set the title to the emergencies string, and onDetach
 * restores a title picked from the "Home" value in StorageUtil or from the saved title. A tap on a
 * list entry keeps its arguments so the next button can open the same entry again, and the about
 * icon sets nextFragment so the next button can reopen the about screen. Every screen opened here
 * is added over this one in R.id.container_fragment and put on the back stack.
 */
package com.mm.consumer.ui.emergency;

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

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.EmergencyList;
import com.mm.consumer.model.EmergencyResponse;
import com.mm.consumer.model.Injury;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.emergency.adapter.EmergenciesAdapter;
import com.mm.consumer.ui.emergency.adapter.InjuriesAdapter;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * Class represents the Emergency Management screen related information
 */
public class EmergencyFragment extends Fragment {

    private View mRootView;

    private ListView mLvEmergencies, mLvInjury;

    private EmergenciesAdapter mEmeAdapter;

    private List<EmergencyList> emergencyLists;

    private List<Injury> emInjuryLists;

    private InjuriesAdapter mInjAdapter;

    private TextView textView;

    /**
     * Arguments of the last tapped list entry. When it is non-null, the next button reopens that
     * InjuryFragment and ignores nextFragment. The about icon sets it back to null.
     */
    private Bundle nextFragmentBundle = null;

    /**
     * Set to "AboutHomeFragment" after the about icon is tapped and empty until then. The next
     * button only reads it when nextFragmentBundle is null.
     */
    private String nextFragment = "";

    /**
     * Toolbar text saved in onAttach, before onCreateView replaces it, so that onDetach can fall
     * back to it.
     */
    private String parentTitle = "";

    private Toolbar toolbar;

    private ImageView mIvLcAbout, ivBmNext, ivBmPrevious;

    private StorageUtil mStore;

    /* Defining Default Constructor */
    public EmergencyFragment() {
        //Intentionally left blank
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to its
        // container.
        mRootView = inflater.inflate(R.layout.fragment_emergency, container, false);
        // The toolbar and its title belong to the activity layout, not this fragment's layout, so
        // they are looked up through getActivity(). A failure here is only printed, and textView
        // keeps the value set in onAttach.
        try {
            textView = (TextView) getActivity().findViewById(R.id.toolbartext);
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(getString(R.string.emergencies));
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        mIvLcAbout = mRootView.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle takes nextFragment's old value before the field is changed. On the
                // first tap the field is "", so AboutHomeFragment receives "" and the field then
                // becomes "AboutHomeFragment".
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                // Clearing the saved entry makes the next button pick the about screen over the
                // last injury.
                nextFragmentBundle = null;
                AboutHomeFragment eF = new AboutHomeFragment();
                eF.setArguments(bundle);
                // add, not replace, leaves this fragment's view underneath, and popping
                // "EmergFragment" shows this fragment again.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, eF, "AboutHomeFragment").addToBackStack("EmergFragment").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        mLvEmergencies = (ListView) mRootView.findViewById(R.id.emergency_list);
        mLvInjury = (ListView) mRootView.findViewById(R.id.injury_list);
        // The data file path is filesDirectory/VERSION2/Json/<EMERGENCIES>.json.
        File extStore = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        if (!extStore.exists()) {
            // Popping the back stack does not end this method. The file read below then fails and
            // its exception is caught, so neither list gets an adapter.
            getFragmentManager().popBackStack();
        }
        try {
            File path1 = new File(extStore.getAbsolutePath(), "Json");
            File file1 = new File(path1.getAbsolutePath(), Configuration.EMERGENCIES + ".json");
            String emergenciesJson = HomeActivity.readFile(file1.getAbsolutePath());
            // One EmergencyResponse supplies both lists. If the read returns an empty string, Gson
            // returns null and the next line throws into the catch below.
            EmergencyResponse item = new Gson().fromJson(emergenciesJson, EmergencyResponse.class);
            emergencyLists = item.getEmergencyList();
            mEmeAdapter = new EmergenciesAdapter(getActivity(), emergencyLists);
            mLvEmergencies.setAdapter(mEmeAdapter);
            mEmeAdapter.notifyDataSetChanged();

            emInjuryLists = item.getInjuries();
            mInjAdapter = new InjuriesAdapter(getActivity(), emInjuryLists);
            mLvInjury.setAdapter(mInjAdapter);
            mInjAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the tapped emergency. The item's text is passed as both injuryName and topicName,
        // along with its uri and topicId.
        mLvEmergencies.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                try {
                    String injuryUri = ((EmergencyList) mEmeAdapter.getItem(i)).getUri();
                    mStore.setString("HomeFav", "HomeFav");
                    // Sets "Home" to "HomePage". That value matches none of the names tested in
                    // onDetach, so onDetach then uses its final else branch.
                    mStore.setString("Home", "HomePage");
                    Bundle args = new Bundle();
                    args.putString("injuryUri", injuryUri);
                    args.putString("injuryName", ((EmergencyList) mEmeAdapter.getItem(i)).getText());
                    args.putString("injuryId", ((EmergencyList) mEmeAdapter.getItem(i)).getTopicId());
                    args.putString("topicName", ((EmergencyList) mEmeAdapter.getItem(i)).getText());
                    InjuryFragment injuryFragment = new InjuryFragment();
                    injuryFragment.setArguments(args);
                    // Saved so that the next button can open this entry again after the user goes
                    // back.
                    nextFragmentBundle = args;
                    getActivity().getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, injuryFragment, "InjuryFragment").addToBackStack("emergency").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs outside the try, so the next button appears even if opening the
                // fragment threw.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Same flow as the emergency list, but for Injury items and with the back stack name
        // "emergencyFragment".
        mLvInjury.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                try {
                    String injuryUri = ((Injury) mInjAdapter.getItem(i)).getUri();
                    mStore.setString("HomeFav", "HomeFav");
                    mStore.setString("Home", "HomePage");
                    Bundle args = new Bundle();
                    args.putString("injuryUri", injuryUri);
                    args.putString("injuryName", ((Injury) mInjAdapter.getItem(i)).getText());
                    args.putString("injuryId", ((Injury) mInjAdapter.getItem(i)).getTopicId());
                    args.putString("topicName", ((Injury) mInjAdapter.getItem(i)).getText());
                    InjuryFragment injuryFragment = new InjuryFragment();
                    injuryFragment.setArguments(args);
                    nextFragmentBundle = args;
                    getActivity().getFragmentManager().beginTransaction()
                            .add(R.id.container_fragment, injuryFragment, "InjuryFragment").addToBackStack("emergencyFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order of choice: a saved injury entry first, then the about screen, otherwise
                // the tap does nothing.
                if (nextFragmentBundle != null) {
                    try {
                        InjuryFragment iF = new InjuryFragment();
                        iF.setArguments(nextFragmentBundle);
                        // A new InjuryFragment is built from the same saved bundle each time, so
                        // repeated taps stack repeated copies.
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, iF, "InjuryFragment").addToBackStack("emergencyFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle = new Bundle();
                    // Here nextFragment is already "AboutHomeFragment", so the about screen
                    // receives that value, unlike the first open from the icon.
                    bundle.putString("nextFragment", nextFragment);
                    AboutHomeFragment aboutHomeF = new AboutHomeFragment();
                    aboutHomeF.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeF, "AboutHomeFragment").addToBackStack("EmergFragment").commit();
                }
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int backStackCount = getFragmentManager().getBackStackEntryCount();
                // With zero back stack entries the tap does nothing, instead of letting
                // onBackPressed act on the activity itself.
                if (backStackCount > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                // Reads the title before onCreateView changes it. For example, if the previous
                // screen showed "Symptoms", parentTitle becomes "Symptoms".
                textView = (TextView) activity.findViewById(R.id.toolbartext);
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
            // Both branches give the same title for each named "Home" value and differ only in the
            // final else. An empty or about-screen parent title gives the emergencies string, and
            // any other parent title is put back as it was. Example: "Home" is "HomePage" and
            // parentTitle is "Symptoms", so the toolbar shows "Symptoms" again.
            if (parentTitle.equalsIgnoreCase("") || (parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals)))) {
                // The stored value is fetched again for each comparison. If mStore or the stored
                // value is null, the exception goes to the catch below and the title is left
                // unchanged.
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
                    textView.setText(getString(R.string.emergencies));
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
                    textView.setText(parentTitle);
                }
            }
        } catch (Exception e) {
            // Errors during title restore are only printed, so detaching always finishes.
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Screens added over this one share the activity toolbar and may have changed its
            // text, so the title is set again each time this fragment resumes.
            textView.setText(getString(R.string.emergencies));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
