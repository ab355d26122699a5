/*
 * Robolectric tests that drive HomeActivity through its screens by clicking the same views a user
 * would, then check which fragment is on top, the toolbar title and the URL last loaded into a
 * page's WebView. The tests cover the home tiles, sections with their chapters and topics, the A–Z
 * index, symptoms and emergencies, the back and bottom-bar rules, the status card, and the reader
 * drawer's chapter and topic tabs. Each test starts from home() or open(Intent) imported from
 * TestHost and steps through screens in order, calling idle() or waitFor() after each action
 * before checking. The private helpers at the end find list rows by adapter position, read a row's
 * first text, step the drawer's slide, and send raw touches to the index bar.
 */
package com.mm.consumer;

import static com.mm.consumer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * RobolectricTestRunner runs each test against a new application instance, so a screen stack built
 * in one test does not carry into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationScreensTest {

    // ---- Home ----
    @Test
    public void homeTilesOpenEverySectionAndTheStatusCardShows() {
        HomeActivity home = home();
        // view() looks in the top fragment's view, not the whole activity, and fails at once if
        // the id is missing there.
        View card = view(home, R.id.cardViewStatus);
        TextView sync = view(home, R.id.sync_text);
        // first run installs content dated 2020-08-20; the server has newer topics
        waitFor(() -> card.getVisibility() == View.VISIBLE
                && home.getString(R.string.new_content_available).equals(sync.getText().toString()));
        // The Sync Now link is expected beside the new-content message, not in place of it.
        assertEquals(View.VISIBLE, view(home, R.id.sync_update_txt).getVisibility());

        // tiles and screens are parallel arrays: tile i must open screens[i], so a new tile needs
        // its fragment class at the same index.
        int[] tiles = {R.id.mTvCmTopics, R.id.mTvCmVideos, R.id.mTvCmSymptoms, R.id.mTvCmEmergencies,
                R.id.mTvCmResource, R.id.mTvCmNews, R.id.mTvCmFavorite, R.id.mTvCmAbout};
        Class<?>[] screens = {SectionFragment.class, VideoFragment.class, SymptomsFragment.class,
                EmergencyFragment.class, ResourceFragment.class, NewsFragment.class, FavoritesFragment.class,
                AboutHomeFragment.class};
        TextView toolbar = home.findViewById(R.id.toolbartext);
        for (int i = 0; i < tiles.length; i++) {
            // getCompoundDrawables() returns left, top, right and bottom, so index 1 is the logo
            // drawn above the toolbar text; it is present only while Home is on top.
            assertNotNull("home logo", toolbar.getCompoundDrawables()[1]);
            click(view(home, tiles[i]));
            assertEquals(screens[i], top(home).getClass());
            assertNull(toolbar.getCompoundDrawables()[1]);
            // Back is followed by idle() so the fragment transaction has run before the top
            // fragment is checked.
            home.onBackPressed();
            idle();
            assertTrue(screens[i].getSimpleName(), top(home) instanceof HomeFragment);
            // The class name is passed as the failure message so a failing round names the tile it
            // came from.
            assertEquals(screens[i].getSimpleName(), "", toolbar.getText().toString());
        }
        // With only Home left, back finishes the activity instead of popping a fragment.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // ---- medical topics ----
    @Test
    public void medicalTopicsOpenATopicAndTheReaderTabsDriveIt() {
        HomeActivity home = home();
        click(view(home, R.id.mTvCmTopics));
        ListView sections = view(home, R.id.medical_list);
        // Row 0 of the section list is "Heart and Blood Vessels", which the title check below
        // confirms.
        clickRow(sections, 0);
        assertTrue(top(home) instanceof ChaptersFragment);
        assertEquals("Heart and Blood Vessels", title(home));
        ExpandableListView chapters = view(home, R.id.expand_list);
        clickRow(chapters, 0);  // "Heart Failure and Cardiomyopathy" expands
        // After group 0 expands, flat position 1 is that group's first child.
        clickRow(chapters, 1);  // its first topic
        TopicsFragment topic = (TopicsFragment) top(home);
        assertEquals("Heart Failure", title(home));
        assertTrue(url(topic.webView).endsWith("/T0001.html"));
        // TopicsFragment keeps a static reference to the instance on screen, and it must be the
        // fragment just opened.
        assertSame(topic, TopicsFragment.topicFragm);

        // the reader navigator beside it: the chapter tab lists the chapter's topics
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.END));
        click(topic.getView().findViewById(R.id.mIvBmbReader));
        // The drawer animates, so it is stepped to its end before it is checked.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.END));
        ListView chapterTab = tab(home, TabChapterFragment.class).findViewById(R.id.lvBnChapters);
        assertEquals("Cardiomyopathy", rowText(chapterTab, 1));
        // Choosing another topic from the tab reloads the same fragment's WebView; the topic
        // reference is still the one on top.
        clickRow(chapterTab, 1);
        assertEquals("Cardiomyopathy", title(home));
        assertTrue(url(topic.webView).endsWith("/T0002.html"));

        // the navigator now follows the new topic; its topic tab jumps to a subtopic anchor
        View topicTab = tab(home, TabTopicFragment.class);
        // The header is the subtopicsin string, one space, then the current topic's title.
        assertEquals(home.getString(R.string.subtopicsin) + " Cardiomyopathy",
                ((TextView) topicTab.findViewById(R.id.tvBmTopicHead)).getText().toString());
        ExpandableListView subtopics = topicTab.findViewById(R.id.lvBnTopics);
        // Groups are shown open, so flat position 1 is the first child of group 0.
        clickRow(subtopics, 1);  // "Inherited forms", under the group "Types" (groups show open)
        // A child row loads the topic page with that subtopic's anchor appended.
        assertTrue(url(topic.webView).endsWith("/T0002.html#T0002_s1_1"));
        // With group 0 holding one child, flat position 2 is the second group header, and a header
        // loads its own section anchor.
        clickRow(subtopics, 2);  // the group "Living with Cardiomyopathy"
        assertTrue(url(topic.webView).endsWith("/T0002.html#T0002_s2"));
    }

    // ---- A–Z index ----
    @Test
    public void azIndexListsLettersJumpsAndOpensRows() {
        HomeActivity home = home();
        click(view(home, R.id.alphabet_button));
        assertTrue(top(home) instanceof AlphabetFragment);
        assertEquals(home.getString(R.string.alphabet_list_title), title(home));
        RecyclerView list = view(home, R.id.recycler_view);
        // The count is 17 once loading ends, so the wait avoids checking rows against a list that
        // is still empty or partial.
        waitFor(() -> list.getAdapter().getItemCount() == 17);  // 12 entries and 5 letters
        // Letter headers are rows of their own, so position 0 is the "A" header and position 1 its
        // first entry.
        assertEquals("A", recyclerText(list, 0));
        assertEquals("Airway Disorders", recyclerText(list, 1));

        // touch "H" on the index bar (letters A C H R S down the right edge)
        letter(list, 2, 5);
        // The list scrolls so that the "H" header at position 9 is the first visible row.
        assertEquals(9, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("H", recyclerText(list, 9));

        // a topic row opens that topic, a chapter row opens the chapter's page
        clickRecycler(list, "Heart Attack");
        TopicsFragment topic = (TopicsFragment) top(home);
        assertTrue(url(topic.webView).endsWith("/T0003.html"));
        assertEquals("Heart Attack", title(home));
        home.onBackPressed();
        idle();
        assertEquals(home.getString(R.string.alphabet_list_title), title(home));
        // Back rebuilds the index screen with a new RecyclerView, so it is looked up again and its
        // loading waited for.
        RecyclerView again = view(home, R.id.recycler_view);
        waitFor(() -> again.getAdapter().getItemCount() == 17);
        // Slot 1 of 5 is "C"; scrolling there brings "Coronary Artery Disease" into the laid-out
        // rows.
        letter(again, 1, 5);  // "C"
        clickRecycler(again, "Coronary Artery Disease");
        // A chapter row also opens a TopicsFragment, loaded with the chapter's own page instead of
        // a topic page.
        topic = (TopicsFragment) top(home);
        assertTrue(url(topic.webView).endsWith("/C0102.html"));
        assertEquals("Coronary Artery Disease", title(home));
    }

    // ---- jobs 4 and 5 ----
    @Test
    public void symptomsAndEmergenciesOpenTheirPages() {
        HomeActivity home = home();
        click(view(home, R.id.mTvCmSymptoms));
        ExpandableListView groups = view(home, R.id.expand_symptoms_list);
        assertEquals("Heart and Chest", rowText(groups, 0));
        clickRow(groups, 0);
        // Group 0 expanded, so flat position 2 is its second child, "Chest Pain".
        clickRow(groups, 2);  // "Chest Pain"
        SymtomsSubTopicFragment symptom = (SymtomsSubTopicFragment) top(home);
        assertEquals("Chest Pain", title(home));
        assertTrue(url(symptom.webView).endsWith("/T0003.html"));
        // HomeActivity keeps the current section as a static string, set to "Symptom" by a symptom
        // page.
        assertEquals("Symptom", HomeActivity.mCurntTabFragm);

        // Two backs are needed, from the symptom page to the symptom list and from there to Home,
        // so the emergency tile can be clicked.
        home.onBackPressed();
        idle();
        home.onBackPressed();
        idle();

        click(view(home, R.id.mTvCmEmergencies));
        assertTrue(top(home) instanceof EmergencyFragment);
        ListView emergencies = view(home, R.id.emergency_list);
        assertEquals("Heart Attack", rowText(emergencies, 0));
        clickRow(emergencies, 0);
        InjuryFragment injury = (InjuryFragment) top(home);
        assertEquals("Heart Attack", title(home));
        assertTrue(url(injury.webView).endsWith("/T0003.html"));
        // Back from an emergency page returns to EmergencyFragment, which also holds the injury
        // list.
        home.onBackPressed();
        idle();
        ListView injuries = view(home, R.id.injury_list);
        clickRow(injuries, 1);
        injury = (InjuryFragment) top(home);
        assertEquals("Chest Injury", title(home));
        assertTrue(url(injury.webView).endsWith("/T0008.html"));
        // Opening an injury page switches the static section string to "Injury".
        assertEquals("Injury", HomeActivity.mCurntTabFragm);
    }

    // ---- back and the bottom bar ----
    @Test
    public void backAndTheBottomBarFollowTheScreensRules() {
        HomeActivity home = home();
        click(view(home, R.id.mTvCmTopics));
        // The instance is kept so that after About and back the test can show a new
        // SectionFragment was built.
        SectionFragment sections = (SectionFragment) top(home);
        click(view(home, R.id.mIvLcAbout));
        assertTrue(top(home) instanceof AboutHomeFragment);
        // The Next button on the screen About was opened from stays visible, so Next can return to
        // About.
        assertEquals(View.VISIBLE, sections.getView().findViewById(R.id.mIvBmbNext).getVisibility());
        // back from About rebuilds the screen it was opened from
        home.onBackPressed();
        idle();
        assertTrue(top(home) instanceof SectionFragment);
        assertNotSame(sections, top(home));
        // The rebuild leaves exactly one entry on the platform fragment manager's back stack, not
        // a growing pile of copies.
        assertEquals(1, home.getFragmentManager().getBackStackEntryCount());
        assertEquals(home.getString(R.string.medical_topics), title(home));

        // Previous goes back; Next reopens what was last opened from the screen
        clickRow(view(home, R.id.medical_list), 1);  // "Lungs and Airways"
        ChaptersFragment chapters = (ChaptersFragment) top(home);
        clickRow(view(home, R.id.expand_list), 0);
        clickRow(view(home, R.id.expand_list), 1);  // "Asthma"
        // Previous pops back to the existing ChaptersFragment instance, unlike back from About,
        // which builds a new one.
        click(view(home, R.id.mIvBmbPrevious));
        assertSame(chapters, top(home));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // On a chapter list the reader drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.END));
        assertEquals("Lungs and Airways", title(home));
        // Next reopens the topic last opened from this chapter list, here "Asthma".
        click(view(home, R.id.mIvBmbNext));
        TopicsFragment topic = (TopicsFragment) top(home);
        assertTrue(url(topic.webView).endsWith("/T0005.html"));
        assertEquals("Asthma", title(home));

        // About over a topic: Previous returns to the same page, back rebuilds it
        click(view(home, R.id.mIvLcAbout));
        // About was opened over the topic, so Previous returns to that same TopicsFragment
        // instance.
        click(view(home, R.id.mIvBmbPrevious));
        assertSame(topic, top(home));
        assertEquals("Asthma", title(home));
        assertEquals(View.VISIBLE, view(home, R.id.mIvBmbNext).getVisibility());
        // Next on the topic now reopens About, the screen last opened from it.
        click(view(home, R.id.mIvBmbNext));
        assertTrue(top(home) instanceof AboutHomeFragment);
        // Back from About builds a new TopicsFragment that loads the same page and keeps the
        // title.
        home.onBackPressed();
        idle();
        TopicsFragment rebuilt = (TopicsFragment) top(home);
        assertNotSame(topic, rebuilt);
        assertTrue(url(rebuilt.webView).endsWith("/T0005.html"));
        assertEquals("Asthma", title(home));

        // an open reader closes first
        click(view(home, R.id.mIvBmbReader));
        settle(drawer);
        // With the reader open, back only closes the drawer; the topic stays on top.
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.END));
        assertSame(rebuilt, top(home));

        // symptoms and emergencies: Next reopens the page last opened; About's rebuild keeps the name
        home = open(new Intent(app(), HomeActivity.class));
        click(view(home, R.id.mTvCmSymptoms));
        clickRow(view(home, R.id.expand_symptoms_list), 0);
        // Group 0 expanded, so flat position 1 is its first child, "Swollen Ankles".
        clickRow(view(home, R.id.expand_symptoms_list), 1);  // "Swollen Ankles"
        click(view(home, R.id.mIvBmbPrevious));
        assertTrue(top(home) instanceof SymptomsFragment);
        click(view(home, R.id.mIvBmbNext));
        assertEquals("Swollen Ankles", title(home));
        click(view(home, R.id.mIvLcAbout));
        // Back from About rebuilds the symptom page with its symptom name as the title, not the
        // topic title.
        home.onBackPressed();
        idle();
        SymtomsSubTopicFragment symptom = (SymtomsSubTopicFragment) top(home);
        assertEquals("Swollen Ankles", title(home));
        assertTrue(url(symptom.webView).endsWith("/T0001.html"));

        // Another new activity for the emergencies case.
        home = open(new Intent(app(), HomeActivity.class));
        click(view(home, R.id.mTvCmEmergencies));
        // The injury list sits on the emergency screen itself, so its rows need no expanding.
        clickRow(view(home, R.id.injury_list), 0);  // "Smoke Inhalation"
        click(view(home, R.id.mIvBmbPrevious));
        assertTrue(top(home) instanceof EmergencyFragment);
        click(view(home, R.id.mIvBmbNext));
        assertEquals("Smoke Inhalation", title(home));
        assertTrue(url(((InjuryFragment) top(home)).webView).endsWith("/T0007.html"));
    }

    // ---- the status card's other states ----
    @Test
    public void statusCardShowsUpToDateOfflineAndPostponedUpdate() {
        // Content is installed before Home opens, and the stored date is set past any the server
        // reports, so the server's content is not newer.
        installContent();
        StorageUtil store = StorageUtil.getInstance(app());
        store.setString("LastUpdatedDate", "20991231");
        HomeActivity home = open(new Intent(app(), HomeActivity.class));
        TextView sync = view(home, R.id.sync_text);
        waitFor(() -> home.getString(R.string.online_app_status).equals(sync.getText().toString()));
        // Up to date hides both the Sync Now and Upgrade links.
        assertEquals(View.GONE, view(home, R.id.sync_update_txt).getVisibility());
        assertEquals(View.GONE, view(home, R.id.app_update_txt).getVisibility());

        ShadowConnectivityManager net = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Both mobile and Wi-Fi are marked disconnected; the Home opened afterwards reads that
        // state when it starts.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            net.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    false, NetworkInfo.State.DISCONNECTED));
        }
        HomeActivity offline = open(new Intent(app(), HomeActivity.class));
        TextView offlineSync = view(offline, R.id.sync_text);
        View offlineCard = view(offline, R.id.cardViewStatus);
        waitFor(() -> offlineCard.getVisibility() == View.VISIBLE
                && offline.getString(R.string.offline_check_app_status).equals(offlineSync.getText().toString()));
        // Without a postponed update the content row stays hidden even when offline.
        assertEquals(View.GONE, view(offline, R.id.content_update_txt).getVisibility());

        // The network is still disconnected here; the postponed-update flag alone makes Home show
        // the Update link and the new-content message.
        store.setBoolean("UpdateLater", true);
        HomeActivity postponed = open(new Intent(app(), HomeActivity.class));
        TextView update = view(postponed, R.id.content_update_txt);
        waitFor(() -> update.getVisibility() == View.VISIBLE);
        assertEquals(postponed.getString(R.string.update), update.getText().toString());
        assertEquals(postponed.getString(R.string.new_content_available),
                ((TextView) view(postponed, R.id.content_text)).getText().toString());
    }

    // ---- the reader navigator's branches for symptom and injury pages ----
    @Test
    public void readerTabsDriveSymptomAndInjuryPages() {
        HomeActivity home = home();
        click(view(home, R.id.mTvCmSymptoms));
        clickRow(view(home, R.id.expand_symptoms_list), 0);
        // Group 0 expanded, so flat position 1 is its first child.
        clickRow(view(home, R.id.expand_symptoms_list), 1);  // "Swollen Ankles", topic T0001
        SymtomsSubTopicFragment symptom = (SymtomsSubTopicFragment) top(home);
        // the symptom's name is no topic title: both tabs still find the topic by its id
        ListView chapterTab = tab(home, TabChapterFragment.class).findViewById(R.id.lvBnChapters);
        // The chapter tab lists the chapter of topic T0001, found by its id because the symptom
        // title matches no topic.
        assertEquals("Heart Failure", rowText(chapterTab, 0));
        ExpandableListView subtopics = tab(home, TabTopicFragment.class).findViewById(R.id.lvBnTopics);
        // Flat position 2 is the second group of the topic tab, which loads that section's anchor.
        clickRow(subtopics, 2);  // "Symptoms and Treatment"
        assertTrue(url(symptom.webView).endsWith("/T0001.html#T0001_s2"));
        clickRow(chapterTab, 1);
        assertEquals("Cardiomyopathy", title(home));
        assertTrue(url(symptom.webView).endsWith("/T0002.html"));
        // After the chapter tab loads T0002 into the symptom page, the fragment records that id as
        // its next table fragment.
        assertEquals("T0002", symptom.nextTableFragment);

        home = open(new Intent(app(), HomeActivity.class));
        click(view(home, R.id.mTvCmEmergencies));
        // Row 0 of the injury list, whose page is T0007.
        clickRow(view(home, R.id.injury_list), 0);  // "Smoke Inhalation", topic T0007
        InjuryFragment injury = (InjuryFragment) top(home);
        chapterTab = tab(home, TabChapterFragment.class).findViewById(R.id.lvBnChapters);
        // Row 1 of the chapter tab for the injury's chapter is "Rib Fractures", page T0008.
        clickRow(chapterTab, 1);
        assertEquals("Rib Fractures", title(home));
        assertTrue(url(injury.webView).endsWith("/T0008.html"));
        subtopics = tab(home, TabTopicFragment.class).findViewById(R.id.lvBnTopics);
        // Flat position 0 is the first group of the topic tab; a group row loads its section
        // anchor.
        clickRow(subtopics, 0);
        assertTrue(url(injury.webView).endsWith("/T0008.html#T0008_s1"));
    }

    // ---- the A-Z index's entry from search and its one-topic chapter and missing-file rules ----
    @Test
    public void azIndexRules() throws Exception {
        installContent();
        // These two extras make Home open straight onto the A–Z index.
        HomeActivity fromSearch = open(new Intent(app(), HomeActivity.class)
                .putExtra("SearchActivity", "alphabetList").putExtra("PopOnSearch", true));
        assertTrue(top(fromSearch) instanceof AlphabetFragment);
        // When opened from search, Previous finishes the activity rather than returning to Home.
        click(view(fromSearch, R.id.mIvBmbPrevious));
        assertTrue(fromSearch.isFinishing());

        // a chapter of a single topic opens that topic
        File index = new File(ConsumerApplication.filesDirectory, "MMConsumerV2/Json/allchapterstopics.json");
        // The index file is replaced with one chapter entry whose TopicCount is "1" and TopicId is
        // "T0004", so the list holds 2 rows: one letter header and that entry.
        Files.write(index.toPath(), ("[{\"Name\":\"Coronary Artery Disease\",\"Id\":\"C0102\",\"MetaInfo\":\"Chapters\","
                + "\"TopicCount\":\"1\",\"TopicId\":\"T0004\",\"SectionName\":\"Heart and Blood Vessels\"}]").getBytes("UTF-8"));
        HomeActivity home = open(new Intent(app(), HomeActivity.class));
        click(view(home, R.id.alphabet_button));
        RecyclerView list = view(home, R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A chapter of a single topic opens that topic's page, T0004, instead of the chapter's own
        // page.
        clickRecycler(list, "Coronary Artery Disease");
        assertTrue(url(((TopicsFragment) top(home)).webView).endsWith("/T0004.html"));

        // without the index file the button only says so
        assertTrue(index.delete());
        // Two backs go from the topic to the index screen and then to Home.
        home.onBackPressed();
        idle();
        home.onBackPressed();
        idle();
        click(view(home, R.id.alphabet_button));
        // Without the file the button leaves Home on top and shows a toast.
        assertTrue(top(home) instanceof HomeFragment);
        assertEquals(home.getString(R.string.atoz_update_message), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** A view of the top screen. */
    private static <T extends View> T view(Activity activity, int id) {
        // The lookup runs on the top fragment's view, so ids that repeat in fragments further down
        // the stack are not found.
        T view = top(activity).getView().findViewById(id);
        assertNotNull(view);
        return view;
    }


    private static String title(Activity activity) {
        // The title is read from the activity's toolbar, which stays the same across fragments.
        return ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString();
    }

    /** Runs the drawer's slide to its end: the host draws no frames, so its scroll is stepped here. */
    private static void settle(DrawerLayout drawer) {
        // 40 steps of 25 ms give one second of looper time; computeScroll after each step moves
        // the drawer as a drawn frame would.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            drawer.computeScroll();
        }
    }

    private static String url(WebView webView) {
        // The Robolectric WebView shadow only records loadUrl calls, so this is the last URL
        // requested, with any anchor.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static View row(AbsListView list, int position) {
        idle();
        // A list holds views only for visible rows, so the child index is the position minus the
        // first visible position; idle() first lets pending layout run.
        View view = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, view);
        return view;
    }

    private static void clickRow(AbsListView list, int position) {
        // performItemClick calls the list's item-click handling with the row view, position and
        // the adapter's id for it, as a tap on the row would.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        idle();
    }

    private static String rowText(AbsListView list, int position) {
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
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, which the
        // assertion reports by position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return text(holder.itemView);
    }

    private static void clickRecycler(RecyclerView list, String name) {
        idle();
        // Only attached children are searched, and the name must equal the row's first text
        // exactly.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i)))) {
                click(list.getChildAt(i));
                return;
            }
        }
        // On a miss the failure lists the first text of each attached row, separated by '|'.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(text(list.getChildAt(i))).append('|');
        }
        fail("no row " + name + " in " + rows);
    }

    /** Touches letter i of n on the index bar along the list's right edge. */
    private static void letter(RecyclerView list, int i, int n) {
        idle();
        // The bar is taken to span the list height less 5 dp at top and bottom, and the touch is
        // 15 dp in from the right edge. Slot i of n is centred at 5 dp + height × (i + 0.5) / n;
        // for i = 2 and n = 5 that is 5 dp + height / 2.
        float density = list.getResources().getDisplayMetrics().density;
        float height = list.getHeight() - 10 * density;
        touch(list, list.getWidth() - 15 * density, 5 * density + height * (i + 0.5f) / n);
        idle();
    }

    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, sent straight to the view so its own
        // touch handling sees a tap.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** The view of one tab page of the reader navigator. */
    private static View tab(HomeActivity home, Class<?> page) {
        idle();
        // The reader navigator's TabMainFragment sits in navReaderContainer of the support
        // fragment manager, and its tabs are its child fragments.
        TabMainFragment main = (TabMainFragment) home.getSupportFragmentManager().findFragmentById(R.id.navReaderContainer);
        assertNotNull("no reader", main);
        // Returns the view of the first child fragment of the requested class.
        for (androidx.fragment.app.Fragment f : main.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        // fail() throws, so the null return after it is never reached.
        fail("no tab " + page.getSimpleName());
        return null;
    }
}
