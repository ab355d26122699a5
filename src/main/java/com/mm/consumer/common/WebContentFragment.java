package com.mm.consumer.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.DrugResponse;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.services.ConnectionDetector;
import com.mm.consumer.services.RetrofitRestClient;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.video.VideoTopicActivity;
import com.mm.consumer.utils.StorageUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared part of the screens that show one page in a WebView (CommonWebView and the topic,
 * symptom and injury pages): link handling, favourite toggle, About / Previous / Next bottom bar,
 * error page, reader navigator and the toolbar title with its restore on detach.
 */
public abstract class WebContentFragment extends Fragment implements View.OnClickListener {

    /**
     * Parallel to HOME_TITLES: the key at index i takes the title at index i, so both arrays must
     * keep the same length and order (11 entries each).
     */
    private static final String[] HOME_KEYS = {"Videos", "Resources", "News", "Favorites", "Calculator",
            "MedicalTopics", "About", "FAQ", "SyncNow", "Symptoms", "Emergency"};
    private static final int[] HOME_TITLES = {R.string.videos, R.string.resources, R.string.news_commentary,
            R.string.favourites, R.string.calculators, R.string.medical_topics, R.string.about_the_merck_manuals,
            R.string.faq, R.string.sync_now, R.string.symptoms, R.string.emergencies};
    /**
     * The first key holds the names used to find a shortcut. All four lists keep one entry per
     * shortcut at the same index.
     */
    private static final String[] SHORTCUT_KEYS = {"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
            "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"};
    /** Expands the section named by the URL fragment and scrolls to it (as in the lab-test page). */
    private static final String ANCHOR_SCRIPT = "(function() { var currentHref = location.href.split('#')[1];setTimeout(function() {if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { $('#'+currentHref).find('header').addClass('expanded').end().find('.header-body').show(); } else {if($('#'+currentHref).parents('section.FHead').length) {$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); $('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); }else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); }else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); } else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); } }$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);})()";

    public WebView webView;
    protected StorageUtil mStore;
    protected TextView textView;
    protected String parentTitle = "", title = "", topicId = "", nextFragment = "";
    /** Set by the subclass: favourite list keys (names first) and this page's entries for them. */
    protected String[] favKeys, favValues;
    /** Set by the subclass: back-stack name for About, detach fallback title, favourites marker. */
    protected String aboutStack = "", favMarker = null;
    /**
     * String resource ids: the title used on detach when nothing else applies, and the favourites
     * title chosen through favMarker.
     */
    protected int fallbackTitle, favTitle;
    /** Reader navigator tab ("Topic", "Symptom", "Injury"), or null for pages without it. */
    protected String readerTab = null;
    protected boolean shareEnabled = false;
    protected Bundle args;
    private ImageView ivBmFavorite, ivBmNext;
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    private RelativeLayout rBarLayout;
    /**
     * One list per favKeys entry, in the same order. Index 0 is the name list that decides whether
     * the page is saved.
     */
    private final List<List<String>> favLists = new ArrayList<>();
    // true while this page sits in the in-memory favourite lists but is not saved yet
    private boolean added;

    /** Reads the arguments and loads the first page. */
    protected abstract void init();

    /** Arguments for AboutHomeFragment, so that it can rebuild this screen on back. */
    protected abstract Bundle aboutArgs();

