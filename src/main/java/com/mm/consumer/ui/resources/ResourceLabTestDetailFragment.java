/*
 * Shows one lab test HTML page, stored in the app's files directory, in a WebView, and keeps the
 * host activity's toolbar title in step with it. On attach it saves the current toolbar title;
 * onCreateView reads the arguments, binds the views, configures the WebView, loads the page and
 * fills a list of related topic locations from labtest.json. Clicks are handled in one place:
 * toggling the favorite star writes three parallel lists through StorageUtil, Previous and Next
 * walk the WebView history, and About adds an AboutHomeFragment on top. On detach the toolbar
 * title is restored from stored navigation keys.
 */
package com.mm.consumer.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.analytics.AnalyticsUtils;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.model.LabtestModel;
import com.mm.consumer.model.TopicLocations;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.resources.adapter.RecyclerLocationAdapter;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own four toolbar icons, so every icon click arrives in
 * onClick and is told apart by view id.
 */
public class ResourceLabTestDetailFragment extends Fragment implements View.OnClickListener {

    private WebView webView;
    /**
     * Equals "AboutHomeFragment" while the Next arrow should reopen the About screen; any link
     * tapped inside the page resets it to "".
     */
    private String nextFragment = "";
    private StorageUtil mStore;
    private View mRootView;
    private ImageView calWebFavorite, calWebNext, calWebPrevious;
    /**
     * Parallel lists: the entries at one index of the category, topic and url favorite lists
     * describe one favorite, and the four shortcut lists are aligned the same way.
     */
    private List<String> calWebFavCalculators_CategoryList, calWebFavCalculators_TopicList,
            calWebFavCalculators_UrlList, calWebShortcut_UrlList, calWebShortcut_ChapterList, calWebShortcut_SectionList, calWebShortcut_TopicList;

    /**
     * Path of the page relative to the LabTests content folder; it is also the url stored when the
     * page is added to favorites.
     */
    private String url;
    /**
     * Used as the toolbar title, as the key for favorite and shortcut lookups, and to match an
     * entry in labtest.json.
     */
    private String topic_name;
    /**
     * Toolbar title view owned by the host activity, found in onAttach rather than in this
     * fragment's layout.
     */
    private TextView textView;
    /**
     * Toolbar text captured in onAttach, before onResume replaces it with the topic name, so
     * onDetach can fall back to it.
     */
    private String parentTitle = "";
    String next = "";
    List<TopicLocations> multiLocation;
    /**
     * Filled by setListView at matching indexes: multiLocationCount takes each location's topic
     * name and mutiLocationTopic takes its topic id.
     */
    ArrayList<String> multiLocationCount, mutiLocationTopic;
    private LinearLayout mLLLocation;
    RecyclerView locationRecyclerView;

