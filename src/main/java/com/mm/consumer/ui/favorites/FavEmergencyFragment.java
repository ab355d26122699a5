/*
 * Shows the saved emergency favorites, read from four string lists in StorageUtil, as a
 * RecyclerView with touch gestures. When no topics are saved, it shows an empty-state panel
 * instead. An About icon and next/previous arrows drive navigation: About adds AboutHomeFragment,
 * next adds InjuryFragment when a static bundle is pending or re-adds About, and previous hands
 * control to the activity's back handling. The static nextFragment and bundle fields outlive any
 * single instance and decide what the next arrow does. onAttach swaps the toolbar title and
 * remembers the old one, onResume reapplies the swapped title, and onDetach restores a title
 * chosen from stored flags.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.R;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.emergency.InjuryFragment;
import com.mm.consumer.ui.favorites.adapter.FavEmergenciesAdapter;
import com.mm.consumer.ui.helper.SimpleItemTouchHelperCallback;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

public class FavEmergencyFragment extends Fragment {
    /**
     * Set to "AboutHomeFragment" once About is opened; with no pending bundle, the next arrow
     * re-adds About only while this holds that exact value.
     */
    public static String nextFragment = "";
    /**
     * Arguments for InjuryFragment. While non-null, the next arrow is shown at creation time and
     * leads to InjuryFragment. Clicking About sets it back to null.
     */
    public static Bundle bundle;
    public ImageView ivBmNext;
    private View mRootView;
    private Toolbar toolbar;
    private TextView textView;
    /**
     * Toolbar text captured in onAttach before it is overwritten; it stays empty if nothing was
     * captured, and onDetach compares it to pick the title to restore.
     */
    private String parentTitle = "";
    private ImageView ivBmPrevious;
    private RecyclerView mLvOrders;
    private ItemTouchHelper mItemTouchHelper;
    private FavEmergenciesAdapter favoriteMedicalTopicAdapter;
    private TextView selcteditem;
    /**
     * Each list is read from its own storage key and handed to the adapter in the order topics,
     * URLs, sections, chapters.
     */
    private List<String> favorite_EmergencyUrlList, favorite_EmergencyChapterList, favorite_EmergencySectionList, favorite_EmergencyTopicList;
    private ImageView mFavouriteicon;
    private ImageView mIvLcAbout, mImResImg;
    private LinearLayout mLlFavorites;
    private LinearLayout mLlFavoritesgone;
    private StorageUtil mStore;

    public FavEmergencyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics,
                container, false);

        ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);

        try {
            // On failure the exception is only printed and mStore keeps its previous value.
            mStore = StorageUtil.getInstance(getActivity()
                    .getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        selcteditem = (TextView) mRootView.findViewById(R.id.selecteditem);

        mImResImg = (ImageView) mRootView.findViewById(R.id.mImResImg);
        mImResImg.setImageResource(R.drawable.icon_folder_topics_gray_96dp);


        favorite_EmergencyTopicList = mStore
                .getListString("medicalEmergencyTopicName_fav");
        favorite_EmergencyUrlList = mStore
                .getListString("medicalEmergencyTopicUrl_fav");
        favorite_EmergencySectionList = mStore
                .getListString("medicalEmergencySectionName_fav");
        favorite_EmergencyChapterList = mStore
                .getListString("medicalEmergencyChapterName_fav");

        // Only the topic list's size is published, e.g. three saved topics set HomeActivity.count
        // to 3.
        HomeActivity.count = favorite_EmergencyTopicList.size();

        // With at least one saved topic, the RecyclerView is built. Otherwise the empty state
        // below is shown and the list views are never looked up.
        if (favorite_EmergencyTopicList.size() != 0) {
            try {
                favoriteMedicalTopicAdapter = new FavEmergenciesAdapter(
                        getActivity(), FavEmergencyFragment.this, favorite_EmergencyTopicList,
                        favorite_EmergencyUrlList, favorite_EmergencySectionList,
                        favorite_EmergencyChapterList,
                        false);

                mLvOrders = (RecyclerView) mRootView
                        .findViewById(R.id.listview);

                // The touch callback wraps the same adapter the RecyclerView gets, so gestures
                // detected by the ItemTouchHelper are routed through that adapter.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(
                        favoriteMedicalTopicAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mLvOrders);

                mLvOrders.setLayoutManager(new LinearLayoutManager(
                        getActivity()));
                mLvOrders.setAdapter(favoriteMedicalTopicAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            selcteditem.setText("No Emergencies Favorites Saved");

            // The empty state hides the list container and shows the separate panel that holds the
            // message set above.
            mLlFavorites = (LinearLayout) mRootView
                    .findViewById(R.id.Listview_fav);
            mLlFavorites.setVisibility(View.GONE);

            mLlFavoritesgone = (LinearLayout) mRootView
                    .findViewById(R.id.mLFavList);
            mLlFavoritesgone.setVisibility(View.VISIBLE);

        }


        mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);

        mIvLcAbout.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {

                // Clearing the bundle stops the next arrow from leading to InjuryFragment after
                // About has been opened.
                bundle = null;

                Bundle abtBundle = new Bundle();
                // The old nextFragment value goes into About's arguments before it is overwritten.
                // For example, a value of "" is passed to About, and the field then becomes
                // "AboutHomeFragment" for the next-arrow check.
                abtBundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(abtBundle);
                // add rather than replace keeps this fragment under About, and the back-stack
                // entry lets back return here.
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_fragment, aboutHomeFragment,
                                "AboutHomeFragment")
                        .addToBackStack("homeFragment1").commit();
                // Shown so the user, after coming back, can go forward to About again through the
                // next arrow's else branch.
                ivBmNext.setVisibility(View.VISIBLE);

            }
        });


        // At creation the arrow is forced visible only when a bundle is pending; otherwise it
        // keeps its layout visibility.
        if (bundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }

        ivBmNext.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                // A pending bundle takes priority over nextFragment. "HomeFav" is stored as
                // "EmergFavorite" before InjuryFragment is added with those arguments.
                if (bundle != null) {
                    try {
                        InjuryFragment injuryFragment = new InjuryFragment();
                        mStore.setString("HomeFav", "EmergFavorite");
                        injuryFragment.setArguments(bundle);
                        getFragmentManager()
                                .beginTransaction()
                                .add(R.id.container_fragment, injuryFragment,
                                        "InjuryFragment")
                                .addToBackStack("favoriteEmergencyFragment")
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // With no bundle, the click does something only if About was the last
                    // destination; any other value of nextFragment makes it a no-op.
                    if (nextFragment.equals("AboutHomeFragment")) {
                        Bundle abtBundle = new Bundle();
                        abtBundle.putString("nextFragment", nextFragment);
                        AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                        aboutHomeFragment.setArguments(abtBundle);
                        getFragmentManager()
                                .beginTransaction()
                                .add(R.id.container_fragment, aboutHomeFragment,
                                        "AboutHomeFragment")
                                .addToBackStack("homeFragment1").commit();
                    }
                }

            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The previous arrow has no logic of its own and delegates entirely to the
                    // activity's back handling.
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

        if (activity != null) {
            try {
                textView = (TextView) getActivity().findViewById(R.id.toolbartext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (textView.getText() != null) {
            try {
                parentTitle = textView.getText().toString();
                textView.setText(R.string.emergenciesfavorites);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (parentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    textView.setText(getString(R.string.emergenciesfavorites));
                } else {
                    textView.setText(parentTitle);
                }
            } else {
                // Without the About flag, the title is chosen from the stored "Home" value.
                if (parentTitle.equalsIgnoreCase("") || parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    // Each "Home" value is matched ignoring case and maps to its own title string,
                    // e.g. "Calculator" gives calculators and "Symptoms" gives symptoms.
                    // Unrecognised values fall back to favourites.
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
                        textView.setText(getString(R.string.favourites));
                    }
                } else {
                    // Same mapping from the stored "Home" value as above, used when parentTitle
                    // held any other title.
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
                        textView.setText(getString(R.string.favourites));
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
            textView.setText(R.string.emergenciesfavorites);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
