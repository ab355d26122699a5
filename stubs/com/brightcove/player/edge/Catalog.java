// A small stand-in for the video player SDK's catalog client, written for this project, not the real thing.
// It asks the video server stand-in for a video record and answers on the main thread.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Catalog {
    private final EventEmitter eventEmitter;
    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.eventEmitter = eventEmitter;
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    /**
     * Fetches GET {consumer.server}playback/videos/{id}?account=..&key=.. on a background thread;
     * onVideo gets the parsed record, onError the body of a non-200 answer or the failure message.
     */
    public void findVideoByID(final String videoId, final VideoListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The host comes from the consumer.server property with a placeholder
                    // fallback, while the SDK calls its own playback service.
                    String base = System.getProperty("consumer.server", "https://edge.video.example/");
                    URL url = new URL(base + "playback/videos/" + encode(videoId)
                            + "?account=" + encode(accountId) + "&key=" + encode(policyKey));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    int code = connection.getResponseCode();
                    InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream();
                    final String body = in == null ? "" : read(in);
                    connection.disconnect();
                    if (code != 200) {
                        post(main, listener, null, body);
                        return;
                    }
                    post(main, listener, toVideo(new Gson().fromJson(body, Record.class)), null);
                } catch (Exception e) {
                    post(main, listener, null, e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }
        }).start();
    }

    private static void post(Handler main, final VideoListener listener, final Video video, final String error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (video != null) {
                    listener.onVideo(video);
                } else {
                    listener.onError(error);
                }
            }
        });
    }

    private static Video toVideo(Record record) {
        Set<Source> sources = new LinkedHashSet<>();
        if (record.sources != null) {
            for (RecordSource s : record.sources) {
                Map<String, Object> properties = new HashMap<>();
                properties.put("size", s.size);
                sources.add(new Source(s.src, properties));
            }
        }
        Map<DeliveryType, SourceCollection> collections = new LinkedHashMap<>();
        collections.put(DeliveryType.MP4, new SourceCollection(sources));
        Map<String, Object> properties = new HashMap<>();
        properties.put("stillImageUri", record.poster);
        properties.put("name", record.name);
        return new Video(properties, collections);
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** The server's JSON record. */
    private static class Record {
        String id;
        String name;
        String poster;
        List<RecordSource> sources;
    }

    private static class RecordSource {
        String src;
        Integer size;
    }
}
