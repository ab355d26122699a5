package com.mm.consumer;

import static com.mm.consumer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.ui.about.FAQFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FavouritesSearchTest {

    // ---- search ----

    private static SearchActivity search(HomeActivity home) {
        click(home.findViewById(R.id.mSearch));
        Intent intent = nextStarted();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        return search;
    }

    private static String type(SearchActivity search, String text) {
        TextView count = search.findViewById(R.id.mTvNoofResults);
        View notFound = search.findViewById(R.id.mLLResultNotFound);
        count.setText("");
        notFound.setVisibility(View.GONE);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(text, false);
        waitFor(() -> count.getText().length() > 0 || notFound.getVisibility() == View.VISIBLE);
        return notFound.getVisibility() == View.VISIBLE ? "none" : count.getText().toString();
    }

    /** Picks a row of the filter drop-down (a popup window of its own). */
    private static void filter(SearchActivity search, int row) {
        click(search.findViewById(R.id.mLLFilter));
        ShadowWindowManagerImpl wm = Shadow.extract(search.getWindowManager());
        View item = null;
        for (View root : wm.getViews()) {
            if (root.findViewById(row) != null) {
                item = root.findViewById(row);
            }
        }
        click(item);
    }

    private static View row(SearchActivity search, String title) {
        RecyclerView list = search.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (title.equals(((TextView) child.findViewById(R.id.mTvTitle)).getText().toString())) {
                return child.findViewById(R.id.mLLSearchItem);
            }
        }
        fail("no row " + title);
        return null;
    }

    @Test
    public void searchListsFiltersAndOpensResults() {
        SearchActivity search = search(home());
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("he", false);
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.mLLInitial).getVisibility());
        String all = type(search, "heart");
        System.out.println("ALL " + all);
        filter(search, R.id.tvSfrVideos);
        TextView count = search.findViewById(R.id.mTvNoofResults);
        waitFor(() -> count.getText().toString().contains("Videos"));
        System.out.println("VID " + count.getText());
        filter(search, R.id.tvSfrAll);
        waitFor(() -> count.getText().toString().contains("all"));

        click(row(search, "Heart Failure"));
        Intent topic = nextStarted();
        assertEquals("topics", topic.getStringExtra("SearchActivity"));
        HomeActivity home = open(topic);
        assertTrue(top(home) instanceof TopicsFragment);
        System.out.println("URL " + shadowOf(((TopicsFragment) top(home)).webView).getLastLoadedUrl());

        click(row(search, "First Steps During a Suspected Heart Attack"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView table = (WebView) ((AlertDialog) dialog).findViewById(android.R.id.custom);
        System.out.println("DLG " + dialog + " " + table);

        assertEquals("none", type(search, "zzzq"));
        TextView faq = search.findViewById(R.id.tvFaqLink1);
        Spanned text = (Spanned) faq.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(faq);
        Intent intent = nextStarted();
        assertTrue(top(open(intent)) instanceof FAQFragment);
    }
}
