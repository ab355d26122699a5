package com.mm.consumer;

import static com.mm.consumer.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.mm.consumer.ui.Splashscreenactivity;
import com.mm.consumer.ui.helpGuide.DownloadGuideActivity;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void splashOpensTermsAfterTwoSeconds() {
        Robolectric.buildActivity(Splashscreenactivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(DownloadGuideActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeAfterFirstRun() {
        HomeActivity home = home();
        assertTrue(top(home) instanceof HomeFragment);
    }
}
