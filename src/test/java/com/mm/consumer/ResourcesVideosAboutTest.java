/*
 * Robolectric tests that walk HomeActivity through its Resources, Videos and About screens. They
 * click views, then check the fragment that top(home) returns, the toolbar title, the last URL
 * each web view loaded, list contents, files on disk and the intents the app starts. Each test
 * first assigns home, either directly or through resources(), because find, title and back all
 * read that field. Where a tap needs real coordinates or a row needs to exist, the helpers measure
 * and lay out views by hand. Two tests rewrite JSON or data files under root() before opening a
 * list, and their assertions depend on the list being read from those rewritten files.
 */
package com.mm.consumer;

import static com.mm.consumer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mm.consumer.common.CommonWebView;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.ui.about.AboutDetailFragment;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.about.ContributorsWebView;
import com.mm.consumer.ui.about.DisclaimerFragment;
import com.mm.consumer.ui.about.EditPublishingFragment;
import com.mm.consumer.ui.about.EditorialBoardFragment;
import com.mm.consumer.ui.about.FAQFragment;
import com.mm.consumer.ui.about.PrivacyFragment;
import com.mm.consumer.ui.about.ReportProblemFragment;
import com.mm.consumer.ui.about.TermsFragment;
import com.mm.consumer.ui.helpGuide.FeatureGuideActivity;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.resources.Resource3DModelDetail;
import com.mm.consumer.ui.resources.ResourceAudioDetailFragment;
import com.mm.consumer.ui.resources.ResourceFragment;
import com.mm.consumer.ui.resources.ResourceImageDetail;
import com.mm.consumer.ui.resources.ResourceLabTestDetailFragment;
import com.mm.consumer.ui.resources.ResourcePronounceDetailFragment;
import com.mm.consumer.ui.video.VideoPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registering PrintRecorder as a shadow routes every PrintManager.print call in these tests to it
 * instead of the platform print service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResourcesVideosAboutTest.PrintRecorder.class)
public class ResourcesVideosAboutTest {

    /** The device's print service: records the job the app hands over. */
    @Implements(PrintManager.class)
    public static class PrintRecorder {
        /**
         * Static so the test can read it without getting hold of the shadow instance; tests set it
         * to null before printing so a value left from an earlier print cannot make the check
         * pass.
         */
        static String job;

