/*
 * Shows one search result row built from a DbData record and, when the row is tapped, opens the
 * screen that matches the result's type. Most types start HomeActivity with a Bundle whose
 * "SearchActivity" value names the section to open, plus type-specific keys. "Tables" instead
 * builds a WebView inside a dialog and loads a locally stored HTML file into it. The WebView's
 * client handles every link itself: drug: links fetch a monograph over Retrofit and render it in
 * place, web links open an external app after the user confirms, and local links reload only if
 * the file exists. The owning SearchActivity supplies the context for intents, dialogs, toasts and
 * UI-thread work.
 */
package com.mm.consumer.ui.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.db.DbData;
import com.mm.consumer.model.DrugResponse;
import com.mm.consumer.services.ConnectionDetector;
import com.mm.consumer.services.RetrofitRestClient;
import com.mm.consumer.ui.home.HomeActivity;

import java.io.File;
import java.net.URLDecoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchViewHolder extends RecyclerView.ViewHolder {
    private TextView mTvTitle, mTvType;
    private LinearLayout mLLSearchItem;
    /**
     * Owning activity, used as the Context for intents, dialogs, WebView creation and toasts, and
     * for runOnUiThread when a drug response arrives.
     */
    private SearchActivity activ;

    public SearchViewHolder(View itemView, SearchActivity activ) {
        super(itemView);
        this.activ = activ;

        // Views are looked up once per holder; if the row layout lacks one of these ids,
        // findViewById returns null and bind fails when it sets text or the listener.
        mTvTitle = itemView.findViewById(R.id.mTvTitle);
        mTvType = itemView.findViewById(R.id.mTvType);
        mLLSearchItem = itemView.findViewById(R.id.mLLSearchItem);
    }

    /**
     * Called for each row as it is bound, so the listener is replaced every time and always
     * captures the current model rather than an earlier one shown in this recycled view.
     */
    public void bind(final DbData model) {
        mTvTitle.setText(model.getTopicName());
        mTvType.setText(model.getType());

        mLLSearchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard from the search field before navigating away or opening
                // the table dialog.
                ConsumerApplication.hideInputWindow(mLLSearchItem.getWindowToken());


                String type = model.getType();
                String searchStringName = model.getTopicName();
                String topicid = model.getTopicId();

                String subtopicName = model.getSubtopicName();
                String subtopicAnchor = model.getSubtopicAnchor();

                String figureCopyright = model.getFiguresCopyright();
                String figureDescription = model.getFiguresDescription();
                model.getRelatedTopicName();
                String imageUrl = model.getTopicUrl();


                // Dispatch is by exact, case-sensitive match on the type string; a type that
                // matches none of the branches does nothing on tap, and a null type throws
                // NullPointerException here.
                if (type.equals("Medical Topics")) {
                    Intent i = new Intent(activ, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("SearchActivity", "topics");
                    bundle.putString("topicName", searchStringName);
                    bundle.putString("SearchSubtopic", subtopicName);
                    bundle.putString("searchSubTopicAnchor", subtopicAnchor);
                    i.putExtras(bundle);
                    activ.startActivity(i);

                } else if (type.equals("Videos")) {
                    Intent i = new Intent(activ, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("SearchActivity", "videos");
                    bundle.putString("topicName", searchStringName);
                    // The topic name is stored under "videoResponse" as a Serializable String, the
                    // topic id under "path", and "mVideoURL" holds the fixed marker "searchType"
                    // rather than a URL.
                    bundle.putSerializable("videoResponse", searchStringName);
                    bundle.putString("path", topicid);
                    bundle.putString("mVideoURL", "searchType");
                    i.putExtras(bundle);
                    activ.startActivity(i);
                } else if (type.equals("3D Models")) {
                    Intent i = new Intent(activ, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("SearchActivity", "3D Models");
                    bundle.putString("3DModel_name", searchStringName);
                    bundle.putString("type", type);
                    // The topic URL is passed as a Serializable under "3DModelResponse" instead of
                    // with putString.
                    bundle.putSerializable("3DModelResponse", model.getTopicUrl());
                    i.putExtras(bundle);
                    activ.startActivity(i);


                } else if (type.equals("Images")) {
                    Intent i = new Intent(activ, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    // Images and Figures send the same keys and the same "figures/images" section;
                    // only the "Search" value ("images" or "figures") tells them apart.
                    bundle.putString("SearchActivity", "figures/images");
                    bundle.putString("Search", "images");
                    bundle.putString("title", searchStringName);
                    bundle.putString("type", type);
                    bundle.putString("copyright", figureCopyright);
                    bundle.putString("url", imageUrl);
                    bundle.putString("description", figureDescription);
                    i.putExtras(bundle);
                    activ.startActivity(i);
                } else if (type.equals("Figures")) {
                    Intent i = new Intent(activ, HomeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("SearchActivity", "figures/images");
                    bundle.putString("Search", "figures");
                    bundle.putString("title", searchStringName);
                    bundle.putString("type", type);
                    bundle.putString("copyright", figureCopyright);
                    bundle.putString("url", imageUrl);
                    bundle.putString("description", figureDescription);
                    i.putExtras(bundle);
                    activ.startActivity(i);

                } else if (type.equals("Tables")) {
                    // The table WebView is created per tap and lives only inside the dialog built
                    // at the end of this branch.
                    WebView mWebView = new WebView(activ);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    mWebView.setLayoutParams(params);

                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.getSettings().setDomStorageEnabled(true);
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                    mWebView.getSettings().setBuiltInZoomControls(true);
                    mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    mWebView.getSettings().setDisplayZoomControls(false);
                    mWebView.getSettings().setSupportZoom(true);

                    // Below API 19 the single-column layout is forced; from API 19 on, overview
                    // mode plus a wide viewport let the page fit the dialog width while zoom stays
                    // available through pinch with the on-screen controls hidden.
                    if (Build.VERSION.SDK_INT < 19) {
                        if (!mWebView.getSettings().getLayoutAlgorithm().equals(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)) {
                            mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        }
                    } else {
                        // chromium, enable auto layout
                        if (!mWebView.getSettings().getLoadWithOverviewMode()) {
                            mWebView.getSettings().setLoadWithOverviewMode(true);
                        }
                        if (!mWebView.getSettings().getUseWideViewPort()) {
                            mWebView.getSettings().setUseWideViewPort(true);
                        }
                    }

                    mWebView.setWebChromeClient(new WebChromeClient());

                    // The table file is looked up under filesDirectory/VERSION2 using the topic id
                    // as its file name, so a topicid of "t12.html" resolves to
                    // filesDirectory/VERSION2/t12.html.
                    File offlineDirectory = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                    String webViewHtmlPath = new File(offlineDirectory.getAbsolutePath(), topicid).getAbsolutePath();
                    if (webViewHtmlPath != null) {
                        try {
                            mWebView.loadUrl("file://" + webViewHtmlPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    // Every path through shouldOverrideUrlLoading returns true, so the WebView
                    // never follows a link on its own; pages change only through the explicit
                    // loadUrl and loadDataWithBaseURL calls below.
                    mWebView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                            super.onPageStarted(webView, s, bitmap);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(final WebView view, final String finalUrl) {
                            try {
                                // A link containing "drug:" is treated as a monograph request; for
                                // "drug:abc" the text after the marker, "abc", is the id sent to
                                // the service. If nothing follows the marker the split yields one
                                // element, the index throws, and the outer catch swallows it.
                                if (finalUrl.contains("drug:")) {
                                    if (new ConnectionDetector(activ).isConnectingToInternet()) {

                                        String drugUrl = finalUrl.split("drug:")[1];

                                        RetrofitRestClient restClient = new RetrofitRestClient();
                                        // Builds the monograph request from the configured base
                                        // URL, version, locale and country; enqueue runs it
                                        // asynchronously so this method returns immediately.
                                        Call<DrugResponse> call = restClient.urlInfoRetrofit(Configuration.BASE_URL)
                                                .getDrugDetails("merck-manuals/v1/" + Configuration.MONOGRAPH,
                                                Configuration.VERSION, Configuration.LOCALE, Configuration.COUNTRY, drugUrl);
                                        call.enqueue(new Callback<DrugResponse>() {
                                            @Override
                                            public void onResponse(Call<DrugResponse> call, Response<DrugResponse> response) {
                                                final DrugResponse drugResponse = response.body();
                                                // Retrofit gives a null body for unsuccessful
                                                // responses, so an error status leaves the current
                                                // table page unchanged.
                                                if (drugResponse == null) {
                                                    return;
                                                }
                                                try {
                                                    // WebView methods must be called on the UI thread,
                                                    // so parsing and loading are posted there.
                                                    activ.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            String directoryPath = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2).getAbsolutePath();
                                                            // The monograph is rendered as header, body and
                                                            // footer concatenated into one HTML string.
                                                            String displayHtml = drugResponse.getHeader() + drugResponse.getBody() + drugResponse.getFooter();
                                                            Document doc = Jsoup.parse(displayHtml);
                                                            // Only the first img element is rewritten to point
                                                            // into the offline directory; any later images keep
                                                            // their original src.
                                                            Element img = doc.select("img").first();
                                                            if (img != null) {
                                                                String src = img.attr("src");
                                                                src = directoryPath + src.substring(2);
                                                                img.attr("src", "file://" + src);
                                                            }

                                                            String newContent = doc.outerHtml();
                                                            // Using the offline directory as base URL lets
                                                            // relative references in the monograph resolve
                                                            // against local files.
                                                            view.loadDataWithBaseURL(directoryPath, newContent, "text/html", "UTF-8", null);
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<DrugResponse> call, Throwable t) {
                                                t.printStackTrace();

                                            }
                                        });
                                    } else {
                                        // Without a connection the drug link is consumed and only
                                        // a toast is shown.
                                        Toast.makeText(activ, "Please turn on your internet connection", Toast.LENGTH_LONG).show();
                                        return true;
                                    }

                                    return true;
                                }

                                File offlineDirectory = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                                String filePath = offlineDirectory.getAbsolutePath();
                                // Any URL containing "http" anywhere, including https links, is
                                // treated as external and handed to another app only after the
                                // user confirms.
                                if (finalUrl.contains("http")) {
                                    if (new ConnectionDetector(activ).isConnectingToInternet()) {
                                        AlertDialog.Builder alert = new AlertDialog.Builder(activ);
                                        // The dialog cannot be dismissed by back or outside touch,
                                        // so the user must choose one of the two buttons.
                                        alert.setCancelable(false)
                                                .setMessage(R.string.proceed_outside_app)
                                                .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // ACTION_VIEW lets the system pick an app, usually a
                                                // browser, to open the link outside this app.
                                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                                                activ.startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        }).show();
                                        return true;
                                    } else {
                                        Toast.makeText(activ, "Please turn on your internet connection", Toast.LENGTH_LONG).show();
                                        return true;
                                    }
                                } else {
                                    if (finalUrl.contains("file://" + offlineDirectory.getAbsolutePath() + "/")) {
                                        String encodedURL = finalUrl.split("file://" + offlineDirectory.getAbsolutePath() + "/")[1];
                                        String decodedString = URLDecoder.decode(encodedURL, "UTF-8");
                                        try {
                                            // With a fragment, only the part before "#" is checked
                                            // on disk ("topic a.html"), but the full decoded
                                            // string including "#s2" is loaded so onPageFinished
                                            // can jump to that anchor.
                                            if (decodedString.contains("#")) {
                                                String fileUrl1 = decodedString.split("#")[0];
                                                File localFilePath1 = new File(offlineDirectory.getAbsolutePath(), fileUrl1);
                                                if (localFilePath1.exists()) {
                                                    view.loadUrl("file:" + filePath + "/" + decodedString);
                                                    return true;
                                                } else {
                                                    // A missing local file is consumed silently, leaving
                                                    // the current page shown.
                                                    return true;
                                                }
                                            }

                                            File localFilePath = new File(offlineDirectory.getAbsolutePath(), decodedString);
                                            if (localFilePath.exists()) {
                                                view.loadUrl("file:" + filePath + "/" + decodedString);
                                                return true;
                                            } else {
                                                return true;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Any other URL, such as a file URL outside the offline
                                        // directory, is loaded directly into the same WebView.
                                        view.loadUrl(finalUrl);
                                        return true;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // After each load, waits 10 ms and uses the page's jQuery to act on
                            // the element named by the URL fragment. If it sits inside a section
                            // of class FHead, GHead, HHead or EHead, that section's header is
                            // marked expanded and its body shown first. The element is then
                            // clicked, its offset parent turned white with click handlers removed,
                            // show-tab buttons hidden, and the page scrolled to 20 px above the
                            // element.
                            view.loadUrl("javascript:(function() { var currentHref = location.href.split('#')[1];setTimeout(function() {if (!$('#'+currentHref).parents('section.FHead').length && !$('#'+currentHref).parents('section.GHead').length && !$('#'+currentHref).parents('section.HHead').length && !$('#'+currentHref).parents('section.EHead').length) { document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} else {if($('#'+currentHref).parents('section.FHead').length) {$('#'+currentHref).parents('section.FHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else if($('#'+currentHref).parents('section.EHead').length) {$('#'+currentHref).parents('section.EHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');}else if($('#'+currentHref).parents('section.GHead').length) {$('#'+currentHref).parents('section.GHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} else {$('#'+currentHref).parents('section.HHead').find('header').addClass('expanded').end().find('.header-body').show(); document.getElementById(currentHref).click();$('#'+currentHref).offsetParent().css('background-color', 'white').unbind('click');$('button.show-tab').css('visibility', 'hidden');} }$('html, body').animate({ scrollTop: $('#'+currentHref).offset().top - 20}, 'fast'); }, 10);})()");
                            super.onPageFinished(view, url);
                        }
                    });

                    // The dialog wraps the WebView and cannot be cancelled by back or outside
                    // touch; only Close dismisses it.
                    AlertDialog.Builder alert = new AlertDialog.Builder(activ);
                    alert.setView(mWebView);
                    alert.setCancelable(false)
                            .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Asks the activity to rebuild its options menu after the
                                    // dialog is closed.
                                    activ.invalidateOptionsMenu();
                                }
                            })
                            .show();
                }
            }
        });
    }
}
