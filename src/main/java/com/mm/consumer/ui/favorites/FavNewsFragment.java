/*
 * Shows the saved news favorites from StorageUtil in a RecyclerView, or an empty-state panel when
 * there are none, using the medical-topics favorites layout and folder icon. onCreateView wires
 * the About, forward and back buttons, reads three stored lists and builds FavoriteNewsAdapter
 * with an ItemTouchHelper. The static bundle is shared across instances and, when set, makes the
 * forward button open NewsDetail. Otherwise the per-instance nextFragment lets the button reopen
 * AboutHomeFragment after About was used here. onAttach and onDetach save and restore the shared
 * toolbar title as FavMedicaltopicsFragment does, with the news favorites title in place of its
 * own.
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

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.R;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.favorites.adapter.FavoriteNewsAdapter;
import com.mm.consumer.ui.helper.SimpleItemTouchHelperCallback;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.news.NewsDetail;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

public class FavNewsFragment extends Fragment {
    /**
     * Static and shared by all instances. When non-null, it shows the forward button at view
     * creation, and a forward click adds a "favorite_page" entry to it and hands it to NewsDetail.
     * The About click sets it to null.
     */
    public static Bundle bundle;
    public ImageView ivBmNext;
    private String parentTitle = "";
    private View mRootView;
    private ImageView ivBmPrevious, mIvLcAbout, mImResImg;
    private TextView selcteditem;
    private LinearLayout mLlFavorites, mLlFavoritesgone;
    private RecyclerView mLvOrders;
    private List<String> favNews_TopicList, favNews_CategoryList, favNews_UrlList;

    private StorageUtil mStore;
    private FavoriteNewsAdapter favoriteNewsAdapter;
    /**
     * Unlike bundle, this is an instance field. Each new instance starts with "", so the forward
     * button reaches About only after About was opened from this same instance.
     */
    private String nextFragment = "";
    private ItemTouchHelper mItemTouchHelper;

    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
        /** OnClick --> About */
        mIvLcAbout.setOnClickListener(new View.OnClickListener() {
            // Passes the forward target held before this click, e.g. "" on a first visit, then
            // records About as the new target. AboutHomeFragment is added over this fragment on
            // the back stack entry "homeFragment1".
            @Override
            public void onClick(View v) {
                /** Clear the pending news bundle */
                bundle = null;

                /** Creating Bundle Object */
                Bundle bundle = new Bundle();

                /** Pass the previous next-fragment value inside Bundle */
                bundle.putString("nextFragment", nextFragment);

                /** Remember About as the forward target */
                nextFragment = "AboutHomeFragment";

                /** AboutHomeFragment instance */
                AboutHomeFragment f = new AboutHomeFragment();

                /** Set bundle inside AboutHomeFragment instance */
                f.setArguments(bundle);

                /** Navigate to AboutHomeFragment */
                getFragmentManager().beginTransaction().add(R.id.container_fragment, f, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                // The forward button is shown so the else branch of the forward click can reopen
                // About after returning.
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // Visibility is decided from the static bundle alone, before any stored list is read.
        if (bundle != null)
            ivBmNext.setVisibility(View.VISIBLE);
        selcteditem = (TextView) mRootView.findViewById(R.id.selecteditem);
        mImResImg = (ImageView) mRootView.findViewById(R.id.mImResImg);
        mImResImg.setImageResource(R.drawable.icon_folder_topics_gray_96dp);
        try {
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        // The lists are read in category, topic, URL order but passed to the adapter as topic,
        // URL, category.
        favNews_CategoryList = mStore.getListString("newsCategoryName_fav");
        favNews_TopicList = mStore.getListString("newsTopicName_fav");
        favNews_UrlList = mStore.getListString("newsTopicUrl_fav");
        // The count comes from the topic list, while the empty test below uses the category list.
        // When neither list has entries, count is 0 and the empty panel is shown.
        HomeActivity.count = favNews_TopicList.size();
        if (favNews_CategoryList.size() != 0) {
            try{
                favoriteNewsAdapter = new FavoriteNewsAdapter(getActivity(),
                        FavNewsFragment.this, favNews_TopicList, favNews_UrlList, favNews_CategoryList,false);
                mLvOrders = (RecyclerView) mRootView.findViewById(R.id.listview);
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favoriteNewsAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mLvOrders);
                mLvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
                mLvOrders.setAdapter(favoriteNewsAdapter);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
            // Empty case: Listview_fav is hidden and mLFavList shown. Unlike the medical-topics
            // fragment, no text is set on selcteditem, and the RecyclerView and adapter stay null.
            mLlFavorites = (LinearLayout) mRootView
                    .findViewById(R.id.Listview_fav);
            mLlFavorites.setVisibility(View.GONE);
            mLlFavoritesgone = (LinearLayout) mRootView
                    .findViewById(R.id.mLFavList);
            mLlFavoritesgone.setVisibility(View.VISIBLE);
        }
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bundle != null) {
                    // This writes into the shared static Bundle itself, so the "favorite_page"
                    // entry stays in it for later forward clicks. "HomeFav" is stored as
                    // "NewsFavorite" before NewsDetail is added with no tag on the
                    // "favoriteNewsFragment" back stack entry.
                    bundle.putString("favorite_page", "favoriteNewsFragment");
                    mStore.setString("HomeFav", "NewsFavorite");
                    /** NewsDetail instance */
                    NewsDetail f = new NewsDetail();

                    /** Set bundle inside NewsDetail instance */
                    f.setArguments(bundle);

                    /** Navigate to NewsDetail */
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, f).addToBackStack("favoriteNewsFragment").commit();
                } else if (nextFragment.equals("AboutHomeFragment")) {
                    /** Creating Bundle Object */
                    Bundle bundle = new Bundle();

                    /** Pass the next-fragment value inside Bundle */
                    bundle.putString("nextFragment", nextFragment);

                    /** AboutHomeFragment instance */
                    AboutHomeFragment f = new AboutHomeFragment();

                    /** Set bundle inside AboutHomeFragment instance */
                    f.setArguments(bundle);

                    /** Navigate to AboutHomeFragment */
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, f, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                }
            }
        });
        // Back goes to the activity's back handling, and any exception is only printed.
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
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
     * Reads the toolbar text into parentTitle only when the toolbartext view was found, then shows
     * the news favorites title.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            /** Accessing Toolbar featch current title */
            textView = getActivity().findViewById(R.id.toolbartext);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (textView != null) {
            try {
                /** Featch current title */
                parentTitle = textView.getText().toString();

            }catch (Exception e){
                e.printStackTrace();
            }
        }
        /** Set value to toolbartext */
        textView.setText(R.string.newsfavorites);
    }

    /**
     * When AboutClicked is stored true, it is reset and parentTitle is restored, with a parent
     * title equal to the favourites string mapped to the news favorites title. Otherwise the title
     * comes from the stored "Home" value, e.g. "faq" gives the faq title and an unknown value
     * gives favourites.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            /** Returning from the About page: restore the title */
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (parentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    textView.setText(getString(R.string.newsfavorites));
                } else {
                    textView.setText(parentTitle);
                }
            } else if (parentTitle.equalsIgnoreCase("") || parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // This branch runs when parentTitle is empty or equals one specific string
                // resource. It applies the same Home-to-title mapping as the else branch below.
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
                } else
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
                } else
                    textView.setText(getString(R.string.favourites));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * onAttach sets the title only once, so the news favorites title is applied again on every
     * resume, with any exception printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            /** Set value to toolbartext */
            textView.setText(R.string.newsfavorites);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

}
