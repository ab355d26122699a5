/*
 * Builds the home screen: a search box, eight section menus, two favorite slots the user pins, and
 * a status card about app and content updates. onCreateView inflates the layout and then runs
 * initialization, initViews and initListeners in that order, because the listeners use fields that
 * both earlier steps fill. Update status comes from two asynchronous sources. A Retrofit call sets
 * contentUpdateStr from the server's topic sync date, and an AsyncTask pulls a version string out
 * of the page at Configuration.liveURl; when that task finishes it runs contentCheck, which
 * chooses the visible status rows. Favorites are stored in StorageUtil under "Favorite1" and
 * "Favorite2" and are reread on resume and whenever the back stack empties; tapping a filled slot
 * opens a detail fragment chosen by the stored type.
 */
package com.mm.consumer.ui.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.common.CommonWebView;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.model.TopicSync;
import com.mm.consumer.services.RetrofitRestClient;
import com.mm.consumer.ui.DownloadActivity;
import com.mm.consumer.ui.SyncNowFragment;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.emergency.EmergencyFragment;
import com.mm.consumer.ui.emergency.InjuryFragment;
import com.mm.consumer.ui.favorites.FavEmergencyFragment;
import com.mm.consumer.ui.favorites.FavMedicaltopicsFragment;
import com.mm.consumer.ui.favorites.FavNewsFragment;
import com.mm.consumer.ui.favorites.FavResourcesFragment;
import com.mm.consumer.ui.favorites.FavSymptomsFragment;
import com.mm.consumer.ui.favorites.FavVideosFragment;
import com.mm.consumer.ui.favorites.FavoritesFragment;
import com.mm.consumer.ui.medicaltopics.SectionFragment;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.news.NewsDetail;
import com.mm.consumer.ui.news.NewsFragment;
import com.mm.consumer.ui.resources.QuizzesQuestionFragment;
import com.mm.consumer.ui.resources.Resource3DModelDetail;
import com.mm.consumer.ui.resources.ResourceAudioDetailFragment;
import com.mm.consumer.ui.resources.ResourceFragment;
import com.mm.consumer.ui.resources.ResourceImageDetail;
import com.mm.consumer.ui.resources.ResourceLabTestDetailFragment;
import com.mm.consumer.ui.resources.ResourcePronounceDetailFragment;
import com.mm.consumer.ui.search.AlphabetFragment;
import com.mm.consumer.ui.search.SearchActivity;
import com.mm.consumer.ui.symptoms.SymptomsFragment;
import com.mm.consumer.ui.symptoms.SymtomsSubTopicFragment;
import com.mm.consumer.ui.video.VideoFragment;
import com.mm.consumer.ui.video.VideoPlayFragment;
import com.mm.consumer.utils.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses the platform android.app.Fragment API, so every screen change here goes through
 * getFragmentManager() or the activity's fragment manager, always into R.id.container_fragment.
 */
