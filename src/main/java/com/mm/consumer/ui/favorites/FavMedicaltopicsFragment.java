/*
 * Shows the medical-topic favorites kept in StorageUtil as a RecyclerView list, or an empty-state
 * panel when none are saved, and manages the shared toolbar title while this fragment is attached.
 * onCreateView reads four stored lists, hands them to FavoriteMedicalTopicsAdapter and wires the
 * About, forward and back buttons. The static bundle and nextFragment fields keep state across
 * instances: the forward button opens TopicsFragment from bundle, or AboutHomeFragment once About
 * has been opened. onAttach saves the current toolbar title in parentTitle before overwriting it.
 * onDetach uses parentTitle, the stored AboutClicked flag and the stored Home value to choose the
 * title to put back.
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
import com.mm.consumer.ui.favorites.adapter.FavoriteMedicalTopicsAdapter;
import com.mm.consumer.ui.helper.SimpleItemTouchHelperCallback;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

/**
 * This fragment class display Favorites / Medical Topics
 */
public class FavMedicaltopicsFragment extends Fragment {
    /**
     * Static, so every instance shares it and it outlives this fragment. When non-null, it makes
     * the forward button visible at view creation, and a forward click passes this same Bundle
     * object to a new TopicsFragment. The About click sets it to null.
     */
    public static Bundle bundle;
    /**
     * Static forward target. The About click sets it to "AboutHomeFragment", so that with bundle
     * null the forward button reopens the About page. Its previous value is passed to
     * AboutHomeFragment under the "nextFragment" key.
     */
    public static String nextFragment = "";
    public ImageView ivBmNext, ivBmPrevious, mFavouriteicon, mIvLcAbout;
    private RecyclerView mLvOrders;

