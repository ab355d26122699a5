/*
 * Runs the app's startup as a single Robolectric run that prints each screen's visible text and
 * saves a picture of it. It registers free space and grants the storage permission, builds the
 * splash activity, then, through follow, builds each activity the app starts next. Along the way
 * it confirms the terms and download dialogs and clicks Next in the guide until the guide
 * finishes, ending at the home screen. The shot counter numbers the saved pictures so their file
 * names sort in the order the screens appeared.
 */
package com.mm.consumer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program: the content server stand-in on this machine (TestHost.server), then the launcher activity in
 * Robolectric. It does the host's part (free space, the storage permission, the clock, following
 * started activities) and prints what each screen shows, saving a picture of each under
 * target/screens/. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Incremented before each use, so the first picture is numbered 01.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        System.out.println("content server stand-in: " + TestHost.server());
        Application app = RuntimeEnvironment.getApplication();
        // registerStats takes the total, free and available block counts: 1 << 20 is 1048576
        // blocks, and 1 << 19 is 524288 each for free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity splash = Robolectric.buildActivity(com.mm.consumer.ui.Splashscreenactivity.class).setup().get();
        show(splash);
        // Advancing two seconds lets the splash screen's delayed work run, so that the next
        // activity gets started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity terms = follow(app);
        show(terms);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        Activity download = follow(app);
        show(download);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Activity guide = follow(app);
        show(guide);
        Button next = guide.findViewById(R.id.btn_next);
        // Clicks Next until the guide activity finishes itself; the loop has no limit, so it
        // depends on the guide finishing.
        while (!guide.isFinishing()) {
            click(next);
        }
        Activity home = follow(app);
        show(home);
    }

    /** Waits (running the main looper) for the next started activity and builds it. */
    private Activity follow(Application app) throws InterruptedException {
        // Polls up to 600 times with a 50 ms sleep between tries, about 30 seconds in all, so that
        // work on other threads has time to start the activity.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                System.out.println("-> started " + intent.getComponent().getShortClassName());
                Class<? extends Activity> cls;
                try {
                    cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // setup runs the activity through create, start and resume, and the 500 ms idle
                // lets its first delayed tasks run before it is shown.
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return activity;
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("no activity was started");
    }

    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the visible texts of the activity and of its latest dialog, and saves a picture. */
    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        texts(root, "  ");
        save(root, activity.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  [dialog]");
            View dialogRoot = dialog.getWindow().getDecorView();
            texts(dialogRoot, "    ");
            save(dialogRoot, activity.getClass().getSimpleName() + "-dialog");
        }
    }

    private void texts(View view, String indent) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Runs of whitespace, line breaks included, collapse to single spaces so each text
            // prints on one line; button labels are printed in brackets.
            String text = ((TextView) view).getText().toString().replaceAll("\\s+", " ");
            System.out.println(indent + (view instanceof Button ? "[" + text + "]" : text));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent);
            }
        }
    }

    private void save(View root, String name) throws Exception {
        // A view that has never been laid out has zero size, and createBitmap rejects zero
        // dimensions, so such a view is not saved.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: " + file + ")");
    }
}