        /**
         * Replaces PrintManager.print: the job name is stored and null is returned, so the caller
         * never receives a real PrintJob.
         */
        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
            job = name;
            return null;
        }
    }

    /**
     * Read by find, title, back and resources, so each test must assign it before calling any of
     * them.
     */
    private HomeActivity home;

    // ------------------------------------------------------------------ helpers

    private View find(int id) {
        // Searches only the top fragment's view tree; views owned by the activity, such as the
        // toolbar, must be looked up on home instead, as title() does.
        return top(home).getView().findViewById(id);
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.toolbartext)).getText().toString();
    }

    private void resources() {
        home = home();
        // Opens the Resources tile from the home screen and insists that ResourceFragment is on
        // top before the test continues.
        click(home.findViewById(R.id.mTvCmResource));
        assertTrue(top(home) instanceof ResourceFragment);
    }

    private void back() {
        home.onBackPressed();
        // Idling after the back press lets the pending fragment transaction finish, so the next
        // assertion sees the screen that is now in front.
        idle();
    }

    private static File root() {
        return new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
    }

    /** Lets the host lay out and draw pending frames. */
    private static void frame() {
        // idleFor moves the clock forward as well as running queued work, so posts delayed by up
        // to 50 ms also run; a plain idle would leave them waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> groups(ExpandableListView list) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Each header is built fresh from the adapter with no convertView, so the text comes
            // from the adapter's data whether or not the group is shown or expanded.
            out.add(text(a.getGroupView(g, false, null, list), R.id.lblListHeader));
        }
        return out;
    }

    private static View child(ExpandableListView list, int group, int child) {
        // The returned view is built by the adapter and is not attached to the list; clicks on it
        // reach only listeners the adapter set on the row itself.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    /** Taps a child row as the list does (the group is opened first). */
    private static void tapChild(ExpandableListView list, int group, int child) {
        // A flat position exists only for children of expanded groups; for example, with group 0
        // expanded, its child 0 is flat position 1, right after the header at 0.
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
    }

    /** First row of a RecyclerView after the host has laid it out. */
    private static TextView firstRow(RecyclerView list) {
        // Without a measure and layout pass the RecyclerView has no child views and getChildAt(0)
        // would be null; the fixed 1000 by 1000 size gives it room for at least the first row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.getChildAt(0).findViewById(R.id.lblListItem);
    }

    /** Touches the first link of a text view where it is drawn. */
    private static void tapLink(TextView view) {
        // The view is laid out only if it has no Layout yet; an unspecified height lets it grow to
        // fit all of its text.
        if (view.getLayout() == null) {
            view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, 1000, view.getMeasuredHeight());
        }
        Spanned text = (Spanned) view.getText();
        // Takes the first URLSpan and fails with an index error if the text has none.
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(text.getSpanStart(link));
        int x = 0;
        // Steps right one pixel at a time until the character offset under x reaches the start of
        // the link, stopping at the layout's width, which gives the first x on that line that lies
        // on the link.
        while (layout.getOffsetForHorizontal(line, x) < text.getSpanStart(link) && x < layout.getWidth()) {
            x++;
        }
        // Layout coordinates start inside the padding, so the total left and top padding is added
        // to turn them into view coordinates; y is the middle of the link's line.
        x += view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long t = SystemClock.uptimeMillis();
        // A press and a release at the same point 10 ms apart, so the view's link handling sees a
        // tap on the span.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static float scale(View image) {
        // getValues fills the nine entries of the 3x3 image matrix; MSCALE_X is the horizontal
        // scale, which is enough to compare the zoom before and after.
        float[] m = new float[9];
        ((android.widget.ImageView) image).getImageMatrix().getValues(m);
        return m[Matrix.MSCALE_X];
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        // Two taps at the same point, each 30 ms long and starting 100 ms apart, which falls
        // within the platform's double-tap timeout.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 130, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /** The player hand-off: a content URI of the FileProvider for the copied file, readable by the player. */
    private static void assertHandOff(Intent intent, String file) {
        // Checks that the intent opens the copied audio file through a content URI from the app's
        // provider authority, carries read permission, and that the file really exists under Temp
        // on external storage.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("audio/mp4", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.mm.consumer.provider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith("/Temp/~/media/audio/" + file));
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(android.os.Environment.getExternalStorageDirectory(), "Temp/~/media/audio/" + file).isFile());
    }

    // ------------------------------------------------------------------ Resources

    @Test
    public void referencePagesOpenTheirLocalFiles() {
        // The arrays below run in parallel: index i pairs a tile with its expected file, title and
        // share-button visibility.
        resources();
        int[] tiles = {R.id.mTvCmBloodTests, R.id.mTvCmMedicalTests, R.id.mTvCmManual, R.id.mTvCmWeights,
                R.id.mTvCmMedicalTerms, R.id.mTvCmAbbreviations};
        String[] files = {"commonmedicaltests.html?src=tables#v849668", "commonmedicaltests.html", "onepagemanual.html",
                "weightsandmeasures.html", "medicalterms.html", "abbreviations.html"};
        String[] titles = {"Blood Test Results", "Common Medical Tests", "The One Page Manual of Health",
                "Weights and Measures", "Medical Terms", "Abbreviations"};
        boolean[] share = {false, true, true, true, false, false};
        for (int i = 0; i < tiles.length; i++) {
            click(find(tiles[i]));
            CommonWebView page = (CommonWebView) top(home);
            assertEquals("file://" + root() + "/" + files[i], shadowOf(page.webView).getLastLoadedUrl());
            // The query and fragment are dropped by splitting on "?", so only the plain file name
            // is checked on disk; for example, the first entry becomes commonmedicaltests.html.
            assertTrue(files[i], new File(root(), files[i].split("\\?")[0]).isFile());
            assertEquals(titles[i], title());
            assertEquals(share[i] ? View.VISIBLE : View.GONE, find(R.id.mIvBmbShare).getVisibility());
            click(find(R.id.mIvBmbPrevious));
            assertTrue(top(home) instanceof ResourceFragment);
        }
        assertEquals(home.getString(R.string.resources), title());

        // Next opens the last page again, once
        click(find(R.id.mTvCmMedicalTerms));
        click(find(R.id.mIvBmbPrevious));
        int entries = home.getFragmentManager().getBackStackEntryCount();
        click(find(R.id.mIvBmbNext));
        assertEquals("Medical Terms", title());
        assertEquals(entries + 1, home.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void imagesByTagWithZoomPrintAndRelatedTopic() {
        resources();
        click(find(R.id.mTvCmImages));
        ExpandableListView list = (ExpandableListView) find(R.id.mIrlListView);
        assertEquals(Arrays.asList("Heart and Blood Vessels", "Lungs and Airways"), groups(list));
        assertEquals("Airways of the Lungs", text(child(list, 1, 0), R.id.lblListItem));
        tapChild(list, 0, 0);

        ResourceImageDetail detail = (ResourceImageDetail) top(home);
        assertEquals("Chambers of the Heart", title());
        View image = find(R.id.ivRidImage);
        // ImagesOnline: the picture comes from the server stand-in (Picasso delivers in timed batches)
        waitFor(() -> {
            frame();
            return ((android.widget.ImageView) image).getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        assertEquals(View.GONE, find(R.id.progress).getVisibility());
        assertTrue(text(detail.getView(), R.id.ivDescription).startsWith("The heart has four chambers"));

        // The scale after fitting is the baseline; a double tap must zoom to exactly 2.5 times
        // that value.
        float fitted = scale(image);
        doubleTap(image);
        assertEquals(2.5f * fitted, scale(image), 0.001f);

        // Running pending frames first lets the screen finish laying out before print is tapped.
        frame();
        PrintRecorder.job = null;
        click(find(R.id.mIvLcPrint));
        assertEquals("Chambers of the Heart", PrintRecorder.job);

        // The related-topics row leads to TopicsFragment, whose web view must load the topic page
        // that ends in T0001.html.
        TextView related = firstRow((RecyclerView) find(R.id.location_listview));
        assertEquals("Heart Failure", related.getText().toString());
        click(related);
        TopicsFragment topic = (TopicsFragment) top(home);
        assertTrue(shadowOf(topic.webView).getLastLoadedUrl().endsWith("/T0001.html"));
    }

    @Test
    public void threeDModelListAndLabTestPage() {
        resources();
        click(find(R.id.mTvFr3DModel));
        ExpandableListView models = (ExpandableListView) find(R.id.mIRqlListView);
        assertEquals(Arrays.asList("Heart and Blood Vessels", "Lungs and Airways"), groups(models));
        assertEquals("Heart in 3D", text(child(models, 0, 0), R.id.lblListItem));
        tapChild(models, 0, 0);
        assertTrue(top(home) instanceof Resource3DModelDetail);
        // Back returns to the model list; Next then opens a model detail again, and the two backs
        // that follow return to the Resources screen.
        back();
        click(find(R.id.mIvBmbNext));
        assertTrue(top(home) instanceof Resource3DModelDetail);
        back();
        back();

        click(find(R.id.mTvFrLabTest));
        ExpandableListView tests = (ExpandableListView) find(R.id.calculators_list);
        assertEquals(Arrays.asList("Blood Tests", "Chemistry Tests"), groups(tests));
        tapChild(tests, 0, 0);
        assertTrue(top(home) instanceof ResourceLabTestDetailFragment);
        assertEquals("Complete Blood Count", title());
        String url = shadowOf((WebView) find(R.id.lab_detail_page)).getLastLoadedUrl();
        // The lab test page is loaded from the local content folder, and the file itself must be
        // present there.
        assertTrue(url, url.endsWith(root() + "/Content/LabTests/cbc.html"));
        assertTrue(new File(root(), "Content/LabTests/cbc.html").isFile());
        assertEquals("Heart Failure", firstRow((RecyclerView) find(R.id.location_listview)).getText().toString());
    }

    @Test
    public void pronunciationsAndAudioGoToAPlayerThroughTheFileProvider() {
        resources();
        click(find(R.id.mTvCmPronunciations));
        ListView words = (ListView) find(R.id.mIalListView);
        assertEquals("Angina", text(words.getAdapter().getView(0, null, words), R.id.mTvAudioName));
        // Pronunciations use a plain ListView, so position 0 is simply the first word, with no
        // group headers to count.
        words.performItemClick(null, 0, 0);
        idle();
        assertTrue(top(home) instanceof ResourcePronounceDetailFragment);
        assertEquals("Angina", title());
        assertEquals("an-JY-nuh", text(top(home).getView(), R.id.tvAudioDescription));
        click(find(R.id.ivRidAudio));
        assertHandOff(nextStarted(), "pron/a1.mp3");
        back();
        back();

        click(find(R.id.mTvFrAudio));
        ExpandableListView clips = (ExpandableListView) find(R.id.mIalListView);
        assertEquals(Arrays.asList("Breath Sounds", "Heart Sounds"), groups(clips));
        tapChild(clips, 1, 0);
        assertTrue(top(home) instanceof ResourceAudioDetailFragment);
        assertEquals("Normal Heart Sounds", title());
        click(find(R.id.ivRidAudio));
        // The audio list is expandable, so tapChild(clips, 1, 0) picks the first clip in the
        // second group, Heart Sounds.
        assertHandOff(nextStarted(), "h1.mp3");
    }

    // ------------------------------------------------------------------ Videos

    @Test
    public void videosListPlayFromDeviceAndDelete() throws Exception {
        home = home();
        // the download receiver's result: the file in files/downloadvideos
        File video = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos/How the Heart Pumps.mp4");
        video.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/static/media/v001.mp4").toPath(), video.toPath());
        // MediaInfo(4000, 0) gives the shadow player a 4000 ms clip that prepares with no delay,
        // so playback of this path can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, Uri.parse(video.getAbsolutePath())),
                new ShadowMediaPlayer.MediaInfo(4000, 0));

        click(home.findViewById(R.id.mTvCmVideos));
        ExpandableListView list = (ExpandableListView) find(R.id.mIVlListView);
        assertEquals(Arrays.asList("Heart and Blood Vessels", "Lungs and Airways"), groups(list));
        View downloaded = child(list, 0, 0);
        assertEquals("How the Heart Pumps", text(downloaded, R.id.mTvVideoName));
        // A downloaded row shows the delete icon, while a row that has not been downloaded shows
        // the download icon.
        assertIcon(R.drawable.delete, downloaded);
        assertIcon(R.drawable.download_black, child(list, 1, 0));
        // by section: closed groups with an arrow; by name: every group open, no arrow
        assertNotNull(arrow(list));
        ((Spinner) find(R.id.tvTitle)).setSelection(1);
        frame();
        assertNull(arrow(list));
        assertTrue(list.isGroupExpanded(1));

        click(child(list, 0, 0));
        VideoPlayFragment player = (VideoPlayFragment) top(home);
        waitFor(player::isPlaying);
        assertEquals("How the Heart Pumps", title());
        back();

        // Tapping the delete icon asks for confirmation; after the positive button the file is
        // gone and the row shows the download icon again.
        click(child(list, 0, 0).findViewById(R.id.mIvDownload));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(video.exists());
        assertIcon(R.drawable.download_black, child(list, 0, 0));
    }

    /**
     * Returns the left compound drawable of the header for group 1, which is null when no arrow is
     * shown.
     */
    private static Object arrow(ExpandableListView list) {
        View header = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        return ((TextView) header.findViewById(R.id.lblListHeader)).getCompoundDrawables()[0];
    }

    /**
     * Index 2 is the right-hand compound drawable; it is compared by the resource id it was
     * created from.
     */
    private static void assertIcon(int drawable, View row) {
        TextView icon = row.findViewById(R.id.mIvDownload);
        assertEquals(drawable, shadowOf(icon.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    // ------------------------------------------------------------------ About

    @Test
    public void aboutPages() {
        home = home();
        click(home.findViewById(R.id.mTvCmAbout));
        assertTrue(top(home) instanceof AboutHomeFragment);
        assertEquals("Version : 2.0", text(top(home).getView(), R.id.tvAboutVersion));
        // entries, screens and titles run in parallel; a title of 0 stands for the Contributors
        // page, whose title is checked as a literal string.
        int[] entries = {R.id.tvFaContinueRead, R.id.tvFaDisclaimer, R.id.tvFaEditorPublishing, R.id.tvFaTermsofuse,
                R.id.tvFaEditorialBoard, R.id.tvFaPrivacyPolicy, R.id.tvFaContributors};
        Class<?>[] screens = {AboutDetailFragment.class, DisclaimerFragment.class, EditPublishingFragment.class,
                TermsFragment.class, EditorialBoardFragment.class, PrivacyFragment.class, ContributorsWebView.class};
        int[] titles = {R.string.about_merck_manuals, R.string.disclaimer, R.string.editor_publishing,
                R.string.terms_of_use, R.string.editorial_board, R.string.privacy_policy, 0};
        for (int i = 0; i < entries.length; i++) {
            click(find(entries[i]));
            Fragment page = top(home);
            assertEquals(screens[i], page.getClass());
            assertEquals(titles[i] != 0 ? home.getString(titles[i]) : "Contributors", title());
            // The Editorial Board page builds one child in llFaeMain for each entry of the
            // editorial_header array.
            if (page instanceof EditorialBoardFragment) {
                assertEquals(home.getResources().getStringArray(R.array.editorial_header).length,
                        ((android.view.ViewGroup) find(R.id.llFaeMain)).getChildCount());
            } else if (page instanceof ContributorsWebView) {
                assertEquals("file://" + root() + "/contributors.html",
                        shadowOf((WebView) find(R.id.wvFcwWebVw)).getLastLoadedUrl());
            }
            back();
            assertTrue(top(home) instanceof AboutHomeFragment);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // links are tapped where the text is laid out
    public void faqListsAppTourAndReportAProblem() {
        home = home();
        click(home.findViewById(R.id.mTvCmAbout));
        click(find(R.id.tvFaFAQ));
        assertTrue(top(home) instanceof FAQFragment);
        ExpandableListView howTo = (ExpandableListView) find(R.id.ELVHowToUse);
        // Both FAQ lists must have seven groups, and expandGroup must report that group 0 was
        // actually opened.
        assertEquals(7, howTo.getExpandableListAdapter().getGroupCount());
        assertEquals(7, ((ExpandableListView) find(R.id.ELVAboutTheManual)).getExpandableListAdapter().getGroupCount());
        assertTrue(howTo.expandGroup(0));
        assertEquals(home.getString(R.string.hTitle1), text(howTo.getExpandableListAdapter().getGroupView(0, true, null, howTo), R.id.lblListHeader));
        assertFalse(text(child(howTo, 0, 0), R.id.lblListItem).isEmpty());
        tapLink((TextView) find(R.id.mTvAppTour));
        Intent tour = nextStarted();
        assertEquals(FeatureGuideActivity.class.getName(), tour.getComponent().getClassName());
        // The app tour is started with FromPage set to FAQ, so the guide knows which screen it was
        // opened from.
        assertEquals("FAQ", tour.getStringExtra("FromPage"));
        back();

        click(find(R.id.tvFaReport));
        assertTrue(top(home) instanceof ReportProblemFragment);
        tapLink((TextView) find(R.id.tvFaReportLink));
        // The report link first shows a dialog; only after its positive button is a send intent
        // started, addressed to the support address.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@health-app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    // ------------------------------------------------------------------ rules the lists rest on

    /** An item whose tag names two sections ("A|B") is listed under each of them, in every list. */
    @Test
    public void itemTaggedWithTwoSectionsIsListedUnderBoth() throws Exception {
        resources();
        int[] tiles = {R.id.mTvCmImages, R.id.mTvFr3DModel, R.id.mTvFrLabTest, R.id.mTvFrAudio, R.id.mTvCmVideos};
        int[] lists = {R.id.mIrlListView, R.id.mIRqlListView, R.id.calculators_list, R.id.mIalListView, R.id.mIVlListView};
        String[] files = {"images.json", "threedmodels.json", "labtest.json", "audio.json", "videos.json"};
        // The section field has a different name in each file, and these names line up with the
        // files array by index.
        String[] fields = {"Tag", "Tags", "SectionName", "Tag", "Tags"};
        for (int i = 0; i < tiles.length; i++) {
            File file = new File(root(), "Json/" + files[i]);
            JsonArray items = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getAsJsonArray();
            JsonObject first = items.get(0).getAsJsonObject();
            first.addProperty(fields[i], first.get(fields[i]).getAsString() + "|"
                    + items.get(1).getAsJsonObject().get(fields[i]).getAsString());
            // Saved as UTF-8 before the tile is clicked, so the list is built from the changed
            // file.
            Files.write(file.toPath(), items.toString().getBytes("UTF-8"));

            click(find(tiles[i]));
            ExpandableListAdapter list = ((ExpandableListView) find(lists[i])).getExpandableListAdapter();
            assertEquals(files[i], 2, list.getGroupCount());
            // Two groups must remain, and their children must add up to three, because the first
            // item is now counted once in each group.
            assertEquals(files[i], 3, list.getChildrenCount(0) + list.getChildrenCount(1));
            back();
        }
    }

    /** Deleting a downloaded video turns its own row back to online, not a row whose name is part of its name. */
    @Test
    public void deletingAVideoLeavesOtherDownloadsMarked() throws Exception {
        home = home();
        File json = new File(root(), "Json/videos.json");
        // Renames another video to "How the Heart", a prefix of "How the Heart Pumps", and gives
        // both of them downloaded files.
        Files.write(json.toPath(), new String(Files.readAllBytes(json.toPath()), "UTF-8")
                .replace("Using an Inhaler", "How the Heart").getBytes("UTF-8"));
        File folder = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        folder.mkdirs();
        for (String name : new String[]{"How the Heart Pumps", "How the Heart"}) {
            Files.copy(new File("stubs/server/static/media/v001.mp4").toPath(), new File(folder, name + ".mp4").toPath());
        }
        click(home.findViewById(R.id.mTvCmVideos));
        ExpandableListView list = (ExpandableListView) find(R.id.mIVlListView);
        // Deleting row 0 must clear only "How the Heart Pumps"; the row whose name is its prefix
        // must keep its delete icon.
        click(child(list, 0, 0).findViewById(R.id.mIvDownload));
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(folder, "How the Heart Pumps.mp4").exists());
        assertIcon(R.drawable.download_black, child(list, 0, 0));
        assertEquals("How the Heart", text(child(list, 1, 0), R.id.mTvVideoName));
        assertIcon(R.drawable.delete, child(list, 1, 0));
    }
}
