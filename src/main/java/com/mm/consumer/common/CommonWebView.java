package com.mm.consumer.common;

import android.os.Bundle;

import com.mm.consumer.R;
import com.mm.consumer.analytics.AnalyticsUtils;

/**
 * Shows a resource page: a local file given by its absolute path, or an online page (http). It
 * can be saved as a resource favourite, and shows the share icon when "isshareIconEnable" is set.
 */
public class CommonWebView extends WebContentFragment {

    public CommonWebView() {
        // The order is name, URL, category. favValues in init() must fill the same three slots in
        // the same order.
        favKeys = new String[]{"resourceTopicName_fav", "resourceTopicUrl_fav", "resourceCategoryName_fav"};
        aboutStack = "commonWebView";
        fallbackTitle = R.string.resources;
    }

    @Override
    protected void init() {
        String url = pick(args.getString("commonUrl"), "");
        title = pick(args.getString("parent"), "");
        shareEnabled = args.getBoolean("isshareIconEnable");
        // Anything not starting with "http" is treated as an absolute file path, even an empty
        // URL. Only online pages check the connection.
        if (!url.startsWith("http")) {
            webView.loadUrl("file://" + url);
        } else if (online()) {
            webView.loadUrl(url);
        } else {
            showError();
        }
        // The category is the page title: any label other than the special resource types
        // (Images, Quizzes, LabTests, ...) makes the favourite and shortcut readers open it here.
        favValues = new String[]{title, url, title};
        // This must run after favValues is set, because onShown reads it to decide the favourite
        // state.
        onShown();
        // "Weights and Measures" -> "Weights_and_Measures", "The One Page Manual of Health" ->
        // "Manual_of_Health"; titles outside the analytics list are dropped there.
        AnalyticsUtils.getInstance().postEvents(getActivity(),
                title.replace("The ", "").replace("One Page ", "").replace(' ', '_'), "", "", "");
    }

    @Override
    protected Bundle aboutArgs() {
        // This is a copy, so the "nextFragment" that openAbout adds does not change this screen's
        // own arguments.
        return new Bundle(args);
    }
}
