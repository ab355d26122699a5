/*
 * Robolectric tests walk through the first-launch screens in order: the splash timer, the terms
 * dialog and its link prompt, the content install on DownloadActivity, and the feature guide.
 * Timed steps run on the main looper, which the tests advance by set durations instead of waiting
 * in real time. Each test checks the screen started next by comparing its component class name.
 * The install tests first call installContentUpToStart, which agrees to the terms and leaves
 * DownloadActivity open at its start prompt.
 */
package com.mm.consumer;

import static com.mm.consumer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.mm.consumer.config.Configuration;
import com.mm.consumer.db.DbHelper;
import com.mm.consumer.gcm.RegistrationIntentService;
import com.mm.consumer.ui.DownloadActivity;
import com.mm.consumer.ui.Splashscreenactivity;
import com.mm.consumer.ui.helpGuide.DownloadGuideActivity;
import com.mm.consumer.ui.helpGuide.FeatureGuideActivity;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.TextViewLinkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/** The start path: splash, terms, first-run install, feature guide. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void splashLogsOpeningAndMovesToTermsAfterTwoSeconds() {
        Splashscreenactivity splash = Robolectric.buildActivity(Splashscreenactivity.class).setup().get();
        // ShadowLog captures Log calls, so setup alone must already have logged App_Opened under
        // the Analytics tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.contains("App_Opened")));
        // 1900 ms is just under the two-second delay, so nothing may start yet; the next 200 ms
        // brings the total to 2100 ms and past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(DownloadGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void termsAgreeRecordsVersionDisagreeClosesLinkAsksFirst() {
        DownloadGuideActivity terms = Robolectric.buildActivity(DownloadGuideActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Calling onLinkClick on the content's TextViewLinkHandler stands for a tap on a link
        // inside the terms text, with no touch event needed.
        TextView text = dialog.findViewById(R.id.tvFaAboutContent);
        ((TextViewLinkHandler) text.getMovementMethod()).onLinkClick("https://www.consumer.example/terms");
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The link opens a second dialog and leaves the terms dialog open underneath.
        assertNotSame(dialog, ask);
        assertEquals(app().getString(R.string.proceed_outside_app),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Declining the prompt opens nothing, and the terms dialog stays up, so its agree button
        // can be pressed next.
        click(ask.getButton(AlertDialog.BUTTON_NEGATIVE));

        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        StorageUtil store = StorageUtil.getInstance(app());
        // Agreeing records the same version under both keys.
        assertEquals("2.0", store.getString("PreVersion"));
        assertEquals("2.0", store.getString("AppContentVersion"));
        assertEquals(DownloadActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(terms.isFinishing());

        // Emptying PreVersion undoes the agreement recorded above before a second terms screen is
        // built, and that screen's dialog is answered with disagree.
        store.setString("PreVersion", "");
        DownloadGuideActivity again = Robolectric.buildActivity(DownloadGuideActivity.class).setup().get();
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
        // Disagreeing closes the screen without starting any other.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void startUnpacksContentIndexesSearchRegistersAndOpensGuide() {
        installContentUpToStart();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(FeatureGuideActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Content is unpacked under the app's files directory, in a folder named by
        // Configuration.VERSION2.
        File root = new File(app().getFilesDir(), Configuration.VERSION2);
        assertTrue(new File(root, "T0001.html").isFile());
        assertTrue(new File(root, "customscript/appdetail.js").isFile());
        // A search for "heart" returning rows shows the search index was filled from the unpacked
        // content.
        assertFalse(new DbHelper(app()).getSearchedData("heart").isEmpty());

        Intent registration = shadowOf(app()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // The service runs synchronously on the intent the app started, and afterwards the default
        // shared preferences hold a non-empty registrationID.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).handleIntent();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getString("registrationID", "").isEmpty());
    }

    @Test
    public void installStartsByItselfAfterTwentySecondsButNotWithoutSpaceOrPermission() {
        installContentUpToStart();
        // Without a click, 20 seconds at the start prompt lead to the same guide that pressing
        // start opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(FeatureGuideActivity.class.getName(), nextStarted().getComponent().getClassName());

        StorageUtil.getInstance(app()).setBoolean("SpaceCheck", false);
        // Of 1048576 blocks, only 1000 are free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1000, 1000);
        // Clearing earlier dialogs makes getLatestDialog return the one raised by the new screen.
        ShadowDialog.reset();
        DownloadActivity full = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // 30 seconds is past the 20-second automatic start, so the space check has already run by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // 1000 blocks of 4 KB are 3.90625 MB, 196.09375 MB short of the 200 MB needed
        AlertDialog low = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message puts the shortfall between two string resources, separated by spaces.
        assertEquals(app().getString(R.string.low_disk_space_info) + " 196.09375 " + app().getString(R.string.low_disk_space_info1),
                ((TextView) low.findViewById(android.R.id.message)).getText().toString());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // With too little space, confirming the dialog shows the retry button instead of moving
        // on.
        assertTrue(full.findViewById(R.id.btnSsTryAgain).isShown());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // an interrupted permission request comes back empty and closes the screen as a refusal does
        full.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(full.isFinishing());
    }

    @Test
    public void featureGuideNextAndSkipEndInHome() {
        ActivityController<FeatureGuideActivity> shown = Robolectric.buildActivity(FeatureGuideActivity.class).setup();
        FeatureGuideActivity guide = shown.get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        Button next = guide.findViewById(R.id.btn_next);
        // The pager starts at page 0, so five clicks move through pages 1 to 5; a sixth click on
        // page 5 opens Home.
        for (int page = 1; page < 6; page++) {
            click(next);
            assertEquals(page, pager.getCurrentItem());
        }
        assertNull(shadowOf(app()).getNextStartedActivity());
        click(next);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // The first guide is destroyed so that it starts nothing once the second guide is built.
        shown.pause().stop().destroy();

        ActivityController<FeatureGuideActivity> skipped = Robolectric.buildActivity(FeatureGuideActivity.class).setup();
        click(skipped.get().findViewById(R.id.btn_skip));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // a closed guide turns no more slides and opens Home only once
        skipped.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // When the guide is opened with FromPage set to FAQ, skipping closes it and opens nothing
        // else.
        Intent fromFaq = new Intent(app(), FeatureGuideActivity.class).putExtra("FromPage", "FAQ");
        FeatureGuideActivity tour = Robolectric.buildActivity(FeatureGuideActivity.class, fromFaq).setup().get();
        click(tour.findViewById(R.id.btn_skip));
        assertTrue(tour.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** Terms agreed, DownloadActivity open with its start prompt showing. */
    private static void installContentUpToStart() {
        server();
        device();
        Robolectric.buildActivity(DownloadGuideActivity.class).setup();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // The activity is built from the intent the terms screen started, so it receives the same
        // extras.
        Robolectric.buildActivity(DownloadActivity.class, nextStarted()).setup();
    }
}
