package com.mm.consumer;

import static com.mm.consumer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.common.CommonWebView;
import com.mm.consumer.ui.about.FAQFragment;
import com.mm.consumer.ui.emergency.InjuryFragment;
import com.mm.consumer.ui.favorites.FavResourcesFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.home.HomeFavoriteFragment;
import com.mm.consumer.ui.home.HomeFragment;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.resources.Resource3DModelDetail;
import com.mm.consumer.ui.resources.ResourceImageDetail;
import com.mm.consumer.ui.resources.ResourceLabTestDetailFragment;
import com.mm.consumer.ui.search.SearchActivity;
import com.mm.consumer.ui.symptoms.SymtomsSubTopicFragment;
import com.mm.consumer.ui.video.VideoPlayFragment;
import com.mm.consumer.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouritesSearchTest {

    private HomeActivity home;

    // ------------------------------------------------------------------ search

    private SearchActivity search() {
        click(home.findViewById(R.id.mSearch));
        Intent intent = nextStarted();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        idle();
        return search;
    }

    /** Types into the search box; the count line, or "none" when the not-found panel shows. */
    private static String type(SearchActivity search, String text) {
        TextView count = search.findViewById(R.id.mTvNoofResults);
        View notFound = search.findViewById(R.id.mLLResultNotFound);
        count.setText("");
        notFound.setVisibility(View.GONE);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery(text, false);
        waitFor(() -> count.getText().length() > 0 || notFound.getVisibility() == View.VISIBLE);
        return notFound.getVisibility() == View.VISIBLE ? "none" : count.getText().toString();
    }

    /** Picks a row of the filter drop-down (a popup window of its own) and waits for the count. */
    private static String filter(SearchActivity search, int row) {
        TextView count = search.findViewById(R.id.mTvNoofResults);
        View notFound = search.findViewById(R.id.mLLResultNotFound);
        count.setText("");
        notFound.setVisibility(View.GONE);
        click(search.findViewById(R.id.mLLFilter));
        ShadowWindowManagerImpl windows = Shadow.extract(search.getWindowManager());
        View item = null;
        for (View root : windows.getViews()) {
            item = item != null ? item : root.findViewById(row);
        }
        click(item);
        waitFor(() -> count.getText().length() > 0 || notFound.getVisibility() == View.VISIBLE);
        return notFound.getVisibility() == View.VISIBLE ? "none" : count.getText().toString();
    }

    private static List<String> titles(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static View result(SearchActivity search, String title) {
        RecyclerView list = search.findViewById(R.id.recyclerView);
        return rows(list)[titles(list, R.id.mTvTitle).indexOf(title)].findViewById(R.id.mLLSearchItem);
    }

    /** Taps a result; the intent it starts is opened in a new HomeActivity, as the device does. */
    private static HomeActivity openResult(SearchActivity search, String title, String screen) {
        click(result(search, title));
        Intent intent = nextStarted();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(screen, intent.getStringExtra("SearchActivity"));
        return open(intent);
    }

    private static String title(HomeActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString();
    }

    @Test
    public void searchListsRankedResultsFiltersAndOpensThem() throws Exception {
        home = home();
        downloadedVideo();
        SearchActivity search = search();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("he", false);
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.mLLInitial).getVisibility());

        assertEquals("8 Results in all sections", type(search, "heart"));
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // names that hold the word come first, then keyword and synonym matches, by content kind
        assertEquals(Arrays.asList("Heart Attack", "Heart Failure", "How the Heart Pumps", "Chambers of the Heart"),
                titles(list, R.id.mTvTitle).subList(0, 4));
        assertEquals("Medical Topics", titles(list, R.id.mTvType).get(0));
        assertEquals("1 Results in Videos", filter(search, R.id.tvSfrVideos));
        assertEquals(Arrays.asList("How the Heart Pumps"), titles(list, R.id.mTvTitle));
        assertEquals("8 Results in all sections", filter(search, R.id.tvSfrAll));

        HomeActivity topic = openResult(search, "Heart Failure", "topics");
        assertTrue(shadowOf(((TopicsFragment) top(topic)).webView).getLastLoadedUrl().endsWith("/T0001.html"));
        assertEquals("Heart Failure", title(topic));
        HomeActivity video = openResult(search, "How the Heart Pumps", "videos");
        assertTrue(top(video) instanceof VideoPlayFragment);
        assertEquals("How the Heart Pumps", title(video));
        HomeActivity image = openResult(search, "Chambers of the Heart", "figures/images");
        assertTrue(top(image) instanceof ResourceImageDetail);
        assertEquals("Chambers of the Heart", title(image));
        HomeActivity model = openResult(search, "Heart in 3D", "3D Models");
        assertTrue(top(model) instanceof Resource3DModelDetail);
        assertEquals("Heart in 3D", title(model));

        // a table opens in a dialog over the search screen, at its anchor
        click(result(search, "First Steps During a Suspected Heart Attack"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView table = webView(dialog.getWindow().getDecorView());
        assertTrue(shadowOf(table).getLastLoadedUrl().endsWith("/tables/tbl01.html#tbl01"));
        clickDialog(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());

        // nothing found: the panel offers the FAQ, which opens in Home
        assertEquals("none", type(search, "zzzq"));
        TextView faq = search.findViewById(R.id.tvFaqLink1);
        Spanned link = (Spanned) faq.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(faq);
        Intent intent = nextStarted();
        assertEquals("faq", intent.getStringExtra("SearchActivity"));
        assertTrue(top(open(intent)) instanceof FAQFragment);
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers for the favourites

    private <T extends View> T find(int id) {
        return top(home).getView().findViewById(id);
    }

    /** Back to Home, then one of its tiles. */
    private void tile(int id) {
        while (!(top(home) instanceof HomeFragment)) {
            back();
        }
        click(find(id));
    }

    private void back() {
        home.onBackPressed();
        idle();
    }

    private void star() {
        View star = find(R.id.mIvBmbFavorite);
        click(star != null ? star : find(R.id.mIvLcFavorite));  // the lab-test page has it in its header
    }

    private static void clickRow(AbsListView list, int position) {
        idle();
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        idle();
    }

    private static void tapChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        clickRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
    }

    /** Saves "Heart Failure" from its topic page, "Chest Pain" and the emergency "Heart Attack". */
    private void starTopicSymptomAndEmergency() {
        tile(R.id.mTvCmTopics);
        clickRow(find(R.id.medical_list), 0);
        tapChild(find(R.id.expand_list), 0, 0);
        assertEquals("Heart Failure", title(home));
        star();
        tile(R.id.mTvCmSymptoms);
        tapChild(find(R.id.expand_symptoms_list), 0, 1);
        assertTrue(top(home) instanceof SymtomsSubTopicFragment);
        star();
        tile(R.id.mTvCmEmergencies);
        clickRow((ListView) find(R.id.emergency_list), 0);
        assertTrue(top(home) instanceof InjuryFragment);
        star();
    }

    /** A downloaded video, as the download receiver leaves it; the host's player accepts it. */
    private void downloadedVideo() throws Exception {
        File video = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos/How the Heart Pumps.mp4");
        video.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/static/media/v001.mp4").toPath(), video.toPath());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The rows of a list after the host has laid it out. */
    private static View[] rows(RecyclerView list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        View[] rows = new View[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getChildAt(i);
        }
        return rows;
    }

    /** A finger pressed on a row and moved by dx, dy in ten steps, then lifted. */
    private static void drag(RecyclerView list, int position, float dx, float dy) {
        View row = rows(list)[position];
        float x = 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void swipe(RecyclerView list, int position) {
        drag(list, position, 900, 0);
    }

    // ------------------------------------------------------------------ favourites

    @Test
    public void favouritesFromPagesAreCountedOpenedAndSwipedAway() throws Exception {
        home = home();
        downloadedVideo();
        starTopicSymptomAndEmergency();
        tile(R.id.mTvCmVideos);
        ExpandableListView videos = find(R.id.mIVlListView);
        click(videos.getExpandableListAdapter().getChildView(0, 0, false, null, videos));
        star();
        tile(R.id.mTvCmResource);
        click(find(R.id.mTvCmImages));
        tapChild(find(R.id.mIrlListView), 0, 0);
        star();
        tile(R.id.mTvCmResource);
        click(find(R.id.mTvFrLabTest));
        tapChild(find(R.id.calculators_list), 0, 0);
        star();
        // a reference page: saved, then taken off again
        tile(R.id.mTvCmResource);
        click(find(R.id.mTvCmManual));
        assertTrue(top(home) instanceof CommonWebView);
        star();
        star();

        tile(R.id.mTvCmFavorite);
        assertEquals("1 1 1 1 2 0", text(R.id.medicaltopic_count) + " " + text(R.id.mSymptomsCounter) + " "
                + text(R.id.mEmergenciesCounter) + " " + text(R.id.mVideosCounter) + " "
                + text(R.id.mResourceCounter) + " " + text(R.id.mNewsCounter));

        // each category lists its favourites, and a row opens its page
        int[] categories = {R.id.relativelayout1, R.id.mRlsymptoms, R.id.mRlemergencies, R.id.mRlVideos, R.id.mRlresources};
        Class<?>[] pages = {TopicsFragment.class, SymtomsSubTopicFragment.class, InjuryFragment.class,
                VideoPlayFragment.class, ResourceImageDetail.class};
        String[] titles = {"Heart Failure", "Chest Pain", "Heart Attack", "How the Heart Pumps", "Chambers of the Heart"};
        for (int i = 0; i < categories.length; i++) {
            click(find(categories[i]));
            View row = rows(find(R.id.listview))[0];
            View open = row.findViewById(R.id.mLlShortCuts);
            click(open != null && open.hasOnClickListeners() ? open : row.findViewById(R.id.mLlTopic));
            assertEquals(pages[i], top(home).getClass());
            assertEquals(titles[i], title(home));
            back();
            if (i < categories.length - 1) {
                back();
            }
        }

        // in Resources: swipe the image away and confirm
        assertTrue(top(home) instanceof FavResourcesFragment);
        RecyclerView list = find(R.id.listview);
        swipe(list, 0);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Complete Blood Count"), titles(list, R.id.mFavoriteTopicName));
        assertEquals(Arrays.asList("Complete Blood Count"),
                StorageUtil.getInstance(home).getListString("resourceTopicName_fav"));
    }

    // ------------------------------------------------------------------ shortcuts

    @Test
    public void shortcutsPinUnpinReorderSwipeAndOpen() {
        home = home();
        starTopicSymptomAndEmergency();
        tile(R.id.mTvCmFavorite);
        for (int category : new int[]{R.id.relativelayout1, R.id.mRlsymptoms, R.id.mRlemergencies}) {
            click(find(category));
            click(rows(find(R.id.listview))[0].findViewById(R.id.mFavorite_icon));
            back();
        }
        tile(R.id.mTvCmFavorite);
        RecyclerView list = find(R.id.content);
        assertEquals(Arrays.asList("Heart Failure", "Chest Pain", "Heart Attack"), titles(list, R.id.mFavoriteTopicName));

        // a pinned row goes to the top; only pinned rows can be dragged
        click(rows(list)[2].findViewById(R.id.mpin));
        click(rows(list)[2].findViewById(R.id.mpin));
        assertEquals(Arrays.asList("Chest Pain", "Heart Attack", "Heart Failure"), titles(list, R.id.mFavoriteTopicName));
        float height = rows(list)[0].getHeight();
        drag(list, 0, 0, height * 1.2f);
        assertEquals(Arrays.asList("Heart Attack", "Chest Pain", "Heart Failure"), titles(list, R.id.mFavoriteTopicName));
        drag(list, 2, 0, -height * 2.2f);
        assertEquals(Arrays.asList("Heart Attack", "Chest Pain", "Heart Failure"), titles(list, R.id.mFavoriteTopicName));

        // unpinned, a row goes to the end
        click(rows(list)[0].findViewById(R.id.mpin));
        assertEquals(Arrays.asList("Chest Pain", "Heart Failure", "Heart Attack"), titles(list, R.id.mFavoriteTopicName));
        assertEquals(1, StorageUtil.getInstance(home).getInt("pinnedCount"));

        swipe(list, 1);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Chest Pain", "Heart Attack"), titles(list, R.id.mFavoriteTopicName));

        click(rows(list)[1].findViewById(R.id.mLlTopic));
        assertTrue(top(home) instanceof InjuryFragment);
        assertEquals("Heart Attack", title(home));
        assertTrue(shadowOf(((InjuryFragment) top(home)).webView).getLastLoadedUrl().endsWith("/T0003.html"));
    }

    // ------------------------------------------------------------------ Home favourite slots

    @Test
    public void homeSlotPicksAFavouriteOpensItAndDeletesIt() {
        home = home();
        starTopicSymptomAndEmergency();
        tile(R.id.mTvCmTopics);
        back();
        TextView slot = find(R.id.mFavoriteItem1);
        assertEquals(home.getString(R.string.add_favorites), slot.getText().toString());
        click(slot);
        assertTrue(top(home) instanceof HomeFavoriteFragment);
        ListView all = find(R.id.lvFavList);
        assertEquals(3, all.getCount());
        View emergency = all.getAdapter().getView(2, null, all);
        assertEquals("Heart Attack", ((TextView) emergency.findViewById(R.id.mTopicname)).getText().toString());
        click(emergency.findViewById(R.id.mLLFavItem));
        assertTrue(top(home) instanceof HomeFragment);
        slot = find(R.id.mFavoriteItem1);
        assertEquals("Heart Attack", slot.getText().toString());

        click(slot);
        assertTrue(top(home) instanceof InjuryFragment);
        assertEquals("Heart Attack", title(home));
        back();

        slot = find(R.id.mFavoriteItem1);
        slot.performLongClick();
        click(find(R.id.mIvFavoriteItem1));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(home.getString(R.string.add_favorites), slot.getText().toString());
        click(slot);
        assertTrue(top(home) instanceof HomeFavoriteFragment);
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    /** Quotes reach the index once; a filter narrows the query typed last, not the one before. */
    @Test
    public void searchWithAnApostropheAndAFilterKeptForTheNextQuery() {
        home = home();
        SearchActivity search = search();
        assertEquals("1 Results in all sections", type(search, "smoker's"));
        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertEquals(Arrays.asList("Chronic Bronchitis"), titles(list, R.id.mTvTitle));
        // a filter with no rows, then one with rows: the rows show again
        assertEquals("none", filter(search, R.id.tvSfrVideos));
        assertEquals("1 Results in Medical Topics", filter(search, R.id.tvSfrMedicalTopics));
        assertEquals(View.VISIBLE, search.findViewById(R.id.mllResults).getVisibility());
        assertEquals("1 Results in all sections", filter(search, R.id.tvSfrAll));

        assertEquals("8 Results in all sections", type(search, "heart"));
        assertEquals("1 Results in Videos", filter(search, R.id.tvSfrVideos));
        assertEquals(Arrays.asList("How the Heart Pumps"), titles(list, R.id.mTvTitle));
        assertEquals("1 Results in Videos", type(search, "inhaler"));
        assertEquals(Arrays.asList("Using an Inhaler"), titles(list, R.id.mTvTitle));
        assertEquals("2 Results in all sections", filter(search, R.id.tvSfrAll));
    }

    /** A lab test opens from the favourites list and from its shortcut as its page; its star then removes it. */
    @Test
    public void labTestFavouriteOpensFromTheListAndItsShortcut() {
        home = home();
        tile(R.id.mTvCmResource);
        click(find(R.id.mTvFrLabTest));
        tapChild(find(R.id.calculators_list), 0, 0);
        String page = shadowOf((WebView) find(R.id.lab_detail_page)).getLastLoadedUrl();
        star();
        tile(R.id.mTvCmFavorite);
        click(find(R.id.mRlresources));
        View row = rows(find(R.id.listview))[0];
        click(row.findViewById(R.id.mFavorite_icon));
        click(row.findViewById(R.id.mLlTopic));
        assertEquals("Complete Blood Count", title(home));
        assertEquals(page, shadowOf((WebView) find(R.id.lab_detail_page)).getLastLoadedUrl());

        tile(R.id.mTvCmFavorite);
        click(rows(find(R.id.content))[0].findViewById(R.id.mLlTopic));
        assertTrue(top(home) instanceof ResourceLabTestDetailFragment);
        assertEquals("Complete Blood Count", title(home));
        assertEquals(page, shadowOf((WebView) find(R.id.lab_detail_page)).getLastLoadedUrl());
        star();
        StorageUtil store = StorageUtil.getInstance(home);
        assertEquals(0, store.getListString("resourceTopicName_fav").size());
        assertEquals(0, store.getListString("medicalTopicName_shortcuts").size());
    }
}
