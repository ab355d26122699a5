/*
 * Plays one video on a SurfaceView through a MediaPlayer and a VideoControllerView, from a
 * downloaded .mp4 in the app files directory or from the smallest MP4 source a Brightcove Catalog
 * returns. onCreateView runs the setup steps in a fixed order, and setValues chooses between local
 * and online playback. Online lookups first need an account id and policy key cached in
 * StorageUtil, fetched through Retrofit when both are empty. Favorites and shortcuts live in
 * StorageUtil as parallel string lists that must be edited at the same index together. A
 * full-screen toggle hides the description, and onDetach restores the activity's toolbar title.
 */
package com.mm.consumer.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.analytics.AnalyticsUtils;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.Favorite1Items;
import com.mm.consumer.model.TopicLocations;
import com.mm.consumer.model.VideoResponse;
import com.mm.consumer.model.VideokeyResponse;
import com.mm.consumer.services.RetrofitRestClient;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.medicaltopics.TopicsFragment;
import com.mm.consumer.ui.resources.adapter.RecyclerLocationAdapter;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.VideoControllerView;
import com.mm.consumer.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Besides being the fragment, it is its own click listener, surface callback and prepare listener,
 * and the player control that VideoControllerView calls back into; RecyclerLocationAdapter reaches
 * it through DataTransfer, whose setvalues releases the player.
 */
