/*
 * Shows a report screen with two kinds of links. A contact link, after confirmation, composes a
 * plain-text email to a support address. Web links in the adverse-event text, after confirmation,
 * open a fixed external page. Both handlers check the network at tap time and show the in-layout
 * error panel when offline. Like the privacy screen, this one saves and replaces the activity's
 * toolbar title in onAttach, reapplies it in onResume and restores a title from the stored "Home"
 * value in onDetach; onResume also keeps the soft keyboard hidden.
 */
package com.mm.consumer.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.TextViewLinkHandler;

import java.util.Iterator;
import java.util.List;

public class ReportProblemFragment extends Fragment {
    private LinearLayout mErrorPage;
    private Button button1, button2;
    /**
     * textView is the host activity's toolbar title, taken from the activity in onAttach;
     * errtextview2 is the error panel's message line.
     */
    private TextView textView, errtextview2;
    private ConsumerApplication application;
    /**
     * Needed only by onDetach; it is assigned here in onCreateView, so a detach without a built
     * view leaves it null and the failure is caught there.
     */
    private StorageUtil mStore;
    private ImageView ivBmPrevious;

    /**
     * Toolbar text seen at attach time; while it stays empty, onDetach uses the about title as its
     * fallback.
     */
    private String parentTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_abt_report, container, false);
        // Uses the application context so the storage helper does not depend on this activity's
        // lifetime.
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        TextView tvFaReportLink = (TextView) mView.findViewById(R.id.tvFaReportLink);

        application = (ConsumerApplication) getActivity().getApplication();
        mErrorPage = (LinearLayout) mView.findViewById(R.id.mErrorPage);
        button1 = (Button) mView.findViewById(R.id.button1);
        button2 = (Button) mView.findViewById(R.id.button2);
        errtextview2 = (TextView) mView.findViewById(R.id.errtextview2);
        TextView tvFaAdverse = (TextView) mView.findViewById(R.id.tvFaAdverse);

        ivBmPrevious = (ImageView) mView.findViewById(R.id.mIvBmbPrevious);

        // Runs after the view lookups above, since initListeners dereferences button1, button2 and
        // ivBmPrevious.
        initListeners();

        // The link markup is built in code here, not read from a string resource, and its href is
        // an email address rather than a web URL.
        String paragraph1ToBeLoaded = "<a href=\"support@health-app.example\"><b>Contact The Manual</b> </a> ";
        tvFaReportLink.setText(Html.fromHtml(paragraph1ToBeLoaded));
        // The url handed to onLinkClick is not used; proceeding always builds the same email,
        // whatever the href holds.
        tvFaReportLink.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                // When offline, the error panel is shown instead of the dialog, and button2 hides
                // it again.
                if (application.isNetworkAvailable()) {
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
                                    // EXTRA_EMAIL takes a String array of recipients, as
                                    // ACTION_SEND expects; the subject and body text are fixed,
                                    // and the body steers adverse-effect reports to the previous
                                    // page.
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@health-app.example"});
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "From the Health Reference app");
                                    intent.putExtra(Intent.EXTRA_TEXT, "Please enter your email text here. \n \nNote: To report and adverse Effect of using a pharmaceutical drug, do not send an email here but rather follow the instructions on the previous page.");
                                    intent.setType("text/plain");

                                    // get the list of available apps also matching the actions and type from above
                                    final PackageManager packageManager = getActivity().getPackageManager();
                                    // Flag 0 lists every activity that can handle this send intent
                                    // with the type set above.
                                    final List activities = packageManager.queryIntentActivities(intent, 0);
                                    ResolveInfo best = null;
                                    final Iterator it = activities.iterator();
                                    // Scans the whole list, so a later match replaces an earlier
                                    // one. Example: package com.a.gm followed by an activity named
                                    // com.b.GmailCompose leaves best as the second, because the
                                    // name is lowercased before the "gmail" test. An empty list
                                    // leaves best null.
                                    while (it.hasNext()) {
                                        final ResolveInfo currentInfo = (ResolveInfo) it.next();
                                        // prefer a Gmail client; the last match wins
                                        if (currentInfo.activityInfo.packageName.endsWith(".gm") || currentInfo.activityInfo.name.toLowerCase().contains("gmail"))
                                        {
                                            best = currentInfo;
                                        }
                                    }
                                    // Without a match the intent stays implicit and the system
                                    // decides which app handles it, which may mean showing a
                                    // chooser.
                                    if (best != null) {
                                        intent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
                                    }
                                    startActivity(intent);

                                    dialog.dismiss();
                                }


                            })
                            .show();

                } else {
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });

        // Only urls containing "http" respond; any other link tap does nothing at all. The tapped
        // url is not passed on, because proceeding always opens the same fixed page.
        tvFaAdverse.setMovementMethod(new TextViewLinkHandler() {
            @Override
            public void onLinkClick(final String url) {
                if (url.contains("http")) {
                    if (application.isNetworkAvailable()) {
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
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.fda.gov/Safety/MedWatch/default.htm"));
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    } else {
                        mErrorPage.bringToFront();
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }
                }
            }
        });

        return mView;
    }


    /**
     * button1 calls the application's Wi-Fi helper; button2 only hides the error panel and leaves
     * the link text in place.
     */
    private void initListeners() {
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.openWifiSettings();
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
                // Goes back only when this fragment manager has a back stack entry; otherwise the
                // tap has no effect.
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
     * Runs before onCreateView, so it captures the toolbar text before overwriting it with the
     * report title and turns off clicks on the title. A missing toolbartext view leaves textView
     * null and parentTitle empty, and the exception is only printed.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            textView = (TextView) activity.findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
            textView.setClickable(false);
            textView.setText(R.string.report);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every "Home" value, compared case-insensitively, maps to the same section title in both
     * branches, so they differ only when nothing matches. In that case a saved title that is
     * non-empty and not the about title is put back, and otherwise the about title is used. For
     * example, Home "Favorites" always gives the favourites title, while Home "Other" with
     * parentTitle "Search" restores "Search".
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
     * Reapplies the report title on each resume, for example after returning from the email app or
     * the browser.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            textView.setText(R.string.report);
            // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the keyboard closed whenever this window gains
            // focus. A null textView on the line above throws first, so this line is skipped in
            // that case.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
