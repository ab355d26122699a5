package com.mm.consumer;

import static com.mm.consumer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.consumer.common.WebContentFragment;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.emergency.EmergencyFragment;
import com.mm.consumer.ui.emergency.InjuryFragment;
import com.mm.consumer.ui.favorites.FavoritesFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.home.HomeFragment;
import com.mm.consumer.ui.medicaltopics.ChaptersFragment;
import com.mm.consumer.ui.medicaltopics.SectionFragment;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.news.NewsFragment;
import com.mm.consumer.ui.resources.ResourceFragment;
import com.mm.consumer.ui.search.AlphabetFragment;
import com.mm.consumer.ui.symptoms.SymptomsFragment;
import com.mm.consumer.ui.symptoms.SymtomsSubTopicFragment;
import com.mm.consumer.ui.tab.TabChapterFragment;
import com.mm.consumer.ui.tab.TabMainFragment;
import com.mm.consumer.ui.tab.TabTopicFragment;
import com.mm.consumer.ui.video.VideoFragment;
import com.mm.consumer.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationScreensTest {

    /** The store is a process-wide singleton; each test has a new application, so start afresh. */
    @Before
    public void freshStore() throws Exception {
        java.lang.reflect.Field field = StorageUtil.class.getDeclaredField("storageUtil");
        field.setAccessible(true);
        field.set(null, null);
    }

    // ---- job 1 ----
    @Test
    public void homeTilesOpenEverySectionAndTheStatusCardShows() {
        HomeActivity home = home();
        View card = top(home).getView().findViewById(R.id.cardViewStatus);
        TextView sync = top(home).getView().findViewById(R.id.sync_text);
        // first run installs content dated 2020-08-20; the server has newer topics
        waitFor(() -> card.getVisibility() == View.VISIBLE
                && home.getString(R.string.new_content_available).equals(sync.getText().toString()));
        assertEquals(View.VISIBLE, top(home).getView().findViewById(R.id.sync_update_txt).getVisibility());

        int[] tiles = {R.id.mTvCmTopics, R.id.mTvCmVideos, R.id.mTvCmSymptoms, R.id.mTvCmEmergencies,
                R.id.mTvCmResource, R.id.mTvCmNews, R.id.mTvCmFavorite, R.id.mTvCmAbout};
        Class<?>[] screens = {SectionFragment.class, VideoFragment.class, SymptomsFragment.class,
                EmergencyFragment.class, ResourceFragment.class, NewsFragment.class, FavoritesFragment.class,
                AboutHomeFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            click(top(home).getView().findViewById(tiles[i]));
            assertEquals(screens[i], top(home).getClass());
            home.onBackPressed();
            idle();
            assertTrue(screens[i].getSimpleName(), top(home) instanceof HomeFragment);
        }
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // ---- job 2 ----
    @Test
    public void medicalTopicsOpenATopicAndTheReaderTabsDriveIt() {
        HomeActivity home = home();
        click(top(home).getView().findViewById(R.id.mTvCmTopics));
        ListView sections = top(home).getView().findViewById(R.id.medical_list);
        clickRow(sections, 0);
        assertTrue(top(home) instanceof ChaptersFragment);
        assertEquals("Heart and Blood Vessels", title(home));
        ExpandableListView chapters = top(home).getView().findViewById(R.id.expand_list);
        clickRow(chapters, 0);  // "Heart Failure and Cardiomyopathy" expands
        clickRow(chapters, 1);  // its first topic
        TopicsFragment topic = (TopicsFragment) top(home);
        assertEquals("Heart Failure", title(home));
        assertTrue(url(topic.webView).endsWith("/T0001.html"));
        assertSame(topic, TopicsFragment.topicFragm);

        // the reader navigator beside it: the chapter tab lists the chapter's topics
        assertEquals(View.VISIBLE, home.findViewById(R.id.navViewReader).getVisibility());
        ListView chapterTab = tab(home, TabChapterFragment.class).findViewById(R.id.lvBnChapters);
        assertEquals("Cardiomyopathy", rowText(chapterTab, 1));
        clickRow(chapterTab, 1);
        assertEquals("Cardiomyopathy", title(home));
        assertTrue(url(topic.webView).endsWith("/T0002.html"));

        // the navigator now follows the new topic; its topic tab jumps to a subtopic anchor
        View topicTab = tab(home, TabTopicFragment.class);
        assertEquals(home.getString(R.string.subtopicsin) + " Cardiomyopathy",
                ((TextView) topicTab.findViewById(R.id.tvBmTopicHead)).getText().toString());
        ExpandableListView subtopics = topicTab.findViewById(R.id.lvBnTopics);
        clickRow(subtopics, 1);  // "Living with Cardiomyopathy"
        assertTrue(url(topic.webView), url(topic.webView).endsWith("/T0002.html#T0002_s2"));
    }

    // ---- job 3 ----
    @Test
    public void azIndexListsLettersJumpsAndOpensRows() {
        HomeActivity home = home();
        click(top(home).getView().findViewById(R.id.alphabet_button));
        assertTrue(top(home) instanceof AlphabetFragment);
        assertEquals(home.getString(R.string.alphabet_list_title), title(home));
        RecyclerView list = top(home).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 17);  // 12 entries and 5 letters
        assertEquals("A", recyclerText(list, 0));
        assertEquals("Airway Disorders", recyclerText(list, 1));

        // touch "H" on the index bar (letters A C H R S down the right edge)
        float density = home.getResources().getDisplayMetrics().density;
        float top = 5 * density, height = list.getHeight() - 10 * density;
        touch(list, list.getWidth() - 15 * density, top + height * 2.5f / 5);
        idle();
        assertEquals(9, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("H", recyclerText(list, 9));

        // a topic row opens that topic, a chapter row opens the chapter's page
        clickRecycler(list, "Heart Attack");
        TopicsFragment topic = (TopicsFragment) top(home);
        assertTrue(url(topic.webView).endsWith("/T0003.html"));
        assertEquals("Heart Attack", title(home));
        home.onBackPressed();
        idle();
        RecyclerView again = top(home).getView().findViewById(R.id.recycler_view);
        waitFor(() -> again.getAdapter().getItemCount() == 17);
        clickRecycler(again, "Airway Disorders");
        topic = (TopicsFragment) top(home);
        assertTrue(url(topic.webView).endsWith("/C0201.html"));
        assertEquals("Airway Disorders", title(home));
    }

    // ---- jobs 4 and 5 ----
    @Test
    public void symptomsAndEmergenciesOpenTheirPages() {
        HomeActivity home = home();
        click(top(home).getView().findViewById(R.id.mTvCmSymptoms));
        ExpandableListView groups = top(home).getView().findViewById(R.id.expand_symptoms_list);
        assertEquals("Heart and Chest", groupText(groups, 0));
        clickRow(groups, 0);
        clickRow(groups, 2);  // "Chest Pain"
        SymtomsSubTopicFragment symptom = (SymtomsSubTopicFragment) top(home);
        assertEquals("Chest Pain", title(home));
        assertTrue(url(symptom.webView).endsWith("/T0003.html"));
        assertEquals("Symptom", HomeActivity.mCurntTabFragm);

        home.onBackPressed();
        idle();
        home.onBackPressed();
        idle();

        click(top(home).getView().findViewById(R.id.mTvCmEmergencies));
        assertTrue(top(home) instanceof EmergencyFragment);
        ListView emergencies = top(home).getView().findViewById(R.id.emergency_list);
        assertEquals("Heart Attack", rowText(emergencies, 0));
        clickRow(emergencies, 0);
        InjuryFragment injury = (InjuryFragment) top(home);
        assertEquals("Heart Attack", title(home));
        assertTrue(url(injury.webView).endsWith("/T0003.html"));
        home.onBackPressed();
        idle();
        ListView injuries = top(home).getView().findViewById(R.id.injury_list);
        clickRow(injuries, 1);
        injury = (InjuryFragment) top(home);
        assertEquals("Chest Injury", title(home));
        assertTrue(url(injury.webView).endsWith("/T0008.html"));
        assertEquals("Injury", HomeActivity.mCurntTabFragm);
    }

    // ---- helpers ----

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString();
    }

    private static String url(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static View row(AbsListView list, int position) {
        idle();
        View view = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, view);
        return view;
    }

    private static void clickRow(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    private static String rowText(AbsListView list, int position) {
        return text(row(list, position));
    }

    private static String groupText(ExpandableListView list, int position) {
        return text(row(list, position));
    }

    /** The first text of a row. */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = text(((ViewGroup) view).getChildAt(i));
                if (t != null && !t.isEmpty()) {
                    return t;
                }
            }
        }
        return null;
    }

    private static String recyclerText(RecyclerView list, int position) {
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return text(holder.itemView);
    }

    private static void clickRecycler(RecyclerView list, String name) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i)))) {
                click(list.getChildAt(i));
                return;
            }
        }
        fail("no row " + name);
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** The view of one tab page of the reader navigator. */
    private static View tab(HomeActivity home, Class<?> page) {
        idle();
        TabMainFragment main = (TabMainFragment) home.getSupportFragmentManager().findFragmentById(R.id.navReaderContainer);
        assertNotNull("no reader", main);
        for (androidx.fragment.app.Fragment f : main.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        fail("no tab " + page.getSimpleName());
        return null;
    }
}