    /**
     * initialization must run before setWebView, because setWebView reads mStore, url, topic_name
     * and the bound image views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_load_calculator, container, false);
        initialization();
        setWebView();
        return mRootView;
    }

    /**
     * Sets up the web view showing the lab test page
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {
        // These in-memory copies are the lists that the favorite click changes and writes back, so
        // they must be loaded before any click can arrive.
        calWebFavCalculators_CategoryList = mStore.getListString("resourceCategoryName_fav");
        calWebFavCalculators_TopicList = mStore.getListString("resourceTopicName_fav");
        calWebFavCalculators_UrlList = mStore.getListString("resourceTopicUrl_fav");
        // A scale of 1 percent is raised to the smallest scale the WebView allows, so together
        // with overview mode and a wide viewport the page first appears fitted to the screen
        // width.
        webView.setInitialScale(1);
        // JavaScript must be on for the section-expanding script that onPageFinished injects.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        // Before API 19 the page is narrowed with the single-column layout; from API 19 on,
        // overview mode and a wide viewport are used for the same purpose.
        if (Build.VERSION.SDK_INT < 19) {
            if (! webView.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        } else {
            if (! webView.getSettings().getLoadWithOverviewMode()) {
                webView.getSettings().setLoadWithOverviewMode(true);
            }
            if (! webView.getSettings().getUseWideViewPort()) {
                webView.getSettings().setUseWideViewPort(true);
            }
        }
        // The title view is null when onAttach could not find the toolbar; the exception is caught
        // so the page still loads.
        try {
            textView.setText(topic_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The star reflects an exact, case-sensitive match of topic_name in the stored favorite
        // topic names.
        if (!calWebFavCalculators_TopicList.contains(topic_name))  {
            calWebFavorite.setImageResource(R.drawable.bm_favorite_inactive);
        } else {
            calWebFavorite.setImageResource(R.drawable.favoriteactive);
        }
        // Each page event rechecks forward history so the Next arrow only shows when goForward has
        // somewhere to go.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (webView.canGoForward()) {
                    calWebNext.setVisibility(View.VISIBLE);
                } else {
                    calWebNext.setVisibility(View.GONE);
                }
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the page requests is sent to the leave-the-app dialog, and
                // returning true keeps the WebView from loading it itself. Clearing nextFragment
                // makes Next walk web history instead of reopening About.
                try {
                    createAlertDialog(url);
                    nextFragment = "";
                    if (webView.canGoForward()) {
                        calWebNext.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            // The injected script needs jQuery on the page. It takes the text after '#', so
            // "page.html#s2" gives "s2", waits 10 ms, expands that section's header or the FHead,
            // EHead, GHead or HHead section around it, then scrolls the target to 20 px below the
            // top.
            @Override
            public void onPageFinished(WebView view, final String url) {
                if (webView.canGoForward()) {
                    calWebNext.setVisibility(View.VISIBLE);
                } else {
                    calWebNext.setVisibility(View.GONE);
                }
                // Expands the section named by the URL fragment and scrolls to it
                view.loadUrl("javascript:(function() { var currentHref = location.href.split('#')[1];" +
                        "setTimeout(function() {" +
                        "if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) {" +
                        " $('#'+currentHref).find('header').addClass('expanded').end().find('.header-body').show();" +
                        " } else {" +
                        "if($('#'+currentHref).parents('section.FHead').length) {$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); $('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); $('#'+currentHref).parents('section.FHead').trigger('click'); }" +
                        "else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); }" +
                        "else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); }" +
                        " else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); }" +
                        " }" +
                        "$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);" +
                        "})()");
            }
        });
        // Loading happens after the client is set, so the first page also gets the Next arrow and
        // anchor handling.
        getLabtestFromLocation(url);

        // The shortcut lists are only read here; onClick uses them to drop a pinned shortcut when
        // the topic is unfavorited.
        calWebShortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        calWebShortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        calWebShortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        calWebShortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

    }

    /**
     * Builds filesDirectory/VERSION2/Content/LabTests and loads the given relative url from it as
     * a file URL; for url "x.html" the WebView opens .../Content/LabTests/x.html. The
     * related-locations list is filled right after the load starts.
     */
    private void getLabtestFromLocation(String url){
        try {
            File rootFile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            if(!rootFile.exists()){
                // With no downloaded content folder, this fragment is popped off the back stack.
                getFragmentManager().popBackStack();
            }
            File mBaseFolder = new File(rootFile.getAbsolutePath(), "Content");
            File mFileContent = new File(mBaseFolder.getAbsolutePath(), "LabTests");
            webView.loadUrl("file:///" + mFileContent.getAbsolutePath() + "/" + url);
            getFromSearchList();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the arguments "nextFragment", "calculatorUrl" and "TopicName" and binds the toolbar
     * icons, the WebView and the location list. All of it sits in one try block, so an exception
     * at any step skips the later steps and is only printed.
     */
    private void initialization() {
    try {
        calWebFavorite = (ImageView) mRootView.findViewById(R.id.mIvLcFavorite);
        ImageView calWebAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
        webView = (WebView) mRootView.findViewById(R.id.lab_detail_page);
        nextFragment = getArguments().getString("nextFragment");
        url = getArguments().getString("calculatorUrl");
        topic_name = getArguments().getString("TopicName");
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        calWebNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        calWebPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        // One "Resources_View" analytics event with category "LabTest" is posted each time the
        // view is created.
        AnalyticsUtils.getInstance().postEvents(getActivity(), "Resources_View",AnalyticsUtils.getInstance().getTitle(topic_name), "LabTest", "");
        mLLLocation = (LinearLayout) mRootView.findViewById(R.id.mLLLocation);
        locationRecyclerView = (RecyclerView) mRootView.findViewById(R.id.location_listview);

        calWebAbout.setOnClickListener(this);
        calWebFavorite.setOnClickListener(this);
        calWebPrevious.setOnClickListener(this);
        calWebNext.setOnClickListener(this);
    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    /**
     * onAttach runs before onCreateView and onResume, so the title captured here is still the one
     * the previous screen set.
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
    }

    /**
     * Restores the toolbar title in priority order: a pending "AboutClicked" flag, which is
     * consumed and gives the topic name; then a saved parentTitle other than the About title,
     * mapped through the stored "Home" value; then the "Clicked" argument; then "Home", "HomeFav"
     * and "HomeRecycleFav". For example, with Home = "Resources" and parentTitle "Lab Tests", the
     * title becomes the resources string.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (topic_name != null) {
                    textView.setText(topic_name);
                } else {
                    textView.setText(parentTitle);
                }
            } else if (!parentTitle.equalsIgnoreCase("")
                    && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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
                } else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
                    textView.setText(R.string.emergencies);
                } else if(mStore.getString("ResourceClicked").equalsIgnoreCase("ResLabTest")) {
                    textView.setText(getString(R.string.labtest));
                    mStore.setString("ResourceClicked", "Resource");
                } else {
                    textView.setText(parentTitle);
                }

            } else if (getArguments().getString("Clicked") != null
                    && getArguments().getString("Clicked").equalsIgnoreCase("LabTestClicked")) {
                textView.setText(getString(R.string.labtest));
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
            } else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
                textView.setText(R.string.emergencies);
            }else if (mStore.getString("HomeFav").equalsIgnoreCase("LabTestFavorite")) {
                textView.setText(R.string.resources_fav);
            } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                textView.setText(R.string.favourites);
            } else {
                textView.setText(getString(R.string.labtest));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each time the fragment resumes, including on return from the About screen, the toolbar shows
     * the topic name again.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            textView.setText(topic_name);
        } catch (Exception e){
         e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current arguments are passed on so AboutHomeFragment can rebuild this page. The
            // About screen is added on top of this fragment, not swapped in, under back-stack name
            // "labtestDetail". Setting nextFragment lets Next reopen it after the user comes back.
            case R.id.mIvLcAbout:
                Bundle bundle = new Bundle();
                // Setting "Home" to "HomePage" matches none of the names in onDetach's "Home"
                // checks, so the title falls through to the later rules.
                mStore.setString("Home", "HomePage");
                bundle.putString("nextFragment", nextFragment);
                bundle.putString("calculatorUrl", getArguments().getString("calculatorUrl"));
                bundle.putString("TopicName", getArguments().getString("TopicName"));
                bundle.putString("Clicked", getArguments().getString("Clicked"));
                bundle.putString("SearchActivity", getArguments().getString("SearchActivity"));
                nextFragment = "AboutHomeFragment";
                next = "AboutHomeFragment";
                AboutHomeFragment frag = new AboutHomeFragment();
                frag.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, frag, "AboutHomeFragment").addToBackStack("labtestDetail").commit();
                calWebNext.setVisibility(View.VISIBLE);
                break;
            case R.id.mIvBmbNext:
                // Next reopens About only while nextFragment still says so; after a tapped link or
                // when About was never opened, it steps forward in web history if there is a
                // forward entry.
                if (nextFragment.equals("AboutHomeFragment")) {
                    mStore.setString("Home", "HomePage");
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("nextFragment", nextFragment);
                    bundle1.putString("calculatorUrl", getArguments().getString("calculatorUrl"));
                    bundle1.putString("TopicName", getArguments().getString("TopicName"));
                    bundle1.putString("Clicked", getArguments().getString("Clicked"));
                    bundle1.putString("SearchActivity", getArguments().getString("SearchActivity"));
                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(bundle1);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment").addToBackStack("labtestDetail").commit();
                } else {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                }
                break;
            case R.id.mIvBmbPrevious:
                // The soft keyboard is hidden before leaving or moving back.
                ConsumerApplication.hideInputWindow(calWebPrevious.getWindowToken());
                // Web history is used up first; only on the first page does Previous leave the
                // screen. A "SearchActivity" argument equal to "calculators", ignoring case,
                // finishes the whole activity; any other value triggers a normal back press.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    String activity = getArguments().getString("SearchActivity");
                    if (activity != null && activity.equalsIgnoreCase("calculators")) {
                        getActivity().finish();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
                break;
            case R.id.mIvLcFavorite:
                // The three home favorite slots are stored apart from the lists; when this topic
                // is unfavorited, each slot holding its name is cleared to null.
                Favorite1Items favorite1Items = mStore.getObject("Favorite1", Favorite1Items.class);
                Favorite1Items favorite2Items = mStore.getObject("Favorite2", Favorite1Items.class);
                Favorite1Items favorite3Items = mStore.getObject("Favorite3", Favorite1Items.class);
                mStore.putListString("resourceCategoryName_fav", calWebFavCalculators_CategoryList);
                mStore.putListString("resourceTopicName_fav", calWebFavCalculators_TopicList);
                mStore.putListString("resourceTopicUrl_fav", calWebFavCalculators_UrlList);

                // Adding appends the topic, its url and the category "LabTests" to the end of the
                // three lists, so all three stay the same length and aligned.
                if (! calWebFavCalculators_TopicList.contains(topic_name)) {
                    calWebFavCalculators_TopicList.add(topic_name);
                    calWebFavCalculators_UrlList.add(url);
                    calWebFavCalculators_CategoryList.add("LabTests");
                    mStore.putListString("resourceCategoryName_fav", calWebFavCalculators_CategoryList);
                    mStore.putListString("resourceTopicName_fav", calWebFavCalculators_TopicList);
                    mStore.putListString("resourceTopicUrl_fav", calWebFavCalculators_UrlList);
                    calWebFavorite.setImageResource(R.drawable.favoriteactive);
                } else {
                    if (calWebFavCalculators_TopicList.contains(topic_name)) {
                        // Removal uses one index for all three lists to keep them aligned; with
                        // topics [A, B, C] and topic B, index 1 is removed from the category,
                        // topic and url lists.
                        int i = calWebFavCalculators_TopicList.indexOf(topic_name);
                        if (i != -1) {
                            if(favorite1Items.getName() != null) {
                                if (favorite1Items.getName().equals(calWebFavCalculators_TopicList.get(i))) {
                                    mStore.putObject("Favorite1", null);
                                }
                            }
                            if(favorite2Items.getName() != null) {
                                if (favorite2Items.getName().equals(calWebFavCalculators_TopicList.get(i))) {
                                    mStore.putObject("Favorite2", null);
                                }
                            }
                            if(favorite3Items.getName() != null) {
                                if (favorite3Items.getName().equals(calWebFavCalculators_TopicList.get(i))) {
                                    mStore.putObject("Favorite3", null);
                                }
                            }
                            calWebFavCalculators_CategoryList.remove(i);
                            calWebFavCalculators_TopicList.remove(i);
                            calWebFavCalculators_UrlList.remove(i);
                            mStore.putListString("resourceCategoryName_fav", calWebFavCalculators_CategoryList);
                            mStore.putListString("resourceTopicName_fav", calWebFavCalculators_TopicList);
                            mStore.putListString("resourceTopicUrl_fav", calWebFavCalculators_UrlList);

                            // If the topic is also a shortcut, it is removed at the same index
                            // from all four shortcut lists. pinnedCount counts the pinned entries
                            // at the front, so it drops only when the removed index is below it:
                            // count 3 with index 1 gives 2, while index 4 leaves it at 3.
                            if (calWebShortcut_TopicList != null) {
                                if (calWebShortcut_TopicList.size() != 0){
                                    int indexPinTopic = calWebShortcut_TopicList.indexOf(topic_name);
                                    if (indexPinTopic != -1) {
                                        int p = mStore.getInt("pinnedCount");
                                        if (indexPinTopic < p) {
                                            mStore.setInt("pinnedCount", --p);
                                        }
                                        calWebShortcut_TopicList.remove(indexPinTopic);
                                        calWebShortcut_UrlList.remove(indexPinTopic);
                                        calWebShortcut_SectionList.remove(indexPinTopic);
                                        calWebShortcut_ChapterList.remove(indexPinTopic);
                                        mStore.putListString("medicalTopicUrl_shortcuts", calWebShortcut_UrlList);
                                        mStore.putListString("medicalTopicName_shortcuts", calWebShortcut_TopicList);
                                        mStore.putListString("medicalSectionName_shortcuts", calWebShortcut_SectionList);
                                        mStore.putListString("medicalChapterName_shortcuts", calWebShortcut_ChapterList);
                                    }
                                }
                            }
                        }
                    }
                    calWebFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                }
                // Both branches end here, so the favorite lists are always written back after a
                // toggle.
                mStore.putListString("resourceCategoryName_fav", calWebFavCalculators_CategoryList);
                mStore.putListString("resourceTopicName_fav", calWebFavCalculators_TopicList);
                mStore.putListString("resourceTopicUrl_fav", calWebFavCalculators_UrlList);
                break;
        }
    }

    /**
     * To create Alert Dialog to proceed outside the app to a Web location
     * @param url url which will open on clicking the proceed button of the AlertDialog
     */
    private void createAlertDialog(final String url) {
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // pick No Thanks or Proceed. Proceed sends an ACTION_VIEW intent for the tapped URL, and
        // the system picks the app that opens it.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentToLaunch = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intentToLaunch);
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * The adapter gets the topic-name list and the topic-id list, which are aligned by index, and
     * a vertical linear layout.
     */
    private void callRecyclerAdapter(ArrayList<String> Multilocation, ArrayList<String> MultilocationTopic){
        RecyclerLocationAdapter multiLocationAdapter = new RecyclerLocationAdapter(getActivity(), Multilocation, MultilocationTopic);
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(multiLocationAdapter);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**
     * Wraps the lookup so a failure reading the location data never escapes into the page-loading
     * path.
     */
    private void getFromSearchList(){
        try{
            getImagesList();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads filesDirectory/VERSION2/Json/labtest.json and parses it with Gson into LabtestModel
     * entries. Every entry whose name equals topic_name, ignoring case, rebinds the list, so with
     * duplicate names the last one wins. When an entry has no locations, an empty adapter is set.
     * When Gson returns null, for example for an empty file, the list is not touched.
     */
    private void getImagesList(){
        try {
            File rootFile = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
            File mBaseFolder = new File(rootFile.getAbsolutePath(), "Json");
            File mFileContent = new File(mBaseFolder.getAbsolutePath(), "labtest.json");
            if(!rootFile.exists()){
                getFragmentManager().popBackStack();
            }
            String strJson = HomeActivity.readFile(mFileContent.getAbsolutePath());
            Gson gson = new Gson();
            // An anonymous TypeToken subclass keeps the generic List<LabtestModel> type at
            // runtime, so Gson can build the elements as LabtestModel.
            Type listType = new TypeToken<List<LabtestModel>>() {
            }.getType();
            List<LabtestModel> mLabtest = gson.fromJson(strJson, listType);
            if (mLabtest != null) {
                for (int i = 0; i < mLabtest.size(); i++) {
                    LabtestModel mobject = mLabtest.get(i);
                    if (topic_name.equalsIgnoreCase(mobject.getName())) {
                        if (mobject.getTopicLocations() != null) {
                            setListView(mobject.getTopicLocations());
                        }else{
                            multiLocationCount = new ArrayList<>();
                            mutiLocationTopic = new ArrayList<>();
                            callRecyclerAdapter(multiLocationCount, mutiLocationTopic);
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits each TopicLocations entry into a name and an id at the same index. For example,
     * [{name "Anemia", id "t1"}] becomes ["Anemia"] and ["t1"], and a null argument gives two
     * empty lists before the adapter is bound.
     */
    private void setListView(List<TopicLocations> m){
        multiLocation = new ArrayList<>();
        multiLocationCount = new ArrayList<>();
        mutiLocationTopic = new ArrayList<>();
        multiLocation = m;
        if(multiLocation != null) {
            for (int i = 0; i < multiLocation.size(); i++) {
                multiLocationCount.add(multiLocation.get(i).getTopicName());
                mutiLocationTopic.add(multiLocation.get(i).getTopicId());
            }
        }
        callRecyclerAdapter(multiLocationCount, mutiLocationTopic);
    }
}