public class HomeFragment extends Fragment {
    private View mRootView;
    private AutoCompleteTextView mSearch;
    private TextView textView;
    private Toolbar toolbar;
    private ImageView mIvFavoriteItem1, mIvFavoriteItem2;
    /**
     * Never reassigned in this class, so the About screen always receives an empty "nextFragment"
     * argument from here.
     */
    private String nextFragment = "";
    /**
     * Cached copies of the two stored favorites. Each click handler and the back stack listener
     * reread them from mStore before use, so these fields are only as current as the last read.
     */
    private Favorite1Items favorite1 = null, favorite2 = null;
    private StorageUtil mStore;
    private LinearLayout mErrorPage;
    /**
     * Three label-and-action pairs on the status card: app update, content update and sync.
     * contentCheck shows or hides each pair according to the update state it finds.
     */
    TextView app_text, content_text, app_update_txt, content_update_txt, sync_text, sync_update_txt;
    /**
     * Filled by initViews with the eight section menus followed by the two favorite slots;
     * setSelectionMenu walks this list to mark at most one entry selected.
     */
    private List<TextView> mTvMenus;
    private TextView mTvCmTopics, mTvCmVideos, mTvCmSymptoms, mTvCmEmergencies, mTvCmResource, mTvCmNews,
            mTvCmFavorite, mTvCmAbout, mFavoriteItem1, mFavoriteItem2;
    private CardView cardViewStatus;
    private ScrollView scrollviewstatus;
    Button alphabetButton;
    ConsumerApplication consumerApplication;
    /**
     * Kept as the string "true" or "false" rather than a boolean. It starts as "false",
     * checkUpdateStatus rewrites it only when the server date is newer than the stored one, and
     * contentCheck compares it case-insensitively.
     */
    String contentUpdateStr = "false";
    /**
     * Holds the context handed to the most recently constructed getAppVersionAsync.
     */
    Context mcontext;
    /**
     * Written on the AsyncTask's background thread and read by contentCheck on the main thread; it
     * is null when the page could not be fetched or no version was found in it.
     */
    String playStoreAppVersion;
    /**
     * Two parallel lists read from storage, where index i of the topic list pairs with index i of
     * the chapter list; the symptom branches use them to find a favorite's group.
     */
    private List<String> favorite_SymptomTopicList, favorite_SymptomChapterList;
    /**
     * The last stored sync date as a yyyyMMdd string; checkUpdateStatus parses it as an integer
     * for the comparison.
     */
    private String LastUpdatedDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        mRootView = inflater.inflate(R.layout.content_main, container, false);
        // The order matters: initialization sets mStore, consumerApplication, the status views and
        // mSearch, and initViews sets the menu views; initListeners dereferences fields from both.
        initialization();
        initViews();
        initListeners();
        // The sync-date request and the version scrape run at the same time. Whichever finishes
        // last does not decide the result, because the sync callback starts another version task
        // so that contentCheck runs again after contentUpdateStr may have changed.
        checkUpdateStatus();
        new getAppVersionAsync(getActivity()).execute();
        return mRootView;
    }


    private void initialization() {
        try {
            // The application context outlives this fragment, so the store is not tied to one
            // activity instance.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            // The toolbar belongs to the activity's layout, not to this fragment's inflated view,
            // so it is looked up on the activity.
            toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            consumerApplication = (ConsumerApplication) getActivity().getApplication();
            consumerApplication.dbtosdcard("MMConsumerDB");
            mErrorPage = (LinearLayout) mRootView.findViewById(R.id.mErrorPage);
            mSearch = (AutoCompleteTextView) mRootView.findViewById(R.id.mSearch);
            mIvFavoriteItem1 = (ImageView) mRootView.findViewById(R.id.mIvFavoriteItem1);
            mIvFavoriteItem2 = (ImageView) mRootView.findViewById(R.id.mIvFavoriteItem2);
            Button button1 = (Button) mRootView.findViewById(R.id.button1);
            Button button2 = (Button) mRootView.findViewById(R.id.button2);
            content_text = (TextView) mRootView.findViewById(R.id.content_text);
            content_update_txt = (TextView) mRootView.findViewById(R.id.content_update_txt);
            app_text = (TextView) mRootView.findViewById(R.id.app_text);
            app_update_txt = (TextView) mRootView.findViewById(R.id.app_update_txt);
            sync_text = (TextView) mRootView.findViewById(R.id.sync_text);
            sync_update_txt = (TextView) mRootView.findViewById(R.id.sync_update_txt);
            cardViewStatus = (CardView) mRootView.findViewById(R.id.cardViewStatus);
            scrollviewstatus = (ScrollView) mRootView.findViewById(R.id.scrollviewstatus);
            alphabetButton = (Button) mRootView.findViewById(R.id.alphabet_button);
            // Retry-with-settings button on the error page: it restores the search box, hides the
            // error page and opens the system Wi-Fi settings.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearch.setVisibility(View.VISIBLE);
                    mErrorPage.setVisibility(View.GONE);
                    ConsumerApplication.openWifiSettings();
                }
            });
            // Dismiss button on the error page: it does the same as button1 but does not open any
            // settings screen.
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearch.setVisibility(View.VISIBLE);
                    mErrorPage.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume as well as in onCreateView, so the first appearance of the screen
        // starts both the sync request and the version task twice.
        checkUpdateStatus();
        new getAppVersionAsync(getActivity()).execute();
        // Writes a fixed marker value under the "HomeRecycleFav" key each time this screen
        // resumes.
        mStore.setString("HomeRecycleFav", "HomeRecycleFav");
        // The toolbar logo is restored only when this fragment is the root screen. textView comes
        // from onAttach; if it was not found, the resulting exception is caught here.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            try {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
                textView.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Renders slot one from storage. A stored item with a name gets the favorite icon and its
        // label; a missing item or a null name gets the plus icon and the add-favorites text.
        favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
        if (favorite1 != null && favorite1.getName() != null) {
            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            // Pre-pinned names carry two parts joined by "-PrePinned-", and only the part after
            // the marker is shown. For example "Heart-PrePinned-Valves" splits to ["Heart",
            // "Valves"], so the label reads "Valves".
            if (favorite1.getName() != null && favorite1.getName().contains("-PrePinned-")) {
                mFavoriteItem1.setText(favorite1.getName().split("-PrePinned-")[1]);
            } else {
                mFavoriteItem1.setText(favorite1.getName());
            }
            // A filled slot starts with its delete icon hidden; a long press reveals it. The empty
            // branch leaves the icon's visibility as it was.
            mIvFavoriteItem1.setVisibility(View.GONE);
        } else {
            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem1.setText(getString(R.string.add_favorites));
        }

        // Same rendering for slot two, read from the "Favorite2" key.
        favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
        if (favorite2 != null && favorite2.getName() != null) {
            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
            if (favorite2.getName() != null && favorite2.getName().contains("-PrePinned-")) {
                mFavoriteItem2.setText(favorite2.getName().split("-PrePinned-")[1]);
            } else {
                mFavoriteItem2.setText(favorite2.getName());
            }
            mIvFavoriteItem2.setVisibility(View.GONE);
        } else {
            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
            mFavoriteItem2.setText(getString(R.string.add_favorites));
        }
    }

    /**
     * Pops once for each entry counted at the start. popBackStack only queues the pop, so the
     * stack is not yet empty when this returns; the pops run before the next queued transaction.
     * With an empty stack the loop does nothing.
     */
    private void popAll() {
        FragmentManager fm = getFragmentManager();
        int count = fm.getBackStackEntryCount();

        for (int i = count; i >= 1; i--) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Needs initialization and initViews to have run first, because every view it wires is a field
     * those methods set.
     */
    private void initListeners() {
        alphabetButton = (Button) mRootView.findViewById(R.id.alphabet_button);
        alphabetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The A-to-Z index needs a JSON file under the versioned content folder,
                // filesDirectory/VERSION2/Json/allchapterstopics.json.
                File outerDirectory = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                // When the versioned folder is missing, one back stack entry is popped, but the
                // method carries on. The file check below then fails, so the toast is shown too.
                if (!outerDirectory.exists()){
                    getFragmentManager().popBackStack();
                }
                File jsonDirectory = new File(outerDirectory.getAbsolutePath(), "Json");
                File allChapterJsonFile = new File(jsonDirectory.getAbsolutePath(), "allchapterstopics.json");
                // The alphabet screen replaces this fragment and is added to the back stack, so
                // Back returns to home and the back stack listener repaints it.
                if (allChapterJsonFile.exists()) {
                    Fragment fragment = new AlphabetFragment();
                    getActivity().getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "AlphabetFragment").addToBackStack("homeFragment").commit();
                }else {
                    Toast.makeText(getActivity(),R.string.atoz_update_message,Toast.LENGTH_LONG).show();
                }
            }
        });
        content_update_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the "UpdateNow" and "unzipcompleted" flags before launching
                // DownloadActivity, which reads them from the shared store.
                mStore.setBoolean("UpdateNow", true);
                mStore.setBoolean("unzipcompleted", true);
                Intent intent = new Intent(getActivity(), DownloadActivity.class);
                startActivity(intent);
            }
        });
        sync_update_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the toolbar menu and adds SyncNowFragment on top of this view without
                // replacing it. Being on the back stack, it comes off with Back.
                toolbar.getMenu().clear();
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new SyncNowFragment(), "SyncNow").addToBackStack("homeFragment").commit();
            }
        });
        app_update_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Configuration.liveURl, the same page the version task reads, in whatever
                // app handles ACTION_VIEW. If no app can handle it, startActivity throws and the
                // toast is shown instead.
                String storeUrl = Configuration.liveURl;
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });


        // The search box acts only as a button: a tap opens SearchActivity rather than taking
        // typed input here.
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent it = new Intent(getActivity(), SearchActivity.class);
                    startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Runs on every back stack change, but it acts only when the stack becomes empty, which
        // means this fragment is the visible root again. getFragmentManager() returns null once
        // the fragment is detached, hence that check.
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                try {
                    if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0) {
                        // Resets the search box text and icon, the toolbar menu and the logo,
                        // which other screens may have changed while they were on top.
                        mSearch.setText("");
                        mSearch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_large, 0, 0, 0);
                        toolbar.getMenu().clear();
                        textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.homelogo, 0, 0);
                        // Both slots are reread from storage rather than taken from the cached
                        // fields, so a favorite that was picked or deleted on another screen shows
                        // up correctly.
                        favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                        favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                        if (favorite1 != null && favorite1.getName() != null) {
                            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            if (favorite1.getName() != null && favorite1.getName().contains("-PrePinned-")) {
                                mFavoriteItem1.setText(favorite1.getName().split("-PrePinned-")[1]);
                            } else {
                                mFavoriteItem1.setText(favorite1.getName());
                            }
                            mIvFavoriteItem1.setVisibility(View.GONE);
                        } else {
                            mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem1.setText(getString(R.string.add_favorites));
                            mIvFavoriteItem1.setVisibility(View.GONE);
                            mIvFavoriteItem2.setVisibility(View.GONE);
                        }
                        if (favorite2 != null && favorite2.getName() != null) {
                            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_favorite_home_selector, 0, 0);
                            if (favorite2.getName() != null && favorite2.getName().contains("-PrePinned-")) {
                                mFavoriteItem2.setText(favorite2.getName().split("-PrePinned-")[1]);
                            } else {
                                mFavoriteItem2.setText(favorite2.getName());
                            }
                            mIvFavoriteItem2.setVisibility(View.GONE);
                        } else {
                            mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                            mFavoriteItem2.setText(getString(R.string.add_favorites));
                            mIvFavoriteItem1.setVisibility(View.GONE);
                            mIvFavoriteItem2.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        /*
         *
         * for favorite One
         * */

        mFavoriteItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is treated as empty by comparing its label with the literal "Add
                // Favorites". Otherwise the stored type picks a branch, tested top to bottom, and
                // the first match wins; a null favorite or a null type falls through every branch
                // and nothing happens.
                favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                if (mFavoriteItem1.getText().toString().equals("Add Favorites")) {
                    try {
                        HomeFavoriteFragment homeFavoriteFragment = new HomeFavoriteFragment();
                        // An empty slot opens the picker, HomeFavoriteFragment, which replaces
                        // this fragment; its tag is the same for both slots.
                        getActivity().getFragmentManager().beginTransaction().replace(R.id.container_fragment, homeFavoriteFragment, "HomeFavoriteFragment").addToBackStack("homeFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite1 != null && favorite1.getType() != null) && favorite1.getType().equals("Medical Topics")) {
                    Fragment fragment = new TopicsFragment();
                    Bundle bundle = new Bundle();
                    // A pre-pinned topic passes the part before the marker as the topic, the full
                    // name as the title, and the URL fragment as the anchor. For example,
                    // "Heart-PrePinned-Valves" with url "page.html#sec2" gives topicName "Heart"
                    // and anchor "sec2". A URL without "#" throws here, and nothing catches it.
                    if (favorite1.getName() != null && favorite1.getName().contains("-PrePinned-")) {
                        bundle.putString("topicName", favorite1.getName().split("-PrePinned-")[0]);
                        bundle.putString("PrePinnedTitle", favorite1.getName());
                        bundle.putString("PrePinnedAnchor", favorite1.getUrl().split("#")[1]);
                    } else {
                        bundle.putString("topicName", favorite1.getName());
                    }
                    fragment.setArguments(bundle);
                    try {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "TopicFragment").addToBackStack("homeFavoriteFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if ((favorite1 != null && favorite1.getType() != null) && favorite1.getType().equals("Symptoms")) {
                    Fragment symptomsSubTopicFragment = new SymtomsSubTopicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("symptoms_name", favorite1.getName());
                    // Linear search for the favorite's name in the topic list, then the same index
                    // is read from the chapter list. For example, topics ["Fever","Cough"] and
                    // chapters ["General","Lungs"] with name "Cough" stop at i=1, giving "Lungs".
                    // With no match the group stays "".
                    int i = 0;
                    String symptomsGroupName = "";
                    favorite_SymptomTopicList = mStore.getListString("medicalSymptomTopicName_fav");
                    favorite_SymptomChapterList = mStore.getListString("medicalSymptomChapterName_fav");
                    Iterator<String> itr = favorite_SymptomTopicList.iterator();
                    while (itr.hasNext()) {
                        if (itr.next().equals(favorite1.getName())) {
                            symptomsGroupName = favorite_SymptomChapterList.get(i);
                            break;
                        } else {
                            i++;
                        }
                    }
                    try {
                        bundle.putString("symptomsGroup_name", symptomsGroupName);
                        bundle.putString("symptoms_id", favorite1.getUrl());
                        bundle.putString("topicName", favorite1.getName());
                        symptomsSubTopicFragment.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, symptomsSubTopicFragment, "SymptomsSubTopicFragment").addToBackStack("symptomsFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite1 != null && favorite1.getType() != null) && favorite1.getType().equals("Emergencies")) {
                    Fragment injuryFragment = null;
                    Bundle bundle = new Bundle();
                    try {
                        bundle.putString("injuryName", favorite1.getName());
                        bundle.putString("injuryId", favorite1.getUrl());
                        bundle.putString("topicName", favorite1.getName());
                        injuryFragment = new InjuryFragment();
                        injuryFragment.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, injuryFragment, "InjuryFragment").addToBackStack("emergencyFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite1 != null && favorite1.getType() != null) && favorite1.getType().equals(getString(R.string.animation))) {
                    Fragment videoPlayFragment = new VideoPlayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("mVideoURL", favorite1.getUrl());
                    bundle.putString("path", favorite1.getUrl());
                    bundle.putString("videoResponse", favorite1.getName());
                    videoPlayFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoPlayFragment).addToBackStack("homeFavoriteFragment").commit();
                } else if ((favorite1 != null && favorite1.getType() != null) && favorite1.getType().contains("Pronunciations")) {
                    String description = "";
                    try {
                        Fragment resourcePronounceDetailFragment = null;
                        Bundle bundle = new Bundle();
                        bundle.putString("audioName", favorite1.getName());
                        bundle.putString("audioPath", favorite1.getUrl());
                        String fav1_type = favorite1.getType();
                        // The description is the part of the type after the first "/". For
                        // example, "Pronunciations/Heart terms" gives "Heart terms"; without a
                        // slash the whole type is used.
                        if (fav1_type.contains("/")) {
                            description = fav1_type.substring(fav1_type.indexOf("/") + 1, fav1_type.length());
                        } else {
                            description = fav1_type;
                        }
                        bundle.putString("description", description);
                        resourcePronounceDetailFragment = new ResourcePronounceDetailFragment();
                        resourcePronounceDetailFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").add(R.id.container_fragment, resourcePronounceDetailFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite1 != null && favorite1.getType() != null) && favorite1.getType().contains("Audio") && favorite1.getType().contains("/")) {
                    String description = "";
                    try {
                        Fragment resourceAudioDetailFragment = null;
                        Bundle bundle = new Bundle();
                        bundle.putString("audioName", favorite1.getName());
                        bundle.putString("audioPath", favorite1.getUrl());
                        String fav1_type = favorite1.getType();
                        if (fav1_type.contains("/")) {
                            description = fav1_type.substring(fav1_type.indexOf("/") + 1, fav1_type.length());
                        } else {
                            description = fav1_type;
                        }
                        bundle.putString("description", description);
                        resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                        resourceAudioDetailFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").add(R.id.container_fragment, resourceAudioDetailFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite1 != null && favorite1.getType() != null) && (favorite1.getType().equals("Images") || favorite1.getType().equals("Figures"))) {
                    Fragment resourceImageDetail = new ResourceImageDetail();
                    Bundle bundle = new Bundle();
                    bundle.putString("mediaResponse", favorite1.getUrl());
                    bundle.putString("figure_name", favorite1.getName());
                    bundle.putString("type", favorite1.getType());
                    resourceImageDetail.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceImageDetail, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();
                } else if ((favorite1 != null && favorite1.getType() != null) && favorite1.getType().equals("3D Models")) {
                    Fragment resource3DModelDetail = null;
                    Bundle bundle = new Bundle();
                    resource3DModelDetail = new Resource3DModelDetail();
                    bundle.putString("3DModelResponse", favorite1.getUrl());
                    bundle.putString("3DModel_name", favorite1.getName());
                    resource3DModelDetail.setArguments(bundle);
                    try {
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, resource3DModelDetail).addToBackStack("3DModelResFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite1 != null && favorite1.getType() != null) && favorite1.getType().equals("LabTests")) {
                    Fragment resourceLabTestDetailFragment = null;
                    Bundle bundle = new Bundle();
                    resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
                    bundle.putString("calculatorUrl", favorite1.getUrl());
                    bundle.putString("TopicName", favorite1.getName());
                    resourceLabTestDetailFragment.setArguments(bundle);
                    try {
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceLabTestDetailFragment).addToBackStack("3DModelResFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite1 != null && favorite1.getType() != null) && favorite1.getType().equals("Quizzes")) {
                    Fragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("quiz_res", favorite1.getUrl());
                    bundle.putSerializable("quiz_name", favorite1.getName());
                    FavResourcesFragment.bundle = bundle;
                    quizzesQuestionFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").replace(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                } else if ((favorite1 != null && favorite1.getType() != null) && favorite1.getType().equals("News & Commentary")) {
                    Fragment newsDetail = new NewsDetail();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mediaResponse", favorite1.getUrl());
                    bundle.putSerializable("mediaName", favorite1.getName());
                    newsDetail.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, newsDetail).addToBackStack("homeFavoriteFragment").commit();
                } else if ((favorite1 != null && favorite1.getType() != null)) {
                    Fragment favoriteMedicalWebViewFragment = new CommonWebView();
                    Bundle bundle = new Bundle();
                    bundle.putString("commonUrl", favorite1.getUrl());
                    bundle.putString("parent", favorite1.getName());
                    favoriteMedicalWebViewFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, favoriteMedicalWebViewFragment, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();

                }
            }
        });

        /*
         * For Favorite Second
         * */

        mFavoriteItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slot two uses the same dispatch as slot one, with two differences in order and
                // side effects: the audio test comes before symptoms and pronunciations, and the
                // quiz branch does not write FavResourcesFragment.bundle.
                favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                if (mFavoriteItem2.getText().toString().equals("Add Favorites")) {
                    try {
                        HomeFavoriteFragment2 homeFavoriteFragment2 = new HomeFavoriteFragment2();
                        // Opens the second picker, HomeFavoriteFragment2, under the same tag the
                        // first slot's picker uses.
                        getActivity().getFragmentManager().beginTransaction().replace(R.id.container_fragment, homeFavoriteFragment2, "HomeFavoriteFragment").addToBackStack("homeFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite2 != null && favorite2.getType() != null) && favorite2.getType().equals("Medical Topics")) {
                    Fragment fragment = new TopicsFragment();
                    Bundle bundle = new Bundle();
                    // Same pre-pinned split as slot one: the topic comes before the marker and the
                    // anchor after "#" in the url.
                    if (favorite2.getName() != null && favorite2.getName().contains("-PrePinned-")) {
                        bundle.putString("topicName", favorite2.getName().split("-PrePinned-")[0]);
                        bundle.putString("PrePinnedTitle", favorite2.getName());
                        bundle.putString("PrePinnedAnchor", favorite2.getUrl().split("#")[1]);
                    } else {
                        bundle.putString("topicName", favorite2.getName());
                    }
                    fragment.setArguments(bundle);
                    try {
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "TopicFragment").addToBackStack("homeFavoriteFragment").commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if ((favorite2 != null && favorite2.getType() != null) && favorite2.getType().contains("Audio") && favorite2.getType().contains("/")) {
                    String description = "";
                    try {
                        Fragment resourceAudioDetailFragment = null;
                        Bundle bundle = new Bundle();
                        bundle.putString("audioName", favorite2.getName());
                        bundle.putString("audioPath", favorite2.getUrl());
                        String fav2_type = favorite2.getType();
                        if (fav2_type.contains("/")) {
                            description = fav2_type.substring(fav2_type.indexOf("/") + 1, fav2_type.length());
                        } else {
                            description = fav2_type;
                        }
                        bundle.putString("description", description);
                        resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                        resourceAudioDetailFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").add(R.id.container_fragment, resourceAudioDetailFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite2 != null && favorite2.getType() != null) && favorite2.getType().equals("Symptoms")) {
                    Fragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("symptoms_name", favorite2.getName());
                    // Same parallel-list lookup as slot one, matching slot two's name to find the
                    // symptom group, with "" when it is absent.
                    int i = 0;
                    String symptomsGroupName = "";
                    favorite_SymptomTopicList = mStore.getListString("medicalSymptomTopicName_fav");
                    favorite_SymptomChapterList = mStore.getListString("medicalSymptomChapterName_fav");
                    Iterator<String> itr = favorite_SymptomTopicList.iterator();
                    while (itr.hasNext()) {
                        if (itr.next().equals(favorite2.getName())) {
                            symptomsGroupName = favorite_SymptomChapterList.get(i);
                            break;
                        } else {
                            i++;
                        }
                    }
                    try {
                        bundle.putString("symptomsGroup_name", symptomsGroupName);
                        bundle.putString("symptoms_id", favorite2.getUrl());
                        bundle.putString("topicName", favorite2.getName());
                        symtomsSubTopicFragment.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, symtomsSubTopicFragment, "SymptomsSubTopicFragment").addToBackStack("symptomsFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite2 != null && favorite2.getType() != null) && favorite2.getType().equals("Emergencies")) {
                    Fragment injuryFragment = null;
                    Bundle bundle = new Bundle();
                    try {
                        bundle.putString("injuryName", favorite2.getName());
                        bundle.putString("injuryId", favorite2.getUrl());
                        bundle.putString("topicName", favorite2.getName());
                        injuryFragment = new InjuryFragment();
                        injuryFragment.setArguments(bundle);
                        getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, injuryFragment, "InjuryFragment").addToBackStack("emergencyFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite2 != null && favorite2.getType() != null) && favorite2.getType().equals(getString(R.string.animation))) {
                    Fragment videoPlayFragment = new VideoPlayFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("mVideoURL", favorite2.getUrl());
                    bundle.putString("path", favorite2.getUrl());
                    bundle.putString("videoResponse", favorite2.getName());
                    videoPlayFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoPlayFragment).addToBackStack("homeFavoriteFragment").commit();
                } else if ((favorite2 != null && favorite2.getType() != null) && favorite2.getType().contains("Pronunciations")) {
                    String description = "";
                    try {
                        Fragment resourcePronounceDetailFragment = null;
                        Bundle bundle = new Bundle();
                        bundle.putString("audioName", favorite2.getName());
                        bundle.putString("audioPath", favorite2.getUrl());
                        String fav2_type = favorite2.getType();
                        if (fav2_type.contains("/")) {
                            description = fav2_type.substring(fav2_type.indexOf("/") + 1, fav2_type.length());
                        } else {
                            description = fav2_type;
                        }
                        bundle.putString("description", description);
                        resourcePronounceDetailFragment = new ResourcePronounceDetailFragment();
                        resourcePronounceDetailFragment.setArguments(bundle);
                        getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").add(R.id.container_fragment, resourcePronounceDetailFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite2 != null && favorite2.getType() != null) && (favorite2.getType().equals("Images") || favorite2.getType().equals("Figures"))) {
                    Fragment resourceImageDetail = new ResourceImageDetail();
                    Bundle bundle = new Bundle();
                    bundle.putString("mediaResponse", favorite2.getUrl());
                    bundle.putString("figure_name", favorite2.getName());
                    bundle.putString("type", favorite2.getType());
                    resourceImageDetail.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceImageDetail, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();
                } else if ((favorite2 != null && favorite2.getType() != null) && favorite2.getType().equals("3D Models")) {
                    Fragment resource3DModelDetail = null;
                    Bundle bundle = new Bundle();
                    resource3DModelDetail = new Resource3DModelDetail();
                    bundle.putString("3DModelResponse", favorite2.getUrl());
                    bundle.putString("3DModel_name", favorite2.getName());
                    resource3DModelDetail.setArguments(bundle);
                    try {
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, resource3DModelDetail).addToBackStack("3DModelResFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite2 != null && favorite2.getType() != null) && favorite2.getType().equals("LabTests")) {
                    Fragment resourceLabTestDetailFragment = null;
                    Bundle bundle = new Bundle();
                    resourceLabTestDetailFragment = new ResourceLabTestDetailFragment();
                    bundle.putString("calculatorUrl", favorite2.getUrl());
                    bundle.putString("TopicName", favorite2.getName());
                    resourceLabTestDetailFragment.setArguments(bundle);
                    try {
                        getFragmentManager().beginTransaction().replace(R.id.container_fragment, resourceLabTestDetailFragment).addToBackStack("3DModelResFragment").commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ((favorite2 != null && favorite2.getType() != null) && favorite2.getType().equals("Quizzes")) {
                    Fragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("quiz_res", favorite2.getUrl());
                    bundle.putSerializable("quiz_name", favorite2.getName());
                    quizzesQuestionFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().addToBackStack("homeFavoriteFragment").replace(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                } else if ((favorite2 != null && favorite2.getType() != null) && favorite2.getType().equals("News & Commentary")) {
                    Fragment newsDetail = new NewsDetail();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mediaResponse", favorite2.getUrl());
                    bundle.putSerializable("mediaName", favorite2.getName());
                    newsDetail.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, newsDetail).addToBackStack("homeFavoriteFragment").commit();
                } else if ((favorite2 != null && favorite2.getType() != null)) {
                    Fragment favoriteMedicalWebViewFragment = new CommonWebView();
                    Bundle bundle = new Bundle();
                    bundle.putString("commonUrl", favorite2.getUrl());
                    bundle.putString("parent", favorite2.getName());
                    favoriteMedicalWebViewFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_fragment, favoriteMedicalWebViewFragment, "FavoriteMedicalWebViewFragment").addToBackStack("homeFavoriteFragment").commit();
                }
            }
        });


        // A long press shows the delete icon only on a filled slot and lifts it above its siblings
        // so it can be tapped.
        mFavoriteItem1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mFavoriteItem1.getText().toString().equals("Add Favorites")) {
                    mIvFavoriteItem1.setVisibility(View.VISIBLE);
                    mIvFavoriteItem1.bringToFront();
                }
                // Returning true consumes the long press, so the slot's normal click handler does
                // not also fire and open the favorite.
                return true;
            }
        });

        mFavoriteItem2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!mFavoriteItem2.getText().toString().equals("Add Favorites")) {
                    mIvFavoriteItem2.setVisibility(View.VISIBLE);
                    mIvFavoriteItem2.bringToFront();
                }
                return true;
            }
        });


        mIvFavoriteItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled, so the user must answer Yes or No and the icon
                // is always hidden afterward.
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.wouldYouLikeToDeleteFav).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFavoriteItem1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                        mFavoriteItem1.setText(getString(R.string.add_favorites));
                        mIvFavoriteItem1.setVisibility(View.GONE);
                        // Yes clears the stored favorite and resets the label at once; the label
                        // text is what later clicks check to treat the slot as empty.
                        mStore.putObject("Favorite1", null);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No leaves the stored favorite as it is and only hides the delete icon.
                        mIvFavoriteItem1.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }).show();
            }
        });


        mIvFavoriteItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same confirmation for slot two; Yes clears the "Favorite2" entry.
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.wouldYouLikeToDeleteFav).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mFavoriteItem2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tvmenu_plus_home_selector, 0, 0);
                        mFavoriteItem2.setText(getString(R.string.add_favorites));
                        mIvFavoriteItem2.setVisibility(View.GONE);
                        mStore.putObject("Favorite2", null);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIvFavoriteItem2.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }).show();
            }
        });


        mTvCmTopics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every section menu first clears the six static favorite bundles, hides the
                // keyboard and empties the back stack, so the new section opens on a fresh stack
                // whose one entry is "homeFragment".
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                // The queued pops run before the replace below because both go through the same
                // manager queue, so the section lands on an empty stack.
                popAll();
                // Selecting the tapped menu and then calling setSelectionMenu(-1) deselects
                // everything straight away, because no menu has id -1; the sequence ends with no
                // menu selected or focused.
                setSelectionMenu(v.getId());
                Fragment fragment = new SectionFragment();
                try {
                    getActivity().getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "SectionFragment").addToBackStack("homeFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setSelectionMenu(-1);
            }
        });
        mTvCmVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                setSelectionMenu(-1);
                // The videos menu also clears the toolbar menu before it opens VideoFragment.
                toolbar.getMenu().clear();
                Fragment fragment = new VideoFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "VideoFragment").addToBackStack("homeFragment").commit();
            }
        });
        mTvCmSymptoms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                Fragment fragment = new SymptomsFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "SymptomsFragment").addToBackStack("homeFragment").commit();
                setSelectionMenu(-1);
            }
        });
        mTvCmEmergencies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                Fragment fragment = new EmergencyFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "EmergencyFragment").addToBackStack("homeFragment").commit();
                setSelectionMenu(-1);
            }
        });
        mTvCmResource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                getFragmentManager().beginTransaction().addToBackStack("homeFragment").replace(R.id.container_fragment, new ResourceFragment()).commit();
                setSelectionMenu(-1);
            }
        });
        mTvCmNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                getFragmentManager().beginTransaction().addToBackStack("homeFragment").replace(R.id.container_fragment, new NewsFragment()).commit();
                setSelectionMenu(-1);
            }
        });
        mTvCmFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                // The favorites menu also clears FavoritesFragment.nextFragment and passes an
                // empty "nextFragment" argument, so that screen opens on its default view.
                FavoritesFragment.nextFragment = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                Fragment fragment = new FavoritesFragment();
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", "");
                fragment.setArguments(bundle);
                getFragmentManager().beginTransaction().addToBackStack("homeFragment").replace(R.id.container_fragment, fragment, "FavoriteFragment").commit();
                setSelectionMenu(-1);
            }
        });
        mTvCmAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FavMedicaltopicsFragment.bundle = null;
                FavEmergencyFragment.bundle = null;
                FavSymptomsFragment.bundle = null;
                FavNewsFragment.bundle = null;
                FavVideosFragment.bundle = null;
                FavResourcesFragment.bundle = null;
                ConsumerApplication.hideInputWindow(mSearch.getWindowToken());
                popAll();
                setSelectionMenu(v.getId());
                Bundle bundle = new Bundle();
                // nextFragment is always "" in this class, so About always gets an empty value
                // here.
                bundle.putString("nextFragment", nextFragment);
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle);
                // About is the only section pushed under the back stack name "about" rather than
                // "homeFragment".
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, aboutFragment, "AboutFragment").addToBackStack("about").commit();
                setSelectionMenu(-1);
            }
        });
    }


    /**
     * Marks the menu whose view id equals tvId as selected and focused, and clears selection and
     * focus on every other entry. Passing -1 matches no view with an id, so it resets all of them.
     */
    private void setSelectionMenu(int tvId) {
        for (TextView menu : mTvMenus) {
            if (menu.getId() == tvId) {
                menu.setSelected(true);
                menu.requestFocus();
            } else {
                menu.setSelected(false);
                menu.clearFocus();
            }
        }
    }

    private void initViews() {
        // Each view is stored in its own field and added to mTvMenus in the same step. The two
        // favorite slots are included, so setSelectionMenu also clears their selection.
        mTvMenus = new ArrayList<>();
        mTvMenus.add(mTvCmTopics = (TextView) mRootView.findViewById(R.id.mTvCmTopics));
        mTvMenus.add(mTvCmVideos = (TextView) mRootView.findViewById(R.id.mTvCmVideos));
        mTvMenus.add(mTvCmSymptoms = (TextView) mRootView.findViewById(R.id.mTvCmSymptoms));
        mTvMenus.add(mTvCmEmergencies = (TextView) mRootView.findViewById(R.id.mTvCmEmergencies));
        mTvMenus.add(mTvCmResource = (TextView) mRootView.findViewById(R.id.mTvCmResource));
        mTvMenus.add(mTvCmNews = (TextView) mRootView.findViewById(R.id.mTvCmNews));
        mTvMenus.add(mTvCmFavorite = (TextView) mRootView.findViewById(R.id.mTvCmFavorite));
        mTvMenus.add(mTvCmAbout = (TextView) mRootView.findViewById(R.id.mTvCmAbout));
        mTvMenus.add(mFavoriteItem1 = (TextView) mRootView.findViewById(R.id.mFavoriteItem1));
        mTvMenus.add(mFavoriteItem2 = (TextView) mRootView.findViewById(R.id.mFavoriteItem2));


    }

    /**
     * Runs before onCreateView, so textView, the toolbar title view, is ready when onResume and
     * the back stack listener use it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                textView = (TextView) activity.findViewById(R.id.toolbartext);
                if (textView != null) {
                    // The title view is made non-clickable while home is attached, so taps on it
                    // do nothing on this screen.
                    textView.setClickable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Chooses which status rows appear from three inputs: whether the network is up,
     * contentUpdateStr, and whether the scraped version differs from the installed versionName;
     * the stored "UpdateLater" flag adds a fourth. Later blocks overwrite the visibility set by
     * earlier ones, so the last matching block wins for each view.
     */
    private void contentCheck() {
        try {
            // Reads the installed app's versionName for comparison with the scraped string.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // A null store version (failed or unmatched lookup) is treated as equal to the
            // installed version, so no upgrade row is shown without a known newer version.
            String appVersionS = String.valueOf(packageInfo.versionName);
            String playStoreS = playStoreAppVersion != null ? playStoreAppVersion : appVersionS;
            // Online path: first a priority choice between content and app updates, then an
            // "UpdateLater" override, and finally the all-clear status when nothing is pending.
            if (consumerApplication.isNetworkAvailable()) {
                // When both a content update and a different version exist, the sync row is shown
                // and the app row is hidden, though its texts are still set.
                if (contentUpdateStr.equalsIgnoreCase("true") && !playStoreS.equalsIgnoreCase(appVersionS)) {
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setText(getString(R.string.new_content_available));
                    SpannableString content = new SpannableString(getString(R.string.syncnow));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    sync_update_txt.setText(content);
                    app_text.setText(getString(R.string.app_update_available));
                    SpannableString content1 = new SpannableString(getString(R.string.upgrade));
                    content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                    app_update_txt.setText(content1);
                } else if (!playStoreS.equals(appVersionS)) {
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    sync_text.setVisibility(View.GONE);
                    sync_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.VISIBLE);
                    app_update_txt.setVisibility(View.VISIBLE);
                    app_text.setText(getString(R.string.app_update_available));
                    SpannableString content1 = new SpannableString(getString(R.string.upgrade));
                    content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                    app_update_txt.setText(content1);
                } else if (contentUpdateStr.equalsIgnoreCase("true")) {
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setText(getString(R.string.new_content_available));
                    SpannableString content2 = new SpannableString(getString(R.string.syncnow));
                    content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
                    sync_update_txt.setText(content2);
                }
                // A postponed update with no new content replaces the sync row with the content
                // row and its underlined update link. With new content it shows the sync row
                // instead.
                if (mStore.getBoolean("UpdateLater") && !contentUpdateStr.equalsIgnoreCase("true")) {
                    content_text.setVisibility(View.VISIBLE);
                    content_update_txt.setVisibility(View.VISIBLE);
                    sync_text.setVisibility(View.GONE);
                    sync_update_txt.setVisibility(View.GONE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    content_text.setText(getString(R.string.new_content_available));
                    SpannableString content1 = new SpannableString(getString(R.string.update));
                    content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
                    content_update_txt.setText(content1);
                } else if (mStore.getBoolean("UpdateLater") && contentUpdateStr.equalsIgnoreCase("true")) {
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.VISIBLE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    sync_text.setText(getString(R.string.new_content_available));
                    SpannableString content2 = new SpannableString(getString(R.string.syncnow));
                    content2.setSpan(new UnderlineSpan(), 0, content2.length(), 0);
                    sync_update_txt.setText(content2);
                }
                // Nothing pending: the sync label shows the online status text with no action link
                // and the other rows are hidden.
                if (!contentUpdateStr.equalsIgnoreCase("true") && playStoreS.equals(appVersionS) && !mStore.getBoolean("UpdateLater")) {
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    sync_text.setTypeface(null, Typeface.NORMAL);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setTypeface(null, Typeface.NORMAL);
                    sync_text.setText(getString(R.string.online_app_status));
                }
            } else {
                // Offline path: the version and sync-date results are ignored, and a postponed
                // update still shows the content row next to the offline status text.
                if (mStore.getBoolean("UpdateLater")) {
                    content_text.setVisibility(View.VISIBLE);
                    content_update_txt.setVisibility(View.VISIBLE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.GONE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    content_text.setText(getString(R.string.new_content_available));
                    SpannableString content = new SpannableString(getString(R.string.update));
                    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                    content_update_txt.setText(content);
                    sync_text.setText(getString(R.string.offline_check_app_status));
                } else {
                    sync_text.setVisibility(View.VISIBLE);
                    sync_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);
                    content_text.setVisibility(View.GONE);
                    content_update_txt.setVisibility(View.GONE);
                    cardViewStatus.setVisibility(View.VISIBLE);
                    scrollviewstatus.setVisibility(View.VISIBLE);
                    sync_text.setText(getString(R.string.offline_check_app_status));
                    sync_text.setTypeface(null, Typeface.NORMAL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Asks the server for the latest topic sync date and compares it with the stored
     * "LastUpdatedDate". The call is asynchronous, and the status card is refreshed through the
     * version task it starts when done.
     */
    private void checkUpdateStatus() {
        if (consumerApplication.isNetworkAvailable()) {
            RetrofitRestClient retrofitRestClient = new RetrofitRestClient();
            // The request carries Configuration.VERSION and Configuration.LOCALE, so the sync date
            // is specific to that content version and language.
            Call<TopicSync> call = retrofitRestClient.urlInfoRetrofit(Configuration.BASE_URL).getTopicSyncResponse("merck-manuals/v1/topicsyncdate", Configuration.VERSION, Configuration.LOCALE);
            call.enqueue(new Callback<TopicSync>() {
                @Override
                public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {
                    // A non-success response has a null body; the exception that follows is caught
                    // below and leaves contentUpdateStr unchanged.
                    final TopicSync topicSync = response.body();
                    try {
                        final String topicSyncDate = topicSync.getTopicSyncDate();
                        // Keeps only the part before "T" of an ISO-style timestamp; a value with
                        // no "T" makes indexOf return -1, substring throws, and the catch swallows
                        // it.
                        final String formatdate = topicSyncDate.substring(0, topicSyncDate.indexOf("T"));
                        Date convertdate = null;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        convertdate = sdf.parse(formatdate);
                        // Reformatting to yyyyMMdd gives an eight-digit number in which a later
                        // day is always a larger integer, so dates can be compared with a plain
                        // greater-than.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        final String convertedDate = simpleDateFormat.format(convertdate);
                        final String updateFull = topicSync.getUpdateFull();
                        LastUpdatedDate = mStore.getString("LastUpdatedDate");
                        // Only a newer server date changes contentUpdateStr; an equal or older
                        // date keeps the previous value. A missing or non-numeric stored date
                        // makes Integer.valueOf throw, and the catch leaves the value unchanged.
                        if (Integer.valueOf(convertedDate) > Integer.valueOf(LastUpdatedDate)) {
                            // contentUpdateStr becomes "true" only when the server also sends
                            // updateFull as "true", ignoring case; any other value, null included,
                            // sets "false".
                            if ("true".equalsIgnoreCase(updateFull)) {
                                contentUpdateStr = "true";
                            } else {
                                contentUpdateStr = "false";
                            }
                        }
                        // Starts another version task so that contentCheck runs after
                        // contentUpdateStr has been set, rather than relying on the task started
                        // in onCreateView or onResume.
                        new getAppVersionAsync(getActivity()).execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<TopicSync> call, Throwable t) {
                    content_text.setVisibility(View.GONE);
                    sync_update_txt.setVisibility(View.GONE);
                    app_text.setVisibility(View.GONE);
                    app_update_txt.setVisibility(View.GONE);

                }
            });
        } else {
            // Offline: the offline status is shown at once without waiting for the version task,
            // whose contentCheck then takes the offline path too.
            sync_text.setVisibility(View.VISIBLE);
            sync_update_txt.setVisibility(View.GONE);
            app_text.setVisibility(View.GONE);
            app_update_txt.setVisibility(View.GONE);
            sync_text.setText(getString(R.string.offline_check_app_status));
        }

    }

    /**
     * Runs on the AsyncTask's background thread. It downloads the page at Configuration.liveURl as
     * one string and pulls a version out with two nested regex searches, returning null when the
     * connection cannot be opened or either search fails.
     */
    private String getPlayStoreAppVersion() {
        URLConnection connection = null;
        String data = null;

        try {
            URL url = new URL(Configuration.liveURl);

            // Create a connection
            try {
                connection = url.openConnection();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A connection that could not be opened ends the lookup with null. A malformed URL
            // skips this check, leaves connection null, and the empty page then fails the regex,
            // so the result is also null.
            if (connection == null) {
                return null;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // If connection has been created properly then setting the user agent
        if (connection != null) {
            // Sends a browser-style User-Agent header, so the server returns the same HTML a
            // desktop browser gets, which is the markup the patterns below expect.
            connection.setRequestProperty(
                    "User-Agent",
                    "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
        }
        // Connecting to the url
        BufferedReader reader = null;
        try {
            if (connection != null) {
                // A read failure leaves reader null; the method then matches against an empty
                // string and returns null.
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringBuilder stringBuffer = new StringBuilder();
        String line = null;

        // Reading till the end of html file
        if (reader != null) {
            try {
                // Lines are joined with no separator, so the whole page is a single line and the
                // patterns' ".*?" can span what were line breaks without the DOTALL flag.
                while ((line = reader.readLine()) != null)
                    stringBuffer.append(line);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        data = stringBuffer.toString(); // Converting StringBuilder to String

        // Check if the html source code has the version info
        // If found then return the info else return null

        String tempDiv = getAppVersion("<div[^>]*?>Current\\sVersion</div><span[^>]*?>(.*?)><div[^>]*?>(.*?)><span[^>]*?>(.*?)</span>", data);


        // tempDiv is group 1 of the first match after the "Current Version" label. The second
        // search below runs only inside that captured text, and its group 1 is the text after the
        // marker up to the next "<".
        if (tempDiv == null) {
            return null;
        } else {
            return getAppVersion("htlgb\">([^<]*)</s", tempDiv);
        }
    }


    /**
     * Compiles patternString, finds its first match in input and returns capture group 1, or null
     * when nothing matches or the pattern is invalid. A null input is not handled here; the
     * callers always pass a non-null string.
     */
    private String getAppVersion(String patternString, String input) {

        // Creating a pattern with the pattern string which is passed as an argument

        try {
            Pattern pattern = Pattern.compile(patternString);
            if (pattern == null) {
                return null;
            }

            // Match the pattern with the input string which is passed as an argument
            Matcher matcher = pattern.matcher(input);

            // If pattern matches with the input string then return the matched string or else return null
            if (matcher.find()) {
                // Only the first match is used, even when the page contains several that fit.
                return matcher.group(1);
            }
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Runs the page fetch off the main thread and then calls contentCheck on the main thread. As a
     * non-static inner class, each task holds a reference to this fragment until it finishes.
     */
    @SuppressLint("StaticFieldLeak")
    private class getAppVersionAsync extends AsyncTask<String, Void, String> {

        /**
         * Stores the given context in the outer fragment's mcontext field; getActivity() is null
         * when the fragment is detached, so the stored value may be null.
         */
        getAppVersionAsync(Context mcontext) {
            HomeFragment.this.mcontext = mcontext;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Sets the outer field directly, so contentCheck reads the new value even though
                // onPostExecute ignores its parameter. An exception leaves the previous value in
                // place.
                playStoreAppVersion = getPlayStoreAppVersion();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return playStoreAppVersion;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread after every fetch, successful or not; a null version counts
            // as matching the installed one inside contentCheck.
            contentCheck();
        }
    }
}
