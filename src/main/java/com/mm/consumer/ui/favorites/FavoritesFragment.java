/*
 * Shows the favourites screen: six category tiles with saved-item counts, a reorderable shortcut
 * list, and back and forward arrow buttons over a shared fragment container. initialization builds
 * the view from StorageUtil lists and decides whether the forward arrow is shown. onClick stacks
 * detail or category fragments on top with add and a named back-stack entry. Forward navigation
 * depends on static fields (nextBundle, nextFragment, nextFragment1) that outlive any single
 * instance. onAttach and onDetach swap the activity toolbar title in and out. The saved "Home"
 * value in storage decides which title is restored on detach.
 */
package com.mm.consumer.ui.favorites;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.R;
import com.mm.consumer.common.CommonWebView;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.emergency.InjuryFragment;
import com.mm.consumer.ui.favorites.adapter.RecyclerListAdapter;
import com.mm.consumer.ui.helper.OnStartDragListener;
import com.mm.consumer.ui.helper.SimpleItemTouchHelperCallback;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.news.NewsDetail;
import com.mm.consumer.ui.resources.QuizzesQuestionFragment;
import com.mm.consumer.ui.resources.Resource3DModelDetail;
import com.mm.consumer.ui.resources.ResourceAudioDetailFragment;
import com.mm.consumer.ui.resources.ResourceImageDetail;
import com.mm.consumer.ui.resources.ResourceLabTestDetailFragment;
import com.mm.consumer.ui.resources.ResourcePronounceDetailFragment;
import com.mm.consumer.ui.symptoms.SymtomsSubTopicFragment;
import com.mm.consumer.ui.video.VideoPlayFragment;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

/**
 * Acts as the drag listener for its own shortcut list and as the single click handler for every
 * button and tile it wires up.
 */
public class FavoritesFragment extends Fragment implements OnStartDragListener, View.OnClickListener {


    /**
     * Inflated layout root; initialization looks up all child views from here, so it must be
     * assigned before initialization runs.
     */
    private View mRootView;
    /**
     * Forward-navigation payload for a content detail screen. Because it is static, it is shared
     * by every instance. When it is non-null, it takes priority over both name fields in the
     * forward-arrow handler.
     */
    public static Bundle nextBundle;
    /**
     * Name of the screen the forward arrow should reopen. It is reloaded from the fragment
     * arguments on every initialization and overwritten by the about button.
     */
    public static String nextFragment = "";
    /**
     * Remembers which favourites category was opened last, so the forward arrow can reopen that
     * same list after the user goes back. Only category tile clicks set it.
     */
    public static String nextFragment1 = "";
    public ImageView ivBmNext;
    public ImageView ivBmPrevious;
    private TextView textView;
    /**
     * Toolbar text captured in onAttach before it is replaced. onDetach uses it as the fallback
     * title, and an empty value means nothing was captured.
     */
    public static String parentTitle = "";

