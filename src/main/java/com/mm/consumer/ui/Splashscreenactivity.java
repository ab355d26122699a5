/*
 * Shows the splash layout and logs an "App_Opened" analytics event. It then reads a first-run flag
 * from the private "FirstTime" preferences. When that flag is true, it opens DownloadGuideActivity
 * after two seconds and closes itself.
 */
package com.mm.consumer.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.mm.consumer.R;
import com.mm.consumer.analytics.AnalyticsUtils;
import com.mm.consumer.ui.helpGuide.DownloadGuideActivity;

/**
 * Initial screen welcoming the user to the app.
 *
 */

public class Splashscreenactivity extends Activity {

    private SharedPreferences mAppPref;
    /**
     * This starting value is replaced in onCreate by the stored preference.
     */
    private boolean isFirstTime = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splashscreen);
        mAppPref = getSharedPreferences("FirstTime", MODE_PRIVATE);
        // A missing key reads as true, so a fresh install counts as a first run.
        isFirstTime = mAppPref.getBoolean("FirstTime", true);
        AnalyticsUtils.getInstance().postEvents(getApplicationContext(),
                "App_Opened", "", "", "");

        if (isFirstTime) {
            // The no-argument Handler binds to the calling thread's looper, so the delayed
            // navigation runs on the UI thread after 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    moveNextPage(DownloadGuideActivity.class);
                }
            }, 2000);

        }
    }

    private void moveNextPage(Class<? extends Activity> classobj) {
        Intent intent = new Intent(this, classobj);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }

}
