/*
 * Prepares the app's offline content at startup. It measures free storage and fetches the content
 * sizes, lets the user choose between a full and a smaller package, downloads the chosen zip,
 * extracts it into the files directory and loads search entries into the local database, then
 * opens the feature guide, the notification screen or the home screen. Progress is kept across
 * launches as flags in StorageUtil, and onCreate and callVersionCheck read those flags to decide
 * where to resume. MainDownloadTask downloads in the background and, when it has no error, starts
 * MainUnZipTask, which extracts, indexes, updates the flags and navigates.
 */
package com.mm.consumer.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.microsoft.windowsazure.notifications.NotificationsManager;
import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.R;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.db.DbHelper;
import com.mm.consumer.gcm.MyHandler;
import com.mm.consumer.gcm.NotificationActivity;
import com.mm.consumer.gcm.RegistrationIntentService;
import com.mm.consumer.model.ContentVersionModel;
import com.mm.consumer.model.SearchContentResponse;
import com.mm.consumer.model.TopicSync;
import com.mm.consumer.services.ConnectionDetector;
import com.mm.consumer.services.RetrofitRestClient;
import com.mm.consumer.ui.helpGuide.FeatureGuideActivity;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.utils.FileUtils;
import com.mm.consumer.utils.StorageUtil;
import com.mm.consumer.utils.ZipUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadActivity extends Activity implements View.OnClickListener {
    /**
     * Size of the read buffer used by the download loop and by every extraction loop: 1024 × 15 =
     * 15360 bytes per read.
     */
    private static final int BUFFER_SIZE = 1024 * 15;
    TextView mDownloading_info;
    /**
     * Package choice ("ImagesOnDevice", "ImagesOnline" or "ImagesFigureOnly"). Only
     * callTryAgain(String) sets it, and both tasks read it. It stays null when the flow went
     * through the no-argument callTryAgain, which sends MainUnZipTask to its bundled-asset or
     * update branches.
     */
    private String onlineMediaZip;
    private ProgressBar mProgressBar;
    private TextView mTvDownloadingMessage;
    private Button btnTry;
    private Button btn_image_on_device;
    private Button btn_image_online;
    /**
     * Target file of the most recent download, set in downloadFile1. It is deleted on the next
     * retry and again after extraction, so a finished zip does not stay on disk.
     */
    private File mZipFile = null;
    private StorageUtil mStore;
    /**
     * Current download task. onResume and onBackPressed inspect its status, and MainUnZipTask
     * calls its unzip method and reads its isError.
     */
    private MainDownloadTask bt;
    private DbHelper dbhelper;
    private ProgressBar space_progress;
    private LinearLayout linear_content_option;
    private LinearLayout linear_progressbar;
    /**
     * Sizes in megabytes as sent by the server. Only syncContentSize sets these fields in this
     * instance. The store keeps the same values under the same key names across launches, and the
     * size checks read the stored copies.
     */
    private int fullcontentsize;
    private int imgfigOnlyContentSize;
    private int imageonlineContentSize;
    private String LastUpdatedDate;
    /**
     * Shortfall in megabytes shown by SpaceAlertDialog, computed as required size minus
     * availableSpace.
     */
    float contentSize = 0;
    private ConsumerApplication application;
    /**
     * Free space in megabytes on the data partition. It is measured once in onCreate and not
     * refreshed, so space freed while this screen is open is not seen until it is created again.
     */
    private float availableSpace;
    /**
     * Request code passed to the Play Services error dialog so its result can be told apart from
     * other activity results.
     */
    private static final int DOWNLOAD_PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.download_activity);
        // Measured before initialization because callSpaceCheck and callVersionCheck compare
        // against it right away.
        availableSpace = megabytesAvailable();
        initialization();
        // SpaceCheck is false on a first launch and after a space warning, so those runs start
        // with the 200 MB check. Later runs go straight to the version and resume logic.
        if (!mStore.getBoolean("SpaceCheck"))
            callSpaceCheck();
        else
            callVersionCheck();
    }

    /**
     * Decides where a launch resumes from the stored flags. The branches are tested in order: a
     * pending full resync, a changed app version, an unfinished extraction, a recorded
     * notification download, content settings, Download Now, pending updated content, Update Now,
     * and otherwise the home screen. Any exception on the way falls through to the catch block,
     * which starts a fresh download if permission and network allow.
     */
    @SuppressLint("SetTextI18n")
    private void callVersionCheck() {

        try {

            // Labels show the stored sizes. For example, a stored full size of 350 gives
            // "<image_on_device_txt> 350 mb".
            btn_image_on_device.setText(getString(R.string.image_on_device_txt) + " " +
                    mStore.getInt("fullcontentsize") + " mb");
            btn_image_online.setText(getString(R.string.image_online_txt) + " " +
                    mStore.getInt("imageonlineContentSize") + " mb");
            // Set before branching so a later return to this screen skips the 200 MB check.
            mStore.setBoolean("SpaceCheck", true);
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            String version = pInfo.versionName;
            // A requested full resync suppresses the feature guide and the intro dialog and
            // restarts at the space check, which fetches fresh sizes.
            if (mStore.getBoolean("syncfullupdate")) {
                mStore.setBoolean("Nofeatureguide", true);
                mStore.setString("InitialAlert", "InitialNoAlert");
                callSpaceCheck();
            } else {
                // A new app version is detected by comparing versionName with the stored
                // PreVersion, which is overwritten right away. Content needs an update only when
                // both content versions are stored and differ. If either one is missing, neither
                // inner branch runs and the screen stays as it is.
                if (mStore != null && !mStore.getString("PreVersion").equals(version)) {
                    mStore.setString("PreVersion", version);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (mStore.getString("AppContentVersion") != null && mStore.getString("InitializedContentVersion") != null) {
                        if (!mStore.getString("AppContentVersion").equals(mStore.getString("InitializedContentVersion"))) {
                            mStore.setBoolean("NeedContentUpdate", true);
                            CheckContentUpdate();
                        } else {
                            moveNextPage(HomeActivity.class);
                        }
                    }

                } else if (mStore != null && !mStore.getBoolean("unzipcompleted")) {
                    if (mStore.getString("UNZIPSTATUS").equalsIgnoreCase("UNZIPINCOMPLETE")) {
                        callTryAgain();

                    } else if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")) {

                        callTryAgain("ImagesOnDevice");
                    } else if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {

                        callTryAgain("ImagesOnline");
                    } else if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")) {
                        callTryAgain("ImagesFigureOnly");
                    } else
                        withOrwithoutMedia();


                } else if (mStore != null && mStore.isKeyAvailable("NotificationDownloadCompleted")) {
                    boolean noti_downloadcompleted = mStore.getBoolean("NotificationDownloadCompleted");
                    if (!noti_downloadcompleted) {
                        moveNextPage(NotificationActivity.class);
                    } else {
                        moveNextPage(HomeActivity.class);
                    }
                } else if (mStore != null && mStore.getBoolean("ContentSettings")) {
                    mStore.setString("InitialAlert", "InitialNoAlert");
                    mStore.setBoolean("Nofeatureguide", true);
                    callTryAgain(mStore.getString("ImageDefault"));
                } else if (mStore.getBoolean("DownloadNow")) {
                    mStore.setBoolean("Nofeatureguide", true);
                    mStore.setBoolean("DownloadNow", false);
                    callTryAgain(mStore.getString("ImageDefault"));

                } else if (mStore.getBoolean("UnzipUpdatedContent")) {
                    MainUnZipTask bt = new MainUnZipTask();
                    bt.execute();

                } else if (mStore.getBoolean("UpdateNow")) {
                    mStore.setBoolean("Nofeatureguide", true);
                    MainUnZipTask bt = new MainUnZipTask();
                    bt.execute();
                } else {
                    moveNextPage(HomeActivity.class);
                }
            }


        } catch (Exception e) {
            // Reached on any exception above, including a failed package lookup. It starts a
            // download without the space check, provided permission is granted and a connection
            // exists. Otherwise it shows Try Again.
            e.printStackTrace();

            if (isRequestPermission()) {
                if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                    btnTry.setVisibility(View.GONE);
                    bt = new MainDownloadTask();
                    bt.execute();

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    linear_content_option.setVisibility(View.GONE);
                    btnTry.setVisibility(View.VISIBLE);
                    Toast.makeText(this, R.string.click_try_again, Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    /**
     * Only shows the update dialog. The user's choice there drives what happens next.
     */
    private void CheckContentUpdate() {

        createAlertDialog();


    }

    /**
     * Must run after setContentView because it looks up the views. It must also run before any
     * space or version check, since those use mStore, the buttons and the progress bars set here.
     */
    private void initialization() {

        mStore = StorageUtil.getInstance(getApplicationContext());
        application = (ConsumerApplication) getApplication();

        btnTry = (Button) findViewById(R.id.btnSsTryAgain);
        mTvDownloadingMessage = (TextView) findViewById(R.id.mTvDownloading);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar1);

        dbhelper = new DbHelper(getApplicationContext());
        linear_content_option = (LinearLayout) findViewById(R.id.linear_content_option);
        btn_image_online = (Button) findViewById(R.id.btn_image_online);
        btn_image_on_device = (Button) findViewById(R.id.btn_image_on_device);
        space_progress = (ProgressBar) findViewById(R.id.space_progress);
        linear_progressbar = (LinearLayout) findViewById(R.id.linear_progressbar);
        mDownloading_info = (TextView) findViewById(R.id.downloading_info);
        btnTry.setOnClickListener(this);
        btn_image_online.setOnClickListener(this);
        btn_image_on_device.setOnClickListener(this);


    }

    /**
     * Asks the server for the last topic sync date and whether a full update is required. If the
     * date is newer than the stored LastUpdatedDate and a full update is required, the update
     * dialog is shown; in every other case the home screen opens.
     */
    private void checkUpdateStatus() {
        if (application.isNetworkAvailable()) {

            Call<TopicSync> call = new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
                    .getTopicSyncResponse("merck-manuals/v1/topicsyncdate", Configuration.VERSION, Configuration.LOCALE);
            call.enqueue(new Callback<TopicSync>() {
                @Override
                public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {

                    TopicSync ts = response.body();
                    try {
                        // The server value has the form yyyy-MM-ddThh:mm:ss. It is cut at the
                        // first T, parsed as yyyy-MM-dd and re-formatted as an eight-digit
                        // yyyyMMdd string. Later days then compare as larger integers against the
                        // stored value in the same form.
                        String topicSyncDate = ts.getTopicSyncDate();
                        int strIndex = topicSyncDate.indexOf("T");
                        topicSyncDate = topicSyncDate.substring(0, strIndex);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        Date strDate = sdf1.parse(topicSyncDate);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        topicSyncDate = sdf2.format(strDate);
                        String updateStatus = ts.getUpdateFull();
                        LastUpdatedDate = mStore.getString("LastUpdatedDate");

                        if (Integer.valueOf(topicSyncDate) > Integer.valueOf(LastUpdatedDate)) {
                            if ("true".equalsIgnoreCase(updateStatus)) {
                                createAlertDialog();
                            } else {
                                moveNextPage(HomeActivity.class);

                            }

                        } else {
                            moveNextPage(HomeActivity.class);
                        }
                    } catch (Exception e) {
                        // A null body, a missing T (substring with -1 throws) or an unparsable
                        // stored date all end here and go to the home screen.
                        e.printStackTrace();
                        moveNextPage(HomeActivity.class);
                    }

                }

                @Override
                public void onFailure(Call<TopicSync> call, Throwable t) {
                    moveNextPage(HomeActivity.class);

                }
            });
        } else {
            Toast.makeText(this, "2131820865", Toast.LENGTH_LONG).show();
            // Without a network the check is skipped and the home screen opens.
            moveNextPage(HomeActivity.class);

        }
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons decides the flow.
     */
    private void createAlertDialog() {

        AlertDialog dialogBuilder = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("       Updated content is available")

                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // callSpaceCheck runs before UpdateNow is stored. The branch chosen inside
                        // callTryAgain therefore sees the UpdateNow value from before this click.
                        callSpaceCheck();
                        mStore.setBoolean("UpdateNow", true);
                        mStore.setBoolean("UpdateLater", false);
                        mStore.setBoolean("Nofeatureguide", true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("Update Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Marking extraction complete keeps the next launch out of the
                        // unfinished-extraction branch of callVersionCheck. UpdateLater is what
                        // later sends MainUnZipTask to the bundled-archive branch.
                        mStore.setBoolean("UpdateLater", true);
                        mStore.setBoolean("unzipcompleted", true);
                        mStore.setBoolean("Nofeatureguide", true);
                        dialogpostpond();
                        dialog.dismiss();

                    }
                })
                .show();


    }

    /**
     * Tells the user the update was postponed. Its only button goes to the home screen.
     */
    private void dialogpostpond() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("         Download Postponed");
        dialogBuilder.setMessage("To get the latest content,\n select Sync Now from the menu");

        dialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        moveNextPage(HomeActivity.class);
                        dialog.dismiss();

                    }

                });
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // The message view exists only after show(), so it is looked up afterwards to center its
        // text.
        TextView myMsg = (TextView) alertDialog.findViewById(android.R.id.message);
        myMsg.setGravity(Gravity.CENTER);
    }

    /**
     * Prepares a fresh download or extraction for the given package choice. It clears old files,
     * resets DownloadCompleted so MainDownloadTask does not skip its work, and then branches on
     * the intro flag and the update flags.
     */
    private void callTryAgain(String onlineMediaZip) {
        linear_progressbar.setVisibility(View.VISIBLE);
        linear_content_option.setVisibility(View.GONE);
        this.onlineMediaZip = onlineMediaZip;
        btnTry.setVisibility(View.GONE);
        // If the content directory exists, the zip directory is deleted, so the second test then
        // finds no zip directory and the content directory is kept. If the content directory does
        // not exist, deleting it does nothing. In every case only the zip directory can be removed
        // here.
        File create = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        File zipFile = new File(ConsumerApplication.filesDirectory, Configuration.zip);
        if (create.exists()) {
            deleteRecursive(zipFile);
        }
        if (zipFile.exists()) {
            deleteRecursive(create);
        }
        if (mZipFile != null) {
            if (mZipFile.exists()) {
                deleteRecursive(mZipFile);
            }
        }
        if (null != mStore)
            mStore.setBoolean("DownloadCompleted", false);

        // A first run shows the intro dialog. A full resync downloads after the permission and
        // network checks. An interrupted extraction or Update Now extracts again. Content settings
        // download with only a network check. Anything else goes home.
        if ("InitialAlert".equalsIgnoreCase(mStore.getString("InitialAlert"))) {
            createInitialAlertDialog();
        } else if (mStore.getString("InitialAlert").equalsIgnoreCase("InitialNoAlert") && mStore.getBoolean("syncfullupdate")) {
            if (isRequestPermission()) {
                if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                    btnTry.setVisibility(View.GONE);
                    bt = new MainDownloadTask();
                    bt.execute();

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    linear_content_option.setVisibility(View.GONE);
                    btnTry.setVisibility(View.VISIBLE);
                    Toast.makeText(this, R.string.click_try_again, Toast.LENGTH_LONG).show();
                }
            }
        } else if (!mStore.getBoolean("unzipcompleted") && mStore.getBoolean("UnZipstarted")) {
            MainUnZipTask bt = new MainUnZipTask();
            bt.execute();
        } else if (mStore.getBoolean("UpdateNow")) {
            MainUnZipTask bt = new MainUnZipTask();
            bt.execute();
        } else if (null != mStore && mStore.getBoolean("ContentSettings")) {
            if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                btnTry.setVisibility(View.GONE);
                bt = new MainDownloadTask();
                bt.execute();

            } else {
                mProgressBar.setVisibility(View.GONE);
                linear_content_option.setVisibility(View.GONE);
                btnTry.setVisibility(View.VISIBLE);
                Toast.makeText(this, R.string.click_try_again, Toast.LENGTH_LONG).show();
            }
        } else {
            moveNextPage(HomeActivity.class);

        }

    }


    /**
     * Deletes children depth first, because File.delete removes a directory only when it is empty.
     * A null argument does nothing, and failed deletes are ignored.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            // listFiles returns null on an I/O error or permission problem, so the loop is skipped
            // and only the final delete is tried.
            if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    /**
     * Only acts once a download task has been created and has finished, for example after a failed
     * download or on return from the permission prompt. If extraction never started it downloads
     * again when online, otherwise it offers Try Again. If extraction has started it only restores
     * the message.
     */
    protected void onResume() {
        super.onResume();
        if (null != bt) {
            if (bt.getStatus().equals(AsyncTask.Status.FINISHED)) {
                if (isRequestPermission()) {
                    if (!mStore.getBoolean("UnZipstarted")) {
                        if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                            btnTry.setVisibility(View.GONE);
                            bt = new MainDownloadTask();
                            bt.execute();

                        } else {
                            mProgressBar.setVisibility(View.GONE);
                            linear_content_option.setVisibility(View.GONE);
                            btnTry.setVisibility(View.VISIBLE);
                            mTvDownloadingMessage.setText("");
                            mDownloading_info.setText("");
                            Toast.makeText(this, R.string.click_try_again, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        mTvDownloadingMessage.setText(getString(R.string.initializing));

                    }
                }

            }
        }
    }

    /**
     * Try Again reuses the stored package choice. Choosing a package stores it and then checks
     * space. In each case the stored size in megabytes is compared with availableSpace: for
     * example, a stored size of 350 with 300 MB free shows the low-space dialog instead of
     * starting.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSsTryAgain:
                if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnline")) {

                    if (mStore.getInt("imageonlineContentSize") < availableSpace)
                        callTryAgain("ImagesOnline");
                    else {
                        contentSize = imageonlineContentSize - availableSpace;
                        SpaceAlertDialog(contentSize);
                    }
                } else if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")) {
                    if (mStore.getInt("fullcontentsize") < availableSpace)
                        callTryAgain("ImagesOnDevice");
                    else {
                        contentSize = fullcontentsize - availableSpace;
                        SpaceAlertDialog(contentSize);
                    }

                } else if (mStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice")) {
                    if (mStore.getInt("fullcontentsize") < availableSpace)
                        callTryAgain("ImagesOnDevice");
                    else {
                        contentSize = fullcontentsize - availableSpace;
                        SpaceAlertDialog(contentSize);
                    }

                } else {
                    // Reached for "ImagesFigureOnly", for no choice, and for "withorwithoutmedia",
                    // which SpaceAlertDialog stores. That dialog also clears SpaceCheck, so after
                    // a space warning this path runs the 200 MB check again.
                    if (mStore.getBoolean("syncfullupdate"))
                        callSpaceCheck();

                    else {
                        if (!mStore.getBoolean("SpaceCheck"))
                            callSpaceCheck();
                        else {
                            if (mStore.getInt("fullcontentsize") < availableSpace)
                                callTryAgain("ImagesOnDevice");
                            else {
                                contentSize = fullcontentsize - availableSpace;
                                SpaceAlertDialog(contentSize);
                            }
                        }

                    }
                }


                break;
            case R.id.btn_image_on_device:
                // The choice is stored before the size check. If the low-space dialog is then
                // confirmed, it replaces this value with "withorwithoutmedia".
                mStore.setString("ImageDefault", "ImagesOnDevice");
                if (mStore.getInt("fullcontentsize") < availableSpace) {
                    callTryAgain("ImagesOnDevice");
                } else {
                    contentSize = fullcontentsize - availableSpace;
                    SpaceAlertDialog(contentSize);
                }

                break;
            case R.id.btn_image_online:

                mStore.setString("ImageDefault", "ImagesOnline");

                if (mStore.getInt("imageonlineContentSize") < availableSpace) {
                    callTryAgain("ImagesOnline");
                } else {
                    contentSize = imageonlineContentSize - availableSpace;
                    SpaceAlertDialog(contentSize);
                }


                break;

        }
    }

    /**
     * Extracts a zip file on disk into location. It first calls callDummyArray, which blocks for
     * about 15 seconds, so it must run off the UI thread. Entry names are normalised and resolved
     * through ZipUtils.validateZipEntry before writing. Errors are not rethrown: the whole
     * location directory is deleted and DownloadCompleted is reset, which is the only signal the
     * caller gets.
     */
    private void unzip1(String zipFileName, String location) {

        try {
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }

            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFileName));
            ZipEntry ze = null;
            callDummyArray();

            try {
                File check = new File(location);
                byte[] b = new byte[BUFFER_SIZE];
                while ((ze = zin.getNextEntry()) != null) {
                    String filename = ze.getName();
                    // Archives made with Windows separators are converted. For example,
                    // "Json\file.json" becomes "Json/file.json" before the path is resolved.
                    if (filename.contains("\\")) {
                        filename = filename.replace("\\", "/");
                    }
                    // The output path comes from validateZipEntry with the target directory as the
                    // base, so writes go to its result rather than to a path joined by hand here.
                    String newPath = ZipUtils.validateZipEntry(filename, check);
                    File unzipFile = new File(newPath);
                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {
                        File parentDir = unzipFile.getParentFile();
                        // Files can be listed before their directory entries, so parent
                        // directories are created on demand.
                        if (null != parentDir) {
                            if (!parentDir.isDirectory()) {
                                parentDir.mkdirs();
                            }
                        }
                        FileOutputStream fout = new FileOutputStream(newPath, false);
                        try {
                            int n;
                            // zin.read returns data only for the current entry and returns -1 at
                            // its end, so this loop copies exactly one file.
                            while ((n = zin.read(b)) > 0) {
                                fout.write(b, 0, n);
                            }
                            zin.closeEntry();
                            // Set after each file, so the flag becomes true as soon as the first
                            // file has been written.
                            mStore.setBoolean("unzipcompleted", true);
                        } catch (Exception e) {
                            // A failed write removes everything extracted so far, including
                            // earlier entries, so no half-extracted tree is left.
                            File file = new File(location);
                            if (file.exists())
                                deleteRecursive(file);
                            if (mStore != null)
                                mStore.setBoolean("DownloadCompleted", false);
                            e.printStackTrace();
                        } finally {
                            fout.close();
                        }
                    }
                }
            } catch (Exception IO) {
                File file = new File(location);
                if (file.exists())
                    deleteRecursive(file);
                if (mStore != null)
                    mStore.setBoolean("DownloadCompleted", false);
                IO.printStackTrace();
            } finally {
                zin.close();
            }
        } catch (Exception e) {
            File unzipFile = new File(location);
            if (unzipFile.exists())
                deleteRecursive(unzipFile);
            if (mStore != null)
                mStore.setBoolean("DownloadCompleted", false);
            e.printStackTrace();
        }


    }

    /**
     * Unzip file
     *
     * @param zipFileName stream of the zip which is to be unzipped
     * @param location    It is the file path which unzip files and folder you want
     */

    private void unzip(InputStream zipFileName, String location) {

        // Follows the same steps as unzip1, but reads from a stream the caller has already opened,
        // here the bundled asset. Closing the ZipInputStream in the finally block also closes that
        // stream.
        try {
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }

            ZipInputStream zin = new ZipInputStream(zipFileName);
            ZipEntry ze = null;
            callDummyArray();

            try {
                File check = new File(location);
                byte[] b = new byte[BUFFER_SIZE];
                while ((ze = zin.getNextEntry()) != null) {
                    String filename = ze.getName();
                    if (filename.contains("\\")) {
                        filename = filename.replace("\\", "/");
                    }
                    // The target directory is resolved once and passed as the base for every
                    // entry.
                    String newPath = ZipUtils.validateZipEntry(filename, check);
                    File unzipFile = new File(newPath);
                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {
                        File parentDir = unzipFile.getParentFile();
                        if (null != parentDir) {
                            if (!parentDir.isDirectory()) {
                                parentDir.mkdirs();
                            }
                        }
                        FileOutputStream fout = new FileOutputStream(newPath, false);
                        try {
                            int n;
                            while ((n = zin.read(b)) > 0) {
                                fout.write(b, 0, n);
                            }
                            zin.closeEntry();
                            // Set after each extracted file, as in unzip1.
                            mStore.setBoolean("unzipcompleted", true);
                        } catch (Exception e) {
                            // Any write error deletes the whole target directory and resets
                            // DownloadCompleted. Nothing is reported back to the caller.
                            File file = new File(location);
                            if (file.exists())
                                deleteRecursive(file);
                            if (mStore != null)
                                mStore.setBoolean("DownloadCompleted", false);

                            e.printStackTrace();
                        } finally {
                            fout.close();
                        }
                    }
                }
            } catch (Exception IO) {
                File file = new File(location);
                if (file.exists())
                    deleteRecursive(file);
                if (mStore != null)
                    mStore.setBoolean("DownloadCompleted", false);
                IO.printStackTrace();
            } finally {
                zin.close();
            }
        } catch (Exception e) {
            File unzipFile = new File(location);
            if (unzipFile.exists())
                deleteRecursive(unzipFile);
            if (mStore != null)
                mStore.setBoolean("DownloadCompleted", false);
            e.printStackTrace();
        }


    }

    /**
     * Starts RegistrationIntentService only when Google Play services is usable, so the push
     * registration is never attempted on devices without it.
     */
    public void registerWithNotificationHubs() {

        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. A resolvable problem shows Google's own fix
     * dialog with request code 9000. Otherwise a log line and a toast are shown. Both failure
     * cases return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode))
                apiAvailability.getErrorDialog(this, resultCode, DOWNLOAD_PLAY_SERVICES_RESOLUTION_REQUEST).show();

            else {
                Log.i("checkPlayServices", "This device is not supported by Google Play Services.");
                Toast.makeText(this, "This device is not supported by Google Play Services.", Toast.LENGTH_LONG).show();

            }
            return false;
        }
        return true;
    }

    /**
     * Loads the search index from Json/<SEARCHCONTENT>.json inside the content directory into the
     * database and returns true on error. It runs inside MainUnZipTask's background work, so
     * progress is posted through setprogress, moving from 60 to 100.
     */
    private boolean searchContent() {

        boolean isError = false;
        try {

            setprogress(60);
            File create = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);

            File create1 = new File(create.getAbsolutePath(), "Json");
            File file1 = new File(create1.getAbsolutePath(), Configuration.SEARCHCONTENT + ".json");
            String json = HomeActivity.readFile(file1.getAbsolutePath());
            setprogress(70);
            Gson gson = new Gson();
            Type listType = new TypeToken<List<SearchContentResponse>>() {
            }.getType();
            setprogress(80);
            // Gson turns the JSON array into a list. A null result skips the insert and is treated
            // as success.
            List<SearchContentResponse> ls = gson.fromJson(json, listType);
            setprogress(90);
            if (null != ls)
                isError = dbhelper.insertSearchContent(ls);
            if (!isError)
                setprogress(100);
        } catch (Exception e) {
            // Read or parse failures count as errors and reset DownloadCompleted, so the next
            // retry downloads again.
            isError = true;

            if (mStore != null)
                mStore.setBoolean("DownloadCompleted", false);
            e.printStackTrace();
        }

        return isError;


    }

    /**
     * Shows the two package buttons in place of the progress area. ContentSettings is cleared so a
     * later run is not treated as a settings-triggered download.
     */
    @SuppressLint("SetTextI18n")
    public void withOrwithoutMedia() {
        mStore.setBoolean("ContentSettings", false);
        linear_content_option.setVisibility(View.VISIBLE);
        btnTry.setVisibility(View.GONE);
        linear_progressbar.setVisibility(View.GONE);
        btn_image_on_device.setText(getString(R.string.image_on_device_txt) + " " +
                mStore.getInt("fullcontentsize") + " mb");
        btn_image_online.setText(getString(R.string.image_online_txt) + " " +
                mStore.getInt("imageonlineContentSize") + " mb");
    }


    /**
     * Only proceeds when more than 200 MB is free. Otherwise the low-space message gives the
     * shortfall, Try Again is shown and SpaceCheck is left unchanged.
     */
    public void callSpaceCheck() {

        // The threshold is fixed at 200 MB, whatever the content sizes are. For example, with 150
        // MB free the dialog reports a shortfall of 50.0.
        if (200 < availableSpace) {
            callTryAgain();
            // Stored only after callTryAgain returns, so the branches inside it still see the
            // earlier value.
            mStore.setBoolean("SpaceCheck", true);
        } else {
            mProgressBar.setVisibility(View.GONE);
            btnTry.setVisibility(View.VISIBLE);
            SpaceAlertDialog(200 - availableSpace);
        }
    }

    /**
     * Retry variant with no package choice. It leaves onlineMediaZip unchanged, resets
     * unzipcompleted rather than DownloadCompleted, and on a full resync fetches the content sizes
     * first instead of downloading. It shares the first-run, interrupted-extraction and update
     * branches with the one-argument version.
     */
    private void callTryAgain() {
        btnTry.setVisibility(View.GONE);

        File create = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
        File zipFile = new File(ConsumerApplication.filesDirectory, Configuration.zip);
        // The same deletion order as in callTryAgain(String): only the zip directory can be
        // removed here.
        if (create.exists()) {
            deleteRecursive(zipFile);
        }
        if (zipFile.exists()) {
            deleteRecursive(create);
        }
        if (mZipFile != null) {
            if (mZipFile.exists()) {
                deleteRecursive(mZipFile);
            }
        }
        if (null != mStore)
            mStore.setBoolean("unzipcompleted", false);

        if ("InitialAlert".equalsIgnoreCase(mStore.getString("InitialAlert"))) {
            createInitialAlertDialog();
        } else if (mStore.getString("InitialAlert").equalsIgnoreCase("InitialNoAlert") && mStore.getBoolean("syncfullupdate")) {
            if (isRequestPermission()) {
                if (new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {

                    syncContentSize();

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    linear_content_option.setVisibility(View.GONE);
                    btnTry.setVisibility(View.VISIBLE);
                    Toast.makeText(this, R.string.click_try_again, Toast.LENGTH_LONG).show();
                }
            }
        } else if (!mStore.getBoolean("unzipcompleted") && mStore.getBoolean("UnZipstarted")) {
            MainUnZipTask bt = new MainUnZipTask();
            bt.execute();
        } else if (mStore.getBoolean("UpdateNow") || mStore.getBoolean("UpdateLater")) {
            MainUnZipTask bt = new MainUnZipTask();
            bt.execute();
        } else {
            moveNextPage(HomeActivity.class);

        }

    }

    /**
     * Fetches the three package sizes from the server. SpaceCheck is false while the request is in
     * flight and becomes true only after a successful answer has been stored, so any failure leads
     * back to the space check on the next attempt.
     */
    private void syncContentSize() {
        if (application.isNetworkAvailable()) {
            space_progress.setVisibility(View.VISIBLE);
            btnTry.setVisibility(View.GONE);
            mStore.setBoolean("SpaceCheck", false);

            Call<ContentVersionModel> call = new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
                    .getContentVersionResponse("merck-manuals/v1/contentsize", Configuration.VERSION, Configuration.LOCALE, Configuration.BRAND);
            call.enqueue(new Callback<ContentVersionModel>() {
                @Override
                public void onResponse(Call<ContentVersionModel> call, Response<ContentVersionModel> response) {

                    try {
                        ContentVersionModel versionModel = response.body();
                        // A null body leaves everything as it is, including the visible spinner,
                        // because nothing else in this method reacts to it.
                        if (null != versionModel) {
                            space_progress.setVisibility(View.GONE);
                            fullcontentsize = versionModel.getFullContentSize();
                            imageonlineContentSize = versionModel.getMinContentSize();
                            imgfigOnlyContentSize = versionModel.getImageContentSize();
                            mStore.setInt("fullcontentsize", fullcontentsize);
                            mStore.setInt("imageonlineContentSize", imageonlineContentSize);
                            mStore.setInt("imgfigOnlyContentSize", imgfigOnlyContentSize);
                            mStore.setBoolean("SpaceCheck", true);
                            // A full resync shows the package choice with the fresh sizes.
                            // Otherwise the normal resume logic runs again.
                            if(mStore.getBoolean("syncfullupdate"))
                                withOrwithoutMedia();
                            else
                                callVersionCheck();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Call<ContentVersionModel> call, Throwable t) {

                    // A failed request hides both progress bars and offers Try Again.
                    mProgressBar.setVisibility(View.GONE);
                    space_progress.setVisibility(View.GONE);
                    btnTry.setVisibility(View.VISIBLE);
                    mStore.setBoolean("SpaceCheck", false);

                }
            });

        } else {
            // Offline: the same state as a failed request, without any network call.
            mProgressBar.setVisibility(View.GONE);
            space_progress.setVisibility(View.GONE);
            btnTry.setVisibility(View.VISIBLE);
            mStore.setBoolean("SpaceCheck", false);



        }
    }


    /**
     * Shows the first-run intro. Start stores the defaults, including "ImagesOnline" as the
     * package choice, and begins extraction if permission is already granted. Otherwise the
     * permission result callback starts it. Returns true in every case, and the shown callers
     * ignore the result.
     */
    private boolean createInitialAlertDialog() {

        boolean isAlert = true;
        final AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
        alertbuilder
                .setCancelable(false)
                .setMessage(R.string.info_alert)
                .setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores an eight-digit yyyyMMdd date, the same form that
                        // checkUpdateStatus compares against.
                        mStore.setString("LastUpdatedDate", "20200820");
                        mStore.setString("InitialAlert", "InitialNoAlert");
                        mStore.setString("ImageDefault", "ImagesOnline");
                        if (isRequestPermission()) {

                            MainUnZipTask bt = new MainUnZipTask();
                            bt.execute();
                        }

                        dialog.dismiss();
                    }

                });
        // The dialog is created and shown first so the timer and the dismiss listener can refer to
        // it.
        final AlertDialog alert = alertbuilder.create();
        alert.show();
        final Handler handler = new Handler();
        // Starts automatically if the user does not respond within 20 seconds
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (alert.isShowing()) {
                    alert.dismiss();
                }
                // The timed start stores only the intro flag. It does not store ImageDefault the
                // way the Start button does.
                mStore.setString("InitialAlert", "InitialNoAlert");
                if (isRequestPermission()) {
                    MainUnZipTask bt = new MainUnZipTask();
                    bt.execute();
                }
            }
        };

        // Any dismissal, including the one Start causes, removes the pending timer, so extraction
        // is not started a second time.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(runnable);
            }
        });
        handler.postDelayed(runnable, 20000);


        return isAlert;

    }

    /**
     * Tells the user how many megabytes are missing. Confirming clears SpaceCheck and stores
     * "withorwithoutmedia", so the next Try Again goes back through the 200 MB check and the
     * package choice.
     */
    private void SpaceAlertDialog(float contentSize) {
        this.contentSize = contentSize;
        // The float is concatenated as is. For example, a shortfall of 50 shows as "50.0".
        String mesaage = getString(R.string.low_disk_space_info) + " " +
                this.contentSize + " " + getString(R.string.low_disk_space_info1);
        final AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
        alertbuilder.setCancelable(false)
                .setMessage(mesaage)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        mStore.setBoolean("SpaceCheck", false);
                        mStore.setString("ImageDefault", "withorwithoutmedia");
                    }

                }).show();

    }

    /**
     * Free space on the data partition in megabytes, computed as available blocks × block size /
     * 1048576. For example, 51200 blocks of 4096 bytes give 209715200 bytes, which is 200.0. The
     * long product is formed before the float division, so large partitions do not overflow an
     * int.
     */
    public static float megabytesAvailable() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        //API level 18 has deprecated
        long availableSpace;
        long blockSize;
        // The long getters exist from API 18. Older releases use the int versions.
        if (Build.VERSION.SDK_INT >= 18) {

            blockSize = statFs.getBlockSizeLong();
            availableSpace = statFs.getAvailableBlocksLong();

        } else {
            blockSize = statFs.getBlockSize();
            availableSpace = statFs.getAvailableBlocks();

        }
        return availableSpace * blockSize / (float) (1024 * 1024);
    }

    /**
     * Steps the progress bar through 10, 20, 30, 40 and 50 with a three-second sleep after each
     * step, about 15 seconds in all, on the calling thread. All the shown callers run it inside a
     * task's background work, before extraction starts.
     */
    public void callDummyArray() {

        try {
            List<Integer> input = new ArrayList<Integer>();
            input.add(0);
            input.add(10);
            input.add(20);
            input.add(30);
            input.add(40);

            for (int i = 0; i < input.size(); i++) {
                setprogress(input.get(i) + 10);
                try {
                    Thread.sleep(3000);
                    mTvDownloadingMessage.setText(R.string.initializing);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Posts to the UI thread, so background work such as searchContent and callDummyArray can move
     * the bar.
     */
    public void setprogress(final int value) {
        runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            public void run() {
                mTvDownloadingMessage.setText(R.string.initializing);
                mProgressBar.setProgress(value);

            }
        });
    }


    @Override
    protected void onDestroy() {
        // dbhelper may by then be the instance created inside MainDownloadTask, which replaced the
        // one from initialization.
        super.onDestroy();
        if (dbhelper != null)
            dbhelper.close();
    }

    /**
     * This function will move from one screen to other screen.
     *
     * @param cls->Instance of a Class
     */
    private void moveNextPage(Class<? extends Activity> cls) {
        // The activity finishes itself, so Back from the next screen does not return here.
        startActivity(new Intent(DownloadActivity.this, cls));
        finish();
    }

    /**
     * check if the permission is already requested to user or not
     *
     * @return true of permission is granted to user otherwise false
     */
    private boolean isRequestPermission() {

        // On Android 6.0 and later the storage permission is checked at run time. If it is
        // missing, the request is posted 20 ms later with request code 1 and false is returned at
        // once, and the answer arrives in onRequestPermissionsResult. Older releases grant it at
        // install, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            final List<String> mDownloadListPermissionsNeeded = new ArrayList<>();
            for (String p : permissions) {
                int result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    mDownloadListPermissionsNeeded.add(p);
                }
            }
            if (!mDownloadListPermissionsNeeded.isEmpty()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCompat.requestPermissions(DownloadActivity.this, mDownloadListPermissionsNeeded.toArray(new String[mDownloadListPermissionsNeeded.size()]), 1);
                    }
                }, 20);

                return false;
            }
        }
        return true;

    }


    /**
     * The request code is not checked. A grant starts extraction, not a download, and marks the
     * space check done. A refusal closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // An interrupted request returns an empty grantResults array and is taken as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isRequestPermission()) {
                    btnTry.setVisibility(View.GONE);
                    MainUnZipTask bt = new MainUnZipTask();
                    bt.execute();
                    mStore.setBoolean("SpaceCheck", true);
                }

            } else {
                finish();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads the chosen package in the background. isError is shared by downloadFile1, the
     * task's unzip method and onPostExecute, and MainUnZipTask also reads it after calling unzip
     * through this instance.
     */
    private class MainDownloadTask extends AsyncTask<String, Integer, Void> {
        boolean isError = false;

        /**
         * Runs on the UI thread before the download. The progress display is reset only when a
         * download will actually happen.
         */
        protected void onPreExecute() {

            super.onPreExecute();
            if (!mStore.getBoolean("DownloadCompleted")) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
                mProgressBar.setIndeterminate(false);
                mTvDownloadingMessage.setText(R.string.downloadingFiles);
                mDownloading_info.setText(R.string.downloading_infotext);

            }
        }

        /**
         * Skipped entirely when DownloadCompleted is true. Otherwise it creates the zip and
         * content directories and downloads the archive that matches onlineMediaZip. A null choice
         * throws here and is caught as an error.
         */
        protected Void doInBackground(String... arg0) {

            try {
                if (!mStore.getBoolean("DownloadCompleted")) {
                    // Replaces the activity's helper. onPostExecute closes this one.
                    dbhelper = new DbHelper(getApplicationContext());
                    File create1 = new File(ConsumerApplication.filesDirectory, Configuration.zip);
                    if (!create1.exists())
                        create1.mkdirs();

                    File create = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                    if (!create.exists())
                        create.mkdirs();
                    // The choice maps to an archive name under DOWNLOAD_URL: on device to
                    // MMConsumerMedicalTopics.zip, online to MMConsumerMinTopics.zip, figures only
                    // to MMConsumerImages.zip.
                    if (onlineMediaZip.equalsIgnoreCase("ImagesOnDevice")) {
                        downloadFile1(Configuration.DOWNLOAD_URL + "MMConsumerMedicalTopics.zip", create1.getAbsolutePath(), "MMConsumerMedicalTopics.zip", "");
                    } else if (onlineMediaZip.equalsIgnoreCase("ImagesOnline")) {
                        downloadFile1(Configuration.DOWNLOAD_URL + "MMConsumerMinTopics.zip", create1.getAbsolutePath(), "MMConsumerMinTopics.zip", "");

                    } else if (onlineMediaZip.equalsIgnoreCase("ImagesFigureOnly")) {
                        // Only the figures-only package checks space again here, against its
                        // stored size. When it does not fit, nothing is downloaded and isError
                        // stays false.
                        if (mStore.getInt("imgfigOnlyContentSize") < availableSpace) {
                            downloadFile1(Configuration.DOWNLOAD_URL + "MMConsumerImages.zip", create1.getAbsolutePath(), "MMConsumerImages.zip", "");

                        } else {
                            contentSize = imgfigOnlyContentSize - availableSpace;
                            SpaceAlertDialog(contentSize);
                        }

                    }
                }
            } catch (Exception e) {

                if (null != mStore)
                    mStore.setBoolean("DownloadCompleted", false);
                isError = true;
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Same extraction as the activity's unzip1, but failures also set this task's isError, and
         * unzipcompleted is not touched. MainUnZipTask calls it through bt and then reads isError
         * for the figures-only package.
         */
        void unzip(String zipFileName, String location) {
            try {
                File f = new File(location);

                if (!f.isDirectory()) {
                    f.mkdirs();
                }
                ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFileName));
                ZipEntry ze = null;
                callDummyArray();
                try {
                    File check = new File(location);
                    byte[] b = new byte[BUFFER_SIZE];
                    while ((ze = zin.getNextEntry()) != null) {
                        String filename = ze.getName();
                        if (filename.contains("\\")) {
                            filename = filename.replace("\\", "/");
                        }
                        // Every path is resolved against the target directory through
                        // validateZipEntry before writing.
                        String newPath = ZipUtils.validateZipEntry(filename, check);
                        File unzipFile = new File(newPath);
                        if (ze.isDirectory()) {
                            if (!unzipFile.isDirectory()) {
                                unzipFile.mkdirs();
                            }
                        } else {
                            File parentDir = unzipFile.getParentFile();
                            if (null != parentDir) {
                                if (!parentDir.isDirectory()) {
                                    parentDir.mkdirs();
                                }
                            }
                            FileOutputStream fout = new FileOutputStream(newPath, false);
                            try {
                                int n;
                                while ((n = zin.read(b)) > 0) {
                                    fout.write(b, 0, n);
                                }
                                zin.closeEntry();
                            } catch (Exception e) {
                                // A failed entry deletes the whole target directory and marks the
                                // task as failed.
                                File file = new File(location);
                                if (file.exists())
                                    deleteRecursive(file);
                                if (mStore != null)
                                    mStore.setBoolean("DownloadCompleted", false);
                                isError = true;
                                e.printStackTrace();
                            } finally {
                                fout.close();
                            }
                        }
                    }
                } catch (Exception IO) {
                    File file = new File(location);
                    if (file.exists())
                        deleteRecursive(file);
                    if (mStore != null)
                        mStore.setBoolean("DownloadCompleted", false);
                    isError = true;
                    IO.printStackTrace();
                } finally {
                    zin.close();
                }
            } catch (Exception e) {
                File file = new File(location);
                if (file.exists())
                    deleteRecursive(file);
                if (null != mStore)
                    mStore.setBoolean("DownloadCompleted", false);
                isError = true;
                e.printStackTrace();
            }

        }

        /**
         * Streams urld into destinationFilePath/fileName and publishes percent progress.
         * Synchronized on the task instance, so two calls on one task never write at the same
         * time. Every failure sets isError and resets DownloadCompleted instead of throwing.
         */
        private synchronized void downloadFile1(String urld, String destinationFilePath, String fileName, String type) {
            InputStream inputStream = null;
            File mFile = null;
            OutputStream outputStream = null;
            try {
                // The "asset" type splits the URL on "/", skips the first two tokens and creates a
                // directory for each later token except the last. For example,
                // "scheme:/host/a/b/x.zip" skips "scheme:" and "host", creates a and a/b, and
                // writes into a/b. The shown callers pass "", so this branch is not taken.
                if (type.equals("asset")) {
                    StringTokenizer st = new StringTokenizer(urld, "/");

                    if (st.hasMoreTokens())
                        st.nextToken();
                    if (st.hasMoreTokens())
                        st.nextToken();
                    while (st.hasMoreTokens()) {
                        File fs = new File(destinationFilePath, st.nextToken());
                        if (st.hasMoreTokens()) {
                            if (!fs.exists())
                                fs.mkdirs();
                            destinationFilePath = fs.getAbsolutePath();
                        }
                    }

                }
                mFile = new File(destinationFilePath, fileName);
                // Recorded so a retry or a finished extraction can delete the archive.
                mZipFile = mFile;
                // An old file of the same name is removed so the new download starts from an empty
                // file.
                if (mFile.exists()) {
                    mFile.delete();

                }
                URLConnection conn = null;
                int lenghtOfFile = 0;
                long total = 0;
                URL url = new URL(urld);
                conn = url.openConnection();
                // The API key header is added before connect, because request properties cannot be
                // changed once the connection is open.
                conn.addRequestProperty("X-Merck-APIKey", "YOUR_API_KEY");
                conn.connect();

                mFile = new File(destinationFilePath, fileName);
                if (!mFile.exists()) {
                    mFile.createNewFile();
                }

                inputStream = new BufferedInputStream(conn.getInputStream());
                // The percentage is total × 100 / length. For example, 7680 bytes of 15360 gives
                // 50. A length of 0 throws in the division and is handled as a failed download,
                // and the file is deleted.
                lenghtOfFile = conn.getContentLength();
                outputStream = new FileOutputStream(mFile);
                int count;
                byte data[] = new byte[BUFFER_SIZE];
                while ((count = inputStream.read(data)) != -1) {
                    // The connection is checked after every read. On loss the loop stops with
                    // isError set, and the partial file is left for the next retry to delete
                    // through mZipFile.
                    if (!new ConnectionDetector(getApplicationContext()).isConnectingToInternet()) {
                        isError = true;
                        break;
                    } else {
                        total += count;
                        outputStream.write(data, 0, count);
                        publishProgress(Integer.valueOf("" + (int) ((total * 100) / (lenghtOfFile))));
                    }
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();

            } catch (Exception e) {
                isError = true;
                if (null != mStore)
                    mStore.setBoolean("DownloadCompleted", false);
                if (mFile != null && mFile.exists()) {
                    mFile.delete();

                }
                e.printStackTrace();
            } finally {
                // Repeats the close calls so the streams are also closed when an exception skipped
                // the ones above.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                        if (outputStream != null) {
                            outputStream.flush();
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            }
        }

        /**
         * Runs on the UI thread with the percentage from publishProgress.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgressBar.setProgress(values[0]);

        }

        /**
         * Closes this task's database helper. Extraction starts only when the download had no
         * error; otherwise Try Again is offered and the messages are cleared.
         */
        protected void onPostExecute(Void result) {
            if (null != dbhelper)
                dbhelper.close();
            if (!isError) {
                new MainUnZipTask().execute();
            } else {
                mProgressBar.setVisibility(View.GONE);
                linear_content_option.setVisibility(View.GONE);
                btnTry.setVisibility(View.VISIBLE);
                mTvDownloadingMessage.setText("");
                mDownloading_info.setText("");
            }

        }
    }


    /**
     * Extracts content, indexes it and finishes the flow. UnZipstarted, set in onPreExecute, is
     * what onResume and both retry methods use to resume an interrupted run. On success it updates
     * the completion flags and navigates.
     */
    @SuppressLint("StaticFieldLeak")
    private class MainUnZipTask extends AsyncTask<String, Integer, Void> {
        boolean isError = false;

        /**
         * UnZipstarted is stored before any work, so a run killed during extraction is seen as
         * started on the next launch.
         */
        protected void onPreExecute() {

            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            mProgressBar.setIndeterminate(false);
            mStore.setBoolean("UnZipstarted", true);
            mTvDownloadingMessage.setText(R.string.initializing);
            mDownloading_info.setText(R.string.downloading_infotext);
        }

        /**
         * With a package choice, the downloaded archive is extracted through bt. With no choice, a
         * first install (no resync, no content settings) or Update Later uses the bundled minimal
         * archive, and any other case uses the downloaded minimal archive. Only searchContent's
         * result, or bt.isError for figures only, decides isError.
         */
        protected Void doInBackground(String... arg0) {

            try {
                File create1 = new File(ConsumerApplication.filesDirectory, Configuration.zip);
                if (!create1.exists())
                    create1.mkdirs();

                File create = new File(ConsumerApplication.filesDirectory, Configuration.VERSION2);
                if (!create.exists())
                    create.mkdirs();

                if (onlineMediaZip != null) {
                    // The bt.unzip calls go through the MainDownloadTask field, which a fresh
                    // activity resuming an unfinished unzip has not created yet.
                    if (bt == null)
                        bt = new MainDownloadTask();
                    if (onlineMediaZip.equalsIgnoreCase("ImagesOnDevice")) {


                        bt.unzip(create1.getAbsolutePath() + "/" + "MMConsumerMedicalTopics.zip", create.getAbsolutePath() + "/");
                        // The package marker is stored with its quotes, because FileUtils writes
                        // it into the app detail script. getUserOperationMethod reads it back to
                        // report the option.
                        isError = searchContent();
                        mStore.setString("appDetailText", "\"Full\"");
                        FileUtils.appDetailjsFileCreation(getApplicationContext());
                        getUserOperationMethod();
                    } else if (onlineMediaZip.equalsIgnoreCase("ImagesOnline")) {
                        bt.unzip(create1.getAbsolutePath() + "/" + "MMConsumerMinTopics.zip", create.getAbsolutePath() + "/");


                        isError = searchContent();
                        mStore.setString("appDetailText", "\"Min\"");
                        FileUtils.appDetailjsFileCreation(getApplicationContext());
                        getUserOperationMethod();

                    } else if (onlineMediaZip.equalsIgnoreCase("ImagesFigureOnly")) {
                        // The figures-only package skips the search index. Its error comes from
                        // the extraction itself.
                        bt.unzip(create1.getAbsolutePath() + "/" + "MMConsumerImages.zip", create.getAbsolutePath() + "/");
                        isError = bt.isError;
                        mStore.setString("appDetailText", "\"Full\"");
                        FileUtils.appDetailjsFileCreation(getApplicationContext());
                        mStore.setString("ImgFig", "ShowToast");
                        getUserOperationMethod();
                    }
                } else if (!mStore.getBoolean("syncfullupdate") && !mStore.getBoolean("ContentSettings")) {
                    // Marks the bundled extraction as in progress. If the app stops before the
                    // COMPLETE value below is stored, callVersionCheck sees it and re-runs the
                    // retry.
                    mStore.setString("UNZIPSTATUS", "UNZIPINCOMPLETE");
                    InputStream inputStream = getApplicationContext().getAssets().open("MMConsumerMinTopics.zip");
                    unzip(inputStream, create.getAbsolutePath() + "/");
                    mStore.setString("LastUpdatedDate", "20200820");
                    // An existing "Full" marker is kept, and any other non-null value becomes
                    // "Min". A null marker is left unset.
                    if (mStore.getString("appDetailText") != null) {
                        if (mStore.getString("appDetailText").equals("\"Full\"")) {
                            mStore.setString("appDetailText", "\"Full\"");
                        } else {
                            mStore.setString("appDetailText", "\"Min\"");

                        }
                    }

                    FileUtils.appDetailjsFileCreation(getApplicationContext());

                    isError = searchContent();
                    mStore.setString("UNZIPSTATUS", "UNZIPCOMPLETE");
                } else if (mStore.getBoolean("UpdateLater")) {
                    InputStream inputStream = getApplicationContext().getAssets().open("MMConsumerMinTopics.zip");
                    unzip(inputStream, create.getAbsolutePath() + "/");
                    mStore.setString("LastUpdatedDate", "20200820");
                    if (mStore.getString("appDetailText") != null) {
                        if (mStore.getString("appDetailText").equals("\"Full\"")) {
                            mStore.setString("appDetailText", "\"Full\"");

                        } else {
                            mStore.setString("appDetailText", "\"Min\"");

                        }
                    }
                    FileUtils.appDetailjsFileCreation(getApplicationContext());
                    isError = searchContent();
                } else {
                    ZipInputStream zipInputStream = null;
                    InputStream inputStream = new FileInputStream(create1.getAbsolutePath() + "/" + "MMConsumerMinTopics.zip");
                    zipInputStream = new ZipInputStream(inputStream);
                    unzip1(create1.getAbsolutePath() + "/" + "MMConsumerMinTopics.zip", create.getAbsolutePath() + "/");
                    isError = searchContent();
                }
                // The downloaded archive is removed once it has been extracted, whatever the
                // result.
                if (null != mZipFile) {
                    if (mZipFile.exists()) {
                        deleteRecursive(mZipFile);
                    }
                }
                if (!isError) {
                    // On success the resync and extraction flags are cleared. A settings-driven
                    // run clears only ContentSettings. Any other run clears the update flags and
                    // copies AppContentVersion into InitializedContentVersion, which is the pair
                    // callVersionCheck compares.
                    mStore.setBoolean("unzipcompleted", true);
                    mStore.setBoolean("UnzipUpdatedContent", false);
                    mStore.setBoolean("syncfullupdate", false);
                    if (mStore.getBoolean("ContentSettings")) {
                        mStore.setBoolean("ContentSettings", false);
                    } else {
                        mStore.setBoolean("UpdateLater", false);
                        mStore.setBoolean("UpdateNow", false);
                        mStore.setBoolean("NeedContentUpdate", false);
                        mStore.setString("InitializedContentVersion", mStore.getString("AppContentVersion"));
                    }
                }

            } catch (Exception e) {
                // An exception here, such as a missing archive, resets DownloadCompleted so the
                // next retry downloads again.
                if (null != mStore)
                    mStore.setBoolean("DownloadCompleted", false);
                isError = true;
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Fed by publishProgress. Progress in the shown code comes through setprogress instead.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            mProgressBar.setProgress(values[0]);

        }

        /**
         * On success it records the current app version so callVersionCheck does not treat the
         * next launch as an upgrade, registers for push notifications, and opens the feature guide
         * on a normal first run or the home screen otherwise. On failure it offers Try Again.
         */
        protected void onPostExecute(Void result) {
            if (null != dbhelper)
                dbhelper.close();

            if (!isError) {
                if (mStore.getBoolean("unzipcompleted")) {
                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                        String version = pInfo.versionName;
                        mStore.setString("PreVersion", version);
                        mStore.setString("LastUpdatedDate", mStore.getString("LastUpdatedDate"));
                        NotificationsManager.handleNotifications(DownloadActivity.this, "YOUR_GCM_SENDER_ID", MyHandler.class);
                        registerWithNotificationHubs();
                        // Nofeatureguide is set by the update, resync and Download Now paths. It
                        // is cleared here after use, so the guide logic starts fresh next time.
                        if (!mStore.getBoolean("Nofeatureguide") && !mStore.getBoolean("ContentSettings")) {
                            moveNextPage(FeatureGuideActivity.class);
                        } else {
                            mStore.setBoolean("Nofeatureguide", false);
                            moveNextPage(HomeActivity.class);
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    linear_content_option.setVisibility(View.GONE);
                    btnTry.setVisibility(View.VISIBLE);
                    mTvDownloadingMessage.setText("");
                }
            } else {
                mProgressBar.setVisibility(View.GONE);
                linear_content_option.setVisibility(View.GONE);
                btnTry.setVisibility(View.VISIBLE);
                mTvDownloadingMessage.setText("");

            }


        }

    }

    /**
     * While a download is running, Back moves the task to the background instead of destroying the
     * activity, so the download can continue. If no download task exists, Back does nothing.
     */
    @Override
    public void onBackPressed() {
        if (null != bt) {
            if (bt.getStatus().equals(AsyncTask.Status.RUNNING)) {
                moveTaskToBack(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Reports the chosen package, "Full" or "Min" from the stored marker, for this device's
     * ANDROID_ID. "Full" is sent when the marker is neither. Runs only with a network connection,
     * and both callbacks ignore the outcome.
     */
    @SuppressLint("HardwareIds")
    public void getUserOperationMethod() {
        if (application.isNetworkAvailable()) {
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String op = "Full";
            if (mStore.getString("appDetailText").equalsIgnoreCase("\"Full\""))
                op = "Full";
            if (mStore.getString("appDetailText").equalsIgnoreCase("\"Min\""))
                op = "Min";


            Call<Boolean> call = new RetrofitRestClient().urlInfoRetrofit(Configuration.BASE_URL)
                    .getUserOperationResponse("merck-manuals/v1/setuseroption", Configuration.VERSION, Configuration.LOCALE, Configuration.BRAND, android_id, op, "Android");
            call.enqueue(new Callback<Boolean>() {
                @Override
                public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                }

                @Override
                public void onFailure(Call<Boolean> call, Throwable t) {
                }
            });


        }
    }
}