    public ImageView mIvLcAbout;
    public ImageView mpin;
    /**
     * Storage helper obtained in initialization. It is also read in onClick and onDetach, so those
     * depend on the view having been created first.
     */
    private StorageUtil mStore;
    /**
     * Created in initialization. onStartDrag calls through it, so it must not be used before
     * onCreateView has run.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Receives a drag request for a shortcut row and hands that holder to the touch helper, which
     * then moves the row under the user's finger.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }


    /**
     * Inflates without attaching to the container; the fragment manager attaches the returned view
     * itself. All wiring happens in initialization before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.favorites_fragment, container, false);
        initialization();
        return mRootView;
    }

    /**
     * Builds the whole screen in one pass inside a single try. If any step throws, for example
     * when the fragment was created without arguments, the remaining steps are skipped. The partly
     * wired view is still returned.
     */
    private void initialization() {
        try {
            RecyclerView recyclerView = (RecyclerView) mRootView.findViewById(R.id.content);
            // The application context is used rather than the activity, so the storage helper does
            // not keep the activity alive.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
            ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
            // getArguments() must be non-null here. Otherwise the exception ends setup before the
            // list, counters or click listeners are set up.
            nextFragment = getArguments().getString("nextFragment");
            // First pass at the forward-arrow state: hidden when no target name was passed. The
            // block further down recomputes the visibility using nextBundle as well.
            if (nextFragment == null || nextFragment == "") {
                ivBmNext.setVisibility(View.GONE);
            }

            // A vertical linear layout manager must be set before the adapter, or RecyclerView
            // will not lay out any rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The fragment implements OnStartDragListener and is handed to the adapter, which
            // gives rows a way to reach onStartDrag.
            RecyclerListAdapter adapter = new RecyclerListAdapter(getActivity(), FavoritesFragment.this, FavoritesFragment.this);
            // The callback wraps the adapter so that move and swipe gestures from the touch helper
            // are reported back to the adapter that owns the rows.
            ItemTouchHelper.Callback callback =
                    new SimpleItemTouchHelperCallback(adapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            // The helper is attached to the same RecyclerView that gets the adapter. After this,
            // startDrag in onStartDrag can act on that list's view holders.
            mItemTouchHelper.attachToRecyclerView(recyclerView);
            recyclerView.setAdapter(adapter);

            RelativeLayout rlfavmedicaltopic = (RelativeLayout) mRootView.findViewById(R.id.relativelayout1);
            RelativeLayout mRlfavresources = (RelativeLayout) mRootView.findViewById(R.id.mRlresources);
            RelativeLayout mRlfavvideos = (RelativeLayout) mRootView.findViewById(R.id.mRlVideos);
            RelativeLayout mRlfavnews = (RelativeLayout) mRootView.findViewById(R.id.mRlnews);
            RelativeLayout mRlfavsymptoms = (RelativeLayout) mRootView.findViewById(R.id.mRlsymptoms);
            RelativeLayout mRlfavemergencies = (RelativeLayout) mRootView.findViewById(R.id.mRlemergencies);

            mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
            TextView mMedicalTopicCounter = (TextView) mRootView.findViewById(R.id.medicaltopic_count);
            TextView mLResourceCount = (TextView) mRootView.findViewById(R.id.mResourceCounter);
            TextView mLNewsCount = (TextView) mRootView.findViewById(R.id.mNewsCounter);
            TextView mLVideosCount = (TextView) mRootView.findViewById(R.id.mVideosCounter);
            TextView mLSymptomsCount = (TextView) mRootView.findViewById(R.id.mSymptomsCounter);
            TextView mLEmergenciesCount = (TextView) mRootView.findViewById(R.id.mEmergenciesCounter);
            LinearLayout mLshortcutlist = (LinearLayout) mRootView.findViewById(R.id.mLShortcutlist);

            // The "next" button is shown only when there is somewhere to go forward to
            if (nextBundle != null) {
                // A pending detail bundle always makes the arrow visible, whatever the name fields
                // hold.
                ivBmNext.setVisibility(View.VISIBLE);
            } else if (nextFragment != null && nextFragment != "") {
                // Only these known screen names keep the arrow visible. For example,
                // "FavNewsFragment" shows it, while "TopicsFragment" falls to the else branch and
                // hides it.
                if (nextFragment.equals("HomeFragment") || nextFragment.equals("FavMedicalTopicFragment") ||
                        nextFragment.equals("FavSymptomsFragment") || nextFragment.equals("FavEmergenciesFragment") ||
                        nextFragment.equals("FavVideosFragment") || nextFragment.equals("FavoriteFragment") || nextFragment.equals("FavResourcesFragment")
                        || nextFragment.equals("FavNewsFragment") || nextFragment.equals("AboutFragment")) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }
            } else {
                ivBmNext.setVisibility(View.GONE);
            }

            // Each favourites category is stored as its own string list under a key ending in
            // "_fav". Only the list sizes are used on this screen.
            List<String> mList = mStore.getListString("medicalTopicName_fav");
            List<String> mList1 = mStore.getListString("resourceTopicName_fav");
            List<String> mList2 = mStore.getListString("newsTopicName_fav");
            List<String> mList3 = mStore.getListString("videosTopicName_fav");
            List<String> mList4 = mStore.getListString("medicalSymptomTopicName_fav");
            List<String> mList5 = mStore.getListString("medicalEmergencyTopicName_fav");


            // The counters show raw list sizes. For example, three saved news items display "3" on
            // the news tile, and an empty list displays "0".
            mMedicalTopicCounter.setText(String.valueOf(mList.size()));
            mLResourceCount.setText(String.valueOf(mList1.size()));
            mLNewsCount.setText(String.valueOf(mList2.size()));
            mLVideosCount.setText(String.valueOf(mList3.size()));
            mLSymptomsCount.setText(String.valueOf(mList4.size()));
            mLEmergenciesCount.setText(String.valueOf(mList5.size()));


            // Shortcuts are stored separately from favourites. Their count drives both the list
            // visibility and a static counter read elsewhere.
            List<String> shortcutName = mStore.getListString("medicalTopicName_shortcuts");
            // Publishes the shortcut count through a static field on HomeActivity, refreshed each
            // time this view is built.
            HomeActivity.count = shortcutName.size();
            // With at least one shortcut, the reorderable list is shown. With none, the list is
            // hidden and the placeholder layout is shown instead.
            if (shortcutName.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                mLshortcutlist.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                mLshortcutlist.setVisibility(View.VISIBLE);
            }


            // Every listener is this fragment; onClick tells the sources apart by view id.
            // Listeners are set last, so an earlier failure leaves the buttons unresponsive.
            ivBmPrevious.setOnClickListener(this);
            ivBmNext.setOnClickListener(this);
            mIvLcAbout.setOnClickListener(this);
            rlfavmedicaltopic.setOnClickListener(this);
            mRlfavsymptoms.setOnClickListener(this);
            mRlfavemergencies.setOnClickListener(this);
            mRlfavresources.setOnClickListener(this);
            mRlfavvideos.setOnClickListener(this);
            mRlfavnews.setOnClickListener(this);

        } catch (Exception e) {
            // Failures are only logged; the caller still receives mRootView, whatever was set up
            // before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Reads the current toolbar title before replacing it with the favourites title, so onDetach
     * has something to restore. This uses the older Activity overload of onAttach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            try {
                // The toolbar lives in the host activity's layout, so the lookup goes through the
                // activity rather than this fragment's view, which does not exist yet.
                textView = (TextView) activity.findViewById(R.id.toolbartext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (textView != null) {
                try {
                    // The capture must happen before setText below; reversing the two would store
                    // the favourites title itself as the parent title.
                    parentTitle = textView.getText().toString();
                    textView.setText(R.string.favourites);
                    // The toolbar text is made non-clickable while this screen owns it.
                    textView.setClickable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Restores the toolbar title when the fragment leaves. The title is chosen from the stored
     * "Home" value. It uses mStore and textView from earlier callbacks, so a missing one throws
     * and is caught, leaving the title unchanged.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The two branches map "Home" values to titles in the same way and differ only in the
            // fallback. The branch is chosen by whether a usable parent title was captured,
            // meaning non-empty and not the about-screen title.
            if (!parentTitle.equalsIgnoreCase("") &&
                    !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Each comparison ignores case, so stored "videos" and "Videos" both give the
                // videos title. Values not listed, such as the "HomePage" that onClick stores,
                // reach the final else.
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
                    // Fallback when a usable parent title exists: the text captured in onAttach
                    // comes back. For example, a captured "Search" is restored as "Search".
                    textView.setText(parentTitle);
                }
            } else {

                // This branch runs when the parent title is empty or is the about-screen title.
                // Restoring it there would be wrong, so the fallback below uses the favourites
                // title instead.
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
                    // Fallback for an unusable parent title: the toolbar keeps the favourites
                    // title.
                    textView.setText(getString(R.string.favourites));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-applies the favourites title on every resume, so the toolbar reads correctly whenever
     * this fragment becomes active again. If onAttach found no toolbar, textView is null and the
     * call is caught.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            textView.setText(R.string.favourites);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One handler for the arrows, the about icon and the six category tiles. Forward navigation
     * adds screens on top of this one instead of replacing it, so going back reveals the
     * favourites screen again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.mIvBmbPrevious:
                // popBackStack is asynchronous; the static forward state is cleared straight away
                // in the same click.
                getFragmentManager().popBackStack();
                nextBundle = null;
                nextFragment = "";
                break;

            // The forward arrow checks three sources in order: a detail bundle, then the about
            // screen named in nextFragment, then the category named in nextFragment1. The first
            // match wins.
            case R.id.mIvBmbNext:
                if (nextBundle != null) {
                    ivBmNext.setVisibility(View.VISIBLE);
                    // The target screen is chosen by the "fragmentName" entry in the bundle. A
                    // bundle without that entry yields null, and the equals call below then
                    // throws.
                    String fragmentName = nextBundle.getString("fragmentName");
                    if (fragmentName.equals("Animations and Videos")) {
                        // Every detail branch stores "HomePage" under "Home". None of the named
                        // titles in onDetach matches that value, so its fallback title applies
                        // afterwards.
                        mStore.setString("Home", "HomePage");
                        VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
                        videoPlayFragment.setArguments(nextBundle);
                        // The detail fragment is added over this one and recorded under the
                        // back-stack name "favorites", so a back press returns here.
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, videoPlayFragment).addToBackStack("favorites").commit();
                    } else if (fragmentName.equals("News & Commentary")) {
                        mStore.setString("Home", "HomePage");
                        NewsDetail newsDetail = new NewsDetail();
                        newsDetail.setArguments(nextBundle);
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, newsDetail).addToBackStack("favorites").commit();
                    } else if (fragmentName.equals("Resources")) {
                        mStore.setString("Home", "HomePage");
                        CommonWebView commonWebView = new CommonWebView();
                        commonWebView.setArguments(nextBundle);
                        getFragmentManager().beginTransaction().addToBackStack("favorites").
                                add(R.id.container_fragment, commonWebView).commit();
                    } else if (fragmentName.equals("Figures") || fragmentName.equals("Images")) {
                        // "Figures" and "Images" share one detail screen.
                        mStore.setString("Home", "HomePage");
                        ResourceImageDetail resourceImageDetail = new ResourceImageDetail();
                        resourceImageDetail.setArguments(nextBundle);
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, resourceImageDetail).addToBackStack("favorites").commit();
                    } else if (fragmentName.equals("LabTests")) {
                        mStore.setString("Home", "HomePage");
                        ResourceLabTestDetailFragment labtestDetail = new ResourceLabTestDetailFragment();
                        labtestDetail.setArguments(nextBundle);
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, labtestDetail).addToBackStack("favorites").commit();
                    } else if (fragmentName.equals("3D Models")) {
                        mStore.setString("Home", "HomePage");
                        Resource3DModelDetail resourceImageDetail = new Resource3DModelDetail();
                        resourceImageDetail.setArguments(nextBundle);
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, resourceImageDetail).addToBackStack("favorites").commit();
                    } else if (fragmentName.equals("Symptoms")) {
                        mStore.setString("Home", "HomePage");
                        try {
                            SymtomsSubTopicFragment symtomsSubTopicFragment = new SymtomsSubTopicFragment();
                            symtomsSubTopicFragment.setArguments(nextBundle);
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, symtomsSubTopicFragment, "SymptomsSubTopicFragment")
                                    .addToBackStack("favorites").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (fragmentName.equals("Emergencies")) {
                        mStore.setString("Home", "HomePage");
                        try {
                            InjuryFragment injuryFragment = new InjuryFragment();
                            injuryFragment.setArguments(nextBundle);
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, injuryFragment, "InjuryFragment")
                                    .addToBackStack("favorites").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (fragmentName.contains("Pronunciations")) {
                        // This branch and the next match on a substring rather than the exact
                        // name. Any fragmentName containing "Pronunciations" lands here, provided
                        // none of the exact-name checks above matched first.
                        mStore.setString("Home", "HomePage");
                        try {
                            ResourcePronounceDetailFragment resourcePronounceDetailFragment = new ResourcePronounceDetailFragment();
                            resourcePronounceDetailFragment.setArguments(nextBundle);
                            getFragmentManager().beginTransaction().addToBackStack("favorites").
                                    add(R.id.container_fragment, resourcePronounceDetailFragment).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (fragmentName.contains("Audio")) {
                        mStore.setString("Home", "HomePage");
                        try {
                            ResourceAudioDetailFragment resourceAudioDetailFragment = new ResourceAudioDetailFragment();
                            resourceAudioDetailFragment.setArguments(nextBundle);
                            getFragmentManager().beginTransaction().addToBackStack("favorites").
                                    add(R.id.container_fragment, resourceAudioDetailFragment).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (fragmentName.equals("Quizzes")) {
                        mStore.setString("Home", "HomePage");
                        QuizzesQuestionFragment quizzesQuestionFragment = new QuizzesQuestionFragment();
                        quizzesQuestionFragment.setArguments(nextBundle);
                        getFragmentManager().beginTransaction().addToBackStack("favorites").
                                add(R.id.container_fragment, quizzesQuestionFragment, "QuizzesQuestionFragment").commit();
                    } else if (fragmentName.equals("Resources")) {
                        mStore.setString("Home", "HomePage");
                        FavoriteMedicalWebViewFragment resourceWebviewDetailFragment = new FavoriteMedicalWebViewFragment();
                        resourceWebviewDetailFragment.setArguments(nextBundle);
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, resourceWebviewDetailFragment, "FavoriteMedicalWebViewFragment")
                                .addToBackStack("favorites").commit();
                    } else {
                        // Fallback for any fragmentName not matched above: the bundle opens the
                        // general topics screen under the tag "TopicFragment".
                        mStore.setString("Home", "HomePage");
                        TopicsFragment topicFragment = new TopicsFragment();
                        topicFragment.setArguments(nextBundle);
                        try {
                            getFragmentManager().beginTransaction()
                                    .add(R.id.container_fragment, topicFragment, "TopicFragment").addToBackStack("favorites").commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else if (nextFragment != null && nextFragment != "" ||
                        nextFragment1 != null && nextFragment1 != "") {
                    // The about screen is checked through nextFragment before any category. It
                    // receives its own name as "nextFragment" and goes on the "homeFragment1"
                    // back-stack entry, the same entry the about icon uses.
                    if ("AboutHomeFragment".equals(nextFragment)) {
                        mStore.setString("Home", "HomePage");
                        Bundle bundleBack = new Bundle();
                        bundleBack.putString("nextFragment", nextFragment);
                        AboutHomeFragment aboutFragment = new AboutHomeFragment();
                        aboutFragment.setArguments(bundleBack);
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, aboutFragment, "AboutHomeFragment")
                                .addToBackStack("homeFragment1")
                                .commit();
                    } else if (nextFragment1.equals("FavMedicalTopicFragment")) {
                        // From here on only nextFragment1 is compared, so a category opened
                        // earlier from a tile reopens with a fresh fragment instance. No arguments
                        // are passed.
                        mStore.setString("Home", "HomePage");
                        FavMedicaltopicsFragment fragmentFav = new FavMedicaltopicsFragment();
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, fragmentFav, "FavMedicalTopicFragment")
                                .addToBackStack("favorites")
                                .commit();
                    } else if (nextFragment1.equals("FavSymptomsFragment")) {
                        mStore.setString("Home", "HomePage");
                        FavSymptomsFragment fragmentFav = new FavSymptomsFragment();
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, fragmentFav, "FavSymptomsFragment")
                                .addToBackStack("favorites")
                                .commit();
                    } else if (nextFragment1.equals("FavEmergenciesFragment")) {
                        mStore.setString("Home", "HomePage");
                        FavEmergencyFragment fragmentFav = new FavEmergencyFragment();
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, fragmentFav, "FavEmergenciesFragment")
                                .addToBackStack("favorites")
                                .commit();
                    } else if (nextFragment1.equals("FavResourcesFragment")) {
                        mStore.setString("Home", "HomePage");
                        FavResourcesFragment fragmentFav = new FavResourcesFragment();
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, fragmentFav, "FavResourcesFragment")
                                .addToBackStack("favorites")
                                .commit();
                    } else if (nextFragment1.equals("FavVideosFragment")) {
                        mStore.setString("Home", "HomePage");
                        FavVideosFragment fragmentFav = new FavVideosFragment();
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, fragmentFav, "FavVideosFragment")
                                .addToBackStack("favorites")
                                .commit();
                    } else if (nextFragment1.equals("FavNewsFragment")) {
                        mStore.setString("Home", "HomePage");
                        FavNewsFragment fragmentFav = new FavNewsFragment();
                        getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, fragmentFav, "FavNewsFragment")
                                .addToBackStack("favorites")
                                .commit();
                    }
                }
                break;

            // Opens the about screen and makes it the forward target, clearing any detail bundle
            // so the forward arrow uses the name instead.
            case R.id.mIvLcAbout:
                nextBundle = null;
                Bundle bundleHome = new Bundle();
                // The old forward target is saved into the bundle before being overwritten on the
                // next line, so the about screen receives where forward pointed before. Swapping
                // these two lines would pass "AboutHomeFragment" to itself.
                bundleHome.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundleHome);
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, aboutFragment, "AboutHomeFragment")
                        .addToBackStack("homeFragment1")
                        .commit();
                // Shown right away so the user can return to the about screen after going back.
                ivBmNext.setVisibility(View.VISIBLE);
                break;

