package com.mm.consumer;

import static com.mm.consumer.TestHost.app;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.mm.consumer.utils.TouchImageView;
import com.mm.consumer.utils.VideoControllerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The image detail's zoom rules and the video screen's controls. */
@RunWith(RobolectricTestRunner.class)
public class ZoomAndControlsTest {

    /**
     * Event times must keep rising across gestures. Every helper moves this clock forward.
     */
    private long time = SystemClock.uptimeMillis();

    @Test
    public void zoomStaysBetweenFittedAndFourTimesAndPanKeepsEdgesCovered() {
        TouchImageView image = new TouchImageView(app());
        image.setImageDrawable(new BitmapDrawable(app().getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        image.layout(0, 0, 400, 400);
        // A 100 px image fitted into 400 px has matrix scale 4, which zoom() reports as 1.
        assertEquals(1f, zoom(image), 0.01f);

        // A span from 100 to 2000 asks for 20 times the zoom, which is clamped to 4 (matrix scale
        // 16).
        pinch(image, 100, 2000);
        assertEquals(4f, zoom(image), 0.01f);
        // Pinching in from 2000 to 10 is clamped back to the fitted size.
        pinch(image, 2000, 10);
        assertEquals(1f, zoom(image), 0.01f);

        // Each tap's down comes 140 ms after the previous up, inside the 300 ms double-tap
        // timeout, so the two taps count as a double tap.
        tap(image);
        tap(image);
        assertEquals(2.5f, zoom(image), 0.01f);
        touch(image, MotionEvent.ACTION_DOWN, 200, 200);
        // A drag far towards the bottom right is clamped so the image's left and top edges stay at
        // the view's edge 0.
        touch(image, MotionEvent.ACTION_MOVE, 5000, 5000);
        touch(image, MotionEvent.ACTION_UP, 5000, 5000);
        RectF shown = shown(image);
        assertEquals(0f, shown.left, 0.5f);
        assertEquals(0f, shown.top, 0.5f);
        tap(image);
        tap(image);
        assertEquals(1f, zoom(image), 0.01f);

        image.setImageDrawable(new BitmapDrawable(app().getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // A 200×100 image fits the width at scale 2, giving 400×200, centred vertically: top (400
        // - 200) / 2 = 100, bottom 300.
        assertEquals(new RectF(0, 100, 400, 300), shown(image));
    }

    @Test
    public void controlsWaitForThePlayerThenDriveItAndHide() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout surface = new FrameLayout(screen);
        screen.setContentView(surface);
        VideoControllerView controls = new VideoControllerView(screen);
        controls.show();
        // Without a player and an anchor view, show leaves the controls hidden.
        assertEquals(View.GONE, controls.getVisibility());

        Player player = new Player();
        controls.setMediaPlayer(player);
        controls.setAnchorView(surface);
        controls.show();
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Indexes 0 and 4 follow the order of the controller's bar. Reordering its buttons breaks
        // these lookups.
        ViewGroup bar = (ViewGroup) controls.getChildAt(0);
        ImageButton pause = (ImageButton) bar.getChildAt(0);
        ImageButton fullScreen = (ImageButton) bar.getChildAt(4);
        // Player starts out playing, so the first click pauses it.
        pause.performClick();
        assertFalse(player.playing);
        pause.performClick();
        assertTrue(player.playing);
        fullScreen.performClick();
        assertTrue(player.fullScreen);

        // The controls must hide on their own within 4 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, controls.getVisibility());
    }

    private static float zoom(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Divides by the fitted scale of 4 for the 100 px test image, so 1 means fitted. This only
        // holds for that image.
        return values[Matrix.MSCALE_X] / 4f;
    }

    private static RectF shown(TouchImageView image) {
        RectF rect = new RectF(image.getDrawable().getBounds());
        // Maps the whole intrinsic image through the matrix, giving where it lies in view
        // coordinates.
        rect.set(0, 0, image.getDrawable().getIntrinsicWidth(), image.getDrawable().getIntrinsicHeight());
        image.getImageMatrix().mapRect(rect);
        return rect;
    }

    private void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 200, 200);
        touch(view, MotionEvent.ACTION_UP, 200, 200);
        // The 100 ms gap keeps consecutive taps within the double-tap timeout.
        time += 100;
    }

    private void touch(View view, int action, float x, float y) {
        time += 20;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    /** Two fingers moving apart (or together) from one distance to another along a line through the centre. */
    private void pinch(View view, float from, float to) {
        // The 500 ms gap keeps a pinch from joining up with the taps before it.
        time += 500;
        long down = time;
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 1, from));
        // The second pointer, index 1, goes down. Its index is shifted into the action.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from));
        for (int step = 1; step <= 10; step++) {
            // The span moves in ten equal steps, for example from 100 to 2000 in steps of 190.
            view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, 2, from + (to - from) * step / 10));
        }
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 1, to));
    }

    private MotionEvent event(long down, int action, int pointers, float span) {
        time += 20;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The fingers sit at x = 200 ± span / 2, y = 200, which is the middle of the 400×400
            // view.
            coords[i].x = 200 + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Records pause, start and full-screen toggles so the test can check what the controls did.
     */
    private static class Player implements VideoControllerView.MediaPlayerControl {
        boolean playing = true;
        boolean fullScreen;

        @Override public void start() { playing = true; }
        @Override public void pause() { playing = false; }
        @Override public int getDuration() { return 60000; }
        @Override public int getCurrentPosition() { return 1000; }
        @Override public void seekTo(int pos) { }
        @Override public boolean isPlaying() { return playing; }
        @Override public int getBufferPercentage() { return 0; }
        @Override public boolean canPause() { return true; }
        @Override public boolean canSeekBackward() { return true; }
        @Override public boolean canSeekForward() { return true; }
        @Override public boolean isFullScreen() { return fullScreen; }
        @Override public void toggleFullScreen() { fullScreen = !fullScreen; }
    }
}
