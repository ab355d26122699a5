/*
 * Shows one news item's page in a WebView and lets the user add it to or remove it from the stored
 * news favourites. The item arrives in the arguments under "mediaResponse", either as a
 * NewsMediaResponse whose item id builds the page URL or as a ready URL string. The call order
 * matters: onAttach saves the toolbar title, and onCreateView then binds views, configures the
 * WebView and loads the item. Favourites and shortcuts live in StorageUtil as parallel string
 * lists that this class keeps in step. onDetach puts the toolbar title back according to the
 * stored "Home" key.
 */
package com.mm.consumer.ui.news;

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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.model.NewsMediaResponse;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.utils.StorageUtil;

import java.io.Serializable;
import java.util.List;

/**
 * <h1>NewsDetail</h1>
 * <p>
 * This fragment shows a news item's details page in a WebView and lets the user favourite it.
 */

public class NewsDetail extends Fragment implements View.OnClickListener {

    /**
     * Inflated layout; initialization() looks up every child view here, so it must be set before
     * that call.
     */
    View mRootView;
    private LinearLayout mErrorPage;
    private WebView webView;
    private RelativeLayout rBarLayout;
    private ImageView mIvBmbFavorite, ivBmNext, ivBmShare;
    private StorageUtil mStore;
    /**
     * Parallel to favNews_TopicList and favNews_UrlList: index i in all three describes the same
     * favourite. Every add and remove touches all three together.
     */
    private List<String> favNews_CategoryList;
    private List<String> favNews_TopicList;
    private List<String> favNews_UrlList;
    /**
     * Parallel to shortcut_UrlList, shortcut_SectionList and shortcut_ChapterList. A removal drops
     * the same index from all four so they stay aligned.
     */
    private List<String> shortcut_TopicList;
    private TextView errtextview2, textView;
    private ConsumerApplication application;
    /**
     * parentTitle is the toolbar text captured in onAttach, before this fragment retitles the
     * toolbar. name is the item title, and mloadUrl is the page URL also saved as the favourite
     * URL.
     */
    private String parentTitle = "", name = "", mloadUrl = "";
    // true while the current item sits in the in-memory favourite lists but is not yet saved
    private boolean added = false;
    private List<String> shortcut_UrlList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_ChapterList;
    /**
     * Empty until the About icon is tapped, then "AboutHomeFragment". The Next icon only acts once
     * it holds that value.
     */
    private String nextFragment = "";
    String topicId = null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // initialization() and getNewsDetail() find their views through mRootView, so the inflate
        // must come first.
        mRootView = inflater.inflate(R.layout.fragment_common_webview, container, false);
        initialization();
        setWebView();
        // Runs after setWebView() so the page loads with the configured settings and clients.
        getNewsDetail();
        return mRootView;
    }

    private void getNewsDetail() {

        // The three favourite lists are read as one snapshot. Later edits work on these copies and
        // only persist when the favourite icon is tapped.
        favNews_CategoryList = mStore.getListString("newsCategoryName_fav");
        favNews_TopicList = mStore.getListString("newsTopicName_fav");
        favNews_UrlList = mStore.getListString("newsTopicUrl_fav");

        // Two argument shapes are accepted. Any other type, or null, skips loading, leaves name
        // and mloadUrl as empty strings, and still reaches the favourite check below.
        Serializable serializable = getArguments().getSerializable("mediaResponse");

        if (serializable instanceof NewsMediaResponse) {
            NewsMediaResponse response = (NewsMediaResponse) serializable;
            topicId = response.getItemId();
            // A response without an item id shows neither a title nor a page.
            if (topicId != null) {
                name = response.getTitle();
                textView.setText(name);
                // The URL is built from configuration plus the item id. For item id 42 the query
                // ends in "&itemid=42&itemtype=news".
                mloadUrl = Configuration.NEWS_DETAILS + "api/content/pagecontent?version=" + Configuration.VERSION + "&language=" + Configuration.LOCALE + "&itemid=" + topicId + "&itemtype=news";
                if (application.isNetworkAvailable()) {
                    webView.loadUrl(mloadUrl);
                } else {
                    // Offline, the error page is brought above the WebView and nothing is loaded.
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            }
        } else if (serializable instanceof String) {
            mloadUrl = (String) serializable;
            // With a plain URL the title comes from the separate "mediaName" argument.
            name = getArguments().getString("mediaName");
            textView.setText(name);
            if (application.isNetworkAvailable()) {
                webView.loadUrl(mloadUrl);
            } else {
                mErrorPage.setVisibility(View.VISIBLE);
                mErrorPage.bringToFront();
                errtextview2.setText(R.string.not_connected);
            }
        }

        // Membership is decided by title alone. A new item is appended to the in-memory lists
        // right away and flagged as added, so the first favourite tap only has to persist the
        // lists. A known item shows the active icon instead.
        if (!favNews_TopicList.contains(name)) {
            added = true;
            favNews_CategoryList.add("News & Commentary");
            favNews_TopicList.add(name);
            favNews_UrlList.add(mloadUrl);
        } else {
            mIvBmbFavorite.setImageResource(R.drawable.favoriteactive);
        }

        // The shortcut lists are loaded so that unfavouriting can also remove a matching shortcut.
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebView() {

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        // Below API 19 the single-column layout fits text to the screen. Newer versions use the
        // overview mode and a wide viewport instead.
        if (Build.VERSION.SDK_INT < 19) {
            if (!webView.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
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
        // The client shows the progress overlay while a page loads and hides it when loading
        // finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                rBarLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The null check guards against a finish callback arriving without a bound
                // overlay.
                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE)
                    rBarLayout.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String finalUrl) {

                // Any link whose text contains "http" opens a confirmation dialog, and proceeding
                // hands the URL to an external ACTION_VIEW activity.
                if (finalUrl.contains("http")) {
                    if (application.isNetworkAvailable()) {
                        new AlertDialog.Builder(getActivity()).setCancelable(false)
                                .setMessage(R.string.proceed_outside_app)
                                .setNegativeButton(R.string.noThanks,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();

                                            }
                                        })
                                .setPositiveButton(R.string.proceed,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                Intent in = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(finalUrl));
                                                startActivity(in);
                                                dialog.dismiss();
                                            }
                                        }).show();

                    } else {
                        // Offline, the same error page shown for the first load replaces the
                        // dialog.
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                    }
                }
                // Always returning true stops the WebView from navigating on its own for every
                // link, including ones that fail the "http" test, which are simply ignored.
                return true;
            }

        });

    }

    private void initialization() {

        // Every lookup is inside one try. A failure part way leaves the later fields null, and
        // other methods call through them without checks.
        try {
            // The toolbar title belongs to the host activity, not this fragment's layout.
            textView = (TextView) getActivity().findViewById(R.id.toolbartext);
            application = (ConsumerApplication) getActivity().getApplication();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

            ImageView ivLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
            mErrorPage = (LinearLayout) mRootView.findViewById(R.id.mErrorPage);

            Button WifiButton = (Button) mRootView.findViewById(R.id.button1);
            Button ReloadButton = (Button) mRootView.findViewById(R.id.button2);
            errtextview2 = (TextView) mRootView.findViewById(R.id.errtextview2);

            ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
            ImageView ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
            mIvBmbFavorite = (ImageView) mRootView.findViewById(R.id.mIvBmbFavorite);
            ivBmShare = (ImageView) mRootView.findViewById(R.id.mIvBmbShare);

            rBarLayout = (RelativeLayout) mRootView.findViewById(R.id.pBarLayout);
            webView = (WebView) mRootView.findViewById(R.id.wvFcwWebVw);

            ivLcAbout.setOnClickListener(this);
            WifiButton.setOnClickListener(this);
            ReloadButton.setOnClickListener(this);
            ivBmPrevious.setOnClickListener(this);
            ivBmNext.setOnClickListener(this);
            mIvBmbFavorite.setOnClickListener(this);

            // The share control is hidden here and again in onResume.
            ivBmShare.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            try {
                textView = (TextView) activity.findViewById(R.id.toolbartext);
                // The title is read before this fragment changes it, so onDetach can fall back to
                // it.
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
            // The WebView is destroyed first. Any error from here on is caught, so a failed title
            // restore cannot break detaching.
            webView.destroy();
            // "AboutClicked" is a one-shot flag: it is cleared here and the item title kept in the
            // toolbar.
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (name != null)
                    textView.setText(name);
                else
                    textView.setText(parentTitle);
            } else {
                // Two branches map the stored "Home" section to its toolbar title. This one runs
                // when a real parent title was captured and it is not the About title, and it
                // falls back to that parent title.
                if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                        textView.setText(R.string.videos);
                    else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                        textView.setText(R.string.resources);
                    else if (mStore.getString("Home").equalsIgnoreCase("News"))
                        textView.setText(R.string.news);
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
                    else if (mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                        textView.setText(R.string.symptoms);
                    else if (mStore.getString("Home").equalsIgnoreCase("Emergency"))
                        textView.setText(R.string.emergencies);
                    else {
                        textView.setText(parentTitle);
                    }
                } else {
                    // Without a usable parent title, the two favourite keys are also checked, and
                    // the final fallback is the news-and-commentary title.
                    if (mStore.getString("Home").equalsIgnoreCase("Videos"))
                        textView.setText(R.string.videos);
                    else if (mStore.getString("Home").equalsIgnoreCase("Resources"))
                        textView.setText(R.string.resources);
                    else if (mStore.getString("Home").equalsIgnoreCase("News"))
                        textView.setText(R.string.news);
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
                    else if (mStore.getString("Home").equalsIgnoreCase("Symptoms"))
                        textView.setText(R.string.symptoms);
                    else if (mStore.getString("Home").equalsIgnoreCase("Emergency"))
                        textView.setText(R.string.emergencies);
                    else if (mStore.getString("HomeFav").equalsIgnoreCase("NewsFavorite"))
                        textView.setText(R.string.newsfavorites);
                    else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites"))
                        textView.setText(R.string.favourites);
                    else
                        textView.setText(getString(R.string.news_commentary));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-hidden on resume, so the share control stays hidden whenever the fragment shows.
        ivBmShare.setVisibility(View.GONE);
        try {
            // Retitles the toolbar after returning from a fragment that changed it. A null
            // textView from a failed lookup is caught here.
            textView.setText(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.button1) {
            // Wifi button on the error page.
            ConsumerApplication.openWifiSettings();

        } else if (id == R.id.button2) {
            // The reload button pops the back stack, if it has an entry, and hides the error page.
            // It does not reload the WebView itself.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            }
            mErrorPage.setVisibility(View.GONE);
        } else if (id == R.id.mIvLcAbout) {
            Bundle bundle = new Bundle();
            // "Home" is set to "HomePage", so the title mapping in onDetach falls through to its
            // fallback titles.
            mStore.setString("Home", "HomePage");
            bundle.putSerializable("mediaResponse", getArguments().getSerializable("mediaResponse"));
            bundle.putString("mediaName", getArguments().getString("mediaName"));
            // The bundle is filled before nextFragment is set, so the first About tap passes an
            // empty value. The Next button later passes "AboutHomeFragment".
            bundle.putString("nextFragment", nextFragment);
            bundle.putString("mediaName", getArguments().getString("mediaName"));
            nextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            // add rather than replace keeps this fragment and its WebView under the About screen.
            // The back-stack entry lets Back return here.
            getFragmentManager().beginTransaction().add(R.id.container_fragment,
                    aboutHomeFragment, "AboutHomeFragment").addToBackStack("newsDetailFragment").commit();
            ivBmNext.setVisibility(View.VISIBLE);
        } else if (id == R.id.mIvBmbPrevious) {

            if (getFragmentManager().getBackStackEntryCount() > 0) {
                try {
                    // Back navigation only happens when the back stack has an entry to return to.
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (id == R.id.mIvBmbNext) {
            // Next re-opens the About screen with the same item arguments, but only after About
            // has been opened once.
            if (nextFragment.equals("AboutHomeFragment")) {
                mStore.setString("Home", "HomePage");
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("mediaResponse", getArguments().getSerializable("mediaResponse"));
                bundle1.putString("nextFragment", nextFragment);
                bundle1.putString("mediaName", getArguments().getString("mediaName"));
                AboutHomeFragment aboutHomeFragment1 = new AboutHomeFragment();
                aboutHomeFragment1.setArguments(bundle1);
                getFragmentManager().beginTransaction().add(R.id.container_fragment,
                        aboutHomeFragment1, "AboutHomeFragment").addToBackStack("newsDetailFragment").commit();
            }

        } else if (id == R.id.mIvBmbFavorite) {
            try {

                // The two stored favourite slots are read before any change, so they can be
                // cleared if they point at the item being removed.
                Favorite1Items favorite1 = (Favorite1Items) mStore.getObject
                        ("Favorite1", Favorite1Items.class);
                Favorite1Items favorite2 = (Favorite1Items) mStore.getObject
                        ("Favorite2", Favorite1Items.class);

                // The lists are persisted as they stand. If the item was pending, which is the
                // added case, this write is what saves it as a favourite.
                mStore.putListString("newsCategoryName_fav", favNews_CategoryList);
                mStore.putListString("newsTopicName_fav", favNews_TopicList);
                mStore.putListString("newsTopicUrl_fav", favNews_UrlList);

                // A pending item is now stored, so the icon turns active and the flag clears. The
                // next tap takes the removal path.
                if (added) {
                    mIvBmbFavorite.setImageResource(R.drawable.favoriteactive);
                    added = false;
                } else {
                    if (favNews_TopicList.contains(name)) {

                        // The title's first index is used, and the same index is applied to all
                        // three parallel lists.
                        int position = favNews_TopicList.indexOf(name);

                        if (position != -1) {

                            if (favorite1 != null && favorite1.getName() != null) {
                                String title = favorite1.getName();
                                if (title.equals(favNews_TopicList.get(position))) {
                                    // A slot whose name matches the removed title is set to null.
                                    mStore.putObject("Favorite1", null);
                                }
                            }

                            if (favorite2 != null && favorite2.getName() != null) {
                                String title = favorite2.getName();
                                if (title.equals(favNews_TopicList.get(position))) {
                                    mStore.putObject("Favorite2", null);
                                }
                            }

                            favNews_CategoryList.remove(position);
                            favNews_TopicList.remove(position);
                            favNews_UrlList.remove(position);
                            mStore.putListString("newsCategoryName_fav", favNews_CategoryList);
                            mStore.putListString("newsTopicName_fav", favNews_TopicList);
                            mStore.putListString("newsTopicUrl_fav", favNews_UrlList);
                            // A matching shortcut is removed from all four parallel lists.
                            // Shortcuts before index pinnedCount are treated as pinned, so
                            // removing one of them lowers the count. With pinnedCount 3, index 1
                            // gives 2, while index 5 leaves it at 3.
                            if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {
                                int tempPos = shortcut_TopicList.indexOf(name);
                                if (tempPos != -1) {
                                    int temp = mStore.getInt("pinnedCount");
                                    if (tempPos < temp)
                                        mStore.setInt("pinnedCount", temp - 1);
                                    shortcut_TopicList.remove(tempPos);
                                    shortcut_UrlList.remove(tempPos);
                                    shortcut_SectionList.remove(tempPos);
                                    shortcut_ChapterList.remove(tempPos);
                                    mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                    mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                    mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                    mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                                }
                            }
                        }

                        // After removal the item goes back into the in-memory lists as pending,
                        // without persisting. The next tap saves it again, so the icon toggles
                        // between the two states.
                        mIvBmbFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                        added = true;
                        favNews_CategoryList.add("News & Commentary");
                        favNews_TopicList.add(name);
                        favNews_UrlList.add(mloadUrl);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