    /**
     * The four lists come from separate StorageUtil keys and go to the adapter together, in topic,
     * URL, section, chapter order.
     */
    private List<String> favorite_TopicList;
    private List<String> favorite_UrlList;
    private List<String> favorite_ChapterList;
    private List<String> favorite_SectionList;
    private TextView selcteditem;
    private ImageView mImResImg;
    private LinearLayout mLlFavorites, mLlFavoritesgone;
    private TextView textView;
    private String parentTitle = "";
    private View mRootView;
    private Toolbar toolbar;
    private FavoriteMedicalTopicsAdapter favoriteMedicalTopicAdapter;
    private StorageUtil mStore;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All views below are looked up on mRootView, so they can only be found after this
        // inflate.
        mRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        try {
            // The list reads below use mStore, and onDetach uses it later to pick the toolbar
            // title.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        selcteditem = (TextView) mRootView.findViewById(R.id.selecteditem);
        mImResImg = (ImageView) mRootView.findViewById(R.id.mImResImg);
        mImResImg.setImageResource(R.drawable.icon_folder_topics_gray_96dp);
        favorite_TopicList = mStore.getListString("medicalTopicName_fav");
        favorite_UrlList = mStore.getListString("medicalTopicUrl_fav");
        favorite_SectionList = mStore.getListString("medicalSectionName_fav");
        favorite_ChapterList = mStore.getListString("medicalChapterName_fav");
        // HomeActivity.count takes the number of saved topics before the panel is chosen, e.g. 0
        // when nothing is saved.
        HomeActivity.count = favorite_TopicList.size();
        if (favorite_TopicList.size() != 0) {
            try {
                // With at least one saved topic the list is built. The adapter also receives this
                // fragment and false, and the same adapter instance is given to
                // SimpleItemTouchHelperCallback, so the touch helper works on the adapter that the
                // RecyclerView shows.
                favoriteMedicalTopicAdapter = new FavoriteMedicalTopicsAdapter(getActivity(),
                        FavMedicaltopicsFragment.this, favorite_TopicList,
                        favorite_UrlList, favorite_SectionList, favorite_ChapterList,false);
                mLvOrders = (RecyclerView) mRootView.findViewById(R.id.listview);
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favoriteMedicalTopicAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mLvOrders);
                mLvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
                mLvOrders.setAdapter(favoriteMedicalTopicAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Empty case: the message is set, the Listview_fav container is hidden and mLFavList
            // is shown. The RecyclerView is not configured, so mLvOrders and the adapter stay
            // null.
            selcteditem.setText("No Medical Topics Favorites Saved");
            mLlFavorites = (LinearLayout) mRootView.findViewById(R.id.Listview_fav);
            mLlFavorites.setVisibility(View.GONE);
            mLlFavoritesgone = (LinearLayout) mRootView.findViewById(R.id.mLFavList);
            mLlFavoritesgone.setVisibility(View.VISIBLE);
        }
        mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);

        /** OnClick --> About */
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            // The old nextFragment value is copied into the new bundle before it is overwritten,
            // so AboutHomeFragment receives the previous target, e.g. "" on a first visit. About
            // is then added on top of this fragment rather than replacing it, under the back stack
            // name "favMedicalTopicFrag", so Back pops it.
            @Override
            public void onClick(View view) {
                /** Clear the pending topic bundle */
                bundle = null;
                /** Creating Bundle Object */
                Bundle bundle = new Bundle();
                /** Pass the previous next-fragment value inside Bundle */
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                /** AboutHomeFragment Instance */
                AboutHomeFragment f = new AboutHomeFragment();
                /** Set bundle inside AboutHomeFragment Instance */
                f.setArguments(bundle);
                /** Navigate to AboutHomeFragment */
                getFragmentManager().beginTransaction().add(R.id.container_fragment, f, "AboutHomeFragment").addToBackStack("favMedicalTopicFrag").commit();
                // The forward button is shown so that About can be reached again through the else
                // branch of the forward click.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        /** Setting Visibility of ivBmNext */
        if (bundle != null)
            ivBmNext.setVisibility(View.VISIBLE);

        /** OnClick --> Forward Button */
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle has priority over nextFragment. Right after an About click the bundle
                // is null, so a forward click reopens About on the "homeFragment1" back stack
                // entry.
                if (bundle != null) {
                    /** TopicsFragment Instance */
                    Fragment newFragment = new TopicsFragment();

                    /** Set bundle inside TopicsFragment Instance */
                    newFragment.setArguments(bundle);
                    try {
                        /** Navigating to TopicsFragment Instance */
                        getFragmentManager().beginTransaction().add(R.id.container_fragment, newFragment, "TopicFragment")
                                .addToBackStack("favMedicalTopicFrag").commit();
                    }catch (Exception e){
                            e.printStackTrace();
                    }

                }else if (nextFragment.equals("AboutHomeFragment")) {
                    /** Creating Bundle Object */
                    Bundle bundle = new Bundle();

                    /** Pass the next-fragment value inside Bundle */
                    bundle.putString("nextFragment", nextFragment);

                    /** AboutHomeFragment Instance */
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();

                    /** Set bundle inside AboutHomeFragment Instance */
                    aboutHomeFragment.setArguments(bundle);

                    /** Navigate to AboutHomeFragment */
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                }
            }
        });

        /** OnClick --> Back Button */
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            // Back goes to the activity's back handling, and any exception is only printed.
            @Override
            public void onClick(View view) {
                try {
                    /** Navigating Back */
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return mRootView;
    }

    /**
     * Finds the activity's toolbartext view, keeps its current text in parentTitle for onDetach,
     * then shows the medical-topic favorites title. Lookup or read exceptions are only printed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            /** Accessing Toolbar featch current title */
            textView = getActivity().findViewById(R.id.toolbartext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (textView.getText() != null) {
            try {
                /** Featch current title */
                parentTitle = textView.getText().toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /** Set value to toolbartext */
        textView.setText(R.string.medicaltopicsfavorites);
    }

    /**
     * Puts a toolbar title back when the fragment detaches. If the stored AboutClicked flag is
     * true, it is reset to false and parentTitle is restored, except that a parent title equal to
     * the favourites string becomes the medical-topic favorites title. Otherwise the title is
     * chosen from the stored "Home" value, compared ignoring case.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        try {
            /** Returning from the About page: restore the title */
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked",false);
                if (parentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    textView.setText(getString(R.string.medicaltopicsfavorites));
                } else {
                    textView.setText(parentTitle);
                }
            }else
            if (parentTitle.equalsIgnoreCase("") || parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Example: Home stored as "news" matches "News" and gives the news_commentary
                // title. A value matching none of the eleven names falls through to the favourites
                // title. The else branch below applies the same mapping when parentTitle is
                // something else.
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                    textView.setText(R.string.videos);
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                    textView.setText(R.string.resources);
                else if (mStore.getString("Home").equalsIgnoreCase("News"))
                    textView.setText(R.string.news_commentary);
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    textView.setText(R.string.favourites);
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    textView.setText(R.string.calculators);
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    textView.setText(R.string.medical_topics);
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                    textView.setText(R.string.about_the_merck_manuals);
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    textView.setText(R.string.faq);
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    textView.setText(R.string.sync_now);
                else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                }else
                  textView.setText(getString(R.string.favourites));
            } else {
                /** Set the title of the current Home section to Toolbar */
                if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                    textView.setText(R.string.videos);
                else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                    textView.setText(R.string.resources);
                else if (mStore.getString("Home").equalsIgnoreCase("News"))
                    textView.setText(R.string.news_commentary);
                else if (mStore.getString("Home").equalsIgnoreCase("Favorites"))
                    textView.setText(R.string.favourites);
                else if (mStore.getString("Home").equalsIgnoreCase("Calculator"))
                    textView.setText(R.string.calculators);
                else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics"))
                    textView.setText(R.string.medical_topics);
                else if (mStore.getString("Home").equalsIgnoreCase("About"))
                    textView.setText(R.string.about_the_merck_manuals);
                else if (mStore.getString("Home").equalsIgnoreCase("FAQ"))
                    textView.setText(R.string.faq);
                else if (mStore.getString("Home").equalsIgnoreCase("SyncNow"))
                    textView.setText(R.string.sync_now);
                else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                }else
                  textView.setText(getString(R.string.favourites));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onAttach sets the title only once, so it is set again each time this fragment resumes, e.g.
     * when the activity returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            /** Set value to toolbartext */
            textView.setText(R.string.medicaltopicsfavorites);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
