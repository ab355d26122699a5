/*
 * Shows the About menu: its entries open detail screens on top of it in the shared fragment
 * container, two entries open web pages after a connectivity check and a confirm dialog, and next
 * and previous buttons reopen or leave detail screens. onCreateView inflates the layout, then
 * intialization looks up views and reads the starting selection from the arguments, then
 * initListeners wires the clicks; that order matters because the listeners use the fields found
 * earlier. The field nextFragment is the shared state: each menu tap writes a key into it and the
 * next button reads it back. While attached, the fragment drives the activity toolbar title: it
 * saves the title in onAttach, sets the About title on resume and restores a section title on
 * detach. internalBackpress uses the name of the top back stack entry to rebuild the screen the
 * user came from, taking that screen's data from this fragment's own arguments.
 */
package com.mm.consumer.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.mm.consumer.config.Configuration;
import com.mm.consumer.services.ConnectionDetector;
import com.mm.consumer.ui.emergency.EmergencyFragment;
import com.mm.consumer.ui.emergency.InjuryFragment;
import com.mm.consumer.ui.favorites.FavMedicaltopicsFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.ChaptersFragment;
import com.mm.consumer.ui.medicaltopics.SectionFragment;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.news.NewsDetail;
import com.mm.consumer.ui.news.NewsFragment;
import com.mm.consumer.ui.resources.QuizzesQuestionFragment;
import com.mm.consumer.ui.resources.Resource3DModelDetail;
import com.mm.consumer.ui.resources.Resource3DModelFragment;
import com.mm.consumer.ui.resources.ResourceAudioDetailFragment;
import com.mm.consumer.ui.resources.ResourceAudioFragment;
import com.mm.consumer.ui.resources.ResourceImageDetail;
import com.mm.consumer.ui.resources.ResourceImageFragment;
import com.mm.consumer.ui.resources.ResourceLabTestDetailFragment;
import com.mm.consumer.ui.resources.ResourceLabTestFragment;
import com.mm.consumer.ui.resources.ResourcePronounceDetailFragment;
import com.mm.consumer.ui.resources.ResourcePronounceFragment;
import com.mm.consumer.ui.resources.ResourceQuizFragment;
import com.mm.consumer.ui.symptoms.SymptomsFragment;
import com.mm.consumer.ui.symptoms.SymtomsSubTopicFragment;
import com.mm.consumer.ui.video.VideoFragment;
import com.mm.consumer.ui.video.VideoPlayFragment;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;

/**
 * Extends the platform android.app.Fragment, so all navigation goes through getFragmentManager()
 * and the framework back stack of the hosting activity.
 */
