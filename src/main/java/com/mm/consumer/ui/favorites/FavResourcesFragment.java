/*
 * Shows the user's saved resource favorites and routes onward navigation from them. When the view
 * is created, three string lists are read from StorageUtil and HomeActivity.count is set to the
 * topic count. The screen then shows either an empty message or a RecyclerView backed by
 * FavoriteResourcesAdapter with an ItemTouchHelper attached. A static Bundle, shared by every
 * instance and settable from outside, drives the next arrow: when it is present, the arrow opens
 * the detail screen named by its "next" key. Otherwise the arrow reopens About if this instance
 * opened it before. The toolbar title is saved in onAttach, set to the favorites title in onAttach
 * and onResume, and replaced in onDetach using the stored "Home" value.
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
import com.mm.consumer.common.CommonWebView;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.favorites.adapter.FavoriteResourcesAdapter;
import com.mm.consumer.ui.helper.SimpleItemTouchHelperCallback;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.resources.QuizzesQuestionFragment;
import com.mm.consumer.ui.resources.Resource3DModelDetail;
import com.mm.consumer.ui.resources.ResourceAudioDetailFragment;
import com.mm.consumer.ui.resources.ResourceImageDetail;
import com.mm.consumer.ui.resources.ResourceLabTestDetailFragment;
import com.mm.consumer.ui.resources.ResourcePronounceDetailFragment;
import com.mm.consumer.utils.StorageUtil;

import java.util.List;

public class FavResourcesFragment extends Fragment{
    private RecyclerView mLvOrders;
    private TextView selcteditem;
    private ImageView mImResImg;
    private ImageView mIvLcAbout;
    private LinearLayout mLlFavorites;
    private ItemTouchHelper mItemTouchHelper;
    private FavoriteResourcesAdapter favoriteResourceAdapter;
    /**
     * Topic names, categories and URLs are each read from their own storage key in onCreateView
     * and handed together to the adapter.
     */
    private List<String> favResource_TopicList;
    private List<String> favResource_CategoryList;
    private List<String> favResource_UrlList;
    private StorageUtil mStore;
    private View mRootView;
    public ImageView ivBmNext;
    private ImageView ivBmPrevious;
    /**
     * Empty until the About icon is pressed, then "AboutHomeFragment". When the static bundle is
     * null, the next arrow uses this value to decide whether to reopen About. It is an instance
     * field, so a new fragment instance starts empty again.
     */
    private String nextFragment = "";
    private Toolbar toolbar;
    private TextView textView;
    private LinearLayout mLlFavoritesgone;
    /**
     * Static, so it outlives any single instance and is visible to all of them. When non-null it
     * makes the next arrow visible and supplies both the "next" routing key and the arguments for
     * the opened screen. Pressing the About icon sets it to null.
     */
    public static Bundle bundle;
    /**
     * Toolbar title captured in onAttach before this screen overwrites it. It stays empty if the
     * lookup throws.
     */
    private String parentTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_fav_medicaltopics, container, false);
        ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        try {
			mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
			toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		} catch (Exception e) {
			e.printStackTrace();
		}
        selcteditem = (TextView) mRootView.findViewById(R.id.selecteditem);
        this.mImResImg = ((ImageView) this.mRootView.findViewById(R.id.mImResImg));
        this.mImResImg.setImageResource(R.drawable.icon_folder_resources_gray_96dp);
        // The lists are reloaded each time the view is created, so favorites saved or removed
        // elsewhere show up when the view is rebuilt.
        favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
        favResource_TopicList = mStore.getListString("resourceTopicName_fav");
        favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");
        // Publishes the number of saved resource topics on HomeActivity's static count; this is 0
        // when nothing is saved.
        HomeActivity.count = favResource_TopicList.size();
        // With no topics, the list container is hidden and the placeholder container is shown. No
        // adapter or touch helper is created in this case.
        if (favResource_TopicList.size() == 0){
            selcteditem.setText("No Resources Favorites Saved");
            mLlFavorites = (LinearLayout) mRootView.findViewById(R.id.Listview_fav);
            mLlFavorites.setVisibility(View.GONE);
            mLlFavoritesgone = (LinearLayout) mRootView.findViewById(R.id.mLFavList);
            mLlFavoritesgone.setVisibility(View.VISIBLE);
        }else {
            try {
                favoriteResourceAdapter = new FavoriteResourcesAdapter(getActivity(),
                        this, favResource_TopicList, favResource_UrlList, favResource_CategoryList, false);

                mLvOrders = ((RecyclerView) this.mRootView.findViewById(R.id.listview));
                // The callback wraps the adapter, so touch gestures on rows are passed to it
                // through the ItemTouchHelper attached next.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(favoriteResourceAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(mLvOrders);
                mLvOrders.setLayoutManager(new LinearLayoutManager(getActivity()));
                this.mLvOrders = ((RecyclerView) this.mRootView.findViewById(R.id.listview));
                this.mLvOrders.setAdapter(this.favoriteResourceAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The next arrow is made visible only when a pending static bundle exists.
        if(bundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }

        mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
        mIvLcAbout.setOnClickListener(new View.OnClickListener()
        {
            /**
             * Opens the About screen on top of the favorites list
             */
            @Override
            public void onClick(View v)
            {
                // Clears the shared static bundle, so a later press of the next arrow takes its
                // else branch and reopens About instead of a detail screen.
                bundle = null;
                // This local Bundle shadows the static field inside this method; only the new
                // About fragment receives it.
                Bundle bundle = new Bundle();
                // The value is stored before nextFragment is updated. On the first press About
                // therefore receives "" under "nextFragment", and on later presses it receives
                // "AboutHomeFragment".
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutFrag;
                aboutFrag = new AboutHomeFragment();
                aboutFrag.setArguments(bundle);
                // About is added on top of this list rather than replacing it. The "homeFragment1"
                // back-stack entry lets a back press remove About and show the list again.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFrag, "AboutHomeFragment")
                        .addToBackStack("homeFragment1").commit();
                // Shows the next arrow so the user can return to About after navigating back from
                // it.
                ivBmNext.setVisibility(View.VISIBLE);
            }

        });
        if(bundle != null) {
            ivBmNext.setVisibility(View.VISIBLE);
        }
        ivBmNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (bundle != null) {
						// The "next" string picks which detail screen to open, and the whole
						// static bundle becomes that screen's arguments. For example, next =
						// "Audio" stores "AudioFavorite" under "Home" and opens
						// ResourceAudioDetailFragment. A missing or unlisted value does nothing.
						String next = bundle.getString("next");
						if(next != null) {
                            switch (next) {
                                case "FavoriteMedicalWebViewFragment":
                                    // This case writes the "HomeFav" key, while the other cases
                                    // write "Home". A "Home" value such as "LabTestFavorite"
                                    // matches none of the names onDetach checks, so if it is still
                                    // stored when this fragment detaches, the title falls back to
                                    // favourites.
                                    mStore.setString("HomeFav", "MedicalTopicsFavorite");
                                    FavoriteMedicalWebViewFragment fragment = new FavoriteMedicalWebViewFragment();
                                    fragment.setArguments(bundle);
                                    // Every case adds its screen on top under the back-stack name
                                    // "favoriteResourceFragment", so going back returns to this
                                    // list. Calling add and addToBackStack in either order makes
                                    // no difference before commit.
                                    getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment).addToBackStack("favoriteResourceFragment").commit();
                                    break;
                                case "CommonWebview":
                                    CommonWebView commonWeb = new CommonWebView();
                                    commonWeb.setArguments(bundle);
                                    getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, commonWeb).commit();
                                    break;
                                case "LabTests":
                                    mStore.setString("Home", "LabTestFavorite");
                                    ResourceLabTestDetailFragment labTest = new ResourceLabTestDetailFragment();
                                    labTest.setArguments(bundle);
                                    try {
                                        getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, labTest).commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "3D Models":
                                    mStore.setString("Home", "3DModelFavorite");
                                    Resource3DModelDetail resource3Dmodel = new Resource3DModelDetail();
                                    resource3Dmodel.setArguments(bundle);
                                    try {
                                        getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, resource3Dmodel).commit();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    break;
                                case "Pronunciations":
                                    mStore.setString("Home", "PrononunceFavorite");
                                    ResourcePronounceDetailFragment fragment1 = new ResourcePronounceDetailFragment();
                                    fragment1.setArguments(bundle);
                                    getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, fragment1).commit();
                                    break;
                                case "Audio":
                                    mStore.setString("Home", "AudioFavorite");
                                    ResourceAudioDetailFragment fragment3 = new ResourceAudioDetailFragment();
                                    fragment3.setArguments(bundle);
                                    getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, fragment3).commit();
                                    break;
                                case "ResourceImageDetail":
                                    mStore.setString("Home", "ImageFavorite");
                                    ResourceImageDetail resource = new ResourceImageDetail();
                                    resource.setArguments(bundle);
                                    getFragmentManager().beginTransaction().add(R.id.container_fragment, resource).addToBackStack("favoriteResourceFragment").commit();
                                    break;
                                case "QuizzesQuestionFragment":
                                    mStore.setString("Home", "QuizzesFavorite");
                                    QuizzesQuestionFragment fragmentA = new QuizzesQuestionFragment();
                                    fragmentA.setArguments(bundle);
                                    // The quiz screen is also tagged "QuizzesQuestionFragment", so
                                    // it can be looked up by that tag through the fragment
                                    // manager.
                                    getFragmentManager().beginTransaction().addToBackStack("favoriteResourceFragment").add(R.id.container_fragment, fragmentA, "QuizzesQuestionFragment").commit();
                                    break;
                            }
                        }
                    }else {

                            // With no static bundle, the arrow acts only if this instance opened
                            // About before; otherwise the press does nothing.
                            if (nextFragment.equals("AboutHomeFragment")) {
                                // Local Bundle shadowing the static field. Here About always
                                // receives "AboutHomeFragment" under "nextFragment".
                                Bundle bundle = new Bundle();
                                bundle.putString("nextFragment", nextFragment);
                                AboutHomeFragment aboutFrag = new AboutHomeFragment();
                                aboutFrag.setArguments(bundle);
                                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFrag, "AboutHomeFragment").addToBackStack("homeFragment1").commit();
                            }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Hands the press to the activity's back handling, which pops the top
                    // back-stack entry such as a detail screen or About.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return mRootView;
    }



    /**
     * Runs before onCreateView. It records the title the toolbar showed before this screen, then
     * switches it to the resources-favorites title.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            textView = (TextView) getActivity().findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.setText(R.string.resources_fav);
    }

    /* Restores the toolbar title on detach */
    @Override
    public void onDetach() {
        // The restored title depends on three cases. If the "AboutClicked" flag is set, the saved
        // parent title is used. If the parent title is non-empty and not the About title, the
        // stored "Home" section is used. In every other case the stored "Home" section is also
        // used.
        super.onDetach();
        try {
            // The flag is reset as soon as it is read, so it affects only this one detach.
            if(mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                // If the screen underneath was titled favourites, the resources-favorites title is
                // kept rather than going back to the plain favourites title.
                if (parentTitle.equalsIgnoreCase(getString(R.string.favourites))) {
                    textView.setText(getString(R.string.resources_fav));
                }else {
                    textView.setText(parentTitle);
                }
            }else if(!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))){
                // Each "Home" value maps to its section title, compared without regard to case.
                // For example, "news" gives news_commentary. Any unlisted value gives the
                // favourites title.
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
                }else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                }else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                }else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                }else {
                    textView.setText(getString(R.string.favourites));
                }
            }else {
                // This branch covers an empty parent title or the About title; it uses the same
                // mapping from "Home" to a section title.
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
                }else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                }else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                }else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                }else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                }else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                }else {
                    textView.setText(getString(R.string.favourites));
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
            // Reapplies the resources-favorites title every time this fragment resumes.
            textView.setText(R.string.resources_fav);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
