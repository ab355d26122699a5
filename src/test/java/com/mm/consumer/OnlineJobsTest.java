/*
 * Robolectric tests of the app's jobs that talk to the content server, driven through the screens:
 * the Home status card, Sync Now and package download with unpacking, content update after an app
 * upgrade, news paging and filters, quizzes, drug information and monographs, self-assessment and
 * online images, video streaming and download, push notifications, and reporting of the chosen
 * package. Server answers come from a data folder; serverData copies it to a temporary folder
 * named by the consumer.server.data system property and rewrites one file there, and
 * consumer.server.content points content downloads elsewhere. get() and bytes() fetch a server URL
 * directly, so a test can compare what the app shows with what the server sent. The two shadow
 * classes change Robolectric's download manager and media player for the videos test only, and the
 * @After method clears both properties and deletes the temporary folder.
 */
package com.mm.consumer;

import static com.mm.consumer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.db.DbHelper;
import com.mm.consumer.ui.DownloadActivity;
import com.mm.consumer.ui.SyncNowFragment;
import com.mm.consumer.ui.helpGuide.DownloadGuideActivity;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.home.HomeFragment;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.search.SearchActivity;
import com.mm.consumer.utils.StorageUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** The jobs that talk to the content server stand-in, driven through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest {

    /**
     * The temporary folder made by serverData or by failedDownloadIsTriedAgain; null until one of
     * them creates it, and deleted after each test.
     */
    private Path serverCopy;

    /** A new process for each test: the hub stand-in registers its receiver again. */
    @After
    public void serverBack() throws IOException {
        // The properties are JVM-wide, so leaving them set would point later tests at a folder
        // that is about to be deleted.
        System.clearProperty("consumer.server.data");
        System.clearProperty("consumer.server.content");
        if (serverCopy != null) {
            try (Stream<Path> files = Files.walk(serverCopy)) {
                // Reverse path order puts every file before the folder that holds it, so each
                // folder is empty when its turn to be deleted comes.
                files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** The status card follows the server's sync date and store version, or says offline. */
    @Test
    public void homeShowsUpdateStatus() throws Exception {
        HomeActivity home = home();
        // With freshly installed content the server's content is newer, so the card says so and
        // offers Sync Now.
        waitText(home, R.id.sync_text, R.string.new_content_available);
        assertShown(home, R.id.sync_update_txt, "Sync Now");
        assertFalse(home.findViewById(R.id.app_update_txt).isShown());

        // The server's latest content date is stored as the device's, so the server has nothing
        // newer.
        store().setString("LastUpdatedDate", "20210305");
        HomeActivity upToDate = newHome();
        waitText(upToDate, R.id.sync_text, R.string.online_app_status);
        // settle() lets any late answer arrive first, so the check shows the status cannot still
        // flip.
        settle();
        assertEquals(str(R.string.online_app_status), text(upToDate, R.id.sync_text));

        // The store page now reports version 2.1, above the app's, so Home offers Upgrade.
        serverData("store.json", "{\"version\": \"2.1\"}");
        HomeActivity upgrade = newHome();
        waitText(upgrade, R.id.app_text, R.string.app_update_available);
        assertShown(upgrade, R.id.app_update_txt, "Upgrade");
        click(upgrade.findViewById(R.id.app_update_txt));
        // Upgrade starts an activity whose data is Configuration.liveURl, and the server page at
        // that URL shows the new version.
        Intent store = nextStarted();
        assertEquals(Configuration.liveURl, store.getDataString());
        assertTrue(get(store.getDataString()).contains(">2.1</span>"));

        // a store page that gives no version offers no upgrade
        serverData("store.json", "{}");
        HomeActivity unknown = newHome();
        waitText(unknown, R.id.sync_text, R.string.online_app_status);
        settle();
        assertFalse(unknown.findViewById(R.id.app_update_txt).isShown());

        // offline() changes the connectivity state, so only a Home opened after it shows the
        // offline message.
        offline();
        HomeActivity off = newHome();
        waitText(off, R.id.sync_text, R.string.offline_check_app_status);
        // Offline, no Sync Now link is offered.
        assertFalse(off.findViewById(R.id.sync_update_txt).isShown());
    }

    /** Sync Now -> Proceed -> package sizes -> Images online -> download -> unpack -> index -> Home. */
    @Test
    public void syncNowDownloadsNewContent() throws Exception {
        DownloadActivity download = packages(home());
        // Reaching the package screen has stored the server's content date.
        assertEquals("20210305", store().getString("LastUpdatedDate"));
        // The sizes are fetched straight from the server so each button label can be checked as
        // its string, a space, the size and " mb".
        String sizes = get(server() + "any/v1/contentsize?version=2.0&language=en&brand=consumer");
        Button online = download.findViewById(R.id.btn_image_online);
        assertEquals(str(R.string.image_online_txt) + " " + json(sizes, "MinContentSize") + " mb", online.getText().toString());
        assertEquals(str(R.string.image_on_device_txt) + " " + json(sizes, "FullContentSize") + " mb",
                text(download, R.id.btn_image_on_device));

        // The page is deleted so that finding it again proves the package was unpacked.
        new File(content(), "T0001.html").delete();
        click(online);
        assertEquals(str(R.string.downloadingFiles), text(download, R.id.mTvDownloading));
        // Unpacking is followed by a start of Home, which can come late, hence nextStartedLong.
        assertEquals(HomeActivity.class.getName(), nextStartedLong().getComponent().getClassName());
        assertTrue(new File(content(), "T0001.html").isFile());
        // In images-online mode the image index is rewritten to point at the server's image path.
        assertTrue(read("Json/images.json").contains(server() + "~/media/images/"));
        // The search index is rebuilt from the new content, so a topic title finds results.
        assertFalse(new DbHelper(app()).getSearchedData("Heart Failure").isEmpty());
        // After the sync, a new Home reports the content as up to date.
        waitText(newHome(), R.id.sync_text, R.string.online_app_status);
    }

    /** Sync Now, other answers: not newer -> up to date, or a sync for missing topics; offline -> error page. */
    @Test
    public void syncNowWhenNotNewerOrOffline() throws Exception {
        HomeActivity home = home();
        // The link appears only once the status check has answered, so Sync Now opens against a
        // known state.
        waitFor(() -> home.findViewById(R.id.sync_update_txt).isShown());
        store().setString("LastUpdatedDate", "20210305");
        View sync = openSyncNow(home);
        // With the server's date stored, Sync Now reports up to date and offers no Proceed.
        waitFor(() -> str(R.string.your_contents_are_up_to_date).equals(text(sync, R.id.txtTitle)));
        assertFalse(sync.findViewById(R.id.txtProceed).isShown());
        home.onBackPressed();
        idle();

        // With a topic page missing, Sync Now offers a sync even though the date is current.
        new File(content(), "T0007.html").delete();
        View missing = openSyncNow(home);
        waitFor(() -> missing.findViewById(R.id.txtProceed).isShown());
        assertEquals(str(R.string.content_updated_sync_now), text(missing, R.id.txtTitle));
        // Later closes the offer so the next Sync Now can open from Home.
        click(missing.findViewById(R.id.txtLater));

        offline();
        View off = openSyncNow(home);
        // Offline, Sync Now shows its error page with the not-connected message instead of an
        // offer.
        assertTrue(off.findViewById(R.id.mErrorPage).isShown());
        assertEquals(str(R.string.not_connected), text(off, R.id.errtextview2));
        assertFalse(off.findViewById(R.id.txtProceed).isShown());
    }

    /** A download that fails shows Try again, which downloads and unpacks the package. */
    @Test
    public void failedDownloadIsTriedAgain() throws Exception {
        DownloadActivity download = packages(home());
        // An empty folder as the content source makes the package download fail.
        serverCopy = Files.createTempDirectory("server-content");
        System.setProperty("consumer.server.content", serverCopy.toString());
        click(download.findViewById(R.id.btn_image_online));
        Button retry = download.findViewById(R.id.btnSsTryAgain);
        waitFor(() -> retry.isShown());
        // The failed download leaves the installed content untouched.
        assertTrue(new File(content(), "T0001.html").isFile());

        // With the property cleared the server serves its real content again, so Try again
        // succeeds.
        System.clearProperty("consumer.server.content");
        click(retry);
        assertEquals(HomeActivity.class.getName(), nextStartedLong().getComponent().getClassName());
        assertTrue(read("Json/images.json").contains(server() + "~/media/images/"));
    }

    /** A new app version with new bundled content: Update Now unpacks it again. */
    @Test
    public void contentUpdateNowUnpacksAgain() throws Exception {
        // The upgraded app offers its bundled content; the page is deleted to prove Update Now
        // unpacks it.
        DownloadActivity download = upgradedAppStarts();
        new File(content(), "T0001.html").delete();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), nextStartedLong().getComponent().getClassName());
        assertTrue(new File(content(), "T0001.html").isFile());
        // After unpacking, the stored content version becomes the app's, "2.0".
        assertEquals("2.0", store().getString("InitializedContentVersion"));
        assertTrue(download.isFinishing());
    }

    /** Update Later postpones, says how to sync, and Home's "Update" link unpacks later. */
    @Test
    public void contentUpdateLaterPostponesUntilHomeUpdate() throws Exception {
        upgradedAppStarts();
        // Update Later shows a second dialog that explains how to sync later; its positive button
        // goes to Home.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("To get the latest content,\n select Sync Now from the menu", alertMessage());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The content date is made current so that Home shows only the postponed content update,
        // not a sync offer.
        store().setString("LastUpdatedDate", "20210305");
        HomeActivity home = newHome();
        waitText(home, R.id.content_text, R.string.new_content_available);
        assertShown(home, R.id.content_update_txt, "Update");
        new File(content(), "T0001.html").delete();
        click(home.findViewById(R.id.content_update_txt));
        // The Update link starts DownloadActivity, which is built from that intent so that it runs
        // the unpack.
        Robolectric.buildActivity(DownloadActivity.class, nextStarted()).setup();
        assertEquals(HomeActivity.class.getName(), nextStartedLong().getComponent().getClassName());
        assertTrue(new File(content(), "T0001.html").isFile());
        // Finishing the unpack clears the postponed-update flag.
        assertFalse(store().getBoolean("UpdateLater"));
    }

    /** News ten at a time and more on scrolling, by category and date, with thumbnails; an item opens and is kept. */
    @Test
    public void newsPagesFiltersAndOpensItems() throws Exception {
        HomeActivity home = home();
        click(home.findViewById(R.id.mTvCmNews));
        View news = top(home).getView();
        ListView list = news.findViewById(R.id.mNlListView);
        // The first page holds ten items once the adapter is set.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 10);
        // frame() lets the list lay out its rows before they are read.
        frame();
        assertEquals("Walking Daily Linked to Lower Blood Pressure", text(list.getChildAt(0), R.id.mTvNirTitle));
        ImageView thumb = list.getChildAt(0).findViewById(R.id.ivNirImage);
        // Thumbnails are delivered after a delay, so frames are run until the image is a bitmap 16
        // pixels wide.
        waitFrames(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 16);

        // Selecting the last row and then reporting an idle scroll asks for the next page; the
        // server has one item more, so the count becomes 11.
        list.setSelection(9);
        frame();
        scrollStopped(list);
        waitFor(() -> list.getCount() == 11);
        // A second idle scroll at the end must not add items, which settle() confirms by letting
        // late answers arrive.
        scrollStopped(list);
        settle();
        assertEquals(11, list.getCount());

        list.setSelection(0);
        frame();
        // the host's setSelection(int) reports the choice itself and again from the layout; this
        // form reports it once, as on a device
        ((Spinner) news.findViewById(R.id.tvTitle)).setSelection(2, false);
        frame();
        // Category index 2 narrows the list to four items.
        waitFor(() -> list.getCount() == 4);
        click(news.findViewById(R.id.ivNlFilter));
        // The filter opens a popup, and its past-week entry narrows the list to two items.
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.tvNsrPastWeek));
        waitFor(() -> list.getCount() == 2);
        frame();
        assertEquals("Why Sleep Matters for the Heart", text(list.getChildAt(0), R.id.mTvNirTitle));
        assertEquals("Reading Food Labels With Care", text(list.getChildAt(1), R.id.mTvNirTitle));

        // The item click goes through the list's handler, which opens the detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        View detail = top(home).getView();
        String page = shadowOf((WebView) detail.findViewById(R.id.wvFcwWebVw)).getLastLoadedUrl();
        // The detail URL starts with Configuration.NEWS_DETAILS and ends with the item id and the
        // type "news".
        assertTrue(page, page.startsWith(Configuration.NEWS_DETAILS) && page.endsWith("itemid=N002&itemtype=news"));
        assertTrue(get(page).contains("<h1>Why Sleep Matters for the Heart</h1>"));
        // Favouriting a news item stores its title and its URL in two lists kept in the same
        // order.
        click(detail.findViewById(R.id.mIvBmbFavorite));
        assertEquals(List.of("Why Sleep Matters for the Heart"), store().getListString("newsTopicName_fav"));
        assertEquals(List.of(page), store().getListString("newsTopicUrl_fav"));
    }

    /** Quizzes listed by tag from the server; a quiz page; a link in it opens its topic. */
    @Test
    public void quizLinkOpensItsTopic() throws Exception {
        HomeActivity home = home();
        click(home.findViewById(R.id.mTvCmResource));
        click(top(home).getView().findViewById(R.id.mTvCmQuizzes));
        ExpandableListView list = top(home).getView().findViewById(R.id.mIRqlListView);
        // The quiz list is built from the server's answer: two tag groups holding two quizzes and
        // one.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("Heart and Blood Vessels", list.getExpandableListAdapter().getGroup(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        // clickChild expands the group and taps its first quiz.
        clickChild(list, 0, 0);

        WebView web = top(home).getView().findViewById(R.id.mWvRqlWView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server() + "quiz-one.example/q1.html", url);
        String link = server() + "topics/T0001.html";
        assertTrue(get(url).contains("<h1>Heart Basics Quiz</h1>"));
        assertTrue(get(url).contains("href=\"" + link + "\""));

        // The shadow WebView does not follow links, so the app's WebViewClient is handed the link
        // directly, as a tap on it would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        waitFor(() -> top(home) instanceof TopicsFragment);
        String page = shadowOf(((TopicsFragment) top(home)).webView).getLastLoadedUrl();
        // A server topic link opens the local copy of that topic under the content version folder.
        assertTrue(page, page.endsWith("/" + Configuration.VERSION2 + "/T0001.html"));
    }

    /** Drug information fetches the view key and offers the outside page; a drug: link loads the monograph. */
    @Test
    public void drugInformationAndMonograph() throws Exception {
        HomeActivity home = home();
        click(home.findViewById(R.id.mTvCmResource));
        click(top(home).getView().findViewById(R.id.mTvCmDrugInformation));
        // Drug information first shows a dialog offering the outside page.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // The key is fetched from the server so the browser URL can be checked to end with that
        // key.
        String key = json(get(server() + "health-reference/v1/viewkey?version=2.0&language=en&itemtype=drug"), "key");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("&viewKey=" + key));

        // the server fails the key: the error page shows, not the offer
        serverData("keys.json", "{}");
        // Clearing the dialog record makes the null check below show that no new dialog was
        // opened.
        ShadowDialog.reset();
        click(top(home).getView().findViewById(R.id.mTvCmDrugInformation));
        View failed = top(home).getView().findViewById(R.id.mErrorPage);
        waitFor(failed::isShown);
        assertNull(ShadowDialog.getLatestDialog());

        click(newHome().findViewById(R.id.mSearch));
        // The search intent that Home started is built into a running SearchActivity.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted()).setup().get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("asthma triggers", false);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        frame();
        View row = null;
        // The loop keeps the last row whose type label is "Tables", and clicks its item layout.
        for (int i = 0; i < results.getChildCount(); i++) {
            if ("Tables".equals(text(results.getChildAt(i), R.id.mTvType))) {
                row = results.getChildAt(i).findViewById(R.id.mLLSearchItem);
            }
        }
        click(row);
        // The table opens in a dialog; its WebView is found by searching the dialog's decor view.
        WebView table = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(table).getLastLoadedUrl().endsWith("/tables/tbl02.html#tbl02"));
        // A drug: link makes the app load the monograph as data with a base URL, not as a URL.
        shadowOf(table).getWebViewClient().shouldOverrideUrlLoading(table, "drug:aspirin");
        waitFor(() -> shadowOf(table).getLastLoadDataWithBaseURL() != null);
        String monograph = shadowOf(table).getLastLoadDataWithBaseURL().data;
        assertTrue(monograph.contains("<h1>Aspirin</h1>"));
        // Monograph images point at the drug images in local content through a file URL.
        assertTrue(monograph.contains("src=\"file://" + content().getAbsolutePath() + "/drugimages/aspirin.png\""));
    }

    /** The self-assessment page and, in images-online mode, the images come from the server. */
    @Test
    public void selfAssessmentAndOnlineImagesLoadFromServer() throws Exception {
        HomeActivity home = home();
        click(home.findViewById(R.id.mTvCmResource));
        click(top(home).getView().findViewById(R.id.mTvCmSelfAssessment));
        String page = shadowOf((WebView) top(home).getView().findViewById(R.id.wvFcwWebVw)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(Configuration.NEWS_DETAILS));
        assertTrue(get(page).contains("<h1>Self-Assessment Tools</h1>"));

        // Choosing images-online in a sync changes the stored image mode, and the Home started
        // afterwards shows the images.
        click(packages(newHome()).findViewById(R.id.btn_image_online));
        home = open(nextStartedLong());
        assertEquals("ImagesOnline", store().getString("ImageDefault"));
        click(home.findViewById(R.id.mTvCmResource));
        click(top(home).getView().findViewById(R.id.mTvCmImages));
        clickChild(top(home).getView().findViewById(R.id.mIrlListView), 0, 0);
        View detail = top(home).getView();
        ImageView image = detail.findViewById(R.id.ivRidImage);
        // The image is delivered after a delay, so frames are run until the progress view hides.
        waitFrames(() -> !detail.findViewById(R.id.progress).isShown());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        assertEquals(16, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Key and video record fetched, the MP4 streams; a row downloads (the host completes it)
     * and turns to downloaded; a selection downloads with progress and can be cancelled.
     */
    @Test
    @Config(shadows = {HostDownloadManager.class, HostMediaPlayer.class})
    public void videosStreamAndDownload() throws Exception {
        HomeActivity home = home();
        click(home.findViewById(R.id.mTvCmVideos));
        String keys = get(server() + "any/v1/videokey");
        // Opening Videos fetches the account details; the stored account id must match the
        // server's.
        waitFor(() -> json(keys, "AccountId").equals(store().getString("videoAccId")));
        ExpandableListView list = top(home).getView().findViewById(R.id.mIVlListView);
        String mp4 = server() + "media/v001.mp4";
        // A 4000 ms duration with no preparation delay lets the shadow player prepare the streamed
        // file at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4), new ShadowMediaPlayer.MediaInfo(4000, 0));
        clickChild(list, 0, 0);
        View player = top(home).getView();
        assertEquals("How the Heart Pumps", text(player, R.id.mTvTitle));
        waitFor(() -> !player.findViewById(R.id.progress).isShown());
        home.onBackPressed();
        idle();

        DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        // After clickChild(list, 0, 0), flat position 1 is the first video row of group 0; index 2
        // of the compound drawables is the right-hand icon.
        TextView icon = list.getChildAt(1).findViewById(R.id.mIvDownload);
        assertEquals(R.drawable.download_black, shadowOf(icon.getCompoundDrawables()[2]).getCreatedFromResId());
        click(icon);
        waitFor(() -> shadowOf(dm).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = lastRequest(dm);
        // The request asks for the https form of the video URL: "https" plus the URL after its
        // first four characters.
        assertEquals("https" + mp4.substring(4), request.getUri().toString());
        // 527 of 1054 bytes gives 527 × 100 / 1054 = 50 percent in the progress dialog.
        progress(request, 527, DownloadManager.STATUS_RUNNING);
        waitFor(() -> progressDialog().getProgress() == 50);
        // The file the server serves is written to the request's destination, as the download
        // manager would.
        Files.write(new File(request.getDestination().getPath()).toPath(), bytes(server() + request.getUri().getPath().substring(1)));
        progress(request, 1054, DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> str(R.string.downloadComplete).equals(alertMessage()));
        // The completion broadcast makes the app copy the file into downloadvideos under the
        // video's title.
        app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        frame();
        assertTrue(new File(app().getFilesDir(), "downloadvideos/How the Heart Pumps.mp4").isFile());
        icon = list.getChildAt(1).findViewById(R.id.mIvDownload);
        assertEquals(R.drawable.delete, shadowOf(icon.getCompoundDrawables()[2]).getCreatedFromResId());

        // With group 1 also expanded, flat position 3 is the first video of group 1; a long press
        // starts the selection mode with its download action.
        list.expandGroup(1);
        frame();
        assertTrue(list.getChildAt(3).performLongClick());
        idle();
        click(home.getWindow().getDecorView().findViewById(R.id.action_download));
        waitFor(() -> shadowOf(dm).getRequestCount() == 2);
        request = lastRequest(dm);
        assertEquals(server() + "media/v002.mp4", request.getUri().toString());
        progress(request, 300, DownloadManager.STATUS_RUNNING);
        // 300 of 1054 bytes gives 300 × 100 / 1054 = 28.46, shown as 28.
        waitFor(() -> progressDialog().getProgress() == 28);
        // The neutral button cancels: the request is removed and the download is reported as
        // failed.
        progressDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(str(R.string.downloadFailed), alertMessage());

        // a failed download ends the polling: the progress closes and the failure is told
        assertTrue(list.getChildAt(3).performLongClick());
        idle();
        click(home.getWindow().getDecorView().findViewById(R.id.action_download));
        waitFor(() -> shadowOf(dm).getRequestCount() == 2);
        // A failed status ends the polling: the progress dialog closes and a toast says to try
        // later.
        progress(lastRequest(dm), 300, DownloadManager.STATUS_FAILED);
        waitFor(() -> str(R.string.tryAfterSometime).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Videos, error path: a selected video the server has no record of is reported, and the screen stays. */
    @Test
    public void videoMissingOnServerIsReported() throws Exception {
        // An empty playback answer means the server has no record of the selected video.
        serverData("playback.json", "{}");
        HomeActivity home = home();
        click(home.findViewById(R.id.mTvCmVideos));
        waitFor(() -> !store().getString("videoAccId").isEmpty());
        ExpandableListView list = top(home).getView().findViewById(R.id.mIVlListView);
        // Group 0 stays closed, so after expanding group 1 flat position 2 is its first video.
        list.expandGroup(1);
        frame();
        assertTrue(list.getChildAt(2).performLongClick());
        idle();
        click(home.getWindow().getDecorView().findViewById(R.id.action_download));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Video Using an Inhaler is not available on the server.", ShadowToast.getTextOfLatestToast());
        settle();
        // After the toast the video screen is still resumed, and no download was requested.
        assertTrue(top(home).isResumed());
        assertEquals(0, shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    /** A push through the hub stand-in shows a notification whose tap opens Home, the store or Sync Now. */
    @Test
    public void pushShowsNotificationThatOpensItsScreen() throws Exception {
        home();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A push with no action shows a notification with id 1 whose tap opens Home.
        push("Hello", null);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(top(open(shadowOf(n.contentIntent).getSavedIntent())) instanceof HomeFragment);

        // Each push reuses id 1; an AppUpdate push opens the store page in a browser.
        push("Version 2.1 is out", "AppUpdate");
        Intent tap = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertTrue(get(tap.getDataString()).contains("Current Version"));

        // A ContentUpdate push opens Home on the Sync Now screen; Later returns to Home.
        push("New articles are ready", "ContentUpdate");
        HomeActivity fromPush = open(shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent());
        assertTrue(top(fromPush) instanceof SyncNowFragment);
        View sync = top(fromPush).getView();
        waitFor(() -> sync.findViewById(R.id.txtProceed).isShown());
        click(sync.findViewById(R.id.txtLater));
        assertTrue(top(fromPush) instanceof HomeFragment);
        // Three pushes leave one notification because each replaced the last.
        assertEquals(1, shadowOf(nm).size());
    }

    /** The package chosen in a sync is reported to the server with the device id. */
    @Test
    public void chosenPackageIsReportedToServer() throws Exception {
        HomeActivity home = home();
        // The device id is set before the sync so that the report carries it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-online-10");
        click(packages(home).findViewById(R.id.btn_image_on_device));
        nextStartedLong();
        // The server logs each report as tab-separated fields: device id, package, platform and
        // brand.
        waitFor(() -> get(server() + "state/setuseroption").contains("dev-online-10\tFull\tAndroid\tconsumer"));
        // The on-device package also unpacks the images into local content.
        assertTrue(new File(content(), "~/media/images/heart-chambers.png").isFile());
    }

    // ------------------------------------------------------------------ the host's part

    /** The device's download manager: int columns give sizes too (-1 until known); a query takes a few ms. */
    @Implements(DownloadManager.class)
    public static class HostDownloadManager extends ShadowDownloadManager {
        /**
         * Each query sleeps 10 ms so that the app's polling sees time pass.
         */
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The wrapped cursor returns int columns as the device does: the total size is -1
            // until it is above zero, so 1054 reads 1054 and an unset 0 reads -1, and bytes so far
            // are cast from the long value.
            return new CursorWrapper(super.query(query)) {
                @Override
                public int getInt(int column) {
                    if (column == getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)) {
                        return getLong(column) > 0 ? (int) getLong(column) : -1;
                    }
                    return column == getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                            ? (int) getLong(column) : super.getInt(column);
                }
            };
        }
    }

    /** The device's media player: seekTo() and start() before a source is set change nothing. */
    @Implements(MediaPlayer.class)
    public static class HostMediaPlayer extends ShadowMediaPlayer {
        /**
         * start() in the IDLE state, before a source is set, is ignored, leaving the player
         * unchanged.
         */
        @Implementation
        protected void start() {
            if (getState() != State.IDLE) {
                super.start();
            }
        }

        /**
         * seekTo() in the IDLE state is ignored too.
         */
        @Implementation
        protected void seekTo(int msec) {
            if (getState() != State.IDLE) {
                super.seekTo(msec);
            }
        }
    }

    /** The download manager has received done of the video's 1054 bytes. */
    private static void progress(ShadowDownloadManager.ShadowRequest request, long done, int status) {
        // The total is fixed at the video's 1054 bytes, so done sets the progress share.
        request.setTotalSize(1054);
        request.setBytesSoFar(done);
        request.setStatus(status);
    }

    private static ShadowDownloadManager.ShadowRequest lastRequest(DownloadManager dm) {
        ShadowDownloadManager.ShadowRequest last = null;
        // Scans ids 0 to 999 and keeps the highest one with a request, giving the newest request
        // while ids grow; with no requests it returns null.
        for (long id = 0; id < 1000; id++) {
            if (shadowOf(dm).getRequest(id) != null) {
                last = shadowOf(shadowOf(dm).getRequest(id));
            }
        }
        return last;
    }

    /** The device loses its network. */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        // The active network is cleared too, so both the per-type and the active-network checks
        // read offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Delivers a push the way the hub does: the broadcast its receiver listens for. */
    private static void push(String message, String action) {
        // The extras carry the text and the action; a null action gives a plain push.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message).putExtra("action", action));
        idle();
    }

    /** The server answers from a copy of its data folder in which name has the given text. */
    private void serverData(String name, String body) throws IOException {
        // Only the first call copies the data folder and sets the property; later calls reuse the
        // copy and overwrite one more file.
        if (serverCopy == null) {
            serverCopy = Files.createTempDirectory("server-data");
            Path from = new File("stubs/server/data").toPath();
            try (Stream<Path> files = Files.walk(from)) {
                // Files.walk yields each folder before its contents, so folders exist before their
                // files are copied.
                for (Path p : (Iterable<Path>) files::iterator) {
                    Path to = serverCopy.resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(to);
                    } else {
                        Files.copy(p, to);
                    }
                }
            }
            System.setProperty("consumer.server.data", serverCopy.toString());
        }
        // Overwrites just this one file in the copy; the server answers from the copy from then
        // on.
        Files.write(serverCopy.resolve(name), body.getBytes(StandardCharsets.UTF_8));
    }

    /** What the server answers at url (what a browser or web view would show). */
    private static String get(String url) {
        try {
            return new String(bytes(url), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A failed fetch gives an empty string, so a contains() check fails as an assertion
            // instead of throwing.
            return "";
        }
    }

    private static byte[] bytes(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** One drawn frame: pending layout passes run and a little time passes. */
    private static void frame() {
        // 50 ms of looper time runs the layout passes and delayed posts that are due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Waits while time passes on the device (the image loader delivers after a short delay). */
    private static void waitFrames(BooleanSupplier condition) {
        waitFor(() -> {
            // A frame runs before each check, so delayed deliveries can arrive between checks.
            frame();
            return condition.getAsBoolean();
        });
    }

    /** Lets pending answers arrive for a second, so a later one cannot change what was checked. */
    private static void settle() throws InterruptedException {
        // 20 rounds of idle and a real 50 ms sleep give answers from background threads about one
        // second to arrive and be handled.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    /** The next started activity, for steps that unpack content (the app pauses 15 s there). */
    private static Intent nextStartedLong() {
        // Up to three failed tries are swallowed; a fourth failure propagates its assertion.
        for (int i = 0; i < 3; i++) {
            try {
                return nextStarted();
            } catch (AssertionError stillUnpacking) {
                // waits again
            }
        }
        return nextStarted();
    }

    /** The user's fling ends: the list reports the idle scroll state to its listener. */
    private static void scrollStopped(AbsListView list) throws Exception {
        // The list keeps its scroll listener in a private field with no getter, so reflection
        // reads it to report the idle state directly.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    // ------------------------------------------------------------------ screens

    private static HomeActivity newHome() {
        return open(new Intent(app(), HomeActivity.class));
    }

    /** Taps Home's "Sync Now" link once it shows and returns the Sync Now screen's view. */
    private static View openSyncNow(HomeActivity home) {
        waitFor(() -> home.findViewById(R.id.sync_update_txt).isShown());
        click(home.findViewById(R.id.sync_update_txt));
        // Sync Now is a platform fragment found by its "SyncNow" tag.
        return home.getFragmentManager().findFragmentByTag("SyncNow").getView();
    }

    /** Sync Now -> Proceed: the download screen once it offers the two packages with their sizes. */
    private static DownloadActivity packages(HomeActivity home) {
        View sync = openSyncNow(home);
        // Proceed shows only once the server has answered that a sync is needed.
        waitFor(() -> sync.findViewById(R.id.txtProceed).isShown());
        assertEquals(str(R.string.content_updated_sync_now), text(sync, R.id.txtTitle));
        click(sync.findViewById(R.id.txtProceed));
        // The intent Proceed started is built into a running DownloadActivity, which then loads
        // the package sizes.
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, nextStarted()).setup().get();
        waitFor(() -> download.findViewById(R.id.btn_image_online).isShown());
        return download;
    }

    /** An older app version with older content was on the device; the new one starts and offers its content. */
    private static DownloadActivity upgradedAppStarts() {
        installContent();
        // Both the stored app version and the content version are set older than the app's, as
        // after an upgrade.
        store().setString("PreVersion", "1.9");
        store().setString("InitializedContentVersion", "1.9");
        // The guide screen starts DownloadActivity, and that activity opens the update offer
        // dialog.
        Robolectric.buildActivity(DownloadGuideActivity.class).setup();
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, nextStarted()).setup().get();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update Now", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Update Later", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        return download;
    }

    /** Taps a row of an expandable list after opening its group. */
    private static void clickChild(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        frame();
        // The packed group and child position is turned into a flat position, and the row view is
        // found relative to the first visible row.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, list.getItemIdAtPosition(flat));
        idle();
    }

    private static ProgressDialog progressDialog() {
        // Returns the first progress dialog shown and still showing; with none it throws, so
        // callers inside waitFor retry.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return (ProgressDialog) d;
            }
        }
        throw new AssertionError("no progress shown");
    }

    /** The message of the dialog on top, unless it is the progress dialog. */
    private static String alertMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when the latest is a progress dialog, or when it
        // is no longer showing.
        return d == null || d instanceof ProgressDialog || !d.isShowing() ? null
                : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first: the root itself comes first, then each child subtree in order; null when
        // nothing matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static StorageUtil store() {
        return StorageUtil.getInstance(app());
    }

    private static File content() {
        // Installed content lives under the files folder in the Configuration.VERSION2 subfolder.
        return new File(app().getFilesDir(), Configuration.VERSION2);
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(content(), path).toPath()), StandardCharsets.UTF_8);
    }

    private static String json(String body, String key) {
        // The body must be a JSON object with the key; a missing key makes get return null and the
        // call fail.
        return JsonParser.parseString(body).getAsJsonObject().get(key).getAsString();
    }

    private static String str(int id) {
        return app().getString(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity a, int id, int string) {
        // Waits until the view is shown and its text equals the given string resource.
        waitFor(() -> a.findViewById(id).isShown() && str(string).equals(text(a, id)));
    }

    private static void assertShown(Activity a, int id, String text) {
        // Both visibility and the exact link text are checked.
        assertTrue(a.findViewById(id).isShown());
        assertEquals(text, text(a, id));
    }
}
