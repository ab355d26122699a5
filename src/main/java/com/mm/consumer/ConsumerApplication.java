/*
 * Application subclass that, on startup, stores the external storage root and the internal files
 * directory in static fields and keeps the application context in a static field. That stored
 * context lets the static helpers hide the soft keyboard and open Wi-Fi settings without an
 * Activity. Instance methods check whether any network reports CONNECTED and copy a named database
 * file to a fixed storage path. The static helpers need onCreate to have run first, because they
 * read the stored context.
 */
package com.mm.consumer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ConsumerApplication extends Application {
	public static File filesDirectory;

	public static File getFilesDirectory() {
		return filesDirectory;
	}

	public static void setFilesDirectory(File filesDirectory) {
		ConsumerApplication.filesDirectory = filesDirectory;
	}

	public static File externalFileDirectory;

	public static File getExternalFileDirectory() {
		return externalFileDirectory;
	}

	public static void setExternalFileDirectory(File externalFileDirectory) {
		ConsumerApplication.externalFileDirectory = externalFileDirectory;
	}

	private Tracker mTracker;

	public static boolean prepinned_added;

	@Override
	public void onCreate() {

		super.onCreate();
		setExternalFileDirectory(Environment.getExternalStorageDirectory());
		setFilesDirectory(getFilesDir());
		// Stored statically so hideInputWindow and openWifiSettings can reach system services;
		// until this line runs, context is null and those helpers throw NullPointerException.
		context = getApplicationContext();

	}

	static Context context;

	@SuppressWarnings("deprecation")
	public boolean isNetworkAvailable() {

		// On API levels above 9 the thread policy is replaced with one that permits everything,
		// and that policy stays in effect for the calling thread after this method returns.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
			android.os.StrictMode.setThreadPolicy(policy);
		}
		boolean networkavailable = false;
		ConnectivityManager connectivtyManager = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
		if (connectivtyManager == null) {
			return false;
		}
		NetworkInfo[] networks = connectivtyManager.getAllNetworkInfo();

		if (networks != null) {
			// Any single network in CONNECTED state makes the result true; the loop does not stop
			// early, and a null or empty array leaves the result false.
			for (NetworkInfo active : networks) {
				NetworkInfo.State state = active.getState();
				if (state == NetworkInfo.State.CONNECTED) {
					networkavailable = true;
				}
			}
		}

		return networkavailable;

	}

	public static void hideInputWindow(IBinder token) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token, 0);
	}

	public static void openWifiSettings() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Required because the stored context is the application context rather than an Activity,
        // and starting an activity from it needs a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void dbtosdcard(String databaseName) {
		FileChannel src = null, dst = null;
		try {
			File sd = new File("/storage/sdcard0/");
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "//data//com.mm.consumer//databases//" + databaseName;
				String backupDBPath = databaseName;
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				// If the source database does not exist, nothing is written; any exception is
				// printed and swallowed, and the finally block closes whichever channels were
				// opened.
				if (currentDB.exists()) {
					src = new FileInputStream(currentDB).getChannel();
					dst = new FileOutputStream(backupDB).getChannel();
					dst.transferFrom(src, 0, src.size());

				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (src != null)
					src.close();
				if (dst != null)
					dst.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
