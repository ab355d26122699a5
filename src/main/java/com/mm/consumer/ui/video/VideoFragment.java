/*
 * Shows a catalogue of videos, read from a JSON file, in an expandable list grouped by tag
 * sections, and lets the user play one video or select several in an action mode to download them.
 * onCreateView wires the views, listeners and progress dialog, then getVideoList parses the JSON
 * and setListView builds mParentList (section titles) and mChildList (videos keyed by group index)
 * for the adapter. Selections live in the adapter's selectedIds map, which onActionItemClicked
 * turns into catalogue lookups whose MP4 URLs feed VideoDownloadTask, which enqueues and polls
 * DownloadManager requests. A receiver registered in onResume and removed in onPause moves
 * finished files into internal storage, and updateVideoListinJSFile writes a script naming the
 * downloaded files.
 */
package com.mm.consumer.ui.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.VideoResponse;
import com.mm.consumer.services.ConnectionDetector;
import com.mm.consumer.ui.about.AboutHomeFragment;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.ui.video.adapter.CustomExpandableListAdapter;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.VideoUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;

public class VideoFragment extends Fragment {

  /**
   * Holds the most recent instance; initialization stores it through setVideoFragm, and
   * getVideoFragm hands it out.
   */
  @SuppressLint("StaticFieldLeak")
  private static VideoFragment mVideoFragm;

  /**
   * Also set to the current instance in initialization, alongside mVideoFragm.
   */
  @SuppressLint("StaticFieldLeak")
  public static VideoFragment videoFragm;

  /**
   * Created in setOnclickListener and passed to every adapter built in setListView, so
   * setOnclickListener has to run before the first setListView call, as onCreateView orders it.
   */
  ItemClickListener itemClickListener;
  View mRootView;
  /**
   * The video handed from onActionItemClicked to getVideoUrl, which copies it into a final local
   * before its lookup starts.
   */
  VideoResponse videoResp;
  CustomExpandableListAdapter expandableListAdapter;
  List<String> mParentList;
  /**
   * acc_id and policy_key are filled from StorageUtil in onActionItemClicked and are passed to the
   * catalogue lookups.
   */
  String parentTitle, videoId, policy_key, acc_id;
  /**
   * Read once in initialization; the click handlers use this value and do not check connectivity
   * again.
   */
  Boolean isInternetPresent;
  /**
   * Result of VideoUtils.getVideoAccId; when no account id or policy key is stored, it decides
   * whether getVideoUrl is tried or an error toast is shown.
   */
  boolean accIdFlag;
  ImageView mIvLcAbout;
  ImageView ivBmPrevious;
  Button button1, button2;
  int expandableListSelectionType = 2;
  /**
   * The download task last started; the dialog's cancel button and onDestroy cancel it while its
   * status is not FINISHED.
   */
  VideoDownloadTask videoDownloadTask;
  public List<VideoResponse> videoResponseList;
  /**
   * Video ids parsed from catalogue error messages; each error callback empties it again before it
   * returns.
   */
  List<String> errorVideoList;
  private LinearLayout mErrorPage;
  private ExpandableListView mListView;
  private StorageUtil mStore;
  private Spinner mTopSpinner;
  private ActionMode mActionMode;
  private TextView textView, errtextview2;
  private ProgressDialog mLoaderDialog;
  /**
   * Maps group index to the videos of that section; keys run 0 to n-1 in the same order as
   * mParentList, so a group position is also a key.
   */
  private HashMap<Integer, List<VideoResponse>> mChildList;
  private LinearLayout LLTitle;
  private Toolbar toolbar;
  private ImageView ivBmNext;
  /**
   * Empty until the about screen is opened, then the AboutHomeFragment simple name, which lets the
   * next button reopen that screen.
   */
  private String nextFragment = "";
  /**
   * Arguments of the last VideoPlayFragment opened; while non-null, the next button reopens that
   * player rather than the about screen, and opening the about screen resets it to null.
   */
  private Bundle bundle = null;
  /**
   * Filled in initialization with bysection first and byname second, so the spinner starts on the
   * by-section grouping.
   */
  private List<String> spinnerValue = new ArrayList<>();
  private DownloadManager downloadManager;
  private ConsumerApplication application;
  public RelativeLayout blockLayout;
  /**
   * Id of the most recently enqueued download; doInBackground overwrites it for each file, and
   * downloadReceiver reacts only to the completion broadcast carrying this id.
   */
  long downloadId;
  /**
   * Replaced with a new list by each VideoDownloadTask constructor, so the cancel button removes
   * only the requests of the current task.
   */
  private List<Long> requestIdList;
  /**
   * Number of selected children when an action is clicked; the onVideo callbacks start the
   * download once that many URLs have been collected.
   */
  private int selectedSize;
  /**
   * External Videos folder that DownloadData writes into; downloadReceiver copies it into
   * dvideopathtest and then deletes it.
   */
  private File svideopathtest;
  /**
   * Internal downloadvideos folder; getVideoFileFromDirectory builds playback paths here and
   * updateVideoListinJSFile lists its files.
   */
  private File dvideopathtest;
  /**
   * Static so the static getTarget can reach it; thumbnails are written here as the video name
   * plus ".jpg".
   */
  static File imagethumbnailpath;

  public RelativeLayout getBlockLayout() {
    return blockLayout;
  }

  public void setBlockLayout(RelativeLayout blockLayout) {
    this.blockLayout = blockLayout;
  }

  public static VideoFragment getVideoFragm() {
    return mVideoFragm;
  }

  public static void setVideoFragm(VideoFragment videoFragm) {
    mVideoFragm = videoFragm;
  }

