/*
 * Shows four paragraphs of HTML privacy text whose links ask for confirmation before opening
 * outside the app, and manages the host activity's shared toolbar title while this screen is
 * attached. onAttach saves the current toolbar title and replaces it. onCreateView inflates the
 * layout and wires the buttons and link handlers. onResume puts this screen's title back, and
 * onDetach chooses a title to restore from the stored "Home" value or the saved one. When there is
 * no network, a link tap shows an in-layout error panel instead of the dialog; its buttons open
 * Wi-Fi settings or hide the panel.
 */
package com.mm.consumer.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.TextViewLinkHandler;

public class PrivacyFragment extends Fragment {
    /**
     * Error panel laid over the content when a link is tapped offline; button2 hides it again.
     */
    private LinearLayout mErrorPage;
    private Button button1, button2;
    /**
     * textView is the activity's toolbar title, looked up in onAttach on the activity rather than
     * in this fragment's layout; errtextview2 carries the error panel's message.
     */
    private TextView textView, errtextview2;
    private ConsumerApplication application;
    /**
     * Read only in onDetach for the "Home" key; it is set in onCreateView, so if the fragment
     * detaches before its view is built it is still null and the catch in onDetach absorbs the
     * failure.
     */
    private StorageUtil mStore;
    private ImageView ivBmPrevious;

    /**
     * Toolbar title captured at attach time; while it stays empty, onDetach falls back to the
     * about title when no "Home" value matches.
     */
    private String parentTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View mView = inflater.inflate(R.layout.fragment_about_privacy, container, false);

         TextView tvFap1 =(TextView) mView.findViewById(R.id.tvFap1);
         TextView tvFap2 =(TextView) mView.findViewById(R.id.tvFap2);
         TextView tvFap3 =(TextView) mView.findViewById(R.id.tvFap3);
         TextView tvFap4 =(TextView) mView.findViewById(R.id.tvFap4);

        application = (ConsumerApplication) getActivity().getApplication();
        mErrorPage = (LinearLayout) mView.findViewById(R.id.mErrorPage);
        button1 = (Button) mView.findViewById(R.id.button1);
        button2 = (Button) mView.findViewById(R.id.button2);
        errtextview2 = (TextView) mView.findViewById(R.id.errtextview2);
        ivBmPrevious = (ImageView) mView.findViewById(R.id.mIvBmbPrevious);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // Must run after the button and image lookups above, because initListeners dereferences
        // those fields.
        initListeners();

        // Html.fromHtml turns the resource markup into spans so its anchors become tappable; all
        // four paragraphs get the same handling.
        tvFap1.setText(Html.fromHtml(getString(R.string.privacy_1)));
        // The network check happens at tap time rather than here, so a connection lost or regained
        // after the view is built still decides what the tap does.
        tvFap1.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                if (application.isNetworkAvailable()) {
                    createAlertDialog(url);
                } else {
                    // bringToFront raises the panel above its siblings so it covers the text when
                    // it becomes visible.
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });
        tvFap2.setText(Html.fromHtml(getString(R.string.privacy_2)));
        tvFap2.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                if (application.isNetworkAvailable()) {
                    createAlertDialog(url);
                } else {
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });
        tvFap3.setText(Html.fromHtml(getString(R.string.privacy_3)));
        tvFap3.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                if (application.isNetworkAvailable()) {
                    createAlertDialog(url);
                } else {
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });
        tvFap4.setText(Html.fromHtml(getString(R.string.privacy_4)));
        tvFap4.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                if (application.isNetworkAvailable()) {
                    createAlertDialog(url);
                } else {
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });
        return mView;
    }

    /**
     * setCancelable(false) means a back press or an outside tap does not close the dialog, so only
     * one of its two buttons ends it. Proceed sends an ACTION_VIEW intent for the tapped URL and
     * leaves the choice of app to the system.
     */
    private void createAlertDialog(final String url) {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(R.string.proceed_outside_app)
                .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mIntentOpenBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(mIntentOpenBrowser);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void initListeners() {
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWifiSettings();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorPage.setVisibility(View.GONE);
            }
        });

        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap acts only when there is a back stack entry to pop; with none it does
                // nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the system Wi-Fi settings screen in a new task, so the user can connect
     * and then return here.
     */
    public void openWifiSettings() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Runs before onCreateView, so the toolbar text is read before this screen overwrites it, and
     * that saved text is what onDetach may restore. If the activity has no toolbartext view, the
     * exception is printed, textView stays null and parentTitle stays empty.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            textView = (TextView) activity.findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
            textView.setClickable(false);
            textView.setText(R.string.privacy_policy);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each case-insensitive match of the stored "Home" value, such as "news" or "NEWS", maps to
     * that section's title string, and the matches are the same in both branches. The branches
     * differ only when nothing matches. A saved title that is neither empty nor the about title is
     * restored as it was; otherwise the about title is used. Example: parentTitle "Settings" with
     * Home "Other" restores "Settings", while an empty parentTitle with the same Home gives the
     * about title.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                } else {
                    textView.setText(parentTitle);
                }
            } else {
                if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                    textView.setText(R.string.videos);
                } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) {
                    textView.setText(R.string.resources);
                } else if (mStore.getString("Home").equalsIgnoreCase("News")) {
                    textView.setText(R.string.news_commentary);
                } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) {
                    textView.setText(R.string.favourites);
                } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) {
                    textView.setText(R.string.calculators);
                } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                    textView.setText(R.string.medical_topics);
                } else if (mStore.getString("Home").equalsIgnoreCase("About")) {
                    textView.setText(R.string.about_the_merck_manuals);
                } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) {
                    textView.setText(R.string.faq);
                } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                    textView.setText(R.string.sync_now);
                } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                    textView.setText(R.string.symptoms);
                } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                    textView.setText(R.string.emergencies);
                } else {
                    textView.setText(getString(R.string.about_merck_manuals));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies this screen's title on every resume, because another screen shown in between may
     * have changed the shared toolbar text; a null textView is caught.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            textView.setText(R.string.privacy_policy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
