/*
 * Shows one 3D model page in a WebView, with browser-style back and forward buttons, a favorite
 * toggle, an About screen and a list of related topic locations. onCreateView finds the views,
 * configures the WebView, then reads the model's title and URL from the fragment arguments, loads
 * the page and builds the location list from a bundled JSON file or the database. Favorites and
 * shortcuts are kept as parallel string lists in StorageUtil, matched to this page by title.
 * onAttach saves the toolbar text and onDetach puts back a toolbar title chosen from stored
 * navigation flags.
 */
package com.mm.consumer.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.db.DbData;
import com.mm.consumer.db.DbHelper;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.model.MediaResponse;
import com.mm.consumer.model.ThreeDModel;
import com.mm.consumer.model.TopicLocations;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.resources.adapter.RecyclerLocationAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment needs arguments: "3DModelResponse" holds either a ThreeDModel or a plain URL
 * string, and the URL case also uses "3DModel_name" and "type".
 */
public class Resource3DModelDetail extends Fragment implements View.OnClickListener {

    private String parentTitle = "", title = "";
    private String url = "";
    private TextView mTvTitle, textView, errtextview2;
    private ImageView ivBmFavorite, ivBmNext;
    private LinearLayout mErrorPage;
    private RelativeLayout rBarLayout;
    private WebView webView;
    /**
     * True while the title sits in the in-memory favorite lists but has not been saved, so the
     * next favorite click saves it instead of removing it.
     */
    private boolean added = false;
    private StorageUtil mStore;
    private ConsumerApplication application;
    private DbHelper dbHelper;
    private String mRelatedTopicName;
    private String mRelatedTopicID;
    private TextView mTvRelatedTopic;
    RecyclerView locationRecyclerView;
    /**
     * Set to "AboutHomeFragment" once About has been opened, so Next can reopen it when the
     * WebView has no forward history; the WebView client clears it when a link is followed.
     */
    private String nextFragment = "";
    private View res3DDetailRootView;
    /**
     * The four shortcut lists are parallel, each index describing one shortcut, so they must be
     * changed together.
     */
    private List<String> shortcut_TopicList, shortcut_UrlList, shortcut_SectionList, shortcut_ChapterList;
    /**
     * Parallel lists: the category, title and URL at one index make up one saved favorite.
     */
    private List<String> favResource_TopicList, favResource_UrlList,
            favResource_CategoryList;
    List<TopicLocations> multiLocation;
    ArrayList<String> multiLocationCount;
    ArrayList<String> mutiLocationTopic;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TAG ", "Share");
    }

    @SuppressLint("ObsoleteSdkInt")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The later steps depend on this order: initilization finds the views and the store,
        // setWebView needs webView, and set3DModelDetail uses both.
        res3DDetailRootView = inflater.inflate(R.layout.res_3dmodeldetail, container, false);
        // Lifting every StrictMode thread restriction lets the main thread do the disk reads in
        // getImagesList and in the database lookup.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        initilization();
        setWebView();
        set3DModelDetail();
        return res3DDetailRootView;
    }

    /**
     * Any exception here is only printed, so a missing view leaves its field null and the later
     * steps fail inside their own catch blocks.
     */
    private void initilization() {
        try {
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            application = (ConsumerApplication) getActivity().getApplication();
            dbHelper = new DbHelper(getActivity().getApplicationContext());
            webView = res3DDetailRootView.findViewById(R.id.lab_detail_page);
            ImageView ivLcAbout = res3DDetailRootView.findViewById(R.id.mIvLcAbout);
            ImageView ivBmShare = res3DDetailRootView.findViewById(R.id.mIvBmbShare);
            ivBmFavorite = res3DDetailRootView.findViewById(R.id.mIvBmbFavorite);
            ivBmNext = res3DDetailRootView.findViewById(R.id.mIvBmbNext);
            ImageView ivBmPrevious = res3DDetailRootView.findViewById(R.id. mIvBmbPrevious);
            rBarLayout = res3DDetailRootView.findViewById(R.id.pBarLayout);
            mTvTitle = res3DDetailRootView.findViewById(R.id.mTvTitle);
            // The dialog is built with a non-cancelable Close button that only dismisses it.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            Button open_settings_btn = res3DDetailRootView.findViewById(R.id.button1);
            Button close_settings_btn = res3DDetailRootView.findViewById(R.id.button2);
            mErrorPage = res3DDetailRootView.findViewById(R.id.mErrorPage);
            errtextview2 = res3DDetailRootView.findViewById(R.id.errtextview2);
            ivLcAbout.setOnClickListener(this);
            ivBmShare.setOnClickListener(this);
            ivBmPrevious.setOnClickListener(this);
            ivBmNext.setOnClickListener(this);
            ivBmFavorite.setOnClickListener(this);

            locationRecyclerView = res3DDetailRootView.findViewById(R.id.location_listview);

            builder.setCancelable(false).setPositiveButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();

            // These two buttons belong to the error page: one opens Wi-Fi settings and the other
            // leaves the screen through the activity's back handling.
            open_settings_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ConsumerApplication.openWifiSettings();
                }
            });

            close_settings_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the page data, marks the favorite icon, loads the page when the network is up, and
     * stages the page as a pending favorite.
     */
    private void set3DModelDetail() {
        try {
            Serializable modelResponse = getArguments().getSerializable("3DModelResponse");
            String type3D = "";
            // A ThreeDModel argument gives the title and URL and fixes the category to "3D
            // Models"; otherwise the argument must be the URL string, or the cast throws and the
            // rest of this method is skipped.
            if (modelResponse instanceof ThreeDModel) {
                ThreeDModel threeDModel = (ThreeDModel) modelResponse;
                title = threeDModel.getTitle();
                url = threeDModel.getPageUrl();
                type3D = "3D Models";
                getFromSearchList();
            } else {
                url = (String) modelResponse;
                title = getArguments().getString("3DModel_name");
                type3D = getArguments().getString("type");
                getFromSearchList();
            }
            // textView is the activity toolbar text found in onAttach, so it is null if that
            // lookup failed.
            if (textView != null) {
                textView.setText(title);
            }
            mTvTitle.setText(title);
            favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
            favResource_TopicList = mStore.getListString("resourceTopicName_fav");
            favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");

            // A favorite is recognized only by an exact title match, not by URL.
            if (favResource_TopicList.contains(title)) {
                ivBmFavorite.setImageResource(R.drawable.favoriteactive);
            }
            // With no network the page is not loaded at all; the error page is brought in front of
            // the WebView instead.
            if (application.isNetworkAvailable()) {
                webView.loadUrl(url);
            } else {
                mErrorPage.bringToFront();
                mErrorPage.setVisibility(View.VISIBLE);
                errtextview2.setText(R.string.not_connected);
            }
            // A page that is not yet a favorite is added only to the in-memory lists, with added
            // set, so the first favorite click saves it. For example, a title missing from three
            // saved favorites makes each list four long in memory while storage still holds three.
            if (!favResource_TopicList.contains(title)) {
                favResource_TopicList.add(title);
                favResource_UrlList.add(url);
                favResource_CategoryList.add(type3D);
                added = true;
            }
            // These shortcut lists are kept so that removing the favorite can also remove the same
            // title from the medical topic shortcuts.
            shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
            shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
            shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
            shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        // JavaScript, DOM storage and opening windows from script are turned on so the 3D model
        // pages can run; zoom works by gesture because the on-screen controls are hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        // Below API 19 the page fits the screen with the single-column layout; from API 19 on it
        // uses overview mode with a wide viewport, each set only when not already on.
        if (Build.VERSION.SDK_INT < 19) {
            if(!webView.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)){
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        } else {
            if (!webView.getSettings().getLoadWithOverviewMode()) {
                webView.getSettings().setLoadWithOverviewMode(true);
            }
            if (!webView.getSettings().getUseWideViewPort()) {
                webView.getSettings().setUseWideViewPort(true);
            }
        }
        webView.setWebChromeClient(new WebChromeClient());
        // Each page load shows the progress bar and sets Next to match the WebView's forward
        // history; onPageFinished hides the bar again.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                rBarLayout.setVisibility(View.VISIBLE);
                if (webView.canGoForward()) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String newurl) {
                try {
                    nextFragment = "";
                    if (webView.canGoForward()) {
                        ivBmNext.setVisibility(View.VISIBLE);
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webView.canGoForward()) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }
                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                    rBarLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            textView = getActivity().findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDetach() {
        // Restores the toolbar title for the screen underneath, in this order: the About flag,
        // then a saved parent title that is not the About heading, then the "Clicked" argument,
        // then the stored "Home" section, and last the 3D model heading.
        super.onDetach();
        try {
            // When the flag is set it is cleared once and the page title is shown, falling back to
            // parentTitle if the title is null.
            if(mStore.getBoolean("AboutClicked")){
                ivBmNext.setVisibility(View.VISIBLE);
                mStore.setBoolean("AboutClicked",false);
                if(title!=null)
                    textView.setText(title);
                else
                    textView.setText(parentTitle);
            } else if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))){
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
                } else if (mStore.getString("ResourceClicked").equalsIgnoreCase("Res3DModel")) {
                    textView.setText(getString(R.string.Res3DModel));
                    mStore.setString("ResourceClicked", "Resource");
                } else {
                    textView.setText(parentTitle);
                }
            } else if (getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("3DModelClicked")) {
                textView.setText(getString(R.string.Res3DModel));
            } else if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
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
            } else if (mStore.getString("HomeFav").equalsIgnoreCase("3DModelFavorite")) {
                textView.setText(R.string.resources_fav);
            } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                textView.setText(R.string.favourites);
            } else {
                textView.setText(getString(R.string.Res3DModel));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each time the fragment resumes, for example after About is popped, the toolbar shows
            // this page's title again.
            textView.setText(this.title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // About is added on top, not swapped in, under the back stack name
        // "Res3DModelDetailFragment", which internalBackpress looks for. Its arguments copy this
        // fragment's own, plus nextFragment as it was before being set here, so About can rebuild
        // this page.
        if (id == R.id.mIvLcAbout) {
            mStore.setString("Home", "HomePage");
            Bundle mBundle = new Bundle();
            mBundle.putString("nextFragment", nextFragment);
            mBundle.putSerializable("3DModelResponse",getArguments().getSerializable("3DModelResponse"));
            mBundle.putString("type", getArguments().getString("type"));
            mBundle.putString("3DModel_name",getArguments().getString("3DModel_name"));
            mBundle.putString("Clicked", getArguments().getString("Clicked"));

            this.nextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(mBundle);
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("Res3DModelDetailFragment").commit();
            // Next stays visible so that after coming back from About it can open About again.
            ivBmNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbPrevious) {
            // Previous goes back in web history first; once there is none it goes back in the
            // activity.
            if (webView.canGoBack()){
                webView.goBack();
            }
            else {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.mIvBmbNext) {
            // Web forward history comes first; only when there is none does Next reopen About,
            // with the same arguments as the About button.
            if (webView.canGoForward()) {
                webView.goForward();
            } else if (nextFragment.equals("AboutHomeFragment")) {
                Bundle mBundle = new Bundle();
                mStore.setString("Home", "HomePage");

                mBundle.putSerializable("3DModelResponse",getArguments().getSerializable("3DModelResponse"));
                mBundle.putString("type", getArguments().getString("type"));
                mBundle.putString("3DModel_name",getArguments().getString("3DModel_name"));
                mBundle.putString("Clicked", getArguments().getString("Clicked"));

                mBundle.putString("nextFragment", nextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(mBundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("Res3DModelDetailFragment").commit();
            }
        } else if (id != R.id.mIvBmbShare && id == R.id.mIvBmbFavorite) {
            // The three Favorite slots are read so that any slot naming this title can be cleared
            // on removal. A slot never stored comes back as an empty object.
            Favorite1Items mFavorite1Items = mStore.getObject("Favorite1", Favorite1Items.class);
            Favorite1Items mFavorite2Items = mStore.getObject("Favorite2", Favorite1Items.class);
            Favorite1Items mFavorite3Items = mStore.getObject("Favorite3", Favorite1Items.class);
            mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
            mStore.putListString("resourceTopicName_fav", favResource_TopicList);
            mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);

            // Pending case: the lists just saved already contain the title, so only the icon
            // changes and added is cleared.
            if (added) {
                ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                added = false;
            } else if (favResource_TopicList.contains(title)) {
                int index = favResource_TopicList.indexOf(title);
                if (index != -1) {
                    if (mFavorite1Items.getName() != null && mFavorite1Items.getName().equals(favResource_TopicList.get(index))) {
                        mStore.putObject("Favorite1", null);
                    }
                    if (mFavorite2Items.getName() != null && mFavorite2Items.getName().equals(favResource_TopicList.get(index))) {
                        mStore.putObject("Favorite2", null);
                    }
                    if (mFavorite3Items.getName() != null && mFavorite3Items.getName().equals(favResource_TopicList.get(index))) {
                        mStore.putObject("Favorite3", null);
                    }
                    favResource_CategoryList.remove(index);
                    favResource_TopicList.remove(index);
                    favResource_UrlList.remove(index);
                    mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                    mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                    mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
                    //Removing correspondent items in Medical Topics section as well
                    if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
                        index = shortcut_TopicList.indexOf(title);
                        if (index != -1) {
                            int pinnedCount = mStore.getInt("pinnedCount");
                            if (index < pinnedCount) {
                                mStore.setInt("pinnedCount", pinnedCount - 1);
                            }
                            shortcut_TopicList.remove(index);
                            shortcut_UrlList.remove(index);
                            shortcut_SectionList.remove(index);
                            shortcut_ChapterList.remove(index);
                            mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                            mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                            mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                            mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                        }
                    }
                }
                // After removal the title is staged again with added set, under the category
                // "Res3DModel", so the next click makes it a favorite again without reopening the
                // page.
                ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                added = true;
                // Keep the entry ready in memory so the next click saves it again
                favResource_TopicList.add(title);
                favResource_UrlList.add(url);
                favResource_CategoryList.add("Res3DModel");
            }
        }
    }


    /**
     * Back handling for this screen: when opened from search with "3D Models" the activity is
     * finished. Otherwise a top back stack entry named "Res3DModelDetailFragment" means About is
     * on top, so it is popped and the favorite icon is refreshed. Any other entry is popped, and
     * with an empty back stack the activity is finished.
     */
    public void internalBackpress() {
        try {
            String searchActivity = getArguments().getString("SearchActivity");
            if(searchActivity!=null && searchActivity.equalsIgnoreCase("3D Models"))
                getActivity().finish() ;
            else {
                int count = getFragmentManager().getBackStackEntryCount();
                String stackName = "";
                if (count >= 1) {
                    stackName = getFragmentManager().getBackStackEntryAt(count - 1).getName();
                }
                if (stackName.equals("Res3DModelDetailFragment")) {
                    getFragmentManager().popBackStack();
                    if(favResource_TopicList.contains(title)){
                        ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                    }else {
                        ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                    }
                } else if(getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the entry in threedmodels.json whose title matches this page, ignoring case, and fills
     * the location list from it. Each matching entry replaces the adapter, so the last match is
     * the one shown.
     */
    private void getImagesList()
    {
        try {
            File file1 = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            File file2 = new File(file1.getAbsolutePath(), "Json");
            File file3 = new File(file2.getAbsolutePath(), "threedmodels.json");
            // If the version folder is missing the back stack is popped, but reading still goes
            // on; a failure in the steps below is only printed.
            if(!file1.exists())
            {
                //Go to the previous page
                getFragmentManager().popBackStack();
            }
            String json = HomeActivity.readFile(file3.getAbsolutePath());
            Gson gson = new Gson();
            // TypeToken keeps the generic element type so Gson can build a List of MediaResponse;
            // an empty or missing file gives null and shows no list.
            Type listType = new TypeToken<List<MediaResponse>>(){}.getType();
            //Try fetching the images list
            List<MediaResponse> mediaResponses = gson.fromJson(json,listType);
            if(mediaResponses!=null)
            {
                for(int i =0; i<mediaResponses.size(); i++)
                {
                    MediaResponse mediaResponse = mediaResponses.get(i);
                    if(title.equalsIgnoreCase(mediaResponse.getTitle()))
                    {
                        // Locations listed in the JSON win; otherwise the database row for this
                        // figure title provides one related topic name and id, and a missing row
                        // leaves the list empty.
                        if(mediaResponse.getTopicLocations() !=null)
                        {
                            setListView(mediaResponse.getTopicLocations());
                        }else{
                            DbData dbData = dbHelper.getSingleDataWithFigureTitle(title);
                            if(dbData!=null){
                                mRelatedTopicName = dbData.getRelatedTopicName();
                                mRelatedTopicID = dbData.getRelatedTopicId();
                                multiLocationCount = new ArrayList<>();
                                mutiLocationTopic = new ArrayList<>();
                                multiLocationCount.add(mRelatedTopicName);
                                mutiLocationTopic.add(mRelatedTopicID);
                                callRecyclerAdapter(multiLocationCount,mutiLocationTopic);

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A new adapter is built on each call, with topic names and topic ids as parallel lists in a
     * vertical layout.
     */
    private void callRecyclerAdapter(ArrayList<String> multiLocationCount, ArrayList<String> mutiLocationTopic) {
        RecyclerLocationAdapter recyclerLocationAdapter = new RecyclerLocationAdapter(getActivity(),multiLocationCount,mutiLocationTopic);
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(recyclerLocationAdapter);
    }

    /**
     * Splits each TopicLocations into a name and an id at the same index, so the adapter's two
     * lists stay aligned; a null argument still sets an adapter with empty lists.
     */
    private void setListView(List<TopicLocations> multiLocationCount) {
        multiLocation = new ArrayList<>();
        this.multiLocationCount = new ArrayList<>();
        mutiLocationTopic = new ArrayList<>();

        multiLocation = multiLocationCount;
        if(multiLocation!=null){

            for(int j = 0; j<multiLocation.size(); j++) {
                this.multiLocationCount.add(multiLocation.get(j).getTopicName());
                mutiLocationTopic.add(multiLocation.get(j).getTopicId());
            }
        }
        callRecyclerAdapter(this.multiLocationCount,mutiLocationTopic);
    }

    /**
     * Builds the location list; errors are caught here as well as inside getImagesList, so
     * set3DModelDetail always goes on to the favorite and network steps.
     */
    private void getFromSearchList(){
                    try {
                        getImagesList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

    }
}