  /**
   * The order is needed: initialization sets application and the views that setprogressDialog and
   * the listeners use, and setOnclickListener creates itemClickListener before getVideoList
   * reaches setListView.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_video, container, false);
    initialization();
    accIdFlag = VideoUtils.getVideoAccId(getActivity());
    setOnclickListener();
    setprogressDialog();
    setVideoPath();
    getVideoList();
    return mRootView;
  }

  /**
   * Reads <files>/<VERSION2>/Json/<VIDEOS>.json, parses it into videoResponseList and builds the
   * list; any exception is only printed, which leaves videoResponseList as it was (null on first
   * load) and the list empty.
   */
  private void getVideoList() {
    try {
      File jsonFileVar = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
      // Pops this fragment when the versioned folder is missing; the method does not return here,
      // so the lines below still run inside the try.
      if (!jsonFileVar.exists()) {
        getFragmentManager().popBackStack();
      }
      File jsonFolder = new File(jsonFileVar.getAbsolutePath(), "Json");
      File videoJSFile = new File(jsonFolder.getAbsolutePath(),
          Configuration.VIDEOS + ".json");
      String filePath = videoJSFile.getAbsolutePath();
      String value = HomeActivity.readFile(filePath);
      Gson gson = new Gson();
      // The anonymous TypeToken subclass keeps the List<VideoResponse> element type that Gson
      // needs; a plain class literal would lose it.
      Type type = new TypeToken<List<VideoResponse>>() {
      }.getType();
      videoResponseList = gson.fromJson(value, type);
      // downloadReceiver makes the same call after a finished download and then refreshes the
      // adapter.
      VideoUtils.checkVideoExist(videoResponseList);
      setListView();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * VideoPath
   */
  private void setVideoPath() {
    // Creates the internal video and thumbnail folders when they are missing; the external Videos
    // path is only computed here, and DownloadData creates it when a download starts.
    dvideopathtest = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
    imagethumbnailpath = new File(ConsumerApplication.getFilesDirectory(), "imagethumbnails");
    if (!dvideopathtest.exists()) {
      dvideopathtest.mkdirs();
    }
    if (!imagethumbnailpath.exists()) {
      imagethumbnailpath.mkdirs();
    }
    final File svideosFile = new File(ConsumerApplication.getExternalFileDirectory(),
        Configuration.VIDEO_VERSION);
    svideopathtest = new File(svideosFile.getAbsolutePath(), "Videos");
  }

  /**
   * Progress Dialog
   */
  private void setprogressDialog() {
    // Horizontal 0 to 100 bar that matches the percentages published by doInBackground; it cannot
    // be cancelled by back or by touching outside, so only the neutral button ends it early.
    mLoaderDialog = new ProgressDialog(getActivity());
    mLoaderDialog.setIndeterminate(false);
    mLoaderDialog.setMax(100);
    mLoaderDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    mLoaderDialog.setCancelable(false);
    mLoaderDialog.setTitle(application.getString(R.string.downloadingVideo));
    mLoaderDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Acts only while a task exists and has not finished; cancel(true) makes the
            // isCancelled checks in doInBackground leave their loops.
            if (videoDownloadTask != null
                && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
              videoDownloadTask.cancel(true);
              mLoaderDialog.setProgress(0);
              mLoaderDialog.dismiss();
              // requestIdList is created in the task constructor, so it exists whenever
              // videoDownloadTask does; removing each id stops its DownloadManager request.
              if (!requestIdList.isEmpty()) {
                for (Long i : requestIdList) {
                  downloadManager.remove(i);
                }
              }
              // onPostExecute does not run for a cancelled AsyncTask, so the views hidden during
              // selection are restored here instead.
              blockLayout.setVisibility(View.GONE);
              LLTitle.setVisibility(View.VISIBLE);
              toolbar.setVisibility(View.VISIBLE);
              expandableListAdapter.notifyDataSetChanged();
              showAlert(application.getString(R.string.downloadFailed));
            }
          }
        });
  }

  private void setOnclickListener() {

    // The bundle carries the previous nextFragment value; nextFragment then becomes the about name
    // and bundle is cleared, so the next button later reopens the about screen rather than a
    // player.
    mIvLcAbout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Bundle data = new Bundle();
        data.putString("nextFragment", nextFragment);
        nextFragment = AboutHomeFragment.class.getSimpleName();
        bundle = null;
        AboutHomeFragment aboutFragment = new AboutHomeFragment();
        aboutFragment.setArguments(data);
        getFragmentManager().beginTransaction()
            .add(R.id.container_fragment, aboutFragment, AboutHomeFragment.class.getSimpleName())
            .addToBackStack("videoFragment")
            .commit();
        ivBmNext.setVisibility(View.VISIBLE);
        blockLayout.setVisibility(View.GONE);
      }
    });

    // Reopens the last player when bundle is set, else the about screen once it has been visited;
    // with neither set, a click does nothing.
    ivBmNext.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (bundle != null) {
          VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
          videoPlayFragment.setArguments(bundle);
          getActivity().getFragmentManager().beginTransaction()
              .add(R.id.container_fragment, videoPlayFragment)
              .addToBackStack("videoResponse")
              .commit();
        } else if (nextFragment.equals(AboutHomeFragment.class.getSimpleName())) {
          Bundle data = new Bundle();
          data.putString("nextFragment", nextFragment);
          AboutHomeFragment aboutFragment = new AboutHomeFragment();
          aboutFragment.setArguments(data);
          getFragmentManager().beginTransaction()
              .add(R.id.container_fragment, aboutFragment, AboutHomeFragment.class.getSimpleName())
              .addToBackStack("videoFragment")
              .commit();
        }
      }
    });
    // Ending the action mode first runs destroyActionMode, which clears the selection before the
    // activity handles back.
    ivBmPrevious.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mActionMode != null) {
          mActionMode.finish();
        }
        getActivity().onBackPressed();
      }
    });
    // The error page buttons open the Wi-Fi settings or hide the page.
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
    // Returning false leaves group expand and collapse to the list's default handling.
    mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition,
          long id) {
        return false;
      }
    });
    // In action mode, taps on videos that are still online toggle the list's checked state and
    // downloaded ones only show a toast; outside it, the tap plays the video.
    mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
          int childPosition, long id) {
        if (mActionMode != null) {
          VideoResponse videoResponse = mChildList.get(groupPosition).get(childPosition);
          // getPackedPositionForChild packs group and child into one long, and getFlatListPosition
          // turns that into the row index among visible rows that isItemChecked and setItemChecked
          // take.
          final int itemPosition = parent.getFlatListPosition(
              ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
          if (videoResponse.isOnline()) {
            final boolean isChecked = parent.isItemChecked(itemPosition);
            parent.setItemChecked(itemPosition, !isChecked);
          } else {
            Toast.makeText(getActivity(), R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
          }
          return true;
        } else {
          expandableListAdapter.showView();
          VideoResponse selectedVideoResponse = mChildList.get(groupPosition).get(childPosition);
          // Online videos need a connection and open with an empty local path; downloaded ones
          // play from the local file whether or not a connection is present.
          if (isInternetPresent) {
            if (selectedVideoResponse.isOnline()) {
              inflateVideoPlayFragment(getActivity(), selectedVideoResponse, "", "", "");
            } else { //play the downloaded video
              getVideoFileFromDirectory(selectedVideoResponse);
            }
            return false;
          } else {
            if (selectedVideoResponse.isOnline()) { //without net connection
              blockLayout.setVisibility(View.GONE);
              mErrorPage.setVisibility(View.VISIBLE);
              mErrorPage.bringToFront();
              errtextview2.setText(R.string.not_connected);
              ivBmNext.setVisibility(View.GONE);
            } else { //play the downloaded video offline
              getVideoFileFromDirectory(selectedVideoResponse);
            }
          }
          return true;
        }
      }
    });
    // Invoked with a row view and positions; in action mode it toggles selection in the adapter's
    // selectedIds, which maps group index to child positions stored as strings, and otherwise
    // plays the video as the list listener does.
    itemClickListener = new ItemClickListener() {
      @Override
      public void onChildClick(View view, int groupPosition, int childPosition) {
        if (mActionMode != null) {
          VideoResponse videoResponse = mChildList.get(groupPosition).get(childPosition);
          if (videoResponse.isOnline()) {
            // A group that already has an entry toggles the child: a selected one is removed and
            // its row turned white again, an unselected one is added and highlighted.
            if (expandableListAdapter.selectedIds.containsKey(groupPosition)) {
              if (expandableListAdapter.selectedIds.get(groupPosition)
                  .contains(String.valueOf(childPosition))) {
                view.setBackgroundColor(getActivity().getResources()
                    .getColor(android.R.color.white));
                expandableListAdapter.selectedIds.get(groupPosition)
                    .remove(String.valueOf(childPosition));
              } else {
                // The limit of 10 counts children across all groups; with 6 selected in group 0
                // and 4 in group 2 the total is 10, so the next tap shows the exceedTheLimit
                // alert.
                if (getSelectedChildCount() < 10) {
                  view.setBackgroundColor(getActivity().getResources().
                      getColor(R.color.text_highlight_color));
                  expandableListAdapter.selectedIds.get(groupPosition)
                      .add(String.valueOf(childPosition));
                } else {
                  showAlert(application.getString(R.string.exceedTheLimit));
                }
              }
            } else {
              // First selection in this group creates its list of child positions and stores it
              // under the group index.
              if (getSelectedChildCount() < 10) {
                view.setBackgroundColor(getActivity().getResources().getColor(
                    R.color.text_highlight_color));
                List<String> childPosList = new ArrayList<>();
                if (expandableListAdapter.selectedIds.get(groupPosition) != null) {
                  childPosList = expandableListAdapter.selectedIds.get(groupPosition);
                }
                childPosList.add(String.valueOf(childPosition));
                expandableListAdapter.selectedIds.put(groupPosition, childPosList);
              } else {
                showAlert(application.getString(R.string.exceedTheLimit));
              }
            }
          } else {
            Toast.makeText(getActivity(), R.string.alreadyDownloaded, Toast.LENGTH_LONG).show();
          }
          // Deselecting the last item ends the action mode and clears the selection.
          if (getSelectedChildCount() == 0) {
            destroyActionMode();
          }
        } else {
          expandableListAdapter.showView();
          VideoResponse selectedVideoResponse = mChildList.get(groupPosition).get(childPosition);
          if (isInternetPresent) {
            if (selectedVideoResponse.isOnline()) {
              inflateVideoPlayFragment(getActivity(), selectedVideoResponse, "", "", "");
            } else { //play the downloaded video
              getVideoFileFromDirectory(selectedVideoResponse);
            }
          } else {
            if (selectedVideoResponse.isOnline()) { //without net connection
              blockLayout.setVisibility(View.GONE);
              mErrorPage.setVisibility(View.VISIBLE);
              mErrorPage.bringToFront();
              errtextview2.setText(R.string.not_connected);
              ivBmNext.setVisibility(View.GONE);
            } else { //play the downloaded video offline
              getVideoFileFromDirectory(selectedVideoResponse);
            }
          }
        }
        // Refreshes the count in the action mode title; it does nothing when no action mode is
        // active, including right after destroyActionMode.
        setActionModeTitle();
      }

      // Starts the action mode only when the adapter has set isLongPress, and hides the title bar
      // and toolbar until destroyActionMode or the end of a download shows them again.
      @Override
      public void onChildLongClick() {
        if (expandableListAdapter.isLongPress) {
          mActionMode = getActivity().startActionMode(new ActionBarCallBack());
          LLTitle.setVisibility(View.GONE);
          toolbar.setVisibility(View.GONE);
          setActionModeTitle();
        }
      }
    };

    // Every spinner selection rebuilds the list with a new adapter, so any current selection in
    // selectedIds is lost.
    mTopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int position,
          long id) {
        setListView();
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
  }

  /**
   * Sums the sizes of all child lists; for {0: ["1", "3"], 2: ["0"]} it returns 3, and an empty
   * map gives 0.
   */
  private int getSelectedChildCount() {
    int selChildCount = 0;
    Set<Integer> selectedParent = expandableListAdapter.selectedIds.keySet();
    for (Integer parentId : selectedParent) {
      selChildCount += expandableListAdapter.selectedIds.get(parentId).size();
    }

    return selChildCount;
  }

  /**
   * With three selected the title reads "3" followed by the selected string.
   */
  private void setActionModeTitle() {
    if (mActionMode != null) {
      mActionMode.setTitle(getSelectedChildCount() + " "
          + application.getString(R.string.selected));
    }
  }

  /**
   * initialization
   */
  private void initialization() {
    // Must run before the other setup methods: it sets application, StorageUtil and the view
    // fields they use, and reads connectivity once into isInternetPresent.
    application = (ConsumerApplication) getActivity().getApplication();
    ConnectionDetector cd = new ConnectionDetector(getActivity().getApplicationContext());
    mStore = StorageUtil.getInstance(getActivity().getApplicationContext());
    isInternetPresent = cd.isConnectingToInternet(); // true or false

    mListView = (ExpandableListView) mRootView.findViewById(R.id.mIVlListView);
    mErrorPage = (LinearLayout) mRootView.findViewById(R.id.mErrorPage);
    LLTitle = (LinearLayout) mRootView.findViewById(R.id.LLTitle);
    button1 = (Button) mRootView.findViewById(R.id.button1);
    button2 = (Button) mRootView.findViewById(R.id.button2);
    errtextview2 = (TextView) mRootView.findViewById(R.id.errtextview2);
    mTopSpinner = (Spinner) mRootView.findViewById(R.id.tvTitle);
    // The title text and the toolbar belong to the activity layout, so they are looked up on the
    // activity rather than on mRootView.
    textView = (TextView) getActivity().findViewById(R.id.toolbartext);
    textView.setText(R.string.animation);
    ivBmNext = (ImageView) mRootView.findViewById(R.id.mIvBmbNext);
    ivBmPrevious = (ImageView) mRootView.findViewById(R.id.mIvBmbPrevious);
    mIvLcAbout = (ImageView) mRootView.findViewById(R.id.mIvLcAbout);
    blockLayout = (RelativeLayout) mRootView.findViewById(R.id.pBarLayout);
    blockLayout.setVisibility(View.GONE);
    setVideoFragm(this);
    videoFragm = this;
    toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

    errorVideoList = new ArrayList<>();
    spinnerValue.add(getString(R.string.bysection));
    spinnerValue.add(getString(R.string.byname));
    createSpinner(mTopSpinner, spinnerValue);
  }

  /**
   * Get video file from path.
   *
   * @param videoResponse instance of VideoResponse
   */
  private void getVideoFileFromDirectory(VideoResponse videoResponse) {
    // Builds downloadvideos/<name>.mp4 with the same punctuation stripping as DownloadData, so it
    // points at the file downloadReceiver copied; "Heart: Valve (Part 1)" becomes "Heart Valve
    // Part 1.mp4".
    File videosFile = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
    if (!videosFile.exists()) {
      videosFile.mkdirs();
    }
    String name = videoResponse.getName();
    try {
      // [^\w\s] removes each character that is not a letter, digit, underscore or whitespace.
      name = name.replaceAll("[^\\w\\s]", "");
    } catch (Exception e) {
      Log.w("EXCEPTION", e);
      blockLayout.setVisibility(View.GONE);
    }
    inflateVideoPlayFragment(getActivity(), videoResponse,
        videosFile.getAbsolutePath() + "/" + name + ".mp4", "", "");
  }

  /**
   * get video url.
   *
   * @param acc_id     string
   * @param policy_key string
   * @param videoId    string
   */
  private void getVideoUrl(String acc_id, String policy_key, String videoId) {
    // Single-video path used from onActionItemClicked when no account id or policy key is stored;
    // it looks up videoId with the current acc_id and policy_key and downloads that one video on
    // success.
    blockLayout.setVisibility(View.VISIBLE);
    // The final local keeps the video chosen at call time for the callbacks, even if the field is
    // reassigned before they run.
    final VideoResponse selectedResp = videoResp;
    Catalog catalog = new Catalog(new EventEmitterImpl(), acc_id, policy_key);
    catalog.findVideoByID(videoId, new VideoListener() {
      int mp4index;

      @Override
      public void onVideo(Video video) {
        List<String> videoFileUrls = new ArrayList<>();
        List<String> videoImageUrls = new ArrayList<>();
        List<VideoResponse> videoResponses = new ArrayList<>();
        // Only MP4 sources are considered; the sizes are gathered in the set's iteration order.
        SourceCollection sources = video.getSourceCollections().get(DeliveryType.MP4);
        Set<Source> source = sources.getSources();
        List<Integer> videoResolutions = new ArrayList<>();
        int sourceSize = source.size();
        for (int i = 0; i < sourceSize; i++) {
          final Source sourceUrl = (Source) source.toArray()[i];
          int actualSourceSize = (int) sourceUrl.getProperties().get("size");
          videoResolutions.add(actualSourceSize);
        }

        // After sorting, index 0 holds the smallest size, and the loop below picks the first
        // source whose size equals it; sizes 900, 300, 600 sort to 300, 600, 900, so j is 1 and
        // the 300 source is downloaded.
        Collections.sort(videoResolutions);
        for (int j = 0; j < videoResolutions.size(); j++) {
          final Source sourceUrl1 = (Source) source.toArray()[j];
          int actualsourceSize1 = (int) sourceUrl1.getProperties().get("size");
          if (actualsourceSize1 == videoResolutions.get(0)) {
            mp4index = j;
            break;
          } else {
            mp4index = 0;
          }
        }
        Source videoUrl = (Source) source.toArray()[mp4index];
        String mVideoUrl = videoUrl.getUrl();
        String stillImageUri = video.getProperties().get("stillImageUri").toString();
        videoFileUrls.add(mVideoUrl);
        videoResponses.add(selectedResp);
        videoImageUrls.add(stillImageUri);
        errorVideoList.clear();
        blockLayout.setVisibility(View.GONE);

        // Starts the download with one-element lists of video, URL and still image.
        VideoDownloadTask(videoResponses, videoFileUrls, videoImageUrls);
      }

      // Takes the text after "video_id=" as the failing id, so an error ending in "video_id=123"
      // yields "123", then shows a toast naming the matching catalogue video.
      @Override
      public void onError(String error) {
        blockLayout.setVisibility(View.GONE);
        String docId = "";
        if (!error.isEmpty()) {
          if (error.contains("video_id=")) {
            docId = error.split("video_id=")[1];
            errorVideoList.add(docId);
          }
        }

          for (int i = 0; i < videoResponseList.size(); i++) {
              if (videoResponseList.get(i).getVideoId().equals(selectedResp.getVideoId())) {
                  if (!error.isEmpty()) {
                      if (getActivity() != null) {
                          errorVideoList.add(docId);
                          Toast.makeText(getActivity(), getString(R.string.videoTxt)
                                  + " "
                                  + videoResponseList.get(i).getName()
                                  + " "
                                  + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                      }
                  }
                  break;
              }
          }

        // Emptying the list here means failures are not carried over to the next lookup.
        if (errorVideoList.size() > 0) {
          errorVideoList.clear();
        }
        blockLayout.setVisibility(View.GONE);
        // Every error, after the toast, is logged.
        Log.w("VideoFragment", error);
      }
    });
  }

  /**
   * Starts downloading the given videos.
   *
   * @param videoResponseList videos to download
   * @param downloadingUrl    refering to the url path of the video
   * @param videoImageUrls    refering to the image url of the video
   */
  public void VideoDownloadTask(List<VideoResponse> videoResponseList, List<String> downloadingUrl,
      List<String> videoImageUrls) {
    // Starts the task only when storage permission is already held; otherwise isRequestPermission
    // asks for it and this selection is not downloaded.
    if (isRequestPermission()) {
      videoDownloadTask = new VideoDownloadTask(videoResponseList, videoImageUrls);
      videoDownloadTask.execute(downloadingUrl);
    }
  }

  /**
   * Pairs videos and image URLs by index, loading each image into a Target that saves it under the
   * video name; the first exception is logged and ends the loop.
   */
  private void downloadThumbnail(List<VideoResponse> videoResponseList, List<String> mVideoImageUrl) {
    try{
      int s = 0;
      while (s < mVideoImageUrl.size()) {
        String video_name = videoResponseList.get(s).getName().toString();
        Picasso.with(getActivity().getApplicationContext())
                .load(mVideoImageUrl.get(s))
                .into(getTarget(video_name));
        s++;
      }}
    catch (Exception e)
    {
      Log.w("Exception",e);}
  }

  /**
   * The string passed in, the video name from downloadThumbnail, becomes the file name under
   * imagethumbnailpath.
   */
  private static Target getTarget(final String url) {
    return new Target() {
      @Override
      public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        // Compression and the file write run on a separate thread so they stay off the thread that
        // delivers the bitmap.
        new Thread(new Runnable() {

          @Override
          public void run() {

            try {
              String path1 = imagethumbnailpath.getAbsolutePath()+"/" + url + ".jpg";
              File file = new File(path1);
              // An existing file is deleted first so each load rewrites the thumbnail from
              // scratch.
              if(file.exists())
              {
                file.delete();
              }
              file.createNewFile();
              FileOutputStream ostream = new FileOutputStream(file);
              ByteArrayOutputStream stream = new ByteArrayOutputStream();
              // The bitmap is compressed into memory first and the bytes are then written to the
              // file in one call.
              bitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
              byte[] byteArray = stream.toByteArray();
              ostream.write(byteArray);
              ostream.close();
            } catch (IOException e) {
              Log.e("IOException", e.getLocalizedMessage());
            }
          }
        }).start();
      }

      @Override
      public void onBitmapFailed(Drawable errorDrawable) { }

      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable) {
      }
    };
  }


  /**
   * Downloads the given URLs one after another through DownloadManager, polling each request for
   * progress and outcome; the constructor runs on the calling thread and also starts the thumbnail
   * loads.
   */
  @SuppressLint("StaticFieldLeak")
  public class VideoDownloadTask extends AsyncTask<List<String>, Integer, Void> {
    List<String> imageList = new ArrayList<>();
    /**
     * Gets one true for each failure or stop; an empty list at the end means every file finished
     * successfully.
     */
    List<Boolean> errorsList = new ArrayList<>();
    /**
     * Shadows the fragment's catalogue list; entry i is the video for URL i.
     */
    List<VideoResponse> videoResponseList;

    VideoDownloadTask(List<VideoResponse> videoResponseList, List<String> mImageList) {
      this.videoResponseList = videoResponseList;
      requestIdList = new ArrayList<>();
      this.imageList = mImageList;
      downloadThumbnail(videoResponseList, imageList);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The message stays empty until DownloadData posts the current video's name; a null number
      // format hides the count text beside the bar.
      mLoaderDialog.setMessage("");
      mLoaderDialog.show();
      mLoaderDialog.setProgressNumberFormat(null);
    }
    @Override
    protected final Void doInBackground(List<String>... videoUrls) {
      // The next file is enqueued only after polling of the previous one has ended.
      for (int i = 0; i < videoUrls[0].size(); i++) {
        if (isCancelled()) {
          break;
        }
        try {
          if (application.isNetworkAvailable()) {
            // A malformed address makes the URL constructor throw, which lands in the catch below,
            // records an error and stops the remaining files.
            URL url = new URL(videoUrls[0].get(i));
            Uri uri = Uri.parse(String.valueOf(url));
            downloadId = DownloadData(videoResponseList.get(i), uri);
            requestIdList.add(downloadId);
            boolean downloading = true;
            // Polls the DownloadManager row for this id until it reports success or failure; the
            // loop also ends on cancellation or loss of network, each check repeated after the
            // query so a cancel during the query is seen at once.
            while (downloading) {
              if (isCancelled()) {
                break;
              }
              DownloadManager.Query q = new DownloadManager.Query();
              q.setFilterById(downloadId);
              Cursor cursor = downloadManager.query(q);
              // Filtering by a single id gives at most one row, so the cursor is moved to the
              // first one.
              cursor.moveToFirst();
              String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
              int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
              int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

              if (isCancelled()) {
                break;
              }
              // Network loss records an error and ends polling; the next pass of the outer loop
              // then finds no network, records another error and stops.
              if (!application.isNetworkAvailable()) {
                errorsList.add(true);
                break;
              }
              // STATUS_SUCCESSFUL or STATUS_FAILED ends polling and lets the loop move on to the next
              // URL; a failure is recorded and its file deleted.
              if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                downloading = false;
              } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                errorsList.add(true);
                File pathFile = new File(uriString);
                pathFile.delete();
                downloading = false;
              }
              // Percentage of bytes received, computed in long so bytesDownloaded * 100 cannot
              // overflow int; for example 5,000,000 of 20,000,000 bytes gives 25. bytesTotal is 0
              // or negative until the server reports a size, and no progress is published then.
              if (bytesTotal > 0) {
                int dl_progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                publishProgress(dl_progress);
              }
              cursor.close();
            }
          } else {
            // No network before enqueueing stops all remaining files.
            errorsList.add(true);
            break;
          }
        } catch (Exception ex) {
          ex.printStackTrace();
          errorsList.add(true);
          break;
        }
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
      // The dialog shows the latest percentage only.
      mLoaderDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      mLoaderDialog.setProgress(0);
      mLoaderDialog.dismiss();
      blockLayout.setVisibility(View.GONE);
      LLTitle.setVisibility(View.VISIBLE);
      toolbar.setVisibility(View.VISIBLE);
      expandableListAdapter.notifyDataSetChanged();
      // A non-empty list holds at least one failure; the message then depends on whether the
      // network is available now.
      if (!errorsList.isEmpty()) {
        if (!errorsList.contains(true)) {
          showAlert(application.getString(R.string.downloadComplete));
        } else if (!application.isNetworkAvailable()) {
          Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(getActivity(), R.string.tryAfterSometime, Toast.LENGTH_LONG).show();
        }
      } else {
        // Only a run without any error rewrites the script listing downloaded videos.
        showAlert(application.getString(R.string.downloadComplete));
        updateVideoListinJSFile();
      }
    }

    /**
     * Enqueues one request that writes to <external>/<VIDEO_VERSION>/Videos/<stripped name>.mp4
     * and returns its id, or 0 when that folder is missing after mkdirs and nothing is enqueued.
     */
    private long DownloadData(final VideoResponse videoResponse, Uri uri) {
      long downloadReference = 0;
      File videosFile = new File(ConsumerApplication.externalFileDirectory,
          Configuration.VIDEO_VERSION);
      if (!videosFile.exists()) {
        videosFile.mkdirs();
      }
      File videos = new File(videosFile.getAbsolutePath(), "Videos");
      if (!videos.exists()) {
        videos.mkdirs();
      }
      if (videos.getAbsoluteFile().exists()) {
        String name = videoResponse.getName();
        try {
          name = name.replaceAll("[^\\w\\s]", "");
        } catch (Exception e) {
          e.printStackTrace();
        }
        String url = videos.getAbsolutePath() + "/" + name + ".mp4";
        Uri destination = Uri.fromFile(new File(url));
        // The downloadManager field set here is also used by the polling loop and by the cancel
        // button.
        downloadManager =
            (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(videoResponse.getName());
        request.setDestinationUri(destination);
        downloadReference = downloadManager.enqueue(request);
        // This method runs on the background thread, so the dialog message is posted to the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            mLoaderDialog.setMessage(videoResponse.getName());
          }
        });
      }
      return downloadReference;
    }
  }

  /**
   * Collects the names of .mp4 files in downloadvideos with the extension removed, so "Heart
   * Valve.mp4" gives "Heart Valve", and writes them with jsFilecreation; an empty folder deletes
   * the script instead, and a folder holding no .mp4 files leaves the script unchanged.
   */
  public void updateVideoListinJSFile() {
    File videosFile = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
    if (!videosFile.exists()) {
      videosFile.mkdirs();
    }
    File file = new File(videosFile.getAbsolutePath() + "/");
    if (!file.exists()) {
      file.mkdir();
    }
    File[] list = file.listFiles();
    ArrayList<String> myList = new ArrayList<>();
    if (list != null) {
      if (list.length != 0) {
        String fName = " ";
        for (File f : list) {
          if (f.getName().endsWith(".mp4")) {
            fName = f.getName().toString();
            myList.add((fName).substring(0, (fName).length() - 4));
          }
        }
        if (myList.size() != 0) {
          jsFilecreation(myList);
        }
      } else {
        // With no downloaded files left, <VERSION2>/customscript/videodetail.js is deleted.
        File jsonJSFileVar = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
        if (!jsonJSFileVar.exists()) {
          jsonJSFileVar.mkdirs();
        }

        File jsonScriptsFolder = new File(jsonJSFileVar.getAbsolutePath(), "customscript");
        File videoJSFile = new File(jsonScriptsFolder.getAbsolutePath(), "videodetail.js");
        if (videoJSFile.exists()) {
          videoJSFile.delete();
        }
      }
    }
  }

  /**
   * Writes the names as a script statement, so ["A", "B"] becomes var downloadedVideos =
   * ["A","B"]; FileWriter truncates the file, so both branches replace the whole content.
   */
  private void jsFilecreation(ArrayList<String> downloadedVideoList) {
    BufferedWriter out = null;
    File jsFolderFile = new File(ConsumerApplication.getFilesDirectory(), Configuration.VERSION2);
    if (!jsFolderFile.exists()) {
      jsFolderFile.mkdirs();
    }
    File jsFolder = new File(jsFolderFile.getAbsolutePath(), "customscript");
    File videojsFile = new File(jsFolder.getAbsolutePath(), "videodetail.js");
    if (!videojsFile.exists()) {
      try {
        videojsFile.createNewFile();
        out = new BufferedWriter(new FileWriter(videojsFile));
        JSONArray list = new JSONArray(downloadedVideoList);
        out.write("var downloadedVideos = ");
        out.write(list.toString());
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // Closing in finally flushes the buffered text even when a write fails.
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } else {
      try {
        out = new BufferedWriter(new FileWriter(videojsFile));
        JSONArray mArray = new JSONArray(downloadedVideoList);
        out.write("var downloadedVideos = ");
        out.write(mArray.toString());
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * The alert cannot be dismissed by back or by touching outside; only its OK button closes it.
   */
  private void showAlert(String message) {
    new AlertDialog.Builder(getActivity())
        .setCancelable(false)
        .setMessage(message).setPositiveButton(R.string.ok,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int whichButton) {
            dialog.dismiss();
          }
        }).show();
  }

  /**
   * inflate VideoPlayFragment.
   *
   * @param activity        instance of Activity
   * @param video           instance of VideoResponse
   * @param mPath           local path of the video file
   * @param filterTitle     passed as the video URL argument
   * @param filter_position passed as the topic videos argument
   */
  private void inflateVideoPlayFragment(Activity activity, VideoResponse video, String mPath,
      String filterTitle, String filter_position) {
    try {
      VideoPlayFragment playFragment = new VideoPlayFragment();
      if (videoResponseList == null || videoResponseList.size() == 0)
      { return; }
      // Home is set to "HomePage", which matches none of the values onDetach compares, so the
      // title there falls through to its last branches.
      mStore.setString("HomeFav", "HomeFav");
      mStore.setString("Home","HomePage");
      bundle = new Bundle();
      bundle.putSerializable("videoResponse", video);
      bundle.putString("path", mPath);
      // filterTitle is stored under "mVideoURL" and filter_position under "topicvideos"; every
      // call in this class passes empty strings for both.
      bundle.putString("mVideoURL", filterTitle);
      bundle.putString("topicvideos", filter_position);
      playFragment.setArguments(bundle);
      activity.getFragmentManager().beginTransaction()
          .add(R.id.container_fragment, playFragment)
          .addToBackStack("videoResponse")
          .commit();
      ivBmNext.setVisibility(View.VISIBLE);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void createSpinner(Spinner mFrom, List<String> listValue) {
    try {
      ArrayAdapter<String> spinnerArrayAdapter =
          new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item,
              listValue);
      spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      mFrom.setAdapter(spinnerArrayAdapter);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      textView = (TextView) activity.findViewById(R.id.toolbartext);
      parentTitle = textView.getText().toString();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  @Override
  public void onDetach() {
    super.onDetach();
    if (blockLayout != null) {
      blockLayout.setVisibility(View.GONE);
    }
    try {
      if (!parentTitle.equalsIgnoreCase("") && !parentTitle.equalsIgnoreCase(
          getString(R.string.about_merck_manuals))) {
        if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
          textView.setText(R.string.animation);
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
        }
        else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
          textView.setText(R.string.symptoms);
        }
        else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
          textView.setText(R.string.emergencies);
        } else {
          textView.setText(parentTitle);
        }
      } else {
        if (mStore.getString("Home").equalsIgnoreCase("Videos")) {
          textView.setText(R.string.animation);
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
        }
        else if (mStore.getString("Home").equalsIgnoreCase("Symptoms")) {
          textView.setText(R.string.symptoms);
        }
        else if (mStore.getString("Home").equalsIgnoreCase("Emergency")) {
          textView.setText(R.string.emergencies);
        } else if (mStore.getString("ResourceClicked").equalsIgnoreCase("ResVideo")) {
          textView.setText(R.string.resources);
        } else {
          textView.setText(getString(R.string.videos));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (blockLayout != null) { blockLayout.setVisibility(View.GONE); }
    try {
      textView.setText(R.string.animation);
    } catch (Exception e) {
      e.printStackTrace();
    }
    IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

    getActivity().registerReceiver(downloadReceiver, filter);
  }

  /**
   * Ignores completions for any id other than downloadId, with -1 used when the extra is missing;
   * on a match it copies the external Videos folder into downloadvideos, deletes the external
   * folder and refreshes the list.
   */
  private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      //check if the broadcast message is for our enqueued download
      if (intent == null || intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId)
      { return; }
      try {
        FileUtils.copyDirectory(svideopathtest,dvideopathtest);
        FileUtils.deleteDirectory(svideopathtest);
      } catch (IOException e) {
        Log.w("EXCEPTION",e);}
      if (context != null) {
        VideoUtils.checkVideoExist(videoResponseList);
        expandableListAdapter.notifyDataSetChanged();
      }
    }
  };

  /**
   * Before Android M, storage permission is granted at install and true is returned; from M on, a
   * missing WRITE_EXTERNAL_STORAGE is requested with request code 1 and false is returned at once.
   */
  private boolean isRequestPermission() {
    List<String> permissionsNeeded = new ArrayList<>();
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      final String[] permissions = new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      };
      for (String permission : permissions) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission)
            != PackageManager.PERMISSION_GRANTED) {
          permissionsNeeded.add(permission);
        }
      }
      if (!permissionsNeeded.isEmpty()) {
        ActivityCompat.requestPermissions(getActivity(),
            permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
            1);
        return false;
      }
    }
    return true;
  }

  @Override
  public void onDestroy() {
    if (videoDownloadTask != null
        && videoDownloadTask.getStatus() != AsyncTask.Status.FINISHED) {
      videoDownloadTask.cancel(true);
      if (mLoaderDialog != null) {
        mLoaderDialog.dismiss();
        showAlert(application.getString(R.string.downloadFailed));
      }
    }
    super.onDestroy();
  }


  @Override
  public void onPause() {
    super.onPause();
    //unregister reciever
    try {
      if (downloadReceiver != null) {
        getActivity().unregisterReceiver(downloadReceiver);
      }
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * set list view.
   */
  @SuppressLint("UseSparseArrays")
  private void setListView() {
    String topSelectedItem = mTopSpinner.getSelectedItem().toString();
    int parentSize = 0;
    if (videoResponseList != null) {
      if (topSelectedItem.equals(getString(R.string.byname))) {
        mParentList = new ArrayList<>();
        mChildList = new HashMap<>();
        for (VideoResponse videoResponse : videoResponseList) {
          String tag = videoResponse.getTags();
          // Null tags are skipped; an empty tag still forms a section in this mode, while the
          // bysection mode skips it.
          if (tag != null && !mParentList.contains(tag)) { mParentList.add(tag); }
        }
        if (mParentList.size() != 0) {
          // Sorting happens before mChildList is filled, so each key matches the section's
          // position in mParentList.
          Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
          for (String section : mParentList) {
            List<VideoResponse> videoResponses = new ArrayList<>();
            for (VideoResponse video : videoResponseList) {
              if (section.equals(video.getTags())) { videoResponses.add(video); }
            }
            mChildList.put(parentSize, videoResponses);
            parentSize++;
          }
        }

        // Each call builds a new adapter, which starts with an empty selection.
        expandableListAdapter = new CustomExpandableListAdapter(getActivity(), mParentList,
            mChildList, this, false, blockLayout, itemClickListener);
        mListView.setAdapter(expandableListAdapter);
      } else if (topSelectedItem.equals(getString(R.string.bysection))) {
        mParentList = new ArrayList<>();
        mChildList = new HashMap<>();

        if (videoResponseList != null) {
          for (VideoResponse videoResponse : videoResponseList) {
            if (videoResponse.getTags() != null && !videoResponse.getTags().isEmpty()) {
              if (videoResponse.getTags().contains("|")) {
                // Splitter keeps empty pieces, so a tag such as "A||B" also yields an empty
                // section name.
                List<String> list = Lists.newArrayList(Splitter.on("|").split(videoResponse.getTags()));
                for (int i = 0; i< list.size(); i++){
                  if (!mParentList.contains(list.get(i))) { mParentList.add(list.get(i)); }
                }
              } else {
                if (!mParentList.contains(videoResponse.getTags())) {
                  mParentList.add(videoResponse.getTags());
                }
              }
            }
          }
          if (mParentList.size() != 0) {
            Collections.sort(mParentList, String.CASE_INSENSITIVE_ORDER);
            for (String section : mParentList) {
              List<VideoResponse> videoResponses = new ArrayList<>();
              for (VideoResponse video : videoResponseList) {
                // Children join every section their tags name, so a video tagged "A|B" is listed
                // under section "A" and "B"; a video with null tags is skipped here.
                if (video.getTags() != null && Splitter.on("|").splitToList(video.getTags()).contains(section)) { videoResponses.add(video); }
              }

              mChildList.put(parentSize, videoResponses);
              parentSize++;
            }
          }

          expandableListAdapter = new CustomExpandableListAdapter(getActivity(), mParentList,
                  mChildList, this, true, blockLayout, itemClickListener);
          mListView.setAdapter(expandableListAdapter);
        }
      }
    }
  }

  /**
   * Implemented in setOnclickListener and handed to each CustomExpandableListAdapter built in
   * setListView.
   */
  public interface ItemClickListener {
    void onChildClick(View view, int parentId, int childId);

    void onChildLongClick();
  }

  /**
   * Callback for the action mode started by onChildLongClick; any menu item starts the download of
   * the selected videos.
   */
  class ActionBarCallBack implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      expandableListSelectionType = ExpandableListView.CHOICE_MODE_NONE;
      getActivity().getMenuInflater().inflate(R.menu.video_download, menu);
      // The list's checked count is only the initial title; onChildLongClick replaces it through
      // setActionModeTitle.
      mode.setTitle(String.valueOf(mListView.getCheckedItemCount()));
      mActionMode = mode;
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // Returning false reports that the menu was not changed.
      return false;
    }

    /**
     * Resolves each selected child to its video and, for online ones, looks up its MP4 URL in the
     * catalogue; the shared final lists grow with each onVideo callback, and the download starts
     * only when their size reaches selectedSize, so with three videos selected the third
     * successful callback starts a task with all three.
     */
    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
      // Respond to clicks on the actions in the CAB
      try {
        final List<VideoResponse> videoResponseList = new ArrayList<>();
        final List<String> urlList = new ArrayList<>();
        final List<String> imageList = new ArrayList<>();
        // Local list that shadows the fragment field and is shared by this selection's error
        // callbacks.
        final List<String> errorVideoList = new ArrayList<>();

        selectedSize = getSelectedChildCount();
        blockLayout.setVisibility(View.VISIBLE);

        Set<Integer> keySet = expandableListAdapter.selectedIds.keySet();
        for (Integer key : keySet) {
          List<String> stringList = expandableListAdapter.selectedIds.get(key);
          for (int i = 0; i < stringList.size(); i++) {
            int parentId = key;
            // Child positions are stored as strings in selectedIds and parsed back to index
            // mChildList.
            int childId = Integer.parseInt(stringList.get(i));
            final VideoResponse videoResp = mChildList.get(parentId).get(childId);
            videoId = videoResp.getVideoId();
            if (videoResp.isOnline()) {
              if (isInternetPresent) {
                // Without a stored account id and policy key, each video goes through getVideoUrl
                // and is downloaded on its own when accIdFlag is set; otherwise an error toast is
                // shown.
                if (mStore.getString("videoAccId").equals("") && mStore.getString("videoPolicyKey").equals("")) {
                  if (accIdFlag) {
                    VideoFragment.this.videoResp = videoResp;
                    getVideoUrl(acc_id, policy_key, videoId);
                  } else {
                    blockLayout.setVisibility(View.GONE);
                    mErrorPage.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), "We could not process your request now.\n Please try again later", Toast.LENGTH_LONG).show();
                    mLoaderDialog.dismiss();
                  }
                } else {
                  // Both values are stored, so they are copied into the fields and used for this
                  // video's lookup.
                  if ((!mStore.getString("videoAccId").equals("")) && (!mStore.getString("videoPolicyKey").equals(""))) {
                    acc_id = mStore.getString("videoAccId");
                    policy_key = mStore.getString("videoPolicyKey");
                    blockLayout.setVisibility(View.VISIBLE);
                    Catalog catalog = new Catalog(new EventEmitterImpl(), acc_id, policy_key);
                    catalog.findVideoByID(videoResp.getVideoId(), new VideoListener() {
                      int mp4index;

                      @Override
                      public void onVideo(Video video) {
                        SourceCollection sources = video.getSourceCollections().get(DeliveryType.MP4);
                        Set<Source> source = sources.getSources();
                        List<Integer> videoResolutions = new ArrayList<>();
                        int sourceSize = source.size();

                        for (int i = 0; i < sourceSize; i++) {
                          final Source sourceUrl = (Source) source.toArray()[i];
                          int actualSourceSize = (int) sourceUrl.getProperties().get("size");
                          videoResolutions.add(actualSourceSize);
                        }

                        Collections.sort(videoResolutions);
                        for (int j = 0; j < videoResolutions.size(); j++) {
                          final Source sourceUrl1 = (Source) source.toArray()[j];
                          int actualsourceSize1 = (int) sourceUrl1.getProperties().get("size");
                          if (actualsourceSize1 == videoResolutions.get(0)) {
                            mp4index = j;
                            break;
                          } else { mp4index = 0; }
                        }
                        Source videoUrl = (Source) source.toArray()[mp4index];
                        String mVideoUrl = videoUrl.getUrl();
                        String stillImageUri = video.getProperties().get("stillImageUri").toString();
                        imageList.add(stillImageUri);
                        urlList.add(mVideoUrl);
                        videoResponseList.add(videoResp);
                        if (selectedSize == urlList.size()) {
                          errorVideoList.clear();
                          blockLayout.setVisibility(View.GONE);
                          VideoDownloadTask(videoResponseList, urlList, imageList);
                        }
                      }

                      @Override
                      public void onError(String error) {
                        blockLayout.setVisibility(View.GONE);
                        String docId = "";
                        if (!error.isEmpty()) {
                          if (error.contains("video_id=")) {
                            docId = error.split("video_id=")[1];
                            errorVideoList.add(docId);
                          }
                        }

                        for (int i = 0; i < VideoFragment.this.videoResponseList.size(); i++) {
                          if (VideoFragment.this.videoResponseList.get(i).getVideoId().equals(videoResp.getVideoId())) {
                            if (!error.isEmpty()) {
                              if (getActivity() != null) {
                                errorVideoList.add(docId);
                                Toast.makeText(getActivity(), getString(R.string.videoTxt)
                                        + " "
                                        + VideoFragment.this.videoResponseList.get(i).getName()
                                        + " "
                                        + getString(R.string.notAvailableInServer), Toast.LENGTH_SHORT).show();
                              }
                            }
                            break;
                          }
                        }
                          if (errorVideoList.size() > 0) {
                            errorVideoList.clear();
                          }
                            blockLayout.setVisibility(View.GONE);
                      }
                    });
                  }
                }
              } else {
                // Without a connection the toast is shown and break leaves only this group's loop;
                // the next selected group shows the toast again.
                if (getActivity() != null) {
                  Toast.makeText(getActivity(), R.string.turnOnInternet, Toast.LENGTH_SHORT).show();
                }
                break;
              }
            }
          }
        }
      } catch (Exception e){
        e.printStackTrace();
      }
      // Finishing the mode runs onDestroyActionMode, which clears selectedIds; the lookups started
      // above already hold their videos in locals.
      mode.finish();
      return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      destroyActionMode();
    }
  }

  /**
   * Ends any active action mode, resets the adapter's selection to an empty map and restores the
   * title bar and toolbar; reached from onDestroyActionMode, from deselecting the last item and
   * from the previous button.
   */
  public void destroyActionMode() {
    if (mActionMode != null) { mActionMode.finish(); }
    mActionMode = null;
    expandableListAdapter.showView();
    LLTitle.setVisibility(View.VISIBLE);
    toolbar.setVisibility(View.VISIBLE);
    expandableListAdapter.selectedIds = new HashMap<>();
    expandableListAdapter.notifyDataSetChanged();
  }
}