public class VideoPlayFragment extends Fragment implements
        View.OnClickListener,
        SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener,
        VideoControllerView.MediaPlayerControl,
        DataTransfer {

    /**
     * The four dummy views are spacers: the upper and lower ones centre the video vertically in
     * full screen, and the left and right ones pad it sideways in landscape.
     */
    private View mRootView, upperdummy, lowerdummy, VideoPlayleftdummy, VideoPlayrightdummy;
    private ConsumerApplication application;

    private MediaPlayer mediaPlayer;
    private RelativeLayout mCommonBottomBar, home_rel;
    private ImageView ivBmFavorite, ivBmNext, ivBmPrevious, mIvLcAbout;
    private TextView mTvTitle, textView, videoDescTopic, errtextview2, mLCitationText;
    private Button button1, button2;
    private ProgressBar progressBar;
    private LinearLayout mErrorPage, containerr, videolayout, mLLLocation;
    private ScrollView lowerview;

    private StorageUtil mStore;

    /**
     * parentTitle is the toolbar text captured in onAttach so onDetach can put it back; id is
     * either the catalog video id or the "path" argument, and mLCitation starts as null, so the
     * citation text stays empty unless a source supplies one.
     */
    private String parentTitle = "", name = "", id = "", mLCitation;
    private Toolbar toolbarView;
    /**
     * True only between the two halves of toggleFullScreen; the back key and the previous button
     * use it to leave full screen before leaving the screen.
     */
    private boolean fullview;
    /**
     * Kept equal to !fullview by toggleFullScreen so onConfigurationChanged can keep the bars
     * hidden across a rotation while in full screen.
     */
    private boolean barsVisible = true;

    // For Storing favorites
    private List<String> favVideos_UrlList;
    /**
     * The three favorite lists are parallel: index i in each describes the same favorite, so every
     * add or remove below touches all three at the same index.
     */
    private List<String> favVideos_TopicList;
    private List<String> favVideos_CategoryList;

    // For Shortcut favorites
    private List<String> shortcut_UrlList;
    /**
     * The four shortcut lists are parallel in the same way and are only edited when a favorite is
     * removed.
     */
    private List<String> shortcut_TopicList;
    private List<String> shortcut_SectionList;
    private List<String> shortcut_ChapterList;

    private VideoControllerView controller;

    /**
     * True while the current video has been appended to the in-memory favorite lists but those
     * lists have not yet been saved as its favorite state; the favorite click reads and flips it.
     */
    private boolean added = false;
    /**
     * Set to "AboutHomeFragment" after the about icon is clicked; the next icon reads it to decide
     * which screen to open.
     */
    private String nextFragment = "";
    /**
     * After getVideojsondata both list fields refer to the same list object, so an index taken
     * from one is the same entry in the other.
     */
    private List<VideoResponse> mVideosFraResponseList;
    private List<VideoResponse> mVideosFraTempMediaList;
    private String mVideoURL = "";
    /**
     * Holds the strings "true" or "false" as returned by VideoUtils.checkVideoFileExist, or ""
     * before any check; it is always compared as a string.
     */
    private String filePresent = "";
    private String mRelatedTopicName = "";
    private String mRelatedTopicID = "";
    private String mVideopath = "";
    private String mVideoDesc = "";

    /**
     * Position in milliseconds captured in onPause while playing, replayed by onResume.
     */
    int savedPosition;
    /**
     * Set when playback should start on the next onResume, either because onPause interrupted it
     * or because preparation finished while the fragment was not resumed.
     */
    private boolean resumePlayback;
    /**
     * True only after onPrepared and until stopPlaying; onPause relies on it because pausing a
     * player that is still preparing is an invalid state.
     */
    private boolean prepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The steps below depend on their order: getVideoDatasMethod reads the list
        // getVideojsondata loads, setValues reads the arguments getVideoDatasMethod copies, and
        // setValues also writes to the toolbar text view found in onAttach.
        mRootView = inflater.inflate(R.layout.fragment_video_play, container, false);

        try {
            // A builder with no detect or penalty options yields an empty VM policy, which
            // replaces any VM policy the process had before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            initialilzation();

            getVideojsondata();

            getDisplay();

            getVideoDatasMethod();

            setViews();

            setOnClickListenerMethod();

            setValues();

            setKeyListener();

        } catch (Exception e) {
            // Any exception stops the remaining setup steps, but the inflated view is still
            // returned so the fragment shows whatever was set up.
            Log.w("EXCEPTION", e);
        }

        return mRootView;
    }

    /**
     * The root view has to be focusable in touch mode and hold focus, or its key listener never
     * receives the back key.
     */
    private void setKeyListener() {
        /*Set focus to the view*/
        mRootView.setFocusableInTouchMode(true);
        mRootView.requestFocus();
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled, so one back press acts once; key-up and all other keys
                // return false and go on to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // In full screen the first back press only restores the normal layout
                            // and is consumed; the next one releases the player and returns false
                            // so the activity's own back handling runs.
                            if (fullview) {
                                toggleFullScreen();
                                return true;
                            }
                            stopPlaying();
                            return false;

                        default:
                            return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Creates the player and controller used by every later step and shows the progress bar, which
     * stays up until onPrepared or a key request failure hides it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initialilzation() {
        application = (ConsumerApplication) getActivity().getApplication();

        // Created here on the main thread, so the player's callbacks, including onPrepared, are
        // delivered on the main thread's looper.
        mediaPlayer = new MediaPlayer();
        controller = new VideoControllerView(getActivity());

        mStore = StorageUtil.getInstance(getActivity().getApplicationContext());

        locationRecyclerView = (RecyclerView) mRootView.findViewById(R.id.location_listview);
        videolayout = (LinearLayout) mRootView.findViewById(R.id.videolayout);
        mErrorPage = (LinearLayout) mRootView.findViewById(R.id.mErrorPage);
        videoDescTopic = (TextView) mRootView.findViewById(R.id.txt_description);
        errtextview2 = (TextView) mRootView.findViewById(R.id.errtextview2);
        button1 = (Button) mRootView.findViewById(R.id.button1);
        mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
        ivBmFavorite = (ImageView) mRootView.findViewById(R.id.mIvBmbFavorite);
        ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
        ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
        button2 = (Button) mRootView.findViewById(R.id.button2);
        lowerview = (ScrollView) mRootView.findViewById(R.id.desc_layout);
        upperdummy = (View) mRootView.findViewById(R.id.upperdummy);
        lowerdummy = (View) mRootView.findViewById(R.id.lowerdummy);
        VideoPlayleftdummy = (View) mRootView.findViewById(R.id.left);
        VideoPlayrightdummy = (View) mRootView.findViewById(R.id.right);
        containerr = (LinearLayout) mRootView.findViewById(R.id.video_container);
        mLCitationText = (TextView) mRootView.findViewById(R.id.mLCitationText);
        mLLLocation = (LinearLayout) mRootView.findViewById(R.id.mLLLocation);

        mCommonBottomBar = (RelativeLayout) mRootView.findViewById(R.id.mCommonBottomBar);
        mTvTitle = (TextView) mRootView.findViewById(R.id.mTvTitle);

        progressBar = (ProgressBar) mRootView.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();

        SurfaceView videoSurface = mRootView.findViewById(R.id.videoSurface);
        videoHolder = videoSurface.getHolder();
        // The fragment receives surfaceCreated and surfaceDestroyed so it can attach and detach
        // the player's display as the surface comes and goes.
        videoHolder.addCallback(this);
        videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        videoSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Any touch on the video shows the playback controls; returning false leaves the
                // touch unconsumed.
                controller.show();
                return false;
            }
        });

    }

    /**
     * Copies description, related topic and citation from the JSON list entry whose video id
     * matches the "path" argument ignoring case; later matches overwrite earlier ones, and a null
     * path matches nothing. It must run after getVideojsondata has filled the list.
     */
    private void getVideoDatasMethod() {
        videoArgument = getArguments().getSerializable("videoResponse");

        mVideopath = getArguments().getString("path");
        mVideoURL = getArguments().getString("mVideoURL");

        for (int i = 0; i < mVideosFraTempMediaList.size(); i++) {
            if (mVideosFraTempMediaList.get(i).getVideoId().equalsIgnoreCase(mVideopath)) {
                // The index found in the temp list is used on the response list, which works
                // because both fields refer to the same list.
                mVideoDesc = mVideosFraResponseList.get(i).getVasontDescription();
                mRelatedTopicID = mVideosFraResponseList.get(i).getRelatedTopicId();
                mRelatedTopicName = mVideosFraResponseList.get(i).getRelatedTopicName();
                mLCitation = mVideosFraResponseList.get(i).getCitation();
            }
        }
    }

    // Methods implementation
    private void setOnClickListenerMethod() {
        // Every control that can be clicked shares the one onClick method, which tells them apart
        // by comparing view references.
        try {

            button1.setOnClickListener(this);
            button2.setOnClickListener(this);
            mIvLcAbout.setOnClickListener(this);

            ivBmFavorite.setOnClickListener(this);
            ivBmNext.setOnClickListener(this);
            ivBmPrevious.setOnClickListener(this);

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Holds the "videoResponse" argument, which is either a VideoResponse from a topic or search
     * screen or a String holding the video name; setValues and getVideoUrl branch on its type.
     */
    private Object videoArgument;

    /**
     * Resolves name and id, chooses local or online playback, fills the text views, loads
     * favorites and shortcuts and posts the view event, in that order; the favorite and analytics
     * steps read the name and filePresent set by the playback choice.
     */
    private void setValues() {

        try {
            if (videoArgument instanceof VideoResponse) {
                VideoResponse mTopicSearchDescription = (VideoResponse) videoArgument;
                name = mTopicSearchDescription.getName();
                id = mTopicSearchDescription.getVideoId();
                mVideoDesc = mTopicSearchDescription.getVasontDescription();
                mLCitation = mTopicSearchDescription.getCitation();
                mRelatedTopicName = mTopicSearchDescription.getRelatedTopicName();
                mRelatedTopicID = mTopicSearchDescription.getRelatedTopicId();

                // An online entry goes to the catalog; otherwise the "path" argument copied into
                // mVideopath is played directly as a file path.
                if (mTopicSearchDescription.isOnline()) {
                    filePresent = "false";
                    getVideoFromCatalog(id);
                } else {
                    // File path
                    filePresent = "true";
                    playVideo(mVideopath, "PATH");
                }

                getLocationListData();

            } else {

                if (mVideoURL != null) {
                    // With mVideoURL equal to "searchType" the argument is cast to String without
                    // a type check; in the other branch it is used only if it is a String. Both
                    // take id from the "path" argument and check for a download by name.
                    if ("searchType".equals(mVideoURL)) {
                        name = ((String) videoArgument);
                        id = getArguments().getString("path");
                        filePresent = VideoUtils.checkVideoFileExist(name);
                    } else {
                        if (videoArgument instanceof String) {
                            name = ((String) videoArgument);
                            id = getArguments().getString("path");
                            filePresent = VideoUtils.checkVideoFileExist(name);
                        }
                    }
                }

                // When mVideoURL was null filePresent is still "", so control falls to the catalog
                // branch below and filePresent becomes "false".
                if ("true".equals(filePresent)) {
                    // Play the downloaded file
                    File myDir = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");

                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    // Every character that is neither a word character nor whitespace is removed:
                    // "Heart Attack (MI)" becomes "Heart Attack MI", giving
                    // ".../downloadvideos/Heart Attack MI.mp4".
                    String fileName = name.replaceAll("[^\\w\\s]", "");
                    mVideopath = myDir.getAbsolutePath() + "/" + fileName + ".mp4";

                    playVideo(mVideopath, "PATH");
                } else {
                    filePresent = "false";
                    getVideoFromCatalog(id);
                }

                getLocationListData();
            }

            if (name != null) {
                // textView is the activity toolbar title found in onAttach, so the toolbar shows
                // the video name while this fragment is visible.
                textView.setText(name);
            }

            if (mVideoDesc != null) {
                // Description and citation may hold HTML markup, so they are rendered through
                // Html.fromHtml rather than shown as raw text.
                videoDescTopic.setText(Html.fromHtml(mVideoDesc));
            } else {
                videoDescTopic.setVisibility(View.GONE);
            }

            if (mLCitation != null) {
                mLCitationText.setText(Html.fromHtml(mLCitation));
            }

            mTvTitle.setText(name);

            favVideos_CategoryList = mStore.getListString("videosCategoryName_fav");
            favVideos_TopicList = mStore.getListString("videosTopicName_fav");
            favVideos_UrlList = mStore.getListString("videosTopicUrl_fav");

            // A video that is not a favorite yet is appended to the in-memory lists with added set
            // to true; nothing is saved until the favorite icon is clicked, which then stores
            // these lists.
            if (!favVideos_TopicList.contains(name)) {

                added = true;
                favVideos_CategoryList.add(getString(R.string.animation));
                favVideos_TopicList.add(name);
                favVideos_UrlList.add(id);
            } else {
                ivBmFavorite.setImageResource(R.drawable.favoriteactive);
            }

            // Loaded so that removing a favorite can also drop the same name from the shortcut
            // lists.
            shortcut_TopicList = mStore.getListString("medicalTopicName_shortcuts");
            shortcut_UrlList = mStore.getListString("medicalTopicUrl_shortcuts");
            shortcut_SectionList = mStore.getListString("medicalSectionName_shortcuts");
            shortcut_ChapterList = mStore.getListString("medicalChapterName_shortcuts");


            // The last analytics argument is "0" for a downloaded file and "1" for streaming,
            // based on filePresent as it stands after the playback choice above.
            if (filePresent.equalsIgnoreCase("true")) {

                AnalyticsUtils.getInstance().postEvents(getActivity()
                        , "Video_View",
                        AnalyticsUtils.getInstance().getTitle(name), "", "0");

            } else {

                AnalyticsUtils.getInstance().postEvents(getActivity()
                        , "Video_View",
                        AnalyticsUtils.getInstance().getTitle(name), "", "1");
            }

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    SurfaceHolder videoHolder;

    /**
     * Streams only when the network is up; offline, a download found under the current name is
     * played from disk, and otherwise the error page shows the not-connected message. The catalog
     * lookup itself reads the id field rather than the parameter.
     */
    private void getVideoFromCatalog(String id) {
        if (application.isNetworkAvailable()) {
            callVideoKeyApi();
        } else {
            if (name != null) {
                filePresent = VideoUtils.checkVideoFileExist(name);
                if ("true".equals(filePresent)) {
                    // Play the downloaded file
                    File myDir = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");

                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }

                    String media_file_name = name.replaceAll("[^\\w\\s]", "");
                    mVideopath = myDir.getAbsolutePath() + "/" + media_file_name + ".mp4";

                    playVideo(mVideopath, "PATH");
                } else {
                    // bringToFront puts the error page above the video surface, which shares its
                    // parent container.
                    mErrorPage.bringToFront();
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
            } else {
                mErrorPage.bringToFront();
                mErrorPage.setVisibility(View.VISIBLE);
                errtextview2.setText(R.string.not_connected);
            }
        }
    }

    /**
     * Three cases, depending on the two cached values: both empty fetches them and caches the
     * answer, both set uses the cache, and exactly one empty matches neither branch, so no lookup
     * starts.
     */
    private void callVideoKeyApi() {
        if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
            // Retrofit's enqueue runs the request in the background and delivers onResponse or
            // onFailure on the main thread, so the view calls inside them are made from the main
            // thread.
            new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL).getvideoKeyResponse("sample-handbook/v1/videokey").enqueue(new Callback<VideokeyResponse>() {
                @Override
                public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                    VideokeyResponse responseBody = response.body();

                    // A null body, as Retrofit returns for a non-success status, leaves the cache
                    // empty and starts no lookup.
                    if (responseBody != null) {
                        String accountId = responseBody.getAccountId();
                        String policyKey = responseBody.getPolicyKey();
                        mStore.setString("videoAccId", accountId);
                        mStore.setString("videoPolicyKey", policyKey);

                        getVideoUrl(accountId, policyKey);
                    }
                }

                @Override
                public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                    // On a transport failure a toast replaces the error page, and the progress bar
                    // is hidden so the screen does not wait forever.
                    mErrorPage.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                    // Hide progress
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {

            String accountId = mStore.getString("videoAccId");
            String policyKey = mStore.getString("videoPolicyKey");

            getVideoUrl(accountId, policyKey);
        }
    }

    /**
     * Builds a Catalog for the given account and policy key with a fresh event emitter and looks
     * up the video by the id field; the result arrives in onVideo or onError.
     */
    private void getVideoUrl(String accountId, String policyKey) {
        EventEmitter eventEmitter = new EventEmitterImpl();
        VideoListener videoListener = new VideoListener() {
            @Override
            public void onVideo(Video video) {
                // The still image URI is read but its value is not kept.
                video.getStillImageUri();
                mErrorPage.setVisibility(View.GONE);

                // When the argument is a VideoResponse the name is taken again from it and the
                // download check repeated; a downloaded file is played from disk even though the
                // catalog answered, and only otherwise is an MP4 source chosen.
                if (videoArgument != null) {
                    if (videoArgument instanceof VideoResponse) {
                        VideoResponse video1 = (VideoResponse) videoArgument;
                        name = video1.getName();
                        filePresent = VideoUtils.checkVideoFileExist(name);
                    }

                    if ("true".equals(filePresent)) {
                        // Play the downloaded file
                        File myDir = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");

                        if (!myDir.exists()) {
                            myDir.mkdirs();
                        }

                        String fileName = name.replaceAll("[^\\w\\s]", "");
                        mVideopath = myDir.getAbsolutePath() + "/" + fileName + ".mp4";

                        videopl(mVideopath);
                    } else {
                        filePresent = "false";
                        getVideoFromLoop(video);
                    }
                } else {
                    getVideoFromLoop(video);
                }
            }

            @Override
            public void onError(String error) {
                // The whole handler is inside a try block because getActivity() returns null once
                // the fragment is detached; the catch logs the exception that follows.
                try {
                    if (!((ConsumerApplication) getActivity().getApplication()).isNetworkAvailable()) {
                        mErrorPage.setVisibility(View.VISIBLE);
                        errtextview2.setText(R.string.not_connected);
                    }

                    // "No data" means the catalog has no such video: a toast names it and the
                    // screen is closed through the activity's back handling.
                    if (error.contains("No data")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getString(R.string.videoTxt) + " " + name + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                            getActivity().onBackPressed();
                        }
                    }

                    // An error mentioning "missing" or "invalid" clears both cached values, so
                    // callVideoKeyApi sees both empty and fetches a fresh pair before trying the
                    // lookup again.
                    if (error.contains("missing") || error.contains("invalid")) {
                        mStore.setString("videoAccId", "");
                        mStore.setString("videoPolicyKey", "");

                        callVideoKeyApi();
                    }
                } catch (Exception e) {
                    Log.w("EXCEPTION", e);
                }
            }
        };
        Catalog catalog = new Catalog(eventEmitter, accountId, policyKey);
        catalog.findVideoByID(id, videoListener);
    }

    /**
     * Requires the video to have an MP4 source collection with at least one source carrying an
     * Integer "size" property. Sizes are collected in the set's iteration order, sorted ascending,
     * and the first source whose size equals the smallest is chosen: sizes 900, 300 and 600 sort
     * to 300, 600 and 900, so index 1 is played.
     */
    private void getVideoFromLoop(Video video) {

        /*
         * Pick the MP4 source with the smallest size
         */
        int selectedvaluegiven = 0;

        SourceCollection sourceCollection = video.getSourceCollections().get(DeliveryType.MP4);
        Set<Source> sourceSet = sourceCollection.getSources();
        int sizeofset = sourceSet.size();

        List<Integer> sizes = new ArrayList<>();

        for (int x = 0; x < sizeofset; x++) {
            // toArray is called on each pass, and the index lookup depends on the set returning
            // its elements in the same order every time.
            sizes.add((Integer) (((Source) sourceSet.toArray()[x]).getProperties().get("size")));
        }

        Collections.sort(sizes);

        for (int x = 0; x < sizes.size(); x++) {
            if (((Integer) (((Source) sourceSet.toArray()[x]).getProperties().get("size"))) == sizes.get(0)) {
                selectedvaluegiven = x;
                break;
            }
        }

        // The chosen source's URL replaces mVideoURL and is played as a network URI.
        mVideoURL = ((Source) sourceSet.toArray()[selectedvaluegiven]).getUrl();

        playVideo(mVideoURL, "URI");
    }

    /**
     * The second argument is a tag: "URI" goes to the Uri overload, "PATH" to the String overload,
     * which can recreate a released player, and any other value plays nothing.
     */
    public void playVideo(String mUrl, String uri) {
        try {
            if ("URI".equals(uri)) {
                videopl(Uri.parse(mUrl));
            } else if ("PATH".equals(uri)) {
                videopl(mUrl);
            }
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreateView, so the toolbar views found here are ready when
        // setValues and setViews use them.
        super.onAttach(activity);

        if (activity != null) {
            try {
                textView = (TextView) activity.findViewById(R.id.toolbartext);
                // Captures the title the previous screen set before this fragment overwrites it
                // with the video name.
                parentTitle = textView.getText().toString();

                toolbarView = (Toolbar) activity.findViewById(R.id.toolbar);
                toolbarView.setVisibility(View.VISIBLE);

                home_rel = (RelativeLayout) activity.findViewById(R.id.home_rel);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        // Restores the toolbar title for the screen being returned to. After an about click the
        // flag is cleared and the video name shows, or parentTitle if there is no name; otherwise
        // the stored "Home" section picks a title resource.
        super.onDetach();

        try {
            if (mStore.getBoolean("AboutClicked")) {
                mStore.setBoolean("AboutClicked", false);
                if (name != null) {
                    textView.setText(name);
                } else {
                    textView.setText(parentTitle);
                }
            } else {
                // Both chains below map the same "Home" values to the same titles and differ only
                // in their fallback: with a usable parentTitle (non-empty and not the about title)
                // that title is restored, otherwise "HomeFav" and "HomeRecycleFav" are checked
                // before the generic videos title.
                if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {
                    if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
                        textView.setText(R.string.animation);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) { //Resources
                        textView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) { //News
                        textView.setText(R.string.news_commentary);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) { //Favourites
                        textView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) { //Calculator
                        textView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) { //Medical Topics
                        textView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) { // About
                        textView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) { // FAQ
                        textView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) { // Sync Now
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
                        textView.setText(R.string.animation);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Resources")) { //Resources
                        textView.setText(R.string.resources);
                    } else if (mStore.getString("Home").equalsIgnoreCase("News")) { //News
                        textView.setText(R.string.news_commentary);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Favorites")) { //Favourites
                        textView.setText(R.string.favourites);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Calculator")) { //Calculator
                        textView.setText(R.string.calculators);
                    } else if (mStore.getString("Home").equalsIgnoreCase("MedicalTopics")) { //Medical Topics
                        textView.setText(R.string.medical_topics);
                    } else if (mStore.getString("Home").equalsIgnoreCase("About")) { // About
                        textView.setText(R.string.about_the_merck_manuals);
                    } else if (mStore.getString("Home").equalsIgnoreCase("FAQ")) { // FAQ
                        textView.setText(R.string.faq);
                    } else if (mStore.getString("Home").equalsIgnoreCase("SyncNow")) { // Sync Now
                        textView.setText(R.string.sync_now);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
                        textView.setText(R.string.symptoms);
                    } else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
                        textView.setText(R.string.emergencies);
                    } else if (mStore.getString("HomeFav").equalsIgnoreCase("VideosFavorite")) {
                        textView.setText(R.string.videofavorites);
                    } else if (mStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                        textView.setText(R.string.favourites);
                    } else {
                        textView.setText(getString(R.string.videos));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // On return, playback resumes from the position saved in onPause, only if it was playing
        // then.
        if (mediaPlayer != null) {
            // Covers two cases: playback interrupted by onPause and preparation that finished
            // while paused. In the second case savedPosition holds its last value, which is 0
            // unless a pause saved one earlier.
            if (resumePlayback && !mediaPlayer.isPlaying()) {
                seekTo(savedPosition);
                mediaPlayer.start();
                resumePlayback = false;
            }
        }

        try {
            // Runs on every resume, so returning from a fragment added on top shows the video name
            // in the toolbar again.
            textView.setText(name);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * After release the field is nulled so every null check in the controller methods sees it;
     * prepared is reset so onPause does not pause a released player. Only videopl(String) creates
     * a new player afterwards.
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    @Override
    public void onPause() {
        if (mediaPlayer != null) {

            // The position is kept only when the video was actually playing, so a video the user
            // paused stays paused on return.
            if (mediaPlayer.isPlaying()) {
                savedPosition = mediaPlayer.getCurrentPosition();
                resumePlayback = true;
            }

            // A player that is still preparing cannot be paused.
            if (prepared) {
                mediaPlayer.pause();
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releasing the player here frees its decoder even when onDetach or a back press did not
        // already release it.
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (button1 == v) {
            // button1 and button2 belong to the error page: one opens the Wi-Fi settings, the
            // other leaves the screen.
            ConsumerApplication.openWifiSettings();
        } else if (button2 == v) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mIvLcAbout == v) {
            // Opens the about screen for the related topic. Playback is released first, and the
            // bundle carries the current video's data so that screen can reopen this video.
            mStore.setString("Home", "HomePage");
            stopPlaying();

            Bundle b = new Bundle();
            // The bundle gets the value nextFragment had before this click; the field becomes
            // "AboutHomeFragment" only afterwards, for the next icon to use.
            b.putString("nextFragment", nextFragment);
            b.putString("topicId", mRelatedTopicID);
            b.putString("topicName", mRelatedTopicName);

            VideoResponse mTopicSearchDescription = new VideoResponse();
            mTopicSearchDescription.setVideoId(id);
            mTopicSearchDescription.setName(name);
            mTopicSearchDescription.setVasontDescription(mVideoDesc);
            mTopicSearchDescription.setRelatedTopicId(mRelatedTopicID);
            mTopicSearchDescription.setRelatedTopicName(mRelatedTopicName);
            mTopicSearchDescription.setCitation(mLCitation);

            b.putSerializable("videoResponse", mTopicSearchDescription);

            nextFragment = "AboutHomeFragment";

            Fragment mAboutHomeFragment = new AboutHomeFragment();
            mAboutHomeFragment.setArguments(b);

            // add, not replace, keeps this fragment and its views under the new one, and the back
            // stack name lets a back press return here.
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.container_fragment, mAboutHomeFragment, "AboutHomeFragment")
                    .addToBackStack("VideoPlayAbout")
                    .commit();

            ivBmNext.setVisibility(View.VISIBLE);

        } else if (ivBmFavorite == v) {

            // Both stored favorite slots are read so either one can be cleared if it holds the
            // video being removed.
            Favorite1Items mFav1Temp = mStore.getObject("Favorite1", Favorite1Items.class);
            Favorite1Items mFav2Temp = mStore.getObject("Favorite2", Favorite1Items.class);

            // For storing favorites
            mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
            mStore.putListString("videosTopicName_fav", favVideos_TopicList);
            mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);

            // The first branch completes an add; the second removes an existing favorite.
            if (added) {
                ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                added = false;
            } else if (favVideos_TopicList.contains(name)) {

                int i = favVideos_TopicList.indexOf(name);

                if (i != -1) {

                    // The stored slots are compared by name, and a match is cleared by storing
                    // null.
                    if (mFav1Temp.getName() != null && mFav1Temp.getName().equals(favVideos_TopicList.get(i))) {
                        mStore.putObject("Favorite1", null);
                    }
                    if (mFav2Temp.getName() != null && mFav2Temp.getName().equals(favVideos_TopicList.get(i))) {
                        mStore.putObject("Favorite2", null);
                    }
                    // The same index is removed from all three lists to keep them parallel.
                    favVideos_CategoryList.remove(i);
                    favVideos_TopicList.remove(i);
                    favVideos_UrlList.remove(i);

                    // For Storing favorites
                    mStore.putListString("videosCategoryName_fav", favVideos_CategoryList);
                    mStore.putListString("videosTopicName_fav", favVideos_TopicList);
                    mStore.putListString("videosTopicUrl_fav", favVideos_UrlList);

                    if (shortcut_TopicList != null && shortcut_TopicList.size() != 0) {

                        int j = shortcut_TopicList.indexOf(name);
                        if (j != -1) {
                            // Shortcuts below pinnedCount are pinned, so removing one of them
                            // lowers the count: with pinnedCount 3, removing index 1 stores 2,
                            // while removing index 4 leaves 3.
                            int pinned_count = mStore.getInt("pinnedCount");

                            if (j < pinned_count) {
                                mStore.setInt("pinnedCount", (pinned_count - 1));
                            }

                            shortcut_TopicList.remove(j);
                            shortcut_UrlList.remove(j);
                            shortcut_SectionList.remove(j);
                            shortcut_ChapterList.remove(j);

                            // For Storing Shortcut favorites
                            mStore.putListString("medicalTopicUrl_shortcuts", shortcut_UrlList);
                            mStore.putListString("medicalTopicName_shortcuts", shortcut_TopicList);
                            mStore.putListString("medicalSectionName_shortcuts", shortcut_SectionList);
                            mStore.putListString("medicalChapterName_shortcuts", shortcut_ChapterList);
                        }
                    }
                }

                // After removal the video is appended in memory again with added set to true, so
                // the next click saves it and makes it a favorite once more.
                ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                added = true;
                favVideos_CategoryList.add(getString(R.string.animation));
                favVideos_TopicList.add(name);
                favVideos_UrlList.add(id);

            }
        } else if (ivBmNext == v) {
            mStore.setString("Home", "HomePage");
            // After the about icon has been used this reopens the about screen with only
            // nextFragment in the bundle.
            if (nextFragment.equals("AboutHomeFragment")) {
                Bundle b = new Bundle();
                b.putString("nextFragment", nextFragment);

                Fragment mAboutHomeFragment = new AboutHomeFragment();
                mAboutHomeFragment.setArguments(b);
                getFragmentManager()
                        .beginTransaction()
                        .add(R.id.container_fragment, mAboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("topicFragment")
                        .commit();
            } else if ("VideoPlayFragment".equals(nextFragment)) {
                // Opens the topics screen when either related topic field is non-empty, passing
                // the current video's data so that screen can come back to it.
                if (!mRelatedTopicID.isEmpty() || !mRelatedTopicName.isEmpty() ||
                        !"".equals(mRelatedTopicID) || !"".equals(mRelatedTopicName)) {
                    Fragment mTopicsFragment = new TopicsFragment();
                    Bundle b = new Bundle();
                    b.putString("topicId", mRelatedTopicID);
                    b.putString("topicName", mRelatedTopicName);
                    VideoResponse mTopicSearchDescription = new VideoResponse();
                    mTopicSearchDescription.setVideoId(id);
                    mTopicSearchDescription.setName(name);
                    mTopicSearchDescription.setVasontDescription(mVideoDesc);
                    mTopicSearchDescription.setRelatedTopicId(mRelatedTopicID);
                    mTopicSearchDescription.setRelatedTopicName(mRelatedTopicName);
                    mTopicSearchDescription.setCitation(mLCitation);
                    b.putSerializable("videoResponse", mTopicSearchDescription);

                    mTopicsFragment.setArguments(b);
                    getFragmentManager()
                            .beginTransaction()
                            .add(R.id.container_fragment, mTopicsFragment)
                            .addToBackStack("VideoPlayFragment")
                            .commit();
                }
            }
        } else if (ivBmPrevious == v) {
            try {
                String SearchActivity = getArguments().getString("SearchActivity");
                // The video list fragment's block layout is hidden whenever a VideoFragment
                // instance exists.
                if (VideoFragment.getVideoFragm() != null) {
                    VideoFragment.getVideoFragm().getBlockLayout().setVisibility(View.GONE);
                }
                // When opened from search with "videos", the hosting activity is finished; the
                // code below still runs.
                if (SearchActivity != null && "videos".equalsIgnoreCase(SearchActivity)) {
                    getActivity().finish();
                }

                // As with the back key, the first press only leaves full screen.
                if (fullview) {
                    toggleFullScreen();
                } else {
                    stopPlaying();
                    getActivity().onBackPressed();
                }
            } catch (Exception e) {
                Log.w("EXCEPTION", e);
            }
        }
    }

    /**
     * Reads the videos JSON file under the VERSION2 folder in the app files directory and parses
     * it with Gson, using a TypeToken so the generic List<VideoResponse> type survives erasure. A
     * missing folder pops the back stack, and the read that follows throws an IOException that the
     * catch logs.
     */
    private void getVideojsondata() {
        try {
            File rmainFolder = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);

            if (!rmainFolder.exists()) {
                getFragmentManager().popBackStack();
            }
            File riDir = new File(rmainFolder.getAbsolutePath(), "Json");
            File rijfile = new File(riDir.getAbsolutePath(), Configuration.VIDEOS + ".json");
            String mtext = HomeActivity.readFile(rijfile.getAbsolutePath());
            Gson gson = new Gson();
            Type listType = new TypeToken<List<VideoResponse>>() {
            }.getType();
            mVideosFraResponseList = gson.fromJson(mtext, listType);

            VideoUtils.checkVideoExist(mVideosFraResponseList);

            mVideosFraTempMediaList = new ArrayList<>();
            // Both fields now refer to the same list object.
            mVideosFraTempMediaList = mVideosFraResponseList;

        } catch (IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    RecyclerView locationRecyclerView;

    /**
     * Counts the device as a tablet when its smallest width is at least 600 dp: 1200 × 1920 px at
     * density 2.0 is 600 × 960 dp, so the minimum 600 qualifies. Tablets then give the location
     * panel a 0.20 share of the height.
     */
    private void getDisplay() {
        DisplayMetrics metr = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metr);

        int widthPixels = metr.widthPixels;
        int heightPixels = metr.heightPixels;
        float scaleFactor = metr.density;

        // Converting px to dp
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;

        float smalestWidth = Math.min(widthDp, heightDp);

        if (smalestWidth >= 600) {
            //Tablet
            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms.weight = (float) 0.20;
            mLLLocation.setLayoutParams(parms);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLLLocation.getLayoutParams();
            // Converts 10 dp to pixels: at density 2.0 the margin is 20 px. It edits the params
            // object just set, so it applies at the next layout pass.
            int mMargin = (int) (10 * getResources().getDisplayMetrics().density);
            layoutParams.leftMargin = mMargin;
        }
    }


    // Orientation Change
    @Override
    public void onConfigurationChanged(android.content.res.Configuration configuration) {
        // Android calls this only when the activity handles the configuration change itself;
        // otherwise the activity is recreated and setViews lays the screen out again.
        super.onConfigurationChanged(configuration);

        int currentOrientation = getResources().getConfiguration().orientation;

        // Landscape gives the video 0.90 and the description and spacers 0.20 each, and shows the
        // side spacers; portrait uses 0.80, 0.8 and 0.5 without side spacers. The bars follow
        // barsVisible so a full-screen view stays full screen after rotation.
        if (currentOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            VideoPlayleftdummy.setVisibility(View.VISIBLE);
            VideoPlayrightdummy.setVisibility(View.VISIBLE);
            if (barsVisible) {
                mCommonBottomBar.setVisibility(View.VISIBLE);
                toolbarView.setVisibility(View.VISIBLE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                mCommonBottomBar.setVisibility(View.GONE);
                toolbarView.setVisibility(View.GONE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            }

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms.weight = (float) 0.90;
            videolayout.setLayoutParams(parms);

            LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms1.weight = (float) 0.20;
            lowerview.setLayoutParams(parms1);

            LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms2.weight = (float) 0.20;
            upperdummy.setLayoutParams(parms2);

            LinearLayout.LayoutParams parms3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms3.weight = (float) 0.20;
            lowerdummy.setLayoutParams(parms3);
        } else {
            VideoPlayleftdummy.setVisibility(View.GONE);
            VideoPlayrightdummy.setVisibility(View.GONE);
            if (barsVisible) {
                mCommonBottomBar.setVisibility(View.VISIBLE);
                toolbarView.setVisibility(View.VISIBLE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            } else {
                mCommonBottomBar.setVisibility(View.GONE);
                toolbarView.setVisibility(View.GONE);
                home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            }

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms.weight = (float) 0.80;
            videolayout.setLayoutParams(parms);

            LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms1.weight = (float) 0.8;
            lowerview.setLayoutParams(parms1);

            LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms2.weight = (float) 0.5;
            upperdummy.setLayoutParams(parms2);

            LinearLayout.LayoutParams parms3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms3.weight = (float) 0.5;
            lowerdummy.setLayoutParams(parms3);
        }
    }

    /**
     * Applies the same orientation weights as onConfigurationChanged but always shows the bars,
     * since the screen is never in full screen when it is first built.
     */
    private void setViews() {

        int currentOrientation = getResources().getConfiguration().orientation;

        if (currentOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            VideoPlayleftdummy.setVisibility(View.VISIBLE);
            VideoPlayrightdummy.setVisibility(View.VISIBLE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms.weight = (float) 0.90;
            videolayout.setLayoutParams(parms);

            LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms1.weight = (float) 0.20;
            lowerview.setLayoutParams(parms1);

            LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms2.weight = (float) 0.20;
            upperdummy.setLayoutParams(parms2);

            LinearLayout.LayoutParams parms3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms3.weight = (float) 0.20;
            lowerdummy.setLayoutParams(parms3);
        } else {
            VideoPlayleftdummy.setVisibility(View.GONE);
            VideoPlayrightdummy.setVisibility(View.GONE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms.weight = (float) 0.80;
            videolayout.setLayoutParams(parms);

            LinearLayout.LayoutParams parms1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms1.weight = (float) 0.8;
            lowerview.setLayoutParams(parms1);

            LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms2.weight = (float) 0.5;
            upperdummy.setLayoutParams(parms2);

            LinearLayout.LayoutParams parms3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            parms3.weight = (float) 0.5;
            lowerdummy.setLayoutParams(parms3);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface can appear after preparation has started, or again after a return to the
        // screen, so the display is attached whenever it is created.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * The player must be in its idle state: a second call on a player that already has a data
     * source throws IllegalStateException, which is logged and plays nothing.
     */
    private void videopl(Uri mUrl) {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), mUrl);
            mediaPlayer.prepareAsync();
            // Setting the listener after prepareAsync still works because the prepared callback
            // comes through the main thread's looper, which cannot run it before this method
            // returns.
            mediaPlayer.setOnPreparedListener(this);

        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * The String overload serves both downloaded files and URLs. A bare absolute path parses to a
     * Uri with no scheme, which setDataSource(Context, Uri) opens as a local file; when
     * stopPlaying has nulled the player a new one is created first.
     */
    private void videopl(String mUrl) {
        try {

            if (mediaPlayer != null) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(getActivity(), Uri.parse(mUrl));
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(this);
            } else {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(getActivity(), Uri.parse(mUrl));
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(this);
            }
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detaching here keeps the player from drawing to a surface that no longer exists;
            // surfaceCreated attaches the new one later.
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The controller is wired only once the player is prepared, so its duration and seek calls
        // never reach a player that is still preparing, and it is anchored inside the video
        // container.
        controller.setMediaPlayer(this);
        controller.setAnchorView((FrameLayout) mRootView.findViewById(R.id.videoSurfaceContainer));
        // Preparation can finish after the fragment has paused; playback is then deferred to
        // onResume through resumePlayback instead of starting off screen.
        if (isResumed()) {
            mp.start();
        } else {
            resumePlayback = true;
        }
        prepared = true;
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void start() {
        // The controller methods that follow all check for a null player, because stopPlaying can
        // release it while the controls are still on screen.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            // In milliseconds; after release the controller sees 0.
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // While paused this returns 0, not the paused position.
        if (isPlaying()) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void seekTo(int i) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        // Always 0, so the controller shows no buffering progress.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isFullScreen() {
        return fullview;
    }

    /**
     * The mode is chosen from the description's visibility rather than from fullview. Entering
     * hides description, locations, bars and title, shows the spacers and uses black backgrounds;
     * leaving reverses each change and sets the flags back.
     */
    @Override
    public void toggleFullScreen() {

        if (lowerview.getVisibility() == View.VISIBLE) {
            lowerview.setVisibility(View.GONE);
            upperdummy.setVisibility(View.VISIBLE);
            lowerdummy.setVisibility(View.VISIBLE);
            containerr.setBackgroundColor(Color.BLACK);
            mLLLocation.setVisibility(View.GONE);

            mCommonBottomBar.setVisibility(View.GONE);
            toolbarView.setVisibility(View.GONE);
            mTvTitle.setVisibility(View.GONE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));

            fullview = true;
            barsVisible = false;

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) containerr.getLayoutParams();
            // 0 dp gives 0 px at any density, so the video sits against the top edge in full
            // screen.
            int mMargin = (int) (0 * getResources().getDisplayMetrics().density);
            layoutParams.topMargin = mMargin;
        } else {
            lowerview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            mLLLocation.setVisibility(View.VISIBLE);
            containerr.setBackgroundColor(Color.WHITE);
            mCommonBottomBar.setVisibility(View.VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            mTvTitle.setVisibility(View.VISIBLE);
            home_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

            fullview = false;
            barsVisible = true;

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) containerr.getLayoutParams();
            // Restores a 10 dp top margin, for example 20 px at density 2.0; editing the existing
            // params takes effect at the next layout pass.
            int mMargin = (int) (10 * getResources().getDisplayMetrics().density);
            layoutParams.topMargin = mMargin;
        }
    }

    @Override
    public void setvalues(boolean checked) {
        // Whatever checked is, the player is stopped and released, for example when a location row
        // opens another screen.
        stopPlaying();
    }

    /**
     * Handles back for the host: a screen opened from search with "videos" finishes the activity;
     * otherwise the top back stack entry is popped, or the activity finishes when the stack is
     * empty.
     */
    public void internalBackpress() {

        try {
            String SearchActivity = getArguments().getString("SearchActivity");
            if (SearchActivity != null && SearchActivity.equalsIgnoreCase("videos")) {
                getActivity().finish();
            } else {
                String str;
                int count = getFragmentManager().getBackStackEntryCount();
                // The top entry's name is read only when the stack has an entry; an empty stack
                // gives "", which matches no name.
                if (count >= 1) {
                    FragmentManager.BackStackEntry entry = getFragmentManager().getBackStackEntryAt(count - 1);
                    str = entry.getName();
                } else {
                    str = "";
                }

                // Returning from an entry named "videoResponse" also refreshes the favorite icon
                // from the in-memory topic list.
                if (str.equals("videoResponse")) {
                    getFragmentManager().popBackStack();
                    if (!favVideos_TopicList.contains(name)) {
                        ivBmFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                    } else {
                        ivBmFavorite.setImageResource(R.drawable.favoriteactive);
                    }
                } else {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    List<TopicLocations> multiLocation;
    ArrayList<String> multiLocationCount, mutiLocationTopic;

    /**
     * Finds the JSON entries whose name matches the current name ignoring case and fills the
     * location list from each match's topic locations, or else from the single related topic. Each
     * match rebuilds the adapter, so the last match is shown. name must be non-null.
     */
    private void getLocationListData() {
        if (mVideosFraTempMediaList != null) {
            for (int i = 0; i < mVideosFraTempMediaList.size(); i++) {
                VideoResponse mapper = mVideosFraTempMediaList.get(i);
                if (name.equalsIgnoreCase(mapper.getName())) {
                    if (mapper.getTopicLocations() != null) {
                        setListView(mapper.getTopicLocations());
                    } else {
                        multiLocationCount = new ArrayList<>();
                        mutiLocationTopic = new ArrayList<>();

                        multiLocationCount.add(mRelatedTopicName);
                        mutiLocationTopic.add(mRelatedTopicID);

                        callRecyclerAdapter(multiLocationCount, mutiLocationTopic);
                    }
                }
            }
        }
    }

    /**
     * Splits the topic locations into parallel name and id lists in the same order, so row i's
     * name and id come from the same location.
     */
    private void setListView(List<TopicLocations> list) {

        multiLocation = new ArrayList<>();
        multiLocationCount = new ArrayList<>();
        mutiLocationTopic = new ArrayList<>();

        multiLocation = list;

        if (multiLocation != null) {
            for (int i = 0; i < multiLocation.size(); i++) {
                multiLocationCount.add(multiLocation.get(i).getTopicName());
                mutiLocationTopic.add(multiLocation.get(i).getTopicId());
            }
        }

        callRecyclerAdapter(multiLocationCount, mutiLocationTopic);
    }

    /**
     * Passes a VideoResponse snapshot of the current video to RecyclerLocationAdapter, along with
     * this fragment as its DataTransfer so it can release the player.
     */
    private void callRecyclerAdapter(ArrayList<String> multiLocationCount, ArrayList<String> mutiLocationTopic) {
        VideoResponse mTopicSearchDescription = new VideoResponse();
        mTopicSearchDescription.setVideoId(id);
        mTopicSearchDescription.setName(name);
        mTopicSearchDescription.setVasontDescription(mVideoDesc);
        mTopicSearchDescription.setRelatedTopicId(mRelatedTopicID);
        mTopicSearchDescription.setRelatedTopicName(mRelatedTopicName);
        mTopicSearchDescription.setCitation(mLCitation);

        RecyclerLocationAdapter adapter = new RecyclerLocationAdapter(getActivity(), this,
                multiLocationCount, mutiLocationTopic, true, mTopicSearchDescription);
        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // so it can skip re-measuring itself.
        locationRecyclerView.setHasFixedSize(true);
        locationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        locationRecyclerView.setAdapter(adapter);
    }
}