    /** Makes this the live instance of its class (on) or forgets it (off). */
    protected void register(boolean on) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_webview, container, false);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        webView = view.findViewById(R.id.wvFcwWebVw);
        rBarLayout = view.findViewById(R.id.pBarLayout);
        mErrorPage = view.findViewById(R.id.mErrorPage);
        errtextview2 = view.findViewById(R.id.errtextview2);
        ivBmFavorite = view.findViewById(R.id.mIvBmbFavorite);
        ivBmNext = view.findViewById(R.id.mIvBmbNext);
        // button1 and button2 belong to the error page: one opens Wi-Fi settings, the other
        // dismisses the page.
        for (int id : new int[]{R.id.mIvLcAbout, R.id.mIvBmbPrevious, R.id.mIvBmbNext, R.id.mIvBmbFavorite,
                R.id.mIvBmbShare, R.id.mIvBmbReader, R.id.button1, R.id.button2}) {
            view.findViewById(id).setOnClickListener(this);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                rBarLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                rBarLayout.setVisibility(View.GONE);
                // The script calls $, so it relies on the loaded page providing jQuery. URLs
                // without "#" are left unscrolled.
                if (url.contains("#")) {
                    view.evaluateJavascript(ANCHOR_SCRIPT, null);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This always returns true, so the WebView never follows a link by itself. Links
                // that openLink does not handle go nowhere.
                return openLink(view, url);
            }
        });
        // Set before init(), which reads args. An empty Bundle lets the getters fall back to their
        // defaults.
        args = getArguments() != null ? getArguments() : new Bundle();
        nextFragment = args.getString("nextFragment", "");
        // Next starts visible only when this screen is built with "nextFragment" set to
        // AboutHomeFragment.
        ivBmNext.setVisibility("AboutHomeFragment".equals(nextFragment) ? View.VISIBLE : View.GONE);
        init();
        // Read after init(), since init() sets shareEnabled and readerTab.
        view.findViewById(R.id.mIvBmbShare).setVisibility(shareEnabled ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.mIvBmbReader).setVisibility(readerTab != null ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Never returns null: pick(null, null) and pick("", null) both give "", and pick("", "x")
     * gives "x".
     */
    protected static String pick(String value, String fallback) {
        return !TextUtils.isEmpty(value) ? value : fallback == null ? "" : fallback;
    }

    protected File root() {
        return new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
    }

    protected boolean online() {
        return new ConnectionDetector(getActivity()).isConnectingToInternet();
    }

    /**
     * bringToFront lifts the error page above the WebView in their parent.
     */
    protected void showError() {
        mErrorPage.setVisibility(View.VISIBLE);
        mErrorPage.bringToFront();
        errtextview2.setText(R.string.not_connected);
    }

    /**
     * Shows the page <root>/<id>.html at the given anchor under the given title; favValues must
     * already describe it.
     */
    protected void show(String id, String name, String anchor) {
        topicId = pick(id, "");
        title = pick(name, "");
        webView.loadUrl("file://" + new File(root(), topicId + ".html").getAbsolutePath()
                + (TextUtils.isEmpty(anchor) ? "" : "#" + anchor));
        onShown();
    }

    /**
     * Called whenever this page is (again) the top screen: puts back its title and favourite
     * state, and points the reader navigator at it (or hides it for pages without one).
     */
    public void onShown() {
        // The host must be HomeActivity; this cast fails in any other activity.
        HomeActivity host = (HomeActivity) getActivity();
        textView.setText(title);
        loadFavourite();
        if (readerTab == null) {
            host.hideReader();
        } else {
            HomeActivity.mCurntTabFragm = readerTab;
            // Registered before the reader is pointed at this page.
            register(true);
            host.showReader(title, topicId);
        }
    }

    /** Reads the favourite lists and queues this page in memory unless it is already saved. */
    private void loadFavourite() {
        // Reloaded from storage every time, so changes made on other screens are seen. Membership
        // is judged by name alone, so two pages with the same name share one favourite.
        favLists.clear();
        for (String key : favKeys) {
            favLists.add(mStore.getListString(key));
        }
        added = !favLists.get(0).contains(favValues[0]);
        if (added) {
            // Queued only in memory; nothing is written until the favourite icon is tapped.
            queue();
        }
        ivBmFavorite.setImageResource(added ? R.drawable.bm_favorite_inactive : R.drawable.favoriteactive);
    }

    /**
     * Appends to the end of every list, which keeps the lists index-aligned. favValues needs at
     * least favKeys.length entries.
     */
    private void queue() {
        for (int i = 0; i < favKeys.length; i++) {
            favLists.get(i).add(favValues[i]);
        }
    }

    private void saveFavourites() {
        for (int i = 0; i < favKeys.length; i++) {
            mStore.putListString(favKeys[i], favLists.get(i));
        }
    }

    /**
     * Saves the queued page, or removes the saved one together with a Home slot or shortcut that
     * names it, and queues it again so that the next tap saves it back.
     */
    private void toggleFavourite() {
        if (added) {
            // The in-memory lists already hold the queued entry, so writing them saves the page.
            saveFavourites();
            added = false;
            ivBmFavorite.setImageResource(R.drawable.favoriteactive);
            return;
        }
        // Only the first entry with this name is found. The same index is then removed from every
        // list, which relies on the lists staying aligned.
        int position = favLists.get(0).indexOf(favValues[0]);
        if (position == -1) {
            return;
        }
        // A slot is cleared only when its name equals this page's name exactly.
        for (String slot : new String[]{"Favorite1", "Favorite2"}) {
            Favorite1Items item = mStore.getObject(slot, Favorite1Items.class);
            if (item != null && favValues[0].equals(item.getName())) {
                mStore.putObject(slot, null);
            }
        }
        for (List<String> list : favLists) {
            list.remove(position);
        }
        saveFavourites();
        // The shortcut lists are read from storage afresh, not taken from favLists.
        int shortcut = mStore.getListString(SHORTCUT_KEYS[0]).indexOf(favValues[0]);
        if (shortcut != -1) {
            int pinned = mStore.getInt("pinnedCount");
            // pinnedCount counts entries at the front of the lists. With 3 pinned, removing index
            // 1 leaves 2, while removing index 3 leaves 3.
            if (shortcut < pinned) {
                mStore.setInt("pinnedCount", pinned - 1);
            }
            for (String key : SHORTCUT_KEYS) {
                List<String> list = mStore.getListString(key);
                list.remove(shortcut);
                mStore.putListString(key, list);
            }
        }
        // Queued again so the next tap saves it back; meanwhile the icon shows it as not a
        // favourite.
        queue();
        added = true;
        ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
    }

    /** Link rules of the table dialog in search: video, drug, outside and local links. */
    private boolean openLink(WebView view, String url) {
        String local = "file://" + root().getAbsolutePath() + "/";
        // "video:" is 6 characters, so substring(6) keeps the name after it, which is then
        // URL-decoded.
        if (url.startsWith("video:")) {
            // Convention of the content: <a href="video:<video Name>"> opens that video.
            startActivity(new Intent(getActivity(), VideoTopicActivity.class)
                    .putExtra("videoName", Uri.decode(url.substring(6))));
        } else if (url.contains("drug:")) {
            // The name is what follows the first "drug:" anywhere in the URL. Because this branch
            // comes before the http test, it also takes http links containing "drug:".
            loadDrug(view, Uri.decode(url.split("drug:")[1]));
        } else if (url.startsWith("http")) {
            askOutside(url);
        } else if (url.startsWith(local)) {
            // Only pages that exist are followed; the anchor stays on so onPageFinished scrolls.
            String path = Uri.decode(url.substring(local.length()));
            // Only the file part is checked: "12.html#s1" or "12.html?x" both check "12.html".
            // Missing files and links with other schemes are dropped.
            if (new File(root(), path.split("[#?]")[0]).exists()) {
                view.loadUrl(local + path);
            }
        }
        return true;
    }

    private void askOutside(final String url) {
        // When offline, the error page is shown instead of the dialog.
        if (!online()) {
            showError();
            return;
        }
        // The dialog cannot be cancelled, so the user must choose No thanks or Proceed.
        new AlertDialog.Builder(getActivity()).setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, null)
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }).show();
    }

    /** Fetches a drug monograph and shows it in place, with its image taken from local files. */
    private void loadDrug(final WebView view, String name) {
        if (!online()) {
            showError();
            return;
        }
        new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
                .getDrugDetails("sample-manuals/v1/" + Configuration.MONOGRAPH, Configuration.VERSION,
                        Configuration.LOCALE, Configuration.COUNTRY, name)
                .enqueue(new Callback<DrugResponse>() {
                    @Override
                    public void onResponse(Call<DrugResponse> call, Response<DrugResponse> response) {
                        DrugResponse drug = response.body();
                        // A null body comes from a non-2xx response. No activity means the
                        // fragment is detached, and its views are left alone.
                        if (drug == null || getActivity() == null) {
                            return;
                        }
                        String dir = root().getAbsolutePath();
                        Document doc = Jsoup.parse(drug.getHeader() + drug.getBody() + drug.getFooter());
                        Element img = doc.select("img").first();
                        if (img != null) {
                            img.attr("src", "file://" + dir + img.attr("src").substring(2));
                        }
                        // The local base makes relative links in the monograph resolve to file
                        // URLs under root, which openLink follows.
                        view.loadDataWithBaseURL("file://" + dir + "/", doc.outerHtml(), "text/html", "UTF-8", null);
                    }

                    @Override
                    public void onFailure(Call<DrugResponse> call, Throwable t) {
                        // Failures are only logged; the current page stays as it is.
                        t.printStackTrace();
                    }
                });
    }

    /** Opens About over this page; Next reopens it afterwards. */
    private void openAbout() {
        Bundle bundle = aboutArgs();
        // About receives the value from before this tap, as on the sibling screens.
        bundle.putString("nextFragment", nextFragment);
        // Set after the bundle is filled, so Next on this screen now reopens About.
        nextFragment = "AboutHomeFragment";
        // "HomePage" matches no HOME_KEYS entry, so while it is stored, restoreTitle skips the
        // section title.
        mStore.setString("Home", "HomePage");
        AboutHomeFragment about = new AboutHomeFragment();
        about.setArguments(bundle);
        // Added, not replaced: this screen stays beneath About with its WebView intact, and the
        // back-stack entry is named aboutStack.
        getFragmentManager().beginTransaction().add(R.id.container_fragment, about, "AboutHomeFragment")
                .addToBackStack(aboutStack).commit();
        ivBmNext.setVisibility(View.VISIBLE);
    }

    protected void previous() {
        // Uses the activity's Back handling, the same as the system Back key.
        getActivity().onBackPressed();
    }

    private void share() {
        // Local file URLs are left out of the shared text. Only http pages add their URL after the
        // title.
        String url = webView.getUrl();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, url != null && url.startsWith("http") ? title + "\n" + url : title);
        startActivity(Intent.createChooser(send, title));
    }

    @Override
    public void onClick(View v) {
        // Any exception from an action is logged and swallowed, so a failing button does not crash
        // the screen.
        try {
            int id = v.getId();
            // Next opens About only when nextFragment says so; otherwise the tap does nothing.
            if (id == R.id.mIvLcAbout || (id == R.id.mIvBmbNext && "AboutHomeFragment".equals(nextFragment))) {
                openAbout();
            } else if (id == R.id.mIvBmbPrevious) {
                previous();
            } else if (id == R.id.mIvBmbFavorite) {
                toggleFavourite();
            } else if (id == R.id.mIvBmbShare) {
                share();
            } else if (id == R.id.mIvBmbReader) {
                ((HomeActivity) getActivity()).openReader();
            } else if (id == R.id.button1) {
                ConsumerApplication.openWifiSettings();
            } else if (id == R.id.button2) {
                mErrorPage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Captured on attach, before this screen sets its own title, so it holds the title of
            // the screen below.
            textView = activity.findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Puts this page's title back when it is on top again, for example after About is
            // popped.
            textView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the WebView is destroyed; webView must not be used after this.
        register(false);
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // The flag is cleared here so that it affects only one detach.
            if (mStore.getBoolean("AboutClicked")) {
                // Left through About's rebuild of this screen: the rebuilt copy shows this title.
                mStore.setBoolean("AboutClicked", false);
                textView.setText(title);
            } else {
                restoreTitle(textView, mStore, parentTitle, fallbackTitle, favMarker, favTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toolbar title for the screen below one that leaves: the title of the stored "Home" section,
     * else the title captured on attach, else the favourites title for favMarker, the Favorites
     * title, or the fallback.
     */
    public static void restoreTitle(TextView textView, StorageUtil store, String parentTitle, int fallback,
                                    String favMarker, int favTitle) {
        // The first case-insensitive match wins, before any other source is tried.
        String home = store.getString("Home");
        for (int i = 0; i < HOME_KEYS.length; i++) {
            if (home.equalsIgnoreCase(HOME_KEYS[i])) {
                textView.setText(HOME_TITLES[i]);
                return;
            }
        }
        // An empty title or About's own title is not restored and falls through to the next
        // source.
        if (!parentTitle.equals("") && !parentTitle.equalsIgnoreCase(textView.getContext().getString(R.string.about_merck_manuals))) {
            textView.setText(parentTitle);
        } else if (favMarker != null && store.getString("HomeFav").equalsIgnoreCase(favMarker)) {
            textView.setText(favTitle);
        } else if (store.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
            textView.setText(R.string.favourites);
        } else {
            textView.setText(fallback);
        }
    }
}
