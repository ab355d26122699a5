package com.mm.consumer.utils;

import android.content.Context;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.config.Configuration;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * File helpers of the app; not to be confused with org.apache.commons.io.FileUtils.
 */
public class FileUtils {

    /**
     * Writes customscript/appdetail.js in the content folder as one statement, for example
     * var appDetail = "Min"; so the offline pages know which package is installed. The stored
     * appDetailText already carries its quotes. Any earlier file is replaced; IO errors are only
     * logged, so they never fail the unzip that calls this.
     */
    public static void appDetailjsFileCreation(Context context) {
        File jsFolder = new File(new File(context.getFilesDir(), Configuration.VERSION2), "customscript");
        // The result of mkdirs is not checked; if it fails, the writer below throws and the error
        // is only logged.
        if (!jsFolder.exists()) {
            jsFolder.mkdirs();
        }
        String appDetailText = StorageUtil.getInstance(context).getString("appDetailText");
        BufferedWriter out = null;
        try {
            // false truncates, so every call rewrites the whole file.
            out = new BufferedWriter(new FileWriter(new File(jsFolder, "appdetail.js"), false));
            out.write("var appDetail = " + appDetailText + ";");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // Closing flushes the buffer, so a write error can surface here; that too is
                    // only logged.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens the system Wi-Fi settings the same way ConsumerApplication.openWifiSettings does, which
     * starts it from the application context; the context passed in is not used.
     */
    public static void openWifiSettings(Context context) {
        ConsumerApplication.openWifiSettings();
    }
}
