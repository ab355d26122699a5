/*
 * Shows a terms-of-use view on first run and decides, from values kept in StorageUtil, whether to
 * ask for agreement or go straight to DownloadActivity. onCreate inflates the terms view and sets
 * up its links: when the network is up, a tapped link asks before opening it outside the app;
 * otherwise an error panel inside the same view is shown, with buttons to open Wi-Fi settings or
 * hide the panel. That view becomes the content of a dialog that cannot be cancelled. Agreeing
 * leads to launchHomeScreen, which records version and flag values, starts DownloadActivity and
 * finishes. Disagreeing just closes the activity.
 */
package com.mm.consumer.ui.helpGuide;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.ui.DownloadActivity;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.TextViewLinkHandler;

/**
 * DownloadGuideActivity used to display to user when user use this app for first time.
 */
public class DownloadGuideActivity extends AppCompatActivity {

    /**
     * Shared key-value store, read in onCreate and written in launchHomeScreen and the agree
     * handler.
     */
    private StorageUtil mStore;
    /**
     * Cast from getApplication(); the link handlers only use it to check whether the network is
     * available.
     */
    private ConsumerApplication application;

    /**
     * method use to create view and bind variable based on hierarchy.
     *
     * @param savedInstanceState has type {@link Bundle}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = StorageUtil.getInstance(getApplicationContext());
        application = (ConsumerApplication) getApplication();
        setContentView(R.layout.activity_guide_download);
        try {
            // Inflated with no parent because the view is later passed to the terms dialog as its
            // content, not added to this activity's layout.
            View abtFragmentView = getLayoutInflater().inflate(R.layout.fragment_abt_terms, null);
            TextView privacyEmailWidget = abtFragmentView.findViewById(R.id.tvFaAboutContent);
            TextView privacyEmailWidget1 = abtFragmentView.findViewById(R.id.tvFaAboutContent2);
            TextView privacyEmailWidget2 = abtFragmentView.findViewById(R.id.tvFaAboutContent3);
            RelativeLayout toolBa = abtFragmentView.findViewById(R.id.mCommonBottomBar);
            // The bottom bar of this shared layout is hidden while it is shown inside the dialog.
            toolBa.setVisibility(View.GONE);
            TextView headerView = abtFragmentView.findViewById(R.id.tvFaAboutHeader);
            headerView.setText(Html.fromHtml(getString(R.string.about_terms)));
            privacyEmailWidget.setText(Html.fromHtml(getString(R.string.about_terms_of_use)));
            privacyEmailWidget1.setText(Html.fromHtml(getString(R.string.about_terms_of_use2)));
            privacyEmailWidget2.setText(Html.fromHtml(getString(R.string.about_terms_of_use3)));
            // The error panel, its two buttons and its text belong to the dialog view, so the
            // offline message appears inside the dialog and not behind it.
            LinearLayout mErrorPage = abtFragmentView.findViewById(R.id.mErrorPage);
            Button button = abtFragmentView.findViewById(R.id.button1);
            Button button2 = abtFragmentView.findViewById(R.id.button2);
            TextView errorText = abtFragmentView.findViewById(R.id.errtextview2);
            // The three link handlers are the same: with a connection the user confirms before
            // leaving the app, and without one the error panel is raised above the terms text.
            privacyEmailWidget.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    if (application.isNetworkAvailable()) {
                        createAlertDialog(url);
                    } else {
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.not_connected);
                    }
                }
            });
            privacyEmailWidget1.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    if (application.isNetworkAvailable()) {
                        createAlertDialog(url);
                    } else {
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.not_connected);
                    }
                }
            });
            privacyEmailWidget2.setMovementMethod(new TextViewLinkHandler() {
                @Override
                public void onLinkClick(String url) {
                    if (application.isNetworkAvailable()) {
                        createAlertDialog(url);
                    } else {
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errorText.setText(R.string.not_connected);
                    }
                }
            });

            // button1 opens Wi-Fi settings so the user can connect, and button2 hides the error
            // panel again.
            button.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    ConsumerApplication.openWifiSettings();
                }
            });

            button2.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    mErrorPage.setVisibility(View.GONE);
                }
            });

            // An empty stored "PreVersion" means launchHomeScreen has never run and stored it, so
            // the terms dialog is shown. The isFinishing checks keep a dialog from being attached
            // to an activity that is already closing.
            if ((mStore != null) && (mStore.getString("PreVersion").equalsIgnoreCase(""))) {
                if (!isFinishing()) {
                    callTermsOfUseAlert(abtFragmentView);
                }
            } else {
                // A version is stored but the download is not done. If the guide was already
                // passed ("isFirstLaunchGuide" is true), the user goes straight on; otherwise
                // agreement is asked for again.
                if ((mStore != null) && !mStore.getBoolean("DownloadCompleted")) {
                    if (!isFinishing()) {
                        if (mStore.getBoolean("isFirstLaunchGuide")) {
                            launchHomeScreen();
                        } else {
                            callTermsOfUseAlert(abtFragmentView);
                        }
                    }
                } else if ((mStore != null) && (mStore.isKeyAvailable("NotificationDownloadCompleted"))) {
                    launchHomeScreen();
                } else {
                    launchHomeScreen();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the installed version the first time, marks the guide as passed, and hands control
     * to DownloadActivity. Every path that reaches the version checks sets "AppContentVersion" to
     * "2.0".
     */
    private void launchHomeScreen() {
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (!TextUtils.isEmpty(mStore.getString("PreVersion")) && !mStore.getString("PreVersion").equalsIgnoreCase("")) {
                if (mStore.getString("PreVersion").equalsIgnoreCase(pinfo.versionName)) {
                        mStore.setString("AppContentVersion", "2.0");
                } else {
                    String previousVersion = mStore.getString("PreVersion");
                    mStore.setString("PreVersion", previousVersion);
                    mStore.setString("AppContentVersion", "2.0");
                }
            } else {
                // First pass: storing the current versionName makes the next launch skip the check
                // at the top of onCreate.
                mStore.setString("PreVersion", pinfo.versionName);
                mStore.setString("AppContentVersion", "2.0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when the version lookup threw, so a later launch with the download still
        // incomplete skips the terms dialog.
        mStore.setBoolean("isFirstLaunchGuide", true);
        Intent intent = new Intent(DownloadGuideActivity.this, DownloadActivity.class);
        startActivity(intent);

        if(TextUtils.isEmpty(mStore.getString("InitialAlert"))) {
            mStore.setString("InitialAlert", "InitialAlert");
        }
        // Finishing takes the guide off the back stack, so Back from DownloadActivity does not
        // return to it.
        finish();
    }

    /**
     * The dialog cannot be dismissed by Back or by touching outside it, so the user must choose
     * one of the two buttons.
     */
    private void callTermsOfUseAlert(View abtFragmentView) {
        AlertDialog.Builder alert = new AlertDialog.Builder(DownloadGuideActivity.this);
        alert.setTitle(R.string.terms_of_use);
        alert.setView(abtFragmentView);
        alert.setCancelable(false).setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int d) {
                // Agreeing sets this flag and then runs launchHomeScreen, which finishes the
                // activity; the dialog is dismissed after that.
                mStore.setBoolean("store_images_offline_diloag", true);
                launchHomeScreen();
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int d) {
                // Disagreeing stores nothing here, so "PreVersion" stays empty and the terms are
                // asked for again on the next launch.
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    /**
     * Asks for confirmation before opening a link in another app; declining only closes the
     * dialog.
     */
    private void createAlertDialog(final String url) {
        new AlertDialog.Builder(DownloadGuideActivity.this)
                .setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
