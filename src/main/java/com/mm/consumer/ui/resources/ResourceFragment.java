/*
 * Presents a menu of health reference resources and opens the chosen one on top of itself. Each
 * menu tap records a key in nextFragment, shows the next arrow, and adds a new fragment to
 * R.id.container_fragment on the back stack, so pressing back returns to this menu. Several
 * entries load local HTML from the extracted content folder into CommonWebView through Bundle
 * arguments. Self-assessment loads a remote page, and drug information first fetches a view key
 * with Retrofit and then opens the browser. The next arrow replays the choice stored in
 * nextFragment, and the toolbar title is set in onResume and restored in onDetach from the stored
 * "Home" key.
 */
package com.mm.consumer.ui.resources;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.common.CommonWebView;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.DrugViewKeyResponse;
import com.mm.consumer.services.RetrofitRestClient;
import com.mm.consumer.ui.SyncNowFragment;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.video.VideoFragment;
import com.mm.consumer.utils.StorageUtil;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment hosting the resource menu; its fields are shared between the click handlers created in
 * onCreateView, the lifecycle callbacks and the asynchronous callbacks of callApi.
 */
public class ResourceFragment extends Fragment {

    /**
     * textView is the activity's toolbar title, found in onAttach and rewritten in onResume and
     * onDetach; errtextview2 is the message line of the error overlay.
     */
    private TextView textView, errtextview2;
    /**
     * Button on the error overlay that opens the system Wi-Fi settings; onFailure hides it.
     */
    private Button button1;
    /**
     * Taken from the hosting activity in onCreateView and used for the network checks made before
     * online resources and again inside the drug confirmation dialog.
     */
    private ConsumerApplication application;
    /**
     * Next arrow; every menu tap handler makes it visible, and its own listener reopens the
     * resource named by nextFragment.
     */
    private ImageView ivBmNext;
    /**
     * Key of the last resource opened from this menu, such as "Drug" or "videoFragment". The next
     * arrow compares it against string literals, so a new resource needs the same string in both
     * its tap handler and the next-arrow listener.
     */
    private String nextFragment;
    /**
     * Error overlay. It shows R.string.not_connected when an online resource is tapped without a
     * network, or a fixed message when the drug API call fails, and button2 hides it.
     */
    private LinearLayout mErrorPage;
    /**
     * Progress overlay shown while callApi waits for the view key and hidden again in both
     * Retrofit callbacks.
     */
    private RelativeLayout rBarLayout;
    /**
     * Toolbar title captured in onAttach, before onResume replaces it, so onDetach can put it
     * back. It starts empty so the equalsIgnoreCase calls in onDetach still work when that lookup
     * fails.
     */
    private String parentTitle = "";
    /**
     * Key-value store shared with other screens: the handlers write "ResourceClicked" and the sync
     * flags into it, and onDetach reads "Home" from it.
     */
    private StorageUtil mStore;


    /**
     * Starts nextFragment as "" rather than null so the equals calls in the next-arrow listener do
     * not throw before any resource is chosen; with "" no branch matches and tapping next does
     * nothing.
     */
    public ResourceFragment() {
        nextFragment = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_resources, container, false);

        // Views from fragment_resources: the about icon, the previous and next arrows, the error
        // overlay with its two buttons, the progress overlay and one TextView per resource entry.
        ImageView ivLcAbout = (ImageView) rootView.findViewById(R.id.mIvLcAbout);
        ivBmNext = (ImageView) rootView.findViewById(R.id.mIvBmbNext);
        ImageView ivBmPrevious = (ImageView) rootView.findViewById(R.id.mIvBmbPrevious);
        mErrorPage = (LinearLayout) rootView.findViewById(R.id.mErrorPage);
        errtextview2 = (TextView) rootView.findViewById(R.id.errtextview2);
        button1 = (Button) rootView.findViewById(R.id.button1);
        Button button = (Button) rootView.findViewById(R.id.button2);
        // pBarLayout is the progress overlay that callApi shows and its callbacks hide.
        rBarLayout = (RelativeLayout) rootView.findViewById(R.id.pBarLayout);
        TextView mTvCmBloodTests = (TextView) rootView.findViewById(R.id.mTvCmBloodTests);
        TextView mTvCmDrugInformation = (TextView) rootView.findViewById(R.id.mTvCmDrugInformation);
        TextView mTvCmMedicalTests = (TextView) rootView.findViewById(R.id.mTvCmMedicalTests);
        TextView mTvCmSelfAssessment = (TextView) rootView.findViewById(R.id.mTvCmSelfAssessment);
        TextView mTvCmImages = (TextView) rootView.findViewById(R.id.mTvCmImages);
        TextView mTvFrLabTest = (TextView) rootView.findViewById(R.id.mTvFrLabTest);
        TextView mTvFrAudio = (TextView) rootView.findViewById(R.id.mTvFrAudio);
        TextView mTvCmVideos = (TextView) rootView.findViewById(R.id.mTvCmVideos);
        TextView mTvCmManual = (TextView) rootView.findViewById(R.id.mTvCmManual);
        TextView mTvCmPronunciations = (TextView) rootView.findViewById(R.id.mTvCmPronunciations);
        TextView mTvCmMedicalTerms = (TextView) rootView.findViewById(R.id.mTvCmMedicalTerms);
        TextView mTvCmWeights = (TextView) rootView.findViewById(R.id.mTvCmWeights);
        TextView mTvCmQuizzes = (TextView) rootView.findViewById(R.id.mTvCmQuizzes);
        TextView mTvCmAbbreviations = (TextView) rootView.findViewById(R.id.mTvCmAbbreviations);
        TextView mTvFr3DModel = (TextView) rootView.findViewById(R.id.mTvFr3DModel);