            // Each category tile follows the same pattern: record the category in nextFragment1,
            // clear nextBundle so the forward arrow does not prefer a stale detail screen, add the
            // list fragment, and reveal the forward arrow.
            case R.id.relativelayout1:
                // The value must be one of the names the forward-arrow handler compares against
                // nextFragment1, or the arrow will do nothing for this category later.
                nextFragment1 = "FavMedicalTopicFragment";
                nextBundle = null;
                FavMedicaltopicsFragment fragmentFav = new FavMedicaltopicsFragment();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, fragmentFav, "FavMedicalTopicFragment")
                        .addToBackStack("favorites")
                        .commit();
                ivBmNext.setVisibility(View.VISIBLE);
                break;

            case R.id.mRlsymptoms:
                nextFragment1 = "FavSymptomsFragment";
                nextBundle = null;
                FavSymptomsFragment symptomsFragment = new FavSymptomsFragment();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, symptomsFragment, "FavSymptomsFragment")
                        .addToBackStack("favorites")
                        .commit();
                ivBmNext.setVisibility(View.VISIBLE);
                break;

            case R.id.mRlemergencies:
                nextFragment1 = "FavEmergenciesFragment";
                nextBundle = null;
                FavEmergencyFragment favEmergencyFragment = new FavEmergencyFragment();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, favEmergencyFragment, "FavEmergenciesFragment")
                        .addToBackStack("favorites")
                        .commit();
                ivBmNext.setVisibility(View.VISIBLE);
                break;

            case R.id.mRlresources:
                nextFragment1 = "FavResourcesFragment";
                nextBundle = null;
                FavResourcesFragment resourceFragment = new FavResourcesFragment();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, resourceFragment, "FavResourcesFragment")
                        .addToBackStack("favorites")
                        .commit();
                ivBmNext.setVisibility(View.VISIBLE);
                break;

            // Same pattern as the other tiles. The arrow visibility is set both before and after
            // the transaction, with the same result.
            case R.id.mRlVideos:
                nextFragment1 = "FavVideosFragment";
                nextBundle = null;
                ivBmNext.setVisibility(View.VISIBLE);
                FavVideosFragment videosFragment = new FavVideosFragment();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, videosFragment, "FavVideosFragment")
                        .addToBackStack("favorites")
                        .commit();
                ivBmNext.setVisibility(View.VISIBLE);
                break;

            // The last tile. Its name, "FavNewsFragment", is the final case the forward-arrow
            // handler checks in nextFragment1.
            case R.id.mRlnews:
                nextFragment1 = "FavNewsFragment";
                nextBundle = null;
                FavNewsFragment newsFragment = new FavNewsFragment();
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, newsFragment, "FavNewsFragment")
                        .addToBackStack("favorites")
                        .commit();
                ivBmNext.setVisibility(View.VISIBLE);
                break;
        }

    }

}
