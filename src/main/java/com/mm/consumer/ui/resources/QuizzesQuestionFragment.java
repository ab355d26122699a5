/*
 * Shows one quiz page in a WebView and lets the user bookmark it as a resource favorite. The quiz
 * is named either by a MediaResponse argument or by a URL string plus a name. onCreateView
 * configures the WebView and wires the toolbar buttons. Its WebViewClient keeps links to the two
 * quiz hosts inside the page and sends other web links to callquizApi, which looks up a topic id
 * and opens TopicsFragment. onAttach captures the activity's toolbar title view, and onResume and
 * onDetach set and restore that title. Favorites and shortcuts live in StorageUtil as parallel
 * string lists that stay aligned by index.
 */
package com.mm.consumer.ui.resources;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.model.MediaResponse;
import com.mm.consumer.model.QuizResponse;
import com.mm.consumer.services.RetrofitRestClient;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.utils.StorageUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose state is shared between the view callbacks, the Retrofit callbacks and the
 * lifecycle methods.
 */
public class QuizzesQuestionFragment extends Fragment {
    /**
     * Set only when the "quiz_res" argument is a MediaResponse; it stays null when the quiz was
     * passed as a URL string.
     */
    MediaResponse mediaResponse;
    private WebView mWvContent;
    private RelativeLayout rBarLayout;
    private ImageView ivBmNext;
    private LinearLayout mErrorPage;
    private TextView errtextview2,textView;
    private ProgressBar mProgressBar;
    /**
     * Toolbar text captured in onAttach before this fragment changes it. It is stored as the
     * favorite's category and used as the fallback title in onDetach.
     */
    private String parentTitle = "";
    private String title = "";
    /**
     * Favorite and shortcut lists are parallel: the entries at the same index in each list
     * describe one item, so every add or remove must touch all lists of a group at the same index.
     */
    private List<String> favResource_TopicList, favResource_CategoryList, shortcut_UrlList,
            shortcut_SectionList, shortcut_TopicList, shortcut_ChapterList, favResource_UrlList;
    private String url = "";
    private StorageUtil mStore;
    /**
     * True while the title sits in the in-memory favorite lists but has not been written to
     * storage, so the next favorite click saves it instead of removing it.
     */
    private boolean added = false;
    private ImageView ivBmFavorite;
    private Button button1, button2;
    /**
     * Empty, or "AboutHomeFragment" after the About icon was used; the next arrow then reopens
     * About instead of moving the WebView forward.
     */
    private String nextFragment = "";
    private Favorite1Items favorite1 = null, favorite2 = null;
    private ConsumerApplication application;
    /**
     * Topic id returned by the topic lookup in callquizApi and passed to TopicsFragment.
     */
    String quizTopicId = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_quizzes_question, container, false);
        // "quiz_res" may hold a MediaResponse or a plain URL string; with any other type, title
        // and url keep their empty defaults.
        Serializable qts = getArguments().getSerializable("quiz_res");
        if (qts instanceof MediaResponse) {
            mediaResponse = (MediaResponse) qts;
            title = mediaResponse.getTitle();
            url = mediaResponse.getUrl();
        } else if (qts instanceof String) {
            url = (String) qts;
            title = getArguments().getString("quiz_name");
        }
        application = (ConsumerApplication) getActivity().getApplication();

        // Any failure here leaves mStore null, and the later list reads would then throw.
        try {
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mErrorPage = (LinearLayout) mView.findViewById(R.id.mErrorPage);
        button1 = (Button) mView.findViewById(R.id.button1);
        button2 = (Button) mView.findViewById(R.id.button2);
        errtextview2 = (TextView) mView.findViewById(R.id.errtextview2);
        mWvContent = (WebView) mView.findViewById(R.id.mWvRqlWView);
        rBarLayout = (RelativeLayout) mView.findViewById(R.id.pBarLayout);
        ivBmFavorite = (ImageView) mView.findViewById(R.id.mIvBmbFavorite);
        ivBmNext = (ImageView) mView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = (ImageView) mView.findViewById(R.id.mIvBmbPrevious);
        ImageView ivLcAbout = (ImageView) mView.findViewById(R.id.mIvLcAbout);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.mProgressBar);


        // Error page button that opens the system Wi-Fi settings.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsumerApplication.openWifiSettings();
            }
        });

        // Error page button that leaves this screen by popping the back stack, if there is an
        // entry, and hides the error page.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                mErrorPage.setVisibility(View.GONE);
            }
        });


        // Initial scale 1 together with overview mode and the wide viewport below lets the page
        // open zoomed out to fit the screen width.
        mWvContent.setInitialScale(1);
        mWvContent.getSettings().setJavaScriptEnabled(true);
        mWvContent.getSettings().setDomStorageEnabled(true);
        mWvContent.getSettings().setLoadsImagesAutomatically(true);
        mWvContent.getSettings().setBuiltInZoomControls(true);
        mWvContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWvContent.getSettings().setDisplayZoomControls(false);
        mWvContent.getSettings().setSupportZoom(true);
        mWvContent.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and only goes to
        // the network on a cache miss.
        mWvContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWvContent.getSettings().setAppCacheEnabled(true);
        // API 19 and above render the WebView with a hardware layer; older versions use a software
        // layer.
        if (Build.VERSION.SDK_INT >= 19) {
            mWvContent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            mWvContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Before API 19 the page is fitted with the SINGLE_COLUMN layout algorithm; from API 19
        // on, the wide viewport and overview mode are used instead. Each setting is written only
        // if it is not already set.
        if(Build.VERSION.SDK_INT<19) {
            if(!mWvContent.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)){
                mWvContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            }
        }else{
            if(!mWvContent.getSettings().getLoadWithOverviewMode()) {
                mWvContent.getSettings().setLoadWithOverviewMode(true);
            }
            if(!mWvContent.getSettings().getUseWideViewPort()) {
                mWvContent.getSettings().setUseWideViewPort(true);
            }
        }

        // This plain client is replaced by the client installed further down.
        mWvContent.setWebViewClient(new WebViewClient());
        // When offline, the page is never loaded and the error page is raised above the WebView
        // with the not-connected message.
        if (application.isNetworkAvailable()) {
            mWvContent.loadUrl(url);
        } else {
            mErrorPage.setVisibility(View.VISIBLE);
            mErrorPage.bringToFront();
            errtextview2.setText(R.string.not_connected);
        }

        // textView comes from onAttach and may be null; the catch keeps a missing toolbar from
        // stopping view creation.
        try {
            textView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title is added to the in-memory favorite lists when it is absent, but nothing is
        // persisted until the favorite icon is clicked. Example: stored topics [A, B] become [A,
        // B, T] in memory with added = true.
        favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
        favResource_TopicList = mStore.getListString("resourceTopicName_fav");
        favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");
        // A title already stored as a favorite only gets the active icon; the lists stay as
        // loaded.
        if (!favResource_TopicList.contains(title)) {
            favResource_TopicList.add(title);
            favResource_UrlList.add(url);
            favResource_CategoryList.add(parentTitle);
            added = true;
        } else {
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
        }

        // The progress layout shows from the start and is hidden in onPageFinished.
        rBarLayout.setVisibility(View.VISIBLE);
        // Client that drives the progress layout and the next arrow, and decides where each tapped
        // link goes.
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                rBarLayout.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                // The next arrow is shown only while the WebView has forward history.
                if (mWvContent.canGoForward()) {
                    ivBmNext.setVisibility(View.VISIBLE);

                } else {
                    ivBmNext.setVisibility(View.GONE);
                }
                super.onPageStarted(view, url, favicon);
            }

            // Always returns true, so the WebView never follows a link itself; each branch loads
            // the URL, calls the topic lookup or shows the error page. Any exception is printed
            // and the link is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {

                    // Any URL containing "http" counts as a web link. Quiz host links reload in
                    // this WebView; every other web link is turned into a medical topic through
                    // callquizApi.
                    if (url.contains("http")){

                            // Quiz pages stay in the web view; other links are resolved to a topic
                            if (url.contains("quiz-one.example") || url.contains("quiz-two.example")) {
                                if(application.isNetworkAvailable())
                                {
                                    mWvContent.loadUrl(url);
                                }else{
                                    mErrorPage.setVisibility(View.VISIBLE);
                                    mErrorPage.bringToFront();
                                    errtextview2.setText(R.string.not_connected);
                                }
                            } else {
                                // The topic lookup needs the network, so offline taps show the
                                // not-connected page instead.
                                if(application.isNetworkAvailable())
                                {
                                    callquizApi(url);
                                }else{
                                    mErrorPage.setVisibility(View.VISIBLE);
                                    mErrorPage.bringToFront();
                                    errtextview2.setText(R.string.not_connected);
                                }

                            }

                    } else {
                        // URLs without "http" load directly in the WebView with no network check.
                        view.loadUrl(url);
                    }
                    // Tapping a link resets the next arrow to mean WebView forward navigation
                    // instead of reopening About.
                    nextFragment = "";
                    if (mWvContent.canGoForward()) {
                        ivBmNext.setVisibility(View.VISIBLE);

                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
                // Returning true stops the WebView from loading the URL a second time after the
                // explicit load above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After loading, the progress layout hides and the next arrow follows the forward
                // history. The script that follows calls $ from the page after a 10 ms delay. It
                // opens the header of the element named after '#', or of its enclosing FHead,
                // EHead, GHead or HHead section, and scrolls to 20 px above that element.
                rBarLayout.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.GONE);

                if (mWvContent.canGoForward()) {
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    ivBmNext.setVisibility(View.GONE);
                }

                // Expand the section named by the URL fragment and scroll to it
                view.loadUrl("javascript:(function() { var currentHref = location.href.split('#')[1];setTimeout(function() {if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { $('#'+currentHref).find('header').addClass('expanded').end().find('.header-body').show(); } else {if($('#'+currentHref).parents('section.FHead').length) {$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); $('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); $('#'+currentHref).parents('section.FHead').trigger('click'); }else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); }else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); } else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); } }$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);})()");
            }
        });

        // Opens AboutHomeFragment over this one and forwards the original quiz arguments, so the
        // About screen can come back to the same quiz.
        ivLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                mStore.setString("Home", "HomePage");
                // The bundle gets nextFragment before it is changed on the next line, so the first
                // About open passes an empty string.
                bundle.putString("nextFragment", nextFragment);
                nextFragment = "AboutHomeFragment";
                bundle.putSerializable("quiz_res", getArguments().getSerializable("quiz_res"));
                bundle.putString("quiz_name", getArguments().getString("quiz_name"));
                bundle.putString("Clicked",getArguments().getString("Clicked"));
                AboutHomeFragment aboutFragment = new AboutHomeFragment();
                aboutFragment.setArguments(bundle);
                // add, not replace, keeps this fragment and its WebView alive beneath About. The
                // "quizzesQuestionFragment" back stack entry lets back return here.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFragment, "AboutHomeFragment").addToBackStack("quizzesQuestionFragment").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });
        // The next arrow either reopens About, after the About icon has been used, or steps the
        // WebView forward when it has forward history.
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextFragment.equals("AboutHomeFragment")) {
                    Bundle bundle = new Bundle();
                    mStore.setString("Home", "HomePage");
                    bundle.putString("nextFragment", nextFragment);
                    bundle.putSerializable("quiz_res", getArguments().getSerializable("quiz_res"));
                    bundle.putString("quiz_name", getArguments().getString("quiz_name"));
                    bundle.putString("Clicked",getArguments().getString("Clicked"));

                    AboutHomeFragment aboutFragment = new AboutHomeFragment();
                    aboutFragment.setArguments(bundle);
                    getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutFragment, "AboutHomeFragment")
                            .addToBackStack("quizzesQuestionFragment").commit();
                    ivBmNext.setVisibility(View.VISIBLE);
                } else {
                    if (mWvContent.canGoForward()) {
                        mWvContent.goForward();
                    }
                }
            }
        });

        // Shortcut lists are loaded here so that removing a favorite can also remove its matching
        // shortcut.
        shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
        shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
        shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
        shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");

        // The previous arrow goes back in WebView history first and only leaves the screen through
        // the activity's back handling once there is none.
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWvContent.canGoBack()) {
                    mWvContent.goBack();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        // Toggles the favorite. The in-memory lists always hold the title at this point, so each
        // click first writes them to storage, and then added decides whether that write counted as
        // an add or has to be undone by a removal.
        ivBmFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Favorite1 and Favorite2 are stored single slots that are cleared when they
                    // point at the favorite being removed.
                    favorite1 = mStore.getObject("Favorite1", Favorite1Items.class);
                    favorite2 = mStore.getObject("Favorite2", Favorite1Items.class);
                    mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                    mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                    mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
                    // Pending add: the write above already stored the title, so only the icon and
                    // the flag change. Example: [A, B, T] is saved and added becomes false.
                    if (added) {
                        ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                        added = false;
                    } else {
                        // Removing case: the title is taken out of all three lists at the same
                        // index and the lists are saved again. Example: [A, B, T] loses index 2
                        // and [A, B] is stored.
                        if (favResource_TopicList.contains(title)) {
                            int fIndex = favResource_TopicList.indexOf(title);
                            if (fIndex != -1) {
                                // A slot whose name matches the removed topic is set to null.
                                // favorite1 and favorite2 are dereferenced directly, so a missing
                                // stored object ends this handler in the catch block.
                                if (favorite1.getName() != null) {
                                    if (favorite1.getName().equals(favResource_TopicList.get(fIndex))) {
                                        mStore.putObject("Favorite1", null);
                                    }
                                }
                                if (favorite2.getName() != null) {
                                    if (favorite2.getName().equals(favResource_TopicList.get(fIndex))) {
                                        mStore.putObject("Favorite2", null);
                                    }
                                }

                                favResource_CategoryList.remove(fIndex);
                                favResource_TopicList.remove(fIndex);
                                favResource_UrlList.remove(fIndex);
                                mStore.putListString("resourceCategoryName_fav", favResource_CategoryList);
                                mStore.putListString("resourceTopicName_fav", favResource_TopicList);
                                mStore.putListString("resourceTopicUrl_fav", favResource_UrlList);
                                // The topic is also removed from the four parallel shortcut lists,
                                // found by matching the same title.
                                if (shortcut_TopicList != null) {
                                    if (shortcut_TopicList.size() != 0) {
                                        int mIndex = shortcut_TopicList.indexOf(title);
                                        if (mIndex != -1) {
                                            // The first pinnedCount shortcuts are the pinned ones,
                                            // so removing one of them lowers the count. Example:
                                            // with pinnedCount 3, removing index 1 stores 2, while
                                            // removing index 4 leaves 3.
                                            int mPinnedCount = mStore.getInt("pinnedCount");
                                            if (mIndex < mPinnedCount) {
                                                mStore.setInt("pinnedCount", mPinnedCount - 1);
                                            }
                                            shortcut_TopicList.remove(mIndex);
                                            shortcut_UrlList.remove(mIndex);
                                            shortcut_SectionList.remove(mIndex);
                                            shortcut_ChapterList.remove(mIndex);
                                            mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                                            mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                                            mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                                            mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                                        }
                                    }
                                }

                            }
                            // After the removal, the title goes back into the in-memory lists only
                            // and added becomes true, so the next click saves it again. Example:
                            // storage keeps [A, B] while memory holds [A, B, T].
                            ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                            added = true;
                            favResource_TopicList.add(title);
                            favResource_UrlList.add(url);
                            favResource_CategoryList.add(parentTitle);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return mView;
    }

    /**
     * Resolves a non-quiz link to a medical topic id through the server, using the quiz title and
     * the link, then opens TopicsFragment. Without a network or when the call fails, it shows the
     * error page instead.
     */
    private void callquizApi(final String url)
    {
        rBarLayout.setVisibility(View.VISIBLE);
        String title1 = "";
        try {
            // The title is URL-decoded before it is sent; for example "Heart%20Quiz" becomes
            // "Heart Quiz", and "+" also becomes a space. If decoding fails, an empty name is
            // sent.
            title1 = URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.w("EXCEPTION", e);
        }
        if (application.isNetworkAvailable()) {
            RetrofitRestClient client = new RetrofitRestClient();
            // The request passes the endpoint path, the configured version, locale and brand, the
            // decoded title and the tapped URL.
            Call<QuizResponse> call = client.urlInfoRetrofit(Configuration.BASE_URL).getQuizResponse("sample-manuals/v1/topicidbyname", Configuration.VERSION, Configuration.LOCALE, title1, Configuration.BRAND, url);
            call.enqueue(new Callback<QuizResponse>() {
                @Override
                public void onResponse(Call<QuizResponse> call, Response<QuizResponse> response) {
                    // The callback runs on the main thread, so the views can be changed directly
                    // here.
                    QuizResponse res = response.body();
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    // A response with no body, such as an HTTP error, makes res null. It is
                    // handled like a failed call.
                    if (res == null) {
                        onFailure(call, null);
                        return;
                    }
                    // TopicsFragment gets the id through its arguments, while the header text goes
                    // through StorageUtil as "HeaderName".
                    quizTopicId = res.getTopicId();
                    TopicsFragment homeFragment = new TopicsFragment();
                    mStore.setString("HeaderName", title);
                    Bundle bundle = new Bundle();
                    bundle.putString("topicId", quizTopicId);
                    try {
                        // getActivity() returns null if the fragment was detached before the
                        // response arrived; the catch absorbs that.
                        getActivity().getFragmentManager().beginTransaction()
                                .add(R.id.container_fragment, homeFragment, "TopicFragment").addToBackStack("resourceQuizFragment").commit();
                        // Arguments are set right after commit(), which only schedules the
                        // transaction, before TopicsFragment is attached.
                        homeFragment.setArguments(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<QuizResponse> call, Throwable t) {

                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.weCantProcessRequest);
                    button1.setVisibility(View.GONE);
                    // Rebinding button2 replaces the listener from onCreateView; the behaviour
                    // stays the same: pop the back stack and hide the error page.
                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();
                            }
                            mErrorPage.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } else {
            if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                rBarLayout.setVisibility(View.GONE);
            }
            mErrorPage.setVisibility(View.VISIBLE);
            mErrorPage.bringToFront();
            errtextview2.setText(R.string.not_connected);
            // Offline path: both error page buttons are rebound. The dismiss button also makes
            // sure the progress layout is hidden before it leaves the screen.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConsumerApplication.openWifiSettings();
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                        rBarLayout.setVisibility(View.GONE);
                    }
                    mErrorPage.setVisibility(View.GONE);
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
            });

        }
    }

    /**
     * onAttach runs before onCreateView, so textView and parentTitle are ready when the view is
     * built and a favorite is added.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            try {
                textView = (TextView) activity.findViewById(R.id.toolbartext);
                // Saves the toolbar text as it was before this fragment sets its own title.
                parentTitle = textView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Puts a toolbar title back for the screen underneath. If About was just used, the quiz title
     * is shown again. Otherwise the title follows the "Home" section stored in StorageUtil, with
     * parentTitle or the quizzes title as the fallback.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The "AboutClicked" flag is used once: it is cleared here so that a later detach
            // takes the normal path.
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (title != null) {
                    textView.setText(title);
                } else {
                    textView.setText(parentTitle);
                }
            } else {
                // When a usable parent title was captured, one that is neither empty nor the About
                // title, the stored "Home" section picks a fixed title and parentTitle is the
                // final fallback.
                if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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
                    } else  if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResQuiz")) {
                        textView.setText(getString(R.string.quizzes));
                        mStore.setString("ResourceClicked", "Resource");
                    } else {
                        textView.setText(parentTitle);
                    }
                } else {

                    // Without a usable parent title, a "Clicked" argument of "QuizClicked" or
                    // "CaseStudiesClicked" comes before the stored section values.
                    if (getArguments().getString("Clicked") != null
                            && getArguments().getString("Clicked").equalsIgnoreCase("QuizClicked")) {
                        textView.setText(getString(R.string.quizzes));
                    } else if (getArguments().getString("Clicked") != null
                            && getArguments().getString("Clicked").equalsIgnoreCase("CaseStudiesClicked")) {
                        textView.setText(getString(R.string.casestudies));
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
                    } else if (mStore.getString("HomeFav").equalsIgnoreCase("QuizzesFavorite")) {
                        textView.setText(R.string.resources_fav);
                    } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                        textView.setText(R.string.favourites);
                    } else {
                        textView.setText(getString(R.string.quizzes));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The progress layout is hidden even when the title logic above threw.
        if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
            rBarLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the toolbar back to this quiz's title whenever the fragment resumes. A missing toolbar
     * view only prints a stack trace.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            textView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