        // Folder of extracted offline content under the app files directory. The HTML and Json
        // paths of the local resources are resolved against it, and the handlers capture it as a
        // final local.
        final File contentRoot = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);

        // Both lookups need the activity. If this block throws, application and mStore stay null,
        // and the image-background check at the end tests mStore for null before reading it.
        try {
            application = (ConsumerApplication) getActivity().getApplication();
            mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wi-Fi button on the error overlay; it leaves the overlay visible, so the overlay is
        // still showing when the user comes back from settings.
        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWifiSettings();

            }
        });

        // The second overlay button only dismisses the overlay; it does not retry the resource
        // that was tapped.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mErrorPage.setVisibility(View.GONE);
            }
        });

        // Drug information needs a network. "Drug" is recorded before the check, so the next arrow
        // can retry it even when the check fails and the overlay is shown.
        mTvCmDrugInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBmNext.setVisibility(View.VISIBLE);
                nextFragment = "Drug";
                // Without a network no request is made; the overlay is brought in front of the
                // menu entries and shows not_connected.
                if (application.isNetworkAvailable()) {
                    callApi();
                } else {
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });

        // Opens the blood test results page from the local content folder in CommonWebView, with
        // sharing off.
        mTvCmBloodTests.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FragmentManager fm;
                FragmentTransaction ft;
                final Bundle fargs = new Bundle();

                nextFragment = "BloodTestFragment";
                ivBmNext.setVisibility(View.VISIBLE);

                try {

                    File indexHtml = new File(contentRoot.getAbsolutePath(), "commonmedicaltests.html?src=tables#v849668");

                    // The web-view arguments use three keys, "commonUrl" with the page location,
                    // "isshareIconEnable" for the share icon and "parent" with the title text, and
                    // the other local-page handlers set them the same way.
                    fargs.putString("commonUrl", indexHtml.getAbsolutePath());
                    CommonWebView videoViewFragment = new CommonWebView();
                    fargs.putBoolean("isshareIconEnable", false);

                    fargs.putString("parent", "Blood Test Results");
                    videoViewFragment.setArguments(fargs);

                    // The activity's fragment manager is used so the new page goes into the
                    // activity's container_fragment and not into this fragment's own views.
                    fm = getActivity().getFragmentManager();
                    ft = fm.beginTransaction();
                    // Back stack entry name shared by the resource handlers; popping it removes
                    // the added page and shows this menu again.
                    ft.addToBackStack("resourceFragment");

                    // add rather than replace keeps this menu fragment attached underneath, so
                    // onDetach does not run while a resource is open and the toolbar title is not
                    // restored until this menu itself is removed.
                    ft.add(R.id.container_fragment, videoViewFragment);
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Common medical tests page from local content, with sharing on.
        mTvCmMedicalTests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm;
                FragmentTransaction ft;
                final Bundle fargs = new Bundle();

                nextFragment = "CommonMedicalFragment";
                ivBmNext.setVisibility(View.VISIBLE);

                try {
                    // commonUrl becomes the absolute path of
                    // filesDirectory/VERSION2/commonmedicaltests.html, the same folder contentRoot
                    // points to.
                    String commonUrl = new File(contentRoot.getAbsolutePath(), "commonmedicaltests.html").getAbsolutePath();
                    fargs.putBoolean("isshareIconEnable", true);
                    fargs.putString("commonUrl", commonUrl);
                    CommonWebView videoViewFragment = new CommonWebView();
                    fargs.putBoolean("isshareIconEnable", true);
                    fargs.putString("parent", "Common Medical Tests");

                    videoViewFragment.setArguments(fargs);

                    fm = getActivity().getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.addToBackStack("resourceFragment");
                    ft.add(R.id.container_fragment, videoViewFragment);
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // One Page Manual page from local content, with sharing on.
        mTvCmManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm;
                FragmentTransaction ft;
                final Bundle fargs = new Bundle();

                nextFragment = "ManualFragment";
                ivBmNext.setVisibility(View.VISIBLE);

                try {
                    File indexhtml = new File(contentRoot.getAbsolutePath(), "onepagemanual.html");

                    fargs.putString("commonUrl", indexhtml.getAbsolutePath());
                    CommonWebView videoViewFragment = new CommonWebView();
                    fargs.putBoolean("isshareIconEnable", true);
                    fargs.putString("parent", "The One Page Manual of Health");
                    videoViewFragment.setArguments(fargs);

                    fm = getActivity().getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.addToBackStack("resourceFragment");
                    ft.add(R.id.container_fragment, videoViewFragment);
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Weights and measures page from local content, with sharing on.
        mTvCmWeights.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm;
                FragmentTransaction ft;
                final Bundle fargs = new Bundle();

                nextFragment = "WeightMeasureFragment";
                ivBmNext.setVisibility(View.VISIBLE);

                try {
                    File indexhtml = new File(contentRoot.getAbsolutePath(), "weightsandmeasures.html");

                    fargs.putString("commonUrl", indexhtml.getAbsolutePath());

                    CommonWebView videoViewFragment = new CommonWebView();
                    fargs.putBoolean("isshareIconEnable", true);
                    fargs.putString("parent", "Weights and Measures");
                    videoViewFragment.setArguments(fargs);

                    fm = getActivity().getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.addToBackStack("resourceFragment");
                    ft.add(R.id.container_fragment, videoViewFragment);
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Medical terms page from local content, with sharing off.
        mTvCmMedicalTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm;
                FragmentTransaction ft;
                final Bundle fargs = new Bundle();

                ivBmNext.setVisibility(View.VISIBLE);
                nextFragment = "MedicalTermFragment";
                try {
                    File indexhtml = new File(contentRoot.getAbsolutePath(), "medicalterms.html");

                    fargs.putString("commonUrl", indexhtml.getAbsolutePath());

                    CommonWebView videoViewFragment = new CommonWebView();
                    fargs.putBoolean("isshareIconEnable", false);
                    fargs.putString("parent", "Medical Terms");
                    videoViewFragment.setArguments(fargs);

                    fm = getActivity().getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.addToBackStack("resourceFragment");
                    ft.add(R.id.container_fragment, videoViewFragment);
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Abbreviations page from local content, with sharing off.
        mTvCmAbbreviations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm;
                FragmentTransaction ft;
                final Bundle fargs = new Bundle();
                nextFragment = "AbbreviationFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                try {
                    File indexhtml = new File(contentRoot.getAbsolutePath(), "abbreviations.html");

                    fargs.putString("commonUrl", indexhtml.getAbsolutePath());

                    CommonWebView videoViewFragment = new CommonWebView();
                    fargs.putString("parent", "Abbreviations");
                    fargs.putBoolean("isshareIconEnable", false);
                    videoViewFragment.setArguments(fargs);

                    fm = getActivity().getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.addToBackStack("resourceFragment");
                    ft.add(R.id.container_fragment, videoViewFragment);
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Lab tests open only when Json/labtest.json exists under the content folder; otherwise a
        // dialog offers to go to Sync Now. No network check is made on this path.
        mTvFrLabTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Records the chosen resource section under "ResourceClicked" in the shared store
                // before any checks run.
                mStore.setString("ResourceClicked", "ResLabTest");
                nextFragment = "LabTestFragment";
                ivBmNext.setVisibility(View.VISIBLE);

                // Same path as contentRoot. If the folder is missing, popBackStack is queued on
                // the fragment manager and the handler still goes on to the file check below,
                // which then finds no labtest.json and shows the dialog.
                File extracted_file = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);

                if (!extracted_file.exists()) {
                    getFragmentManager().popBackStack();
                }

                // The presence of Json/labtest.json in the content folder is what decides between
                // the dialog and opening the lab test screen.
                File jsondir = new File(contentRoot.getAbsolutePath(), "Json");
                File labtestjson = new File(jsondir, "labtest.json");
                if (!labtestjson.exists()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Not cancelable, so the user must pick Sync Now or Cancel; back presses and
                    // outside taps do not close it.
                    builder.setCancelable(false);
                    builder.setMessage("To download the new Labtest content,\n go to Sync Now and update.");
                    builder.setPositiveButton("Sync Now!", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Sets the "FromLabTestresource" flag in the store, then adds
                            // SyncNowFragment under the tag "SyncNow" on the same back stack name,
                            // so back returns to this menu.
                            mStore.setBoolean("FromLabTestresource", true);
                            SyncNowFragment syncNowFragment = new SyncNowFragment();
                            FragmentManager fm;
                            FragmentTransaction ft;
                            fm = getFragmentManager();
                            ft = fm.beginTransaction();
                            ft.add(R.id.container_fragment, syncNowFragment, "SyncNow");
                            ft.addToBackStack("resourceFragment");
                            ft.commit();
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    // The dialog's message view exists only after show has built the content, so
                    // it is looked up afterwards and centered; the null check covers a dialog
                    // layout without android.R.id.message.
                    alert.show();
                    TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                    if (messageText != null) {
                        messageText.setGravity(Gravity.CENTER);
                    }
                } else {
                    // The click already runs on the UI thread, where runOnUiThread executes the
                    // Runnable immediately; the lab test screen is added with the tag
                    // "LabTestFragment".
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            FragmentManager fm;
                            FragmentTransaction ft;
                            ResourceLabTestFragment resourceLabTestFragment = new ResourceLabTestFragment();
                            try {
                                fm = getActivity().getFragmentManager();
                                ft = fm.beginTransaction();
                                ft.addToBackStack("resourceFragment");
                                ft.add(R.id.container_fragment, resourceLabTestFragment, "LabTestFragment");
                                ft.commit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        // Self-assessment is a remote page, so it needs a network, and its URL is built from
        // Configuration values rather than from contentRoot.
        mTvCmSelfAssessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fm;
                FragmentTransaction ft;
                nextFragment = "SelfAssessFragment";
                ivBmNext.setVisibility(View.VISIBLE);
                if (application.isNetworkAvailable()) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isshareIconEnable", false);
                        // The URL is NEWS_DETAILS followed by the pagecontent path and the
                        // version, language, item id and item type parameters; the item id and the
                        // item type both use SELFASSESSMENTTOOLS.
                        bundle.putString("commonUrl", Configuration.NEWS_DETAILS + "api/content/pagecontent?version=" + Configuration.VERSION + "&language=" + Configuration.LOCALE + "&itemid=" + Configuration.SELFASSESSMENTTOOLS + "&itemtype=" + Configuration.SELFASSESSMENTTOOLS);
                        CommonWebView videoViewFragment = new CommonWebView();
                        bundle.putString("parent", "Self-Assessment");
                        videoViewFragment.setArguments(bundle);

                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, videoViewFragment);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });
        // Quizzes need a network. The section key is stored before the check, so it is written
        // even when the overlay is shown instead.
        mTvCmQuizzes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm;
                FragmentTransaction ft;
                nextFragment = "QuizFragment";
                ivBmNext.setVisibility(View.VISIBLE);

                mStore.setString("ResourceClicked", "ResQuiz");

                if (application.isNetworkAvailable()) {
                    ResourceQuizFragment resourceQuizFragment = new ResourceQuizFragment();
                    try {
                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, resourceQuizFragment, "QuizFragment");
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });
        // Images open without a network check; ResourceImageFragment is added with the tag
        // "ImagesFragment".
        mTvCmImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ResourceImageFragment resourceImageFragment = new ResourceImageFragment();
                FragmentManager fm;
                FragmentTransaction ft;
                mStore.setString("ResourceClicked", "ResImage");
                nextFragment = "ImagesFragment";
                ivBmNext.setVisibility(View.VISIBLE);

                try {
                    fm = getActivity().getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.addToBackStack("resourceFragment");
                    ft.add(R.id.container_fragment, resourceImageFragment, "ImagesFragment");
                    ft.commit();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 3D models need both a network and local data. The network is checked first, then
        // Json/threedmodels.json, and a missing file leads to the Sync Now dialog.
        mTvFr3DModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mStore.setString("ResourceClicked", "Res3DModel");
                nextFragment = "3DModelFragment";
                ivBmNext.setVisibility(View.VISIBLE);

                if (application.isNetworkAvailable()) {
                    File extracted_file = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);

                    // As in the lab test handler, a missing content folder queues popBackStack but
                    // does not stop the handler; the missing JSON file then shows the dialog.
                    if (!extracted_file.exists()) {
                        getFragmentManager().popBackStack();
                    }

                    File jsondir = new File(contentRoot.getAbsolutePath(), "Json");
                    File threedmodeljson = new File(jsondir, "threedmodels.json");
                    if (!threedmodeljson.exists()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage("To download the new 3D Model content,\n go to Sync Now and update.");
                        builder.setPositiveButton("Sync Now!", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Sync Now from this dialog sets "From3Dmodelresource" instead of
                                // the lab test flag; the rest of the transaction matches the lab
                                // test dialog.
                                mStore.setBoolean("From3Dmodelresource", true);
                                SyncNowFragment syncNowFragment = new SyncNowFragment();
                                FragmentManager fm;
                                FragmentTransaction ft;
                                fm = getFragmentManager();
                                ft = fm.beginTransaction();
                                ft.add(R.id.container_fragment, syncNowFragment, "SyncNow");
                                ft.addToBackStack("resourceFragment");
                                ft.commit();
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                        if (messageText != null) {
                            messageText.setGravity(Gravity.CENTER);
                        }
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FragmentManager fm;
                                FragmentTransaction ft;
                                Resource3DModelFragment resource3DModelFragment = new Resource3DModelFragment();
                                try {
                                    fm = getActivity().getFragmentManager();
                                    ft = fm.beginTransaction();
                                    ft.addToBackStack("resourceFragment");
                                    ft.add(R.id.container_fragment, resource3DModelFragment, "3DModelFragment");
                                    ft.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    mErrorPage.setVisibility(View.VISIBLE);
                    mErrorPage.bringToFront();
                    errtextview2.setText(R.string.not_connected);
                }
            }
        });

        // Pronunciations open without a network check and store "ResAudio" as the section key, the
        // same value the audio handler stores.
        mTvCmPronunciations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourcePronounceFragment resourcePronounceFragment = new ResourcePronounceFragment();
                FragmentManager fm;
                FragmentTransaction ft;
                mStore.setString("ResourceClicked", "ResAudio");
                nextFragment = "pronounceFragment";

                try {
                    fm = getActivity().getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.addToBackStack("resourceFragment");
                    ft.add(R.id.container_fragment, resourcePronounceFragment, "PronounceFragment");
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Audio opens without a network check and is added with the tag "AudioFragment".
        mTvFrAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ResourceAudioFragment resourceAudioFragment = new ResourceAudioFragment();
                FragmentManager fm;
                FragmentTransaction ft;
                mStore.setString("ResourceClicked", "ResAudio");
                nextFragment = "audioFragment";
                try {
                    fm = getActivity().getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.addToBackStack("resourceFragment");
                    ft.add(R.id.container_fragment, resourceAudioFragment, "AudioFragment");
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // Videos open VideoFragment with the tag "VideoFragment" and store "ResVideo" as the
        // section key.
        mTvCmVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoFragment videoResourceFragment = new VideoFragment();
                FragmentManager fm;
                FragmentTransaction ft;
                mStore.setString("ResourceClicked", "ResVideo");
                nextFragment = "videoFragment";
                try {
                    fm = getActivity().getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.addToBackStack("resourceFragment");
                    ft.add(R.id.container_fragment, videoResourceFragment, "VideoFragment");
                    ft.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // The about icon passes AboutHomeFragment the key of the previously opened resource, then
        // replaces nextFragment so the next arrow reopens about.
        ivLcAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm;
                FragmentTransaction ft;
                Bundle args = new Bundle();
                // The old key goes into the arguments before nextFragment is overwritten below;
                // swapping the two steps would pass "AboutHomeFragment" instead. Example: after
                // opening Videos, the arguments carry "videoFragment" and nextFragment becomes
                // "AboutHomeFragment".
                args.putString("nextFragment", nextFragment);

                nextFragment = "AboutHomeFragment";
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(args);

                fm = getFragmentManager();
                ft = fm.beginTransaction();
                ft.add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment");
                // The back stack entry here is named "homeFragment1", not "resourceFragment" like
                // the resource handlers use.
                ft.addToBackStack("homeFragment1");
                ft.commit();
                ivBmNext.setVisibility(View.VISIBLE);
            }
        });

        // The previous arrow hands the action to the activity's back handling.
        ivBmPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }

        });

        // Reopens the resource that was last selected
        ivBmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branches are separate if statements, not else-if. Each one leaves
                // nextFragment at the key it matched, so no later branch matches and one resource
                // opens per tap. Example: with "audioFragment" stored, only the audio branch runs.
                if (nextFragment.equals("Drug")) {
                    ivBmNext.setVisibility(View.VISIBLE);
                    nextFragment = "Drug";
                    if (application.isNetworkAvailable()) {
                        callApi();
                    } else {
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                    }
                }
                // Replays the images tap, including writing "ResImage" to the store.
                if (nextFragment.equals("ImagesFragment")) {

                    mStore.setString("ResourceClicked", "ResImage");
                    ResourceImageFragment resourceImageFragment = new ResourceImageFragment();
                    FragmentManager fm;
                    FragmentTransaction ft;
                    nextFragment = "ImagesFragment";
                    ivBmNext.setVisibility(View.VISIBLE);

                    try {
                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, resourceImageFragment, "ImagesFragment");
                        ft.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (nextFragment.equals("videoFragment")) {
                    mStore.setString("ResourceClicked", "ResVideo");
                    VideoFragment videoResourceFragment = new VideoFragment();
                    FragmentManager fm;
                    FragmentTransaction ft;
                    nextFragment = "videoFragment";
                    ivBmNext.setVisibility(View.VISIBLE);

                    try {
                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, videoResourceFragment, "VideoFragment");
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Replays the quiz tap with the same network check; this branch does not write
                // "ResourceClicked".
                if (nextFragment.equals("QuizFragment")) {
                    nextFragment = "QuizFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    if (application.isNetworkAvailable()) {
                        ResourceQuizFragment resourceQuizFragment = new ResourceQuizFragment();
                        FragmentManager fm;
                        FragmentTransaction ft;
                        try {
                            fm = getActivity().getFragmentManager();
                            ft = fm.beginTransaction();
                            ft.addToBackStack("resourceFragment");
                            ft.add(R.id.container_fragment, resourceQuizFragment, "QuizFragment");
                            ft.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                    }
                }
                // Replays self-assessment with the same network check. Its URL is built from
                // BASE_URL and the "health-reference/v1/pagecontent" path, with the same version,
                // language and item parameters as the menu handler.
                if (nextFragment.equals("SelfAssessFragment")) {

                    nextFragment = "SelfAssessFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    if (application.isNetworkAvailable()) {
                        try {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isshareIconEnable", false);
                            bundle.putString("commonUrl", Configuration.BASE_URL + "health-reference/v1/pagecontent?version=" + Configuration.VERSION + "&language=" + Configuration.LOCALE + "&itemid=" + Configuration.SELFASSESSMENTTOOLS + "&itemtype=" + Configuration.SELFASSESSMENTTOOLS);
                            CommonWebView videoViewFragment = new CommonWebView();
                            bundle.putString("parent", "Self-Assessment");

                            videoViewFragment.setArguments(bundle);

                            FragmentManager fm = null;
                            FragmentTransaction ft = null;
                            fm = getActivity().getFragmentManager();
                            ft = fm.beginTransaction();
                            ft.addToBackStack("resourceFragment");
                            ft.add(R.id.container_fragment, videoViewFragment);
                            ft.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mErrorPage.setVisibility(View.VISIBLE);
                        mErrorPage.bringToFront();
                        errtextview2.setText(R.string.not_connected);
                    }
                }
                // Replays medical terms and returns at the end of the branch, so no check after it
                // runs on this tap.
                if (nextFragment.equals("MedicalTermFragment")) {
                    FragmentManager fm;
                    FragmentTransaction ft;
                    final Bundle fargs = new Bundle();
                    nextFragment = "MedicalTermFragment";
                    ivBmNext.setVisibility(View.VISIBLE);

                    nextFragment = "MedicalTermFragment";
                    try {
                        File indexhtml = new File(contentRoot.getAbsolutePath(), "medicalterms.html");
                        fargs.putString("commonUrl", indexhtml.getAbsolutePath());
                        CommonWebView videoViewFragment = new CommonWebView();
                        fargs.putBoolean("isshareIconEnable", false);

                        fargs.putString("parent", "Medical Terms");
                        videoViewFragment.setArguments(fargs);

                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, videoViewFragment);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                if (nextFragment.equals("WeightMeasureFragment")) {
                    FragmentManager fm;
                    FragmentTransaction ft;
                    final Bundle fargs = new Bundle();
                    nextFragment = "WeightMeasureFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try {
                        File weighthtml = new File(contentRoot.getAbsolutePath(), "weightsandmeasures.html");

                        fargs.putString("commonUrl", weighthtml.getAbsolutePath());

                        CommonWebView videoViewFragment = new CommonWebView();
                        fargs.putBoolean("isshareIconEnable", true);

                        fargs.putString("parent", "Weights and Measures");
                        videoViewFragment.setArguments(fargs);

                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, videoViewFragment);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (nextFragment.equals("ManualFragment")) {
                    FragmentManager fm;
                    FragmentTransaction ft;
                    final Bundle fargs = new Bundle();
                    nextFragment = "ManualFragment";
                    ivBmNext.setVisibility(View.VISIBLE);
                    try {
                        File manualhtml = new File(contentRoot.getAbsolutePath(), "onepagemanual.html");
                        fargs.putString("commonUrl", manualhtml.getAbsolutePath());

                        CommonWebView videoViewFragment = new CommonWebView();
                        fargs.putBoolean("isshareIconEnable", true);

                        fargs.putString("parent", "One Page Manual of Health");
                        videoViewFragment.setArguments(fargs);

                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, videoViewFragment);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (nextFragment.equals("CommonMedicalFragment")) {

                    FragmentManager fm;
                    FragmentTransaction ft;
                    final Bundle fargs = new Bundle();

                    nextFragment = "CommonMedicalFragment";
                    ivBmNext.setVisibility(View.VISIBLE);

                    try {
                        String commonUrl = new File(contentRoot.getAbsolutePath(), "commonmedicaltests.html").getAbsolutePath();
                        fargs.putBoolean("isshareIconEnable", true);
                        fargs.putString("commonUrl", commonUrl);
                        CommonWebView videoViewFragment = new CommonWebView();
                        fargs.putBoolean("isshareIconEnable", true);

                        fargs.putString("parent", "Common Medical Tests");
                        videoViewFragment.setArguments(fargs);

                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, videoViewFragment);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Replays blood test results by loading bloodtest.html from contentRoot, with
                // sharing off and the same "parent" title as the menu tap.
                if (nextFragment.equals("BloodTestFragment")) {
                    FragmentManager fm;
                    FragmentTransaction ft;
                    final Bundle fargs = new Bundle();
                    nextFragment = "BloodTestFragment";
                    ivBmNext.setVisibility(View.VISIBLE);

                    try {
                        File indexhtml = new File(contentRoot.getAbsolutePath(), "bloodtest.html");

                        fargs.putString("commonUrl", indexhtml.getAbsolutePath());
                        CommonWebView videoViewFragment = new CommonWebView();
                        fargs.putBoolean("isshareIconEnable", false);

                        fargs.putString("parent", "Blood Test Results");
                        videoViewFragment.setArguments(fargs);

                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, videoViewFragment);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The pronunciation and audio replays do not rewrite "ResourceClicked" or change
                // the arrow's visibility, which is already visible whenever these keys are set.
                if (nextFragment.equals("pronounceFragment")) {
                    ResourcePronounceFragment resourcePronounceFragment = new ResourcePronounceFragment();
                    FragmentManager fm;
                    FragmentTransaction ft;
                    nextFragment = "pronounceFragment";
                    try {
                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, resourcePronounceFragment, "PronounceFragment");
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (nextFragment.equals("audioFragment")) {
                    ResourceAudioFragment resourceAudioFragment = new ResourceAudioFragment();
                    FragmentManager fm;
                    FragmentTransaction ft;
                    nextFragment = "audioFragment";
                    try {
                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, resourceAudioFragment, "AudioFragment");
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Replays abbreviations and adds a "Clicked" argument set to
                // "AbbreviationsClicked", which the menu tap does not pass.
                if (nextFragment.equals("AbbreviationFragment")) {

                    FragmentManager fm;
                    FragmentTransaction ft;
                    final Bundle fargs = new Bundle();
                    nextFragment = "AbbreviationFragment";
                    try {
                        File indexhtml = new File(contentRoot.getAbsolutePath(), "abbreviations.html");

                        fargs.putString("commonUrl", indexhtml.getAbsolutePath());
                        CommonWebView videoViewFragment = new CommonWebView();
                        fargs.putString("parent", "Abbreviations");
                        fargs.putString("Clicked", "AbbreviationsClicked");
                        fargs.putBoolean("isshareIconEnable", false);

                        videoViewFragment.setArguments(fargs);

                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, videoViewFragment);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (nextFragment.equals("MedicalTermFragment")) {
                    FragmentManager fm;
                    FragmentTransaction ft;
                    final Bundle fargs = new Bundle();
                    nextFragment = "MedicalTermFragment";
                    try {
                        File indexhtml = new File(contentRoot.getAbsolutePath(), "medicalterms.html");
                        fargs.putString("commonUrl", indexhtml.getAbsolutePath());

                        CommonWebView videoViewFragment = new CommonWebView();
                        fargs.putBoolean("isshareIconEnable", false);

                        fargs.putString("parent", "Medical Terms");
                        videoViewFragment.setArguments(fargs);

                        fm = getActivity().getFragmentManager();
                        ft = fm.beginTransaction();
                        ft.addToBackStack("resourceFragment");
                        ft.add(R.id.container_fragment, videoViewFragment);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ivBmNext.setVisibility(View.VISIBLE);

                }

                // Reached after the about icon: opens AboutHomeFragment again, passing
                // "AboutHomeFragment" itself as its nextFragment argument, on the
                // "resourceFragment" back stack name.
                if (nextFragment.equals("AboutHomeFragment")) {

                    FragmentManager fm;
                    FragmentTransaction ft;
                    Bundle args = new Bundle();
                    args.putString("nextFragment", nextFragment);

                    AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                    aboutHomeFragment.setArguments(args);

                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment");
                    ft.addToBackStack("resourceFragment");
                    ft.commit();

                }
            }
        });

        // Picks the background of the images entry from the stored "ImageDefault" value, compared
        // without case. "ImagesOnline" gives the online selector; "ImagesOnDevice", any other
        // value or a null store give the default selector.
        if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {

            mTvCmImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_online_selector);
        } else if (mStore != null && mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")) {

            mTvCmImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
        } else {
            mTvCmImages.setBackgroundResource(R.drawable.tvmenu_bg_resource_selector);
        }

        return rootView;
    }


    /**
     * Launches the system Wi-Fi settings screen through the standard settings action.
     * FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    public void openWifiSettings() {

        Intent mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    /**
     * Runs before onCreateView, while the activity's toolbar still shows the previous screen's
     * title; that title is saved so onDetach can restore it after onResume overwrites it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null) {
            try {
                // toolbartext is looked up in the activity layout, not in this fragment. If it is
                // absent, getText throws on the null view, the exception is printed and
                // parentTitle keeps "".
                textView = (TextView) activity.findViewById(R.id.toolbartext);
                parentTitle = textView.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Restores the toolbar title when this menu leaves the activity, choosing it from the stored
     * "Home" key, compared without case.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // The whole restore sits in one try block: a null textView or mStore throws, the exception
        // is printed, and the title is left as it was.
        try {
            // Both branches use the same "Home" mapping and differ only in the fallback. An empty
            // or about title falls back to the resources label, and any other saved title is
            // restored as it was. Example: Home "News" gives news_commentary in both branches; an
            // unmapped Home with parentTitle "Calculators" restores "Calculators".
            if (parentTitle.equalsIgnoreCase("") || parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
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
                    textView.setText(getString(R.string.resources));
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
                    textView.setText(parentTitle);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the toolbar title to the resources label when this fragment resumes; the catch covers a
     * null textView left by a failed onAttach lookup.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            textView.setText(R.string.resources);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the drug view key and, after the user confirms, opens the drug names page with that
     * key appended. The request runs asynchronously, and both callbacks hide the progress overlay.
     */
    private void callApi() {

        // bringToFront keeps the overlay above the menu entries while the request is pending.
        rBarLayout.setVisibility(View.VISIBLE);
        rBarLayout.bringToFront();

        // Retrofit call built on BASE_URL for the "health-reference/v1/viewkey" path with version,
        // locale and the type "drug"; enqueue sends it without blocking the click handler.
        final Call<DrugViewKeyResponse> drugViewKeyResponseCall = new RetrofitRestClient()
                .urlInfoRetrofit(Configuration.BASE_URL)
                .getDrugViewKey("health-reference/v1/viewkey", Configuration.VERSION, Configuration.LOCALE, "drug");
        drugViewKeyResponseCall.enqueue(new Callback<DrugViewKeyResponse>() {
            @Override
            public void onResponse(Call<DrugViewKeyResponse> call,
                                   Response<DrugViewKeyResponse> response) {
                final DrugViewKeyResponse drugViewKeyResponse = response.body();


                // The progress overlay is hidden first, so it clears even when the fragment has
                // gone or the body is missing.
                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                    rBarLayout.setVisibility(View.GONE);
                }

                // A null activity means the fragment was detached while the call was pending;
                // nothing that needs a context runs then.
                if (getActivity() == null) {
                    return;
                }
                // A response with no body, such as an HTTP error, is handled like a failed call.
                if (drugViewKeyResponse == null) {
                    // onFailure is called with a null Throwable and does not read it, so a missing
                    // body shows the same error overlay as a failed call.
                    onFailure(call, null);
                    return;
                }

                // Non-cancelable confirmation using proceed_outside_app, because the next step
                // leaves the app; No Thanks only dismisses it.
                new AlertDialog.Builder(getActivity()).setCancelable(false).setMessage(R.string.proceed_outside_app)
                        .setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    // dialog is final so the Runnable can dismiss it after acting.
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The network is checked again because time can pass between the
                                // response arriving and the user tapping Proceed.
                                if (application.isNetworkAvailable()) {
                                    String url = "https://www.health-reference.example/home/appendixes/drug-names-generic-and-brand?startswith=a&viewKey=";

                                    // The key from the response is appended after "viewKey=" in
                                    // the fixed link, and ACTION_VIEW hands the resulting Uri to
                                    // whichever app handles web links.
                                    String concatenatedUrl = url + drugViewKeyResponse.getKey();
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(concatenatedUrl));
                                    startActivity(browserIntent);

                                } else {
                                    mErrorPage.setVisibility(View.VISIBLE);
                                    mErrorPage.bringToFront();
                                    errtextview2.setText(R.string.not_connected);
                                }
                                // Dismissed in both outcomes, so in the offline case the error
                                // overlay is left showing where the dialog was.
                                dialog.dismiss();
                            }
                        });

                    }
                }).show();
            }

            // Runs for transport errors and, through onResponse, for responses without a body; in
            // the second case t is null.
            @Override
            public void onFailure(Call<DrugViewKeyResponse> call, Throwable t) {

                if (rBarLayout != null && rBarLayout.getVisibility() == View.VISIBLE) {
                    rBarLayout.setVisibility(View.GONE);
                }
                // Unlike the offline paths, the overlay is not brought to front here, and it gets
                // a fixed message instead of not_connected.
                mErrorPage.setVisibility(View.VISIBLE);
                errtextview2.setText("We could not process your request now.\n Please try again later");
                // The Wi-Fi settings button is hidden, leaving only the dismiss button on the
                // overlay for this message.
                button1.setVisibility(View.GONE);

            }


        });

    }


}
