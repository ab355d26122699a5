/*
 * Displays a locally stored page in a WebView, taking the file path from the "commonUrl" argument
 * and the toolbar title from the "parent" argument. onAttach runs first and finds the activity's
 * toolbar text view, which onCreateView, onResume and onDetach then write to. A progress overlay
 * is shown while a page loads and is hidden when loading finishes or the fragment detaches. Link
 * taps never navigate in place; a link whose text contains "http" opens a confirmation dialog that
 * hands it to another app. On detach the toolbar title is chosen from the stored "Home" value.
 */
package com.mm.consumer.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mm.consumer.R;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class ContributorsWebView extends Fragment {

    private View mRootView;
    private WebView webView;
    /**
     * url holds a filesystem path rather than a web address; title is this screen's toolbar text,
     * and parentTitle is the toolbar text found on attach.
     */
    private String parentTitle = "", url = "",title="";
    ProgressDialog mPDialog;
    private TextView textView;
    private StorageUtil mStore;
    private ImageView ivBmPrevious, ivBmShare, ivBmNext, ivBmReader;
    /**
     * Filled from StorageUtil list entries under the three *_fav keys when the view is created.
     */
    private List<String> favResource_CategoryList, favResource_TopicList, favResource_UrlList;
    private boolean added = false;
    private RelativeLayout rBarLayout;

    public ContributorsWebView()
    {
    // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_contributors_webview, container, false);

        rBarLayout = (RelativeLayout)mRootView.findViewById(R.id.pBarLayout);

        webView = (WebView) mRootView.findViewById(R.id.wvFcwWebVw);
        // setInitialScale takes a percentage, so 1 asks for a 1 percent starting zoom; together
        // with the overview settings below, the page opens zoomed out instead of at full size.
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        webView.setWebChromeClient(new WebChromeClient());

        // Before API 19 the page is fitted with the SINGLE_COLUMN layout algorithm; from API 19
        // on, overview mode and a wide viewport are used instead. Each setting is written only
        // when it is not already on.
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
        // getArguments() is dereferenced directly, so arguments must be set before the fragment is
        // shown. A missing "commonUrl" yields null, which makes new File throw below; that
        // exception is caught and nothing is loaded.
        url = getArguments().getString("commonUrl");
        title = getArguments().getString("parent");

        ivBmShare = (ImageView) mRootView.findViewById(R.id.mIvBmbShare);
        ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);

        // From API 11 on, the WebView is drawn in a software layer instead of with hardware
        // acceleration.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        try {
            // The store is obtained with the application context rather than the hosting activity.
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        favResource_CategoryList = mStore.getListString("resourceCategoryName_fav");
        favResource_TopicList = mStore.getListString("resourceTopicName_fav");
        favResource_UrlList = mStore.getListString("resourceTopicUrl_fav");


        // textView was found in onAttach, which the framework calls before onCreateView.
        textView.setText(title);
        try {
            File yourFile = new File(url);
            String storedPath = yourFile.getAbsolutePath();
            webView.loadUrl("file://" + storedPath);
        } catch (Exception e) {
            e.printStackTrace();
        }


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Shown at every page start; onPageFinished and onDetach hide it.
                rBarLayout.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);


            }

            // never navigate inside the web view; web links are offered to an outside browser instead
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //give consent to open in outside webpage
                if (url.contains("https")||url.contains("http")){
                    createDialog(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The overlay is hidden only if it is visible, and the null check covers the case
                // where the layout had no overlay view.
                if(rBarLayout!=null){
                    if(rBarLayout.getVisibility()==View.VISIBLE)
                        rBarLayout.setVisibility(View.GONE);

                }
                super.onPageFinished(view, url);

            }
        });

        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    try {
                        // Unlike the other about screens, this forwards the press without checking
                        // the back-stack count.
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        ivBmShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        return mRootView;
    }

    /**
     * Built with setCancelable(false), so back or an outside tap cannot close it and the user must
     * pick a button. The positive button parses url and starts an ACTION_VIEW intent for whichever
     * app handles it, then dismisses the dialog.
     */
    private void createDialog(final String url) {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        dialogInterface.dismiss();
                    }
                })

                .show();
    }

    /**
     * Only captures the toolbar view and its current text; unlike the sibling fragments it sets no
     * title here and leaves that to onCreateView and onResume.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try
        {
            textView = (TextView)getActivity().findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetach()
    {
        super.onDetach();


        // Same visible-to-gone step as onPageFinished, for when the page is still loading at
        // detach.
        if(rBarLayout!=null){
            if(rBarLayout.getVisibility()==View.VISIBLE)
                rBarLayout.setVisibility(View.GONE);

        }
        try
        {
            // Picks the toolbar title to restore from the stored "Home" value, compared
            // case-insensitively; the two branches differ only in the fallback for an unknown
            // value. If parentTitle is non-empty and is not the title that AboutDetailFragment
            // shows, the fallback is parentTitle; otherwise it is that about title. Example: Home
            // "Videos" gives the videos string in either branch, while Home "x" with parentTitle
            // "Contributors" restores "Contributors".
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if(mStore.getString("Home").equalsIgnoreCase("Videos")){
                    textView.setText(R.string.videos);
                }else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
                    textView.setText(R.string.resources);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("News")){
                    textView.setText(R.string.news_commentary);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
                    textView.setText(R.string.favourites);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
                    textView.setText(R.string.calculators);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
                    textView.setText(R.string.medical_topics);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("About")){
                    textView.setText(R.string.about_the_merck_manuals);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
                    textView.setText(R.string.faq);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    textView.setText(R.string.sync_now);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    textView.setText(R.string.symptoms);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
                    textView.setText(R.string.emergencies);
                }
                else
                    textView.setText(parentTitle);
            }
            else{
                // Same mapping, reached when nothing was captured or the about title was showing,
                // so an unknown Home value falls back to that title resource instead of
                // parentTitle.
                if(mStore.getString("Home").equalsIgnoreCase("Videos")){
                    textView.setText(R.string.videos);
                }else if(mStore.getString("Home").equalsIgnoreCase("Resources")){
                    textView.setText(R.string.resources);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("News")){
                    textView.setText(R.string.news_commentary);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Favorites")){
                    textView.setText(R.string.favourites);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Calculator")){
                    textView.setText(R.string.calculators);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("MedicalTopics")){
                    textView.setText(R.string.medical_topics);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("About")){
                    textView.setText(R.string.about_the_merck_manuals);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("FAQ")){
                    textView.setText(R.string.faq);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("SyncNow")){
                    textView.setText(R.string.sync_now);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Symptoms")){
                    textView.setText(R.string.symptoms);
                }
                else if(mStore.getString("Home").equalsIgnoreCase("Emergency")){
                    textView.setText(R.string.emergencies);
                }
                else
                    textView.setText(getString(R.string.about_merck_manuals));
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-applies the argument title on every resume, replacing whatever another screen
            // left in the shared toolbar view.
            textView.setText(title);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