public class AboutHomeFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; every lookup in intialization searches it, so it must be
     * set before that method runs.
     */
    View mRootView;
    /**
     * Menu entries. Nine of them, from tvFaPrivacyPolicy to tvFaEditorialBoard plus tvFaFAQ,
     * tvFaReport and tvFaContinueRead, form one highlight group: tapping any of them greys all
     * nine and marks only the tapped one.
     */
    private TextView tvFaPrivacyPolicy;
    private TextView tvFaDisclaimer;
    private TextView tvFaContinueRead;
    private TextView tvFaTermsofuse;
    private TextView tvFaEditorPublishing;
    /**
     * Opens an external web page instead of a screen in the container, so it takes no part in the
     * highlight group.
     */
    private TextView tvFaContentProv;
    private TextView tvFaContributors;
    private TextView tvFaEditorialBoard;
    private TextView tvFaFAQ;
    private TextView tvFaReport;
    /**
     * Like tvFaContentProv, this entry leaves the app for a web page after confirmation and is
     * never highlighted.
     */
    private TextView tvFaVisit;
    /**
     * Made visible by every entry tap so the last chosen screen can be opened again from the
     * stored key.
     */
    private ImageView ivBmNext;
    /**
     * Goes back one step, or hands over to internalBackpress when the top back stack entry is
     * named "VideoPlayAbout".
     */
    private ImageView ivBmPrevious;
    /**
     * Toolbar title view of the activity, found in onAttach rather than in this fragment's layout.
     * It stays null if the activity has no such view; every use of it sits inside a try block, so
     * that case is printed and skipped.
     */
    private TextView textView;
    /**
     * Storage helper set in intialization, so it is null until the view has been created. Its
     * "Home" string picks the title restored on detach, and internalBackpress sets its
     * "AboutClicked" flag.
     */
    StorageUtil mStore;
    /**
     * Error overlay shown when a web entry is tapped offline; its two buttons either call
     * ConsumerApplication.openWifiSettings or hide it again.
     */
    private LinearLayout mErrorPage;
    /**
     * Message line of the error overlay, set to the not-connected text each time the overlay is
     * shown.
     */
    private TextView errtextview2;
    /**
     * Key of the last chosen About screen, such as "FAQ" or "Terms". It starts as the
     * "nextFragment" argument and each entry tap overwrites it. The next button reopens the screen
     * for this key, and the chapter, sub-topic and injury branches of internalBackpress pass it on
     * to the screen they rebuild.
     */
    private String nextFragment;
    /**
     * Toolbar text captured in onAttach. It starts empty so onDetach can tell that nothing was
     * captured, and because it is never null onDetach can call equalsIgnoreCase on it directly.
     */
    private String parentTitle = "";

    /**
     * Empty public constructor: the framework recreates fragments through it, so any input has to
     * arrive through setArguments, as the "nextFragment" key read in intialization does.
     */
    public AboutHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to container
        // itself.
        mRootView = inflater.inflate(R.layout.fragment_about_home, container, false);

        // Must run before initListeners, which calls setOnClickListener on the fields set here and
        // would fail on nulls.
        intialization();
        initListeners();
        return mRootView;
    }

    /**
     * Looks up views, gets the storage helper, reads the starting selection, fills in the version
     * label and then wires the two overlay buttons. It needs an attached activity and a non-null
     * arguments bundle, because both are read without checks.
     */
    private void intialization() {
        mErrorPage = mRootView.findViewById(R.id.mErrorPage);
        Button refresh_button = mRootView.findViewById(R.id.button1);
        Button cancel_button = mRootView.findViewById(R.id.button2);
        errtextview2 = mRootView.findViewById(R.id.errtextview2);
        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        tvFaPrivacyPolicy = mRootView.findViewById(R.id.tvFaPrivacyPolicy);
        tvFaDisclaimer = mRootView.findViewById(R.id.tvFaDisclaimer);
        tvFaTermsofuse = mRootView.findViewById(R.id.tvFaTermsofuse);
        tvFaEditorPublishing = mRootView.findViewById(R.id.tvFaEditorPublishing);
        tvFaContributors = mRootView.findViewById(R.id.tvFaContributors);
        tvFaEditorialBoard = mRootView.findViewById(R.id.tvFaEditorialBoard);
        tvFaReport = mRootView.findViewById(R.id.tvFaReport);
        tvFaFAQ = mRootView.findViewById(R.id.tvFaFAQ);
        tvFaContinueRead = mRootView.findViewById(R.id.tvFaContinueRead);
        // Both web entries are looked up by their mLL ids and assigned to TextView fields, so the
        // views carrying those ids must be TextViews or the assignment throws ClassCastException.
        tvFaVisit = mRootView.findViewById(R.id.mLLFaVisit);
        tvFaContentProv = mRootView.findViewById(R.id.mLLFaContentProv);
        ivBmNext = mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = mRootView.findViewById(R.id.mIvBmbPrevious);
        // Null when the key is absent, which leaves the next button doing nothing until an entry
        // is tapped. Throws NullPointerException if no arguments bundle was set, before any
        // listener is wired.
        nextFragment = getArguments().getString("nextFragment");
        // Local variable that shadows the textView field: this one is the version label in the
        // fragment's own layout, while the field holds the activity toolbar title.
        TextView textView = mRootView.findViewById(R.id.tvAboutVersion);

        // Any failure here, such as NameNotFoundException, is printed and the label keeps the text
        // it has in the layout.
        try {
            PackageManager manager = getActivity().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String version = info.versionName;

            // For a versionName of "N" the label reads "Version : N"; a null versionName prints as
            // "null" through %s.
            textView.setText(String.format("Version : %s",version));
        } catch (Exception e) {
            e.printStackTrace();
        }

        refresh_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh button of the overlay. It does not hide the overlay itself, so the
                // overlay is still visible until the user cancels it or taps an entry again.
                ConsumerApplication.openWifiSettings();
            }
        });


        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay; the tapped entry is not retried.
                mErrorPage.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Sets the click listeners of the about menu entries and the next/previous buttons.
     */
    private void initListeners() {

        // Checks connectivity at tap time with a new ConnectionDetector. When online it asks for
        // confirmation before leaving the app; when offline it shows the error overlay and no
        // dialog.
        tvFaVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean isNetConnected = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
                if (isNetConnected) {
                    // setCancelable(false) stops back presses and outside taps from closing the
                    // dialog, so the user has to pick one of its two buttons.
                    new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setMessage(R.string.proceed_outside_app)
                            .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // ACTION_VIEW with a web address hands the page to whatever
                                    // installed app handles such links; if there is none,
                                    // startActivity throws ActivityNotFoundException.
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.health-guide.example/home"));
                                    startActivity(i);
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    // Offline path: shows the overlay with the not-connected message and leaves
                    // the menu as it was.
                    mErrorPage.setVisibility(View.VISIBLE);
                    // bringToFront raises the overlay above its sibling views in the same parent,
                    // so the menu views do not cover it.
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });

        // Same flow as the Visit entry: connectivity check, confirm dialog, external page. Only
        // the address it opens differs.
        tvFaContentProv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isNetConnected = new ConnectionDetector(getActivity().getApplicationContext()).isConnectingToInternet();
                if (isNetConnected) {
                    new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setMessage(R.string.proceed_outside_app)
                            .setNegativeButton(R.string.noThanks, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.health-guide.example/home/resourcespages/content-providers"));
                                    startActivity(i);
                                    dialog.dismiss();
                                }
                            })
                            .show();

                } else {

                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);

                }
            }
        });

        // Each highlight-group listener follows one pattern: record the key in nextFragment, grey
        // all nine entries, mark the tapped one, add its screen and show the next button. The key
        // must match a case label in the next button's switch, or the next button greys everything
        // and opens nothing.
        tvFaContinueRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextFragment = "AboutDetail";
                // Resetting all nine, not just the entry marked before, leaves exactly one entry
                // highlighted without having to remember which one that was.
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                // Marked after the reset, because the reset greys this entry too.
                tvFaContinueRead.setTextColor(Color.parseColor("#bd272e"));
                // add, not replace: the About home stays in the container under the new screen.
                // The back stack entry is named "AboutHome1", so one pop from the previous button
                // removes only this screen. The tag "AboutDetail" lets the screen be found with
                // findFragmentByTag.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new AboutDetailFragment(), "AboutDetail").addToBackStack("AboutHome1").commit();
                // Shown so the user can open this same screen again later through the next button.
                ivBmNext.setVisibility(View.VISIBLE);


            }
        });

        // Here the key is written after the reset rather than before. The order does not matter,
        // because nothing in between reads nextFragment.
        tvFaDisclaimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                nextFragment = "Disclaimer";
                tvFaDisclaimer.setTextColor(Color.parseColor("#bd272e"));
                // Tapping the same entry twice adds a second instance on top of the first, each
                // with its own back stack entry; nothing checks whether the screen is already
                // showing.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new DisclaimerFragment(), "Disclaimer").addToBackStack("AboutHome1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key "Report" opens ReportProblemFragment, both from this tap and from the next
                // button.
                nextFragment = "Report";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));


                tvFaReport.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new ReportProblemFragment(), "Report").addToBackStack("AboutHome1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Key "FAQ" matches both the tag given to the screen and the case label in the
                // next button's switch.
                nextFragment = "FAQ";

                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));


                tvFaFAQ.setTextColor(Color.parseColor("#bd272e"));
                // The tag and the back stack name differ: the tag names this screen ("FAQ"), while
                // the name "AboutHome1" is shared by every screen opened from this menu.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new FAQFragment(), "FAQ").addToBackStack("AboutHome1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaEditorialBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Key "Editorial" is the one the next button maps back to EditorialBoardFragment.
                nextFragment = "Editorial";

                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                tvFaEditorialBoard.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditorialBoardFragment(), "Editorial").addToBackStack("AboutHome1").commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        tvFaPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Key "Privacy" opens PrivacyFragment through the same add-on-top pattern.
                nextFragment = "Privacy";

                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new PrivacyFragment(), "Privacy").addToBackStack("AboutHome1").commit();
                ivBmNext.setVisibility(View.VISIBLE);

            }
        });

        tvFaEditorPublishing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Key "Publishing" opens EditPublishingFragment.
                nextFragment = "Publishing";
                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                tvFaEditorPublishing.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditPublishingFragment(), "Publishing").addToBackStack("AboutHome1").commit();
                ivBmNext.setVisibility(View.VISIBLE);

            }
        });

        tvFaTermsofuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                // Key "Terms" is written after the reset; the next button maps it back to
                // TermsFragment.
                nextFragment = "Terms";

                tvFaTermsofuse.setTextColor(Color.parseColor("#bd272e"));
                getFragmentManager().beginTransaction().add(R.id.container_fragment, new TermsFragment(), "Terms").addToBackStack("AboutHome1").commit();
                ivBmNext.setVisibility(View.VISIBLE);

            }
        });

        // Computed once while the listeners are wired and shared by both Contributors paths, so a
        // later change to ConsumerApplication.filesDirectory is not picked up. It must stay
        // effectively final for the anonymous listeners to use it.
        File fileRoot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);

        // Unlike the other entries, this one shows a local HTML file in ContributorsWebView rather
        // than opening a screen class of its own.
        tvFaContributors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                tvFaReport.setTextColor(Color.parseColor("#666666"));
                tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                tvFaContributors.setTextColor(Color.parseColor("#666666"));
                tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));

                nextFragment = "Contributors";


                tvFaContributors.setTextColor(Color.parseColor("#bd272e"));
                // Example: with fileRoot at F/V, where V is Configuration.VERSION2, the path is
                // F/V/contributors.html. Nothing here checks that the file exists.
                final String commonUrl = new File(fileRoot.getAbsolutePath(), "contributors.html").getAbsolutePath();

                try {
                    // The path travels as "commonUrl", together with "parent" set to
                    // "Contributors".
                    Bundle args_common = new Bundle();
                    args_common.putString("commonUrl", commonUrl);
                    ContributorsWebView mCommonWebViewFragment = new ContributorsWebView();
                    args_common.putString("parent", "Contributors");
                    mCommonWebViewFragment.setArguments(args_common);
                    // Uses the activity's fragment manager and gives no tag, so unlike the other
                    // screens this one cannot be found by tag; it still shares the "AboutHome1"
                    // back stack name. A failed commit is printed, and the next button is shown
                    // anyway.
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("AboutHome1").add(R.id.container_fragment, mCommonWebViewFragment).commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                ivBmNext.setVisibility(View.VISIBLE);

            }
        });


        // Opens the screen for the key in nextFragment again, repeating what the matching entry
        // listener does except for writing the key. A null or empty key changes nothing at all. An
        // unknown key greys all entries but opens no screen, because the switch has no default.
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nextFragment != null && !nextFragment.equals("")) {
                    tvFaContinueRead.setTextColor(Color.parseColor("#666666"));
                    tvFaDisclaimer.setTextColor(Color.parseColor("#666666"));
                    tvFaReport.setTextColor(Color.parseColor("#666666"));
                    tvFaFAQ.setTextColor(Color.parseColor("#666666"));
                    tvFaEditorialBoard.setTextColor(Color.parseColor("#666666"));
                    tvFaTermsofuse.setTextColor(Color.parseColor("#666666"));
                    tvFaContributors.setTextColor(Color.parseColor("#666666"));
                    tvFaEditorPublishing.setTextColor(Color.parseColor("#666666"));
                    tvFaPrivacyPolicy.setTextColor(Color.parseColor("#666666"));
                    // Worked example: tap FAQ, then previous pops the FAQ screen; next then finds
                    // "FAQ" here, marks the FAQ entry again and adds a new FAQFragment.
                    switch (nextFragment) {
                        case "AboutDetail":
                            tvFaContinueRead.setTextColor(Color.parseColor("#bd272e"));
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, new AboutDetailFragment(), "AboutDetail").addToBackStack("AboutHome1").commit();

                            break;
                        case "Disclaimer":
                            tvFaDisclaimer.setTextColor(Color.parseColor("#bd272e"));
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, new DisclaimerFragment(), "Disclaimer").addToBackStack("AboutHome1").commit();

                            break;
                        case "Report":
                            tvFaReport.setTextColor(Color.parseColor("#bd272e"));
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, new ReportProblemFragment(), "Report").addToBackStack("AboutHome1").commit();

                            break;
                        case "FAQ":
                            tvFaFAQ.setTextColor(Color.parseColor("#bd272e"));
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, new FAQFragment(), "FAQ").addToBackStack("AboutHome1").commit();

                            break;
                        case "Editorial":
                            tvFaEditorialBoard.setTextColor(Color.parseColor("#bd272e"));
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditorialBoardFragment(), "Editorial").addToBackStack("AboutHome1").commit();

                            break;
                        case "Terms":
                            tvFaTermsofuse.setTextColor(Color.parseColor("#bd272e"));
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, new TermsFragment(), "Terms").addToBackStack("AboutHome1").commit();

                            break;
                        case "Contributors":
                            tvFaContributors.setTextColor(Color.parseColor("#bd272e"));
                            // Same path as in the entry listener, built again because the local
                            // variable there is out of reach.
                            final String commonUrl = new File(fileRoot.getAbsolutePath(), "contributors.html").getAbsolutePath();
                            Bundle args_common = new Bundle();
                            args_common.putString("commonUrl", commonUrl);
                            ContributorsWebView mCommonWebViewFragment = new ContributorsWebView();
                            args_common.putString("parent", "Contributors");
                            mCommonWebViewFragment.setArguments(args_common);

                            // Only the commit is guarded here, while the entry listener's try also
                            // covers building the bundle.
                            try {

                                getActivity().getFragmentManager().beginTransaction().addToBackStack("AboutHome1").add(R.id.container_fragment, mCommonWebViewFragment).commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "Publishing":

                            tvFaEditorPublishing.setTextColor(Color.parseColor("#bd272e"));
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, new EditPublishingFragment(), "Publishing").addToBackStack("AboutHome1").commit();
                            ivBmNext.setVisibility(View.VISIBLE);

                            break;
                        case "Privacy":

                            tvFaPrivacyPolicy.setTextColor(Color.parseColor("#bd272e"));
                            getFragmentManager().beginTransaction().add(R.id.container_fragment, new PrivacyFragment(), "Privacy").addToBackStack("AboutHome1").commit();
                            break;
                    }
                }
            }
        });

        // Goes back one step, except when the top back stack entry is named "VideoPlayAbout"; then
        // internalBackpress rebuilds the video player instead of doing a plain pop.
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int entryCount = getFragmentManager().getBackStackEntryCount();
                // Name of the topmost entry, or "" when the stack is empty. The constant is
                // compared first, so a null entry name just fails the match.
                String fragmentName = entryCount >= 1 ? getFragmentManager().getBackStackEntryAt(entryCount - 1).getName() : "";
                if ("VideoPlayAbout".equals(fragmentName)) {
                    internalBackpress();
                } else {
                    // The count check leaves an empty stack alone. Exceptions from the pop, such
                    // as an IllegalStateException after the activity state has been saved, are
                    // logged as warnings.
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        try{
                            getFragmentManager().popBackStack();
                        }catch (Exception e){
                            Log.w("EXCEPTION", e);
                        }
                    }
                }
            }
        });

    }

    /**
     * Captures the toolbar title view and its current text before onResume changes the title, so
     * onDetach has a title to put back. Making the title non-clickable stops taps on it; nothing
     * in this class makes it clickable again. If the view is missing, textView stays null and
     * parentTitle stays "".
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            textView = activity.findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
            textView.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Both branches choose a title from the stored "Home" section in the same way and
            // differ only in the fallback. When a title was captured and it is not the About
            // title, an unknown section restores the captured title; otherwise the fallback is the
            // About title. Example: captured "Search" with Home "Other" gives "Search", while
            // captured "" with Home "Other" gives the About title.
            if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                // Section keys are matched ignoring case, so "videos" and "Videos" both restore
                // the videos title. Any exception, such as from a null store or title view, is
                // printed and the title is left as it was.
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
                    textView.setText(R.string.about_merck_manuals);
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
                    textView.setText(R.string.about_merck_manuals);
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
        // Sits outside the try, so it runs even when restoring the title fails. With three or more
        // entries left it sets the static HomeActivity.about_stop; with two or fewer the flag is
        // left unchanged, not reset to false.
        if (getFragmentManager().getBackStackEntryCount() > 2) {
            HomeActivity.about_stop = true;

        }

    }

    /**
     * Sets the toolbar to the About title each time this fragment resumes, for example on creation
     * or when the activity returns to the foreground; a null title view is caught.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            textView.setText(R.string.about_merck_manuals);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves About by rebuilding the screen the user came from, with the name of the topmost back
     * stack entry choosing the branch. Each named branch pops two entries and then adds or
     * replaces a new instance of its target, whose arguments are copied from this fragment's
     * arguments under the same keys. So whoever opens About from one of these screens must put
     * that screen's data into About's arguments, or the rebuilt screen gets nulls.
     */
    public void internalBackpress() {
        try {
            int entryCount = getFragmentManager().getBackStackEntryCount();
            // Same top-entry lookup as the previous button; an empty stack gives "" and falls
            // through to the last branch, which then does nothing.
            String fragmentName = entryCount >= 1 ? getFragmentManager().getBackStackEntryAt(entryCount - 1).getName() : "";
            if ("VideoPlayAbout".equals(fragmentName)) {
                // "AboutClicked" is set before the target is rebuilt so the target can tell it was
                // reached by leaving About. Most branches set it. The newsDetailFragment and
                // quizzesQuestionFragment branches also set it, after building their bundle. The
                // section, symptoms, emergency, video and news lists never read it, so their
                // branches leave it unset: a flag left over would give the next screen to close
                // the wrong title.
                mStore.setBoolean("AboutClicked", true);
                // Rebuilds the player from the "videoResponse" argument, marked with "TopicVideo",
                // and pushes it under the name "videoResponse" rather than "VideoPlayAbout".
                VideoPlayFragment videoplaFragment = new VideoPlayFragment();
                Bundle args = new Bundle();
                args.putString("TopicVideo", "TopicVideo");
                args.putSerializable("videoResponse", getArguments().getSerializable("videoResponse"));
                videoplaFragment.setArguments(args);
                // popBackStack only queues each pop; the two pops and the commit that follows run
                // in the order they were queued, so the new screen arrives after both entries are
                // gone.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().add(R.id.container_fragment, videoplaFragment).addToBackStack("videoResponse").commit();
            } else if ("videoFragment".equals(fragmentName)) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                VideoFragment videoFragment = new VideoFragment();
                // replace removes every fragment in the container, unlike the add used by the
                // detail branches, and this branch passes no arguments.
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoFragment, "VideoFragment").addToBackStack("videoFragment").commit();

            } else if ("homeNewsFragment".equals(fragmentName)) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                NewsFragment newsFragment = new NewsFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, newsFragment).addToBackStack("homeNewsFragment").commit();

            } else if ("sectionFragment".equals(fragmentName)) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                SectionFragment sectionFragment = new SectionFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, sectionFragment).addToBackStack("sectionFragment").commit();

            } else if ("chapterFragment".equals(fragmentName)) {
                // Passes the field nextFragment, the current About selection, rather than the
                // "nextFragment" argument; the chapter data comes from the arguments.
                mStore.setBoolean("AboutClicked", true);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                Bundle bu = new Bundle();
                bu.putString("chapterListResponse", getArguments().getString("chapterListResponse"));
                bu.putString("sectionName", getArguments().getString("sectionName"));
                bu.putString("chapterName", getArguments().getString("chapterName"));
                bu.putString("nextFragment", nextFragment);

                ChaptersFragment chaptersFragment = new ChaptersFragment();
                chaptersFragment.setArguments(bu);
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, chaptersFragment).addToBackStack("chapterFragment").commit();

            } else if ("symptomsFrag".equals(fragmentName)) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                SymptomsFragment symFragment = new SymptomsFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, symFragment).addToBackStack("symptomsFrag").commit();

            } else if ("EmergFragment".equals(fragmentName)) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                EmergencyFragment emergFragment = new EmergencyFragment();
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, emergFragment).addToBackStack("EmergFragment").commit();

            } else if ("symptomsSubTopicFragment".equals(fragmentName)) {
                // Rebuilds the symptom sub-topic from "symptomsGroup_name", "symptoms_id" and
                // "topicName", again passing the current selection as "nextFragment".
                mStore.setBoolean("AboutClicked", true);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                Bundle bundle = new Bundle();

                bundle.putString("symptomsGroup_name", getArguments().getString("symptomsGroup_name"));
                bundle.putString("symptoms_id", getArguments().getString("symptoms_id"));
                bundle.putString("topicName", getArguments().getString("topicName"));
                bundle.putString("nextFragment", nextFragment);
                SymtomsSubTopicFragment symSubtopicFragment = new SymtomsSubTopicFragment();
                symSubtopicFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, symSubtopicFragment).addToBackStack("symptomsSubTopicFragment").commit();


            } else if ("InjuryFragment".equals(fragmentName)) {
                // Rebuilds the injury screen from "injuryName", "injuryId" and "topicName", with
                // the current selection as "nextFragment".
                mStore.setBoolean("AboutClicked", true);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                Bundle bundle = new Bundle();

                bundle.putString("injuryName", getArguments().getString("injuryName"));
                bundle.putString("injuryId", getArguments().getString("injuryId"));
                bundle.putString("topicName", getArguments().getString("topicName"));
                bundle.putString("nextFragment", nextFragment);

                InjuryFragment injuryFrag = new InjuryFragment();
                injuryFrag.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, injuryFrag).addToBackStack("InjuryFragment").commit();


            } else if ("topicFragment".equals(fragmentName)) {
                // Copies five topic keys, including the pinned title and anchor and
                // "SearchActivity"; unlike the chapter branch it does not pass nextFragment.
                mStore.setBoolean("AboutClicked", true);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                TopicsFragment fragmentTwo = new TopicsFragment();
                Bundle args = new Bundle();
                args.putString("topicName", getArguments().getString("topicName"));
                args.putString("topicId", getArguments().getString("topicId"));
                args.putString("PrePinnedTitle", getArguments().getString("PrePinnedTitle"));
                args.putString("PrePinnedAnchor", getArguments().getString("PrePinnedAnchor"));
                args.putString("SearchActivity", getArguments().getString("SearchActivity"));
                fragmentTwo.setArguments(args);
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragmentTwo).addToBackStack("topicFragment").commit();


            } else if ("newsDetailFragment".equals(fragmentName)) {

                // Builds the bundle after the pops; an exception from the arguments at this point
                // leaves the queued pops in place without a new screen.
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                NewsDetail mNewsDetail = new NewsDetail();
                Bundle bundle = new Bundle();
                bundle.putSerializable("mediaResponse", getArguments().getSerializable("mediaResponse"));
                bundle.putString("mediaName", getArguments().getString("mediaName"));
                mNewsDetail.setArguments(bundle);
                mStore.setBoolean("AboutClicked", true);
                try {
                    // Added rather than replaced, with the tag and the back stack name both
                    // "newsDetailFragment".
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("newsDetailFragment").add(R.id.container_fragment, mNewsDetail, "newsDetailFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("quizzesQuestionFragment".equals(fragmentName)) {

                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                // Restores the quiz from "quiz_res", "quiz_name" and "Clicked"; the new entry is
                // named "QuizzesQuestionFragment".
                QuizzesQuestionFragment mQuizzesQuestionFragment = new QuizzesQuestionFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("quiz_res", getArguments().getSerializable("quiz_res"));
                bundle.putString("quiz_name", getArguments().getString("quiz_name"));
                bundle.putString("Clicked", getArguments().getString("Clicked"));
                mQuizzesQuestionFragment.setArguments(bundle);
                mStore.setBoolean("AboutClicked", true);
                try {
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, mQuizzesQuestionFragment).addToBackStack("QuizzesQuestionFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("QuizFragment".equals(fragmentName)) {
                // The resource list branches (quiz, 3D model, image, audio and pronunciation) all
                // push under the back stack name "resourceFragment" and differ only in their tag.
                mStore.setBoolean("AboutClicked", true);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                ResourceQuizFragment mResQuizFragment = new ResourceQuizFragment();

                try {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResQuizFragment, "QuizFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("Res3DModelDetailFragment".equals(fragmentName)) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                // Restores the 3D model detail from four argument keys, including "type" and
                // "Clicked".
                Resource3DModelDetail mRes3DModelDetail = new Resource3DModelDetail();
                Bundle bundle = new Bundle();
                bundle.putSerializable("3DModelResponse", getArguments().getSerializable("3DModelResponse"));
                bundle.putString("3DModel_name", getArguments().getString("3DModel_name"));
                bundle.putString("type", getArguments().getString("type"));
                bundle.putString("Clicked", getArguments().getString("Clicked"));
                mRes3DModelDetail.setArguments(bundle);
                mStore.setBoolean("AboutClicked", true);
                try {
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, mRes3DModelDetail).addToBackStack("Res3DModelDetailFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("3DModelFragment".equals(fragmentName)) {
                mStore.setBoolean("AboutClicked", true);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                Resource3DModelFragment mRes3DModelFragment = new Resource3DModelFragment();

                try {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mRes3DModelFragment, "3DModelFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if ("resourceImageDetail".equals(fragmentName)) {
                // Unlike the other branches, this one builds its bundle before the pops, so a
                // failed read or cast here stops with the stack unchanged. Values stored with
                // putString come back from getSerializable as String objects, so the casts hold
                // for them.
                ResourceImageDetail mResourceImageDetail = new ResourceImageDetail();
                Bundle b = new Bundle();
                mStore.setBoolean("AboutClicked", true);
                b.putString("Clicked", getArguments().getString("Clicked"));
                b.putString("figure_name", (String) getArguments().getSerializable("figure_name"));
                b.putSerializable("mediaResponse", getArguments().getSerializable("mediaResponse"));
                b.putString("SearchActivity", (String) getArguments().getSerializable("SearchActivity"));
                b.putString("type", (String) getArguments().getSerializable("type"));
                b.putString("url", (String) getArguments().getSerializable("url"));
                b.putString("title", (String) getArguments().getSerializable("title"));
                mResourceImageDetail.setArguments(b);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                getFragmentManager().beginTransaction().add(R.id.container_fragment, mResourceImageDetail).addToBackStack("resourceImageDetail").commit();

            } else if ("ImagesFragment".equals(fragmentName)) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                mStore.setBoolean("AboutClicked", true);

                ResourceImageFragment mResImageFragment = new ResourceImageFragment();

                try {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResImageFragment, "ImagesFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("labtestDetail".equals(fragmentName)) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                ResourceLabTestDetailFragment mResourceLabtestDetailFragment = new ResourceLabTestDetailFragment();
                Bundle bundle = new Bundle();
                // Forwards the "nextFragment" argument, not the field, unlike the chapter,
                // sub-topic and injury branches.
                bundle.putString("nextFragment", getArguments().getString("nextFragment"));
                bundle.putString("calculatorUrl", getArguments().getString("calculatorUrl"));
                bundle.putString("Clicked", getArguments().getString("Clicked"));
                bundle.putString("TopicName", getArguments().getString("TopicName"));
                bundle.putString("SearchActivity", getArguments().getString("SearchActivity"));
                mResourceLabtestDetailFragment.setArguments(bundle);
                mStore.setBoolean("AboutClicked", true);
                try {
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, mResourceLabtestDetailFragment).addToBackStack("labtestDetail").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("LabTestFragment".equals(fragmentName)) {
                mStore.setBoolean("AboutClicked", true);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();
                ResourceLabTestFragment labTestFragment = new ResourceLabTestFragment();
                // The lab test list takes no arguments and replaces everything in the container.
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, labTestFragment).addToBackStack("LabTestFragment").commit();


            } else if ("PronounDetailFragment".equals(fragmentName)) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                ResourcePronounceDetailFragment pronounceDetailFragment = new ResourcePronounceDetailFragment();

                Bundle b = new Bundle();
                // Same four keys as the audio detail branch below: audio path, description, name
                // and "Clicked".
                b.putString("audioPath", getArguments().getString("audioPath"));
                b.putString("description", getArguments().getString("description"));
                b.putString("audioName", getArguments().getString("audioName"));
                b.putString("Clicked", getArguments().getString("Clicked"));

                pronounceDetailFragment.setArguments(b);
                mStore.setBoolean("AboutClicked", true);

                try {
                    // Pushed under the name "AudioDetailFragment", the same name the audio detail
                    // branch uses.
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, pronounceDetailFragment).addToBackStack("AudioDetailFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("AudioDetailFragment".equals(fragmentName)) {
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                ResourceAudioDetailFragment audioDetailFragment = new ResourceAudioDetailFragment();

                Bundle b = new Bundle();
                b.putString("audioPath", getArguments().getString("audioPath"));
                b.putString("description", getArguments().getString("description"));
                b.putString("audioName", getArguments().getString("audioName"));
                b.putString("Clicked", getArguments().getString("Clicked"));

                audioDetailFragment.setArguments(b);
                mStore.setBoolean("AboutClicked", true);

                try {
                    getActivity().getFragmentManager().beginTransaction().add(R.id.container_fragment, audioDetailFragment).addToBackStack("AudioDetailFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("AudioFragment".equals(fragmentName)) {
                mStore.setBoolean("AboutClicked", true);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                ResourceAudioFragment mResAudioFragment = new ResourceAudioFragment();

                try {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResAudioFragment, "AudioFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("ResPronounceFragment".equals(fragmentName)) {
                mStore.setBoolean("AboutClicked", true);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                ResourcePronounceFragment mResPronounceFragment = new ResourcePronounceFragment();

                try {
                    getActivity().getFragmentManager().beginTransaction().addToBackStack("resourceFragment").add(R.id.container_fragment, mResPronounceFragment, "ResPronounceFragment").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if ("favMedicalTopicFrag".equals(fragmentName)) {
                mStore.setBoolean("AboutClicked", true);
                getFragmentManager().popBackStack();
                getFragmentManager().popBackStack();

                FavMedicaltopicsFragment fav_med_topic_pager_frag = new FavMedicaltopicsFragment();
                // Favorites are rebuilt with no arguments through replace.
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, fav_med_topic_pager_frag).addToBackStack("favMedicalTopicFrag").commit();
            } else {
                // Any other name, including an empty one, gets one plain pop if the stack is not
                // empty, just as the previous button does.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getFragmentManager().popBackStack();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, such as from missing arguments, are printed here; pops queued before the
            // failure still run.
            e.printStackTrace();
        }
    }
}
