package com.mm.consumer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mm.consumer.ui.DownloadActivity;
import com.mm.consumer.ui.helpGuide.DownloadGuideActivity;
import com.mm.consumer.ui.home.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

import server.ContentServer;

/** The host's part for the tests: the server stand-in, device state, the clock, started activities. */
public final class TestHost {

    private TestHost() {
    }

    /**
     * Starts the content server stand-in once per JVM on the port of the build's server base (the
     * system property consumer.server that the app reads; any free port when it is unset) and
     * returns its base URL.
     */
    public static synchronized String server() {
        // A separate marker is needed because consumer.server may already be set by the build
        // before any server runs.
        if (System.getProperty("consumer.server.running") == null) {
            String base = System.getProperty("consumer.server");
            // Port 0 lets the server pick any free port.
            ContentServer server = ContentServer.start(base == null ? 0 : java.net.URI.create(base).getPort());
            // Overwrites the property with the actual URL, so the app and the video catalog reach
            // the port really in use.
            System.setProperty("consumer.server", server.baseUrl());
            System.setProperty("consumer.server.running", "true");
        }
        return System.getProperty("consumer.server");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the device 2 GB of free space and the storage permission. */
    public static void device() {
        // 2^19 free blocks of 4096 bytes give 2 GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (background tasks and the server answer meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        // 1000 rounds with 20 ms sleeps allow at least 20 s of wall time before the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not reached in time");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    /** Clicks a button (e.g. AlertDialog.BUTTON_POSITIVE) of the latest dialog. */
    public static void clickDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // Handles both the AndroidX and the platform AlertDialog. Any other dialog type throws
        // ClassCastException.
        if (dialog instanceof AlertDialog) {
            click(((AlertDialog) dialog).getButton(which));
        } else {
            click(((android.app.AlertDialog) dialog).getButton(which));
        }
    }

    /** The next activity the app started, waiting for it; null-safe for the caller. */
    public static Intent nextStarted() {
        // A one-element array lets the lambda hand the intent back. The result is never null,
        // because waitFor fails first.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Does the first run as the program does it: the terms are agreed to and the bundled content is
     * unpacked and indexed by DownloadActivity. Leaves the feature guide's start intent consumed.
     */
    public static void installContent() {
        server();
        device();
        // Each step consumes the intent started by the one before it, so the order cannot change.
        Robolectric.buildActivity(DownloadGuideActivity.class).setup();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent download = nextStarted();
        Robolectric.buildActivity(DownloadActivity.class, download).setup();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // Consumes the guide's start intent, so a caller's nextStarted sees only activities the
        // test itself causes.
        nextStarted();
    }

    /** The home activity after the first run, on its first screen. */
    public static HomeActivity home() {
        installContent();
        return open(new Intent(app(), HomeActivity.class));
    }

    public static HomeActivity open(Intent intent) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
    }

    /** The screen on top of the host's container. */
    public static Fragment top(Activity activity) {
        // Commits fragment transactions still queued, so a screen that was just added is found.
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }
}
