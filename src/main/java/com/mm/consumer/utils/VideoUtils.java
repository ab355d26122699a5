/*
 * Checks which videos are saved offline by matching their names, stripped of punctuation, against
 * the .mp4 files in the app's downloadvideos folder. It also fetches the video account id and
 * policy key from the server into shared storage. checkVideoExist and checkVideoFileExist build
 * the folder path, list its .mp4 names through getFileNames, and compare each name plus ".mp4".
 * getVideoAccId shares the static mStore and flag with its asynchronous callbacks, which store the
 * keys and update flag once the request finishes.
 */
package com.mm.consumer.utils;

import android.content.Context;

import com.mm.consumer.ConsumerApplication;
import com.mm.consumer.config.Configuration;
import com.mm.consumer.model.VideoResponse;
import com.mm.consumer.model.VideokeyResponse;
import com.mm.consumer.services.RetrofitRestClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Utility class for checking the status of downloaded video files.
 */

public class VideoUtils {
    /**
     * Set on each getVideoAccId call and read later by the callback to store the keys.
     */
    private static StorageUtil mStore;
    /**
     * Starts true; onResponse sets it true when a body arrives, and onFailure sets it false.
     */
    private static boolean flag = true;

    /**
     * It check the status of files and update the status in the bean and return the same.
     *
     * @param itemList {@link VideoResponse}
     * @return {@link VideoResponse}
     */
    public static List<VideoResponse> checkVideoExist(List<VideoResponse> itemList) {
        File videoFolderFile = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        if (!videoFolderFile.exists()) {
            videoFolderFile.mkdirs();
        }
        ArrayList<String> srcList = getFileNames(videoFolderFile.getAbsolutePath());

        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {

                // Removes every character that is neither a word character nor whitespace, so
                // "Heart: Part 1" is matched against "Heart Part 1.mp4".
                String videoName = itemList.get(i).getName().replaceAll("[^\\w\\s]", "");
                if (srcList != null && srcList.contains(videoName + ".mp4")) {
                    // Only matched items are changed; items with no file keep whatever online
                    // state they already had.
                    itemList.get(i).setIsOnline(false);
                }

            }
        }
        return itemList;
    }

    public static String checkVideoFileExist(String fileName) {
        String videoName = fileName.replaceAll("[^\\w\\s]", "");
        // The result is the string "true" or "false", not a boolean.
        String hasFile = "false";
        File videoFolderFile = new File(ConsumerApplication.getFilesDirectory(), "downloadvideos");
        if (!videoFolderFile.exists()) {
            videoFolderFile.mkdirs();
        }
        ArrayList<String> srcList = getFileNames(videoFolderFile.getAbsolutePath() + "/");
        if (srcList != null && srcList.contains(videoName + ".mp4")) {
            hasFile = "true";
        }
        return hasFile;
    }


    // Returns the .mp4 file names in the folder, or null when the folder is empty.
    private static ArrayList<String> getFileNames(final String videoFolderFilePath) {
        File folder = new File(videoFolderFilePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File[] filesArray = folder.listFiles();
        ArrayList<String> srcFiles = new ArrayList<>();
        // When listFiles gives null, an empty list is returned; a folder with files but no .mp4
        // ones also gives an empty list.
        if (filesArray != null) {
            if (filesArray.length == 0) {
                return null;
            } else {
                for (File file : filesArray) {
                    if (file.getName().endsWith(".mp4")) {
                        srcFiles.add(file.getName());
                    }
                }
            }
        }
        return srcFiles;
    }


    public static boolean getVideoAccId(Context context) { // fetches and stores the video account id and policy key
        mStore = StorageUtil.getInstance(context);
        RetrofitRestClient restClient = new RetrofitRestClient();
        restClient
                .urlInfoRetrofit(Configuration.BASE_URL)
                .getvideoKeyResponse("merck-manuals/v1/videokey")
                .enqueue(new Callback<VideokeyResponse>() {
                    @Override
                    public void onResponse(Call<VideokeyResponse> call, Response<VideokeyResponse> response) {
                        VideokeyResponse videokeyResponse = response.body();
                        // A null body leaves flag and the stored keys unchanged.
                        if (videokeyResponse != null) {
                            flag = true;
                            String accountId = videokeyResponse.getAccountId();
                            String policyKey = videokeyResponse.getPolicyKey();
                            mStore.setString("videoAccId", accountId);
                            mStore.setString("videoPolicyKey", policyKey);

                        }
                    }

                    @Override
                    public void onFailure(Call<VideokeyResponse> call, Throwable t) {
                        flag = false;
                    }
                });
        // Returns flag as it stands before this request's callbacks run.
        return flag;
    }
}
