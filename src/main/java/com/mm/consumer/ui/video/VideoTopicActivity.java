/*
 * Plays one video chosen by a name in the launching intent. On create it reads a locally stored
 * JSON list of videos, finds the entry with that name, and shows its title, description and
 * citation. If the network is up, it gets an account id and policy key, cached in storage or
 * fetched from a web endpoint, and asks a Catalog for the video by id. It picks the smallest MP4
 * source by its "size" property and prepares a MediaPlayer that draws to a SurfaceView. A
 * VideoControllerView drives playback through the control methods here, while lifecycle hooks save
 * and restore the playback position.
 */
package com.mm.consumer.ui.video;

import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.model.VideoResponse;
import com.mm.consumer.model.VideokeyResponse;
import com.mm.consumer.services.RetrofitRestClient;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.VideoControllerView;
import com.mm.consumer.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoTopicActivity extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {
    SurfaceView videoSurface;
    String videoPath;
    /**
     * True while the description and shortcut panes are hidden; isFullScreen reports it and
     * onBackPressed uses it to leave full screen before closing.
     */
    boolean fullview;
    FrameLayout frameLayout;
    ScrollView lowerview;
    LinearLayout upperview;
    View upperdummy;
    View lowerdummy;
    View leftdummy;
    View rightdummy;
    TextView videoClose;
    TextView videoName;
    TextView videoDescTopic;
    Button button1;
    Button button2;
    ProgressBar progressBar;
    LinearLayout container, videolayout;
    private ConsumerApplication application;
    private MediaPlayer mediaPlayer;
    private VideoControllerView controller;
    private LinearLayout mErrorPage;
    private TextView errtextview2;
    private Uri videoURI;
    private Uri videoURITopic;
    /**
     * Stays empty unless setValues finds a matching name; it is the id passed to findVideoByID.
     */
    private String VideoID = "";
    private String url2;
    private List<VideoResponse> mVideosFraResponseList;
    private List<VideoResponse> mVideosFraTempMediaList;
    private String videosname = "";
    private String videodescstr = "";
    private String mLCitation;
    TextView mLCitationText;
    private StorageUtil mStore;
    /**
     * Playback position in milliseconds, saved by onPause and restored by onResume.
     */
    int posi;
    /**
     * Set when playback should start at the next onResume: either the video was playing when
     * paused, or preparation finished while the activity was not resumed.
     */
    private boolean resumePlayback;
    /**
     * Set once onPrepared runs; onPause checks it so pause is only called on a prepared player.
     */
    private boolean prepared;
    View title;

    /**
     * Sets up the player, the views and their listeners when the activity is created
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_play);
        // Must run before setValues, which searches the lists this fills.
        getVideojsondata();
        // The player has to exist before setVideoViews, because the key and catalog callbacks end
        // in videopl, which uses it without a null check.
        mediaPlayer = new MediaPlayer();
        controller = new VideoControllerView(this);
        // Finds the views that the listener, value and network steps after it rely on, so it must
        // come first.
        initialization();
        wifiSettingsButtonListener();
        setValues();
        setVideoViews();
        videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
        SurfaceHolder videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // This listener replaces the one set in wifiSettingsButtonListener, so it also stops and
        // releases the player before closing.
        videoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlaying();
                finish();
            }
        });
        setviews();

    }

    /**
     * Splits the vertical space by orientation. In landscape the video area and the shortcut bar
     * get weights 6 and 2 (3 to 1), and the side spacers and title are shown. In portrait the
     * weights are 2 and 0.5 (4 to 1), and the spacers and title are hidden. Heights are zero so
     * the weights alone decide the split.
     */
    private void setviews() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftdummy.setVisibility(View.VISIBLE);
            rightdummy.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = 6.0f;
            videolayout.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params1.weight = 2.0f;
            upperview.setLayoutParams(params1);
            title.setVisibility(View.VISIBLE);
        } else {
            leftdummy.setVisibility(View.GONE);
            rightdummy.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params.weight = 2.0f;
            videolayout.setLayoutParams(params);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            params1.weight = 0.5f;
            upperview.setLayoutParams(params1);
            title.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reached when the activity handles the rotation itself, so the player keeps its state and
        // only the weights are recomputed.
        setviews();

    }

    /**
     * Finds the views and initializes the fields used throughout the activity
     */
    private void initialization() {
        application = (ConsumerApplication) getApplication();
        frameLayout = (FrameLayout) findViewById(R.id.videoSurfaceContainer);
        upperview = (LinearLayout) findViewById(R.id.mLlShortCuts);
        lowerview = (ScrollView) findViewById(R.id.desc_layout);
        upperdummy = (View) findViewById(R.id.upperdummy);
        lowerdummy = (View) findViewById(R.id.lowerdummy);
        leftdummy = (View) findViewById(R.id.left);
        rightdummy = (View) findViewById(R.id.right);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The spinner stays up until onPrepared or a failed key request hides it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();
        container = (LinearLayout) findViewById(R.id.video_container);
        videolayout = (LinearLayout) findViewById(R.id.videolayout);
        mErrorPage = (LinearLayout) findViewById(R.id.mErrorPage);
        errtextview2 = (TextView) findViewById(R.id.errtextview2);
        videoName = (TextView) findViewById(R.id.txt_title);
        videoClose = (TextView) findViewById(R.id.txt_close);
        videoDescTopic = (TextView) findViewById(R.id.txt_description);
        button1 = (Button) findViewById(R.id.button1);
        button2 = (Button) findViewById(R.id.button2);
        title = (View) findViewById(R.id.tile);
        mLCitationText = (TextView) findViewById(R.id.mLCitationText);
        mStore = StorageUtil.getInstance(getApplicationContext());

    }

    /**
     * Redirecting to WIFI settings on click of Button
     */
    private void wifiSettingsButtonListener() {
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsumerApplication.openWifiSettings();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopPlaying();
                finish();
            }
        });
    }

    private void setValues() {
        // The activity must be started with extras; a missing videoName leaves the title unset and
        // VideoID empty.
        videosname = getIntent().getExtras().getString("videoName");
        if (videosname != null) {
            VideoResponse values = new VideoResponse();
            values.setName(videosname);
            // The match ignores case and the loop does not stop early, so when names repeat the
            // last match wins. Both lists are the same object, so index i means the same entry in
            // each.
            for (int i = 0; i < mVideosFraTempMediaList.size(); i++) {
                if (mVideosFraTempMediaList.get(i).getName().equalsIgnoreCase(videosname)) {
                    VideoID = mVideosFraTempMediaList.get(i).getVideoId();
                    videodescstr = mVideosFraResponseList.get(i).getVasontDescription();
                    mLCitation = mVideosFraResponseList.get(i).getCitation();
                }
            }
            values.setVideoId(VideoID);
            videoName.setText(videosname);
        }
        // Citation and description are HTML and rendered through Html.fromHtml; a null or empty
        // description hides its view instead.
        if (mLCitation != null) {
            mLCitationText.setText(Html.fromHtml(mLCitation));
        }
        if (videodescstr != null && !"".equalsIgnoreCase(videodescstr)) {
            videoDescTopic.setText(Html.fromHtml(videodescstr));
        } else {
            videoDescTopic.setVisibility(View.GONE);
        }
    }

    private void setVideoViews() {
        try {
            // Without a network the error page is brought to the front, and no key or catalog
            // request is made.
            if (application.isNetworkAvailable()) {
                callVideoKeyApi();
            } else {
                mErrorPage.bringToFront();
                mErrorPage.setVisibility(View.VISIBLE);
                errtextview2.setText(R.string.not_connected);
            }

        } catch (Exception e) {
            Log.w("EXCEPTION", e);
        }
    }

    private void callVideoKeyApi() {
        // Keys are fetched only when both stored values are empty; when both are present they are
        // reused without a request.
        if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
            Call<VideokeyResponse> call = new RetrofitRestClient().urlInfoRetrofit(com.mm.consumer.config.Configuration.BASE_URL)
                    .getvideoKeyResponse("merck-manuals/v1/videokey");

            call.enqueue(new Callback<VideokeyResponse>() {

                @Override
                public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                    VideokeyResponse getKeyResponse = response.body();
                    // A null body, as Retrofit gives for a non-success status, stores nothing and
                    // requests no video.
                    if (null != getKeyResponse) {
                        String accoutId = getKeyResponse.getAccountId();
                        String policyKey = getKeyResponse.getPolicyKey();
                        // Stored before use so later launches skip the request; onError clears
                        // them to force a fresh fetch.
                        mStore.setString("videoAccId", accoutId);
                        mStore.setString("videoPolicyKey", policyKey);
                        getVideoUrl(accoutId, policyKey);
                    }
                }

                @Override
                public void onFailure(Call<VideokeyResponse> call, Throwable error) {
                    Toast.makeText(VideoTopicActivity.this, "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else if (!mStore.getString("videoAccId").equals("") && !mStore.getString("videoPolicyKey").equals("")) {
            getVideoUrl(mStore.getString("videoAccId"), mStore.getString("videoPolicyKey"));
        }

    }

    private void getVideoUrl(String accoutId, String policyKey) {
        // The listener below runs once the catalog answers the lookup for VideoID.
        Catalog catalog = new Catalog(new EventEmitterImpl(), accoutId, policyKey);
        catalog.findVideoByID(VideoID, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                mErrorPage.setVisibility(View.GONE);
                // Extract map of SourceCollections.
                Map<DeliveryType, SourceCollection> sourceCollectionsMap =
                        video.getSourceCollections();
                // Pick the desired SourceCollection
                SourceCollection sourceCollection = sourceCollectionsMap.get(DeliveryType.MP4);
                // Sizes are gathered in the set's iteration order and sorted ascending. The next
                // loop then takes the first source, in that same order, whose size equals the
                // smallest. For sizes 900, 300, 600, the sorted list starts with 300 and index 1
                // is chosen. The size property must be an Integer for the cast to int to work.
                Set<Source> allSources = sourceCollection.getSources();
                int count = allSources.size();
                // Defaults to 0, so the first source is used if no size matches.
                final int index[] = {0};
                List<Integer> sizes = new ArrayList<Integer>();
                for (int i = 0; i < count; i++) {
                    int sizeOfSource = (int) ((Source) allSources.toArray()[i]).getProperties().get("size");

                    sizes.add(sizeOfSource);

                }
                Collections.sort(sizes);
                // Pick the first source with the smallest size
                for (int i = 0; i < sizes.size(); i++) {
                    if ((int) ((Source) allSources.toArray()[i]).getProperties().get("size") == sizes.get(0)) {
                        index[0] = i;
                        break;

                    }
                }


                Source source = (Source) allSources.toArray()[index[0]];
                url2 = source.getUrl();
                videoURI = Uri.parse(url2);
                videopl(url2);
            }

            @Override
            public void onError(String error) {
                // Shows the offline page when connectivity is gone, whatever the error text.
                if (!application.isNetworkAvailable()) {
                    mErrorPage.setVisibility(View.VISIBLE);
                    errtextview2.setText(R.string.not_connected);
                }
                // An error that mentions missing or invalid keys clears both cached values.
                // callVideoKeyApi then finds them empty, fetches new keys, and looks the video up
                // again.
                if (error.contains("missing") || error.contains("invalid")) {
                    mStore.setString("videoAccId", "");
                    mStore.setString("videoPolicyKey", "");
                    callVideoKeyApi();
                }
                // Any non-empty message also shows a not-available toast and goes back. That stops
                // the player and closes the activity, or only leaves full screen if it is active.
                if (error.isEmpty()) {

                } else {
                    if (getApplicationContext() != null) {
                        Toast.makeText(getApplicationContext(), getString(R.string.videoTxt) + " " + videosname + " " + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    }
                }
                // Logged on every error path, including after the retry and the back press above.
                Log.w("EXCEPTION", error);
            }
        });


    }

    /**
     * Picks the smallest MP4 source the same way as onVideo, but reads each size property as a
     * String and parses it. A non-numeric size would throw NumberFormatException.
     */
    private void getvideofromloop(Video video) {
        // Extract map of SourceCollections.
        Map<DeliveryType, SourceCollection> sourceCollectionsMap =
                video.getSourceCollections();
        // Pick the desired SourceCollection
        SourceCollection sourceCollection = sourceCollectionsMap.get(DeliveryType.MP4);
        Set<Source> allSources = sourceCollection.getSources();
        int count = allSources.size();
        final int index[] = {0};
        List<Integer> sizes = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            Integer sourceSize = Integer.parseInt((String) ((Source) allSources.toArray()[i]).getProperties().get("size"));
            sizes.add(sourceSize);
        }
        Collections.sort(sizes);
        for (int i = 0; i < sizes.size(); i++) {
            if (Integer.parseInt((String) ((Source) allSources.toArray()[i]).getProperties().get("size")) == sizes.get(0)) {
                index[0] = i;
                break;

            }
        }


        Source source = (Source) allSources.toArray()[index[0]];
        url2 = source.getUrl();
        videopl(url2);
    }

    /**
     * Sets the URL and starts preparing in the background; onPrepared completes the setup. Any
     * failure is only logged, and the spinner keeps showing.
     */
    private void videopl(String url) {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(this, Uri.parse(url));
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException e) {
            Log.w("EXCEPTION", e);
        } catch (SecurityException e) {
            Log.w("EXCEPTION", e);
        } catch (IllegalStateException e) {
            Log.w("EXCEPTION", e);
        } catch (IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    /**
     * Get json data saved in Folder
     */
    private void getVideojsondata() {
        try {
            File myDir = new File(ConsumerApplication.getFilesDirectory(), com.mm.consumer.config.Configuration.VERSION2);
            if (!myDir.exists()) {
                // When the data folder is missing, the code still reads the file; the resulting
                // IOException leaves both lists empty.
                getFragmentManager().popBackStack();
            }
            // Reads files dir / VERSION2 / Json / VIDEOS.json, parsed as a JSON array of
            // VideoResponse.
            File jsonDir = new File(myDir.getAbsolutePath(), "Json");
            String inputVideoJson = HomeActivity.readFile(new File(jsonDir.getAbsolutePath(), com.mm.consumer.config.Configuration.VIDEOS + ".json").getAbsolutePath());
            mVideosFraResponseList = new Gson().fromJson(inputVideoJson,
                    new TypeToken<List<VideoResponse>>() {
                    }.getType());
            VideoUtils.checkVideoExist(mVideosFraResponseList);
            mVideosFraTempMediaList = new ArrayList<>();
            // Both fields now point to the same list, so indexes taken in setValues line up in
            // either one.
            mVideosFraTempMediaList = mVideosFraResponseList;
        } catch (IOException ioe) {
            Log.w("EXCEPTION", ioe);
            // On a read failure both fields share an empty list, so setValues finds no match.
            mVideosFraResponseList = new ArrayList<>();
            mVideosFraTempMediaList = mVideosFraResponseList;
        }
    }


    /**
     * Stopping the video on click of Close button or back press
     */
    private void stopPlaying() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Clearing the field makes the lifecycle hooks and the controller methods below skip
            // the released player.
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch reaching the activity shows the controller; returning false leaves the event
        // unconsumed.
        controller.show();
        return false;
    }


    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1,
                               int arg2, int arg3) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {


        // Attaches the surface once it exists; surfaceDestroyed detaches it, so video output
        // follows the surface's lifetime.
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(surfaceholder);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            if (resumePlayback && !mediaPlayer.isPlaying()) {
                // Resumes from the position saved in onPause, only if it was playing then.
                this.seekTo(posi);
                mediaPlayer.start();
                resumePlayback = false;

            }
        }
    }

    @Override
    protected void onPause() {
        if (mediaPlayer != null) {
            // A playing video records its position and marks it for resume. A prepared video that
            // is not playing is paused without that mark, so it stays paused on return.
            if (mediaPlayer.isPlaying()) {
                posi = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                resumePlayback = true;
            } else if (prepared) {

                mediaPlayer.pause();
            }
        }
        super.onPause();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(null);
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        // The controller gets this activity as its control and anchors over the video container
        // only once the player is ready.
        controller.setMediaPlayer(this);
        controller.setAnchorView(
                (FrameLayout) findViewById(R.id.videoSurfaceContainer));
        // If preparation ends while the activity is in the background, playback waits for
        // onResume. posi is still 0 then, so play starts from the beginning.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            mediaplayer.start();
        } else {
            resumePlayback = true;
        }
        prepared = true;
        progressBar.setVisibility(View.GONE);
    }

    public int getCurrentPosition() {
        // Returns -1 when not playing, including while paused, rather than the paused position.
        if (isPlaying())
            return mediaPlayer.getCurrentPosition();
        else return -1;
    }

    @Override
    public int getDuration() {
        // Returns -1 once the player has been released.
        if (mediaPlayer != null)
            return mediaPlayer.getDuration();
        else return -1;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null)
            return mediaPlayer.isPlaying();
        else return false;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    @Override
    public void seekTo(int i) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(i);
    }

    @Override
    public void start() {
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    @Override
    public boolean isFullScreen() {

        return fullview;
    }

    @Override
    public void toggleFullScreen() {
        Log.d("FullscreenVideoActivity", "toggleFullScreen");
        // Going full screen requires both panes visible. It hides them and shows the spacer views
        // on a black background. Any other state restores the normal layout.
        if (lowerview.getVisibility() == View.VISIBLE && upperview.getVisibility() == View.VISIBLE) {
            lowerview.setVisibility(View.GONE);
            upperview.setVisibility(View.GONE);
            upperdummy.setVisibility(View.VISIBLE);
            lowerdummy.setVisibility(View.VISIBLE);
            container.setBackgroundColor(Color.BLACK);
            fullview = true;
        } else {
            lowerview.setVisibility(View.VISIBLE);
            upperview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            container.setBackgroundColor(Color.WHITE);
            fullview = false;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only the next press stops the player and closes the
        // activity.
        if (fullview) {
            lowerview.setVisibility(View.VISIBLE);
            upperview.setVisibility(View.VISIBLE);
            upperdummy.setVisibility(View.GONE);
            lowerdummy.setVisibility(View.GONE);
            container.setBackgroundColor(Color.WHITE);
            fullview = false;
        } else {
            stopPlaying();
            super.onBackPressed();
        }

    }


    @Override
    public int getBufferPercentage() {
        // Always reports no buffering progress to the controller.
        return 0;
    }


    @Override
    public boolean canPause() {
        // Pausing and seeking in either direction are always offered to the controller.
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


}
