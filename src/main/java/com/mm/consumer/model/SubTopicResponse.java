/*
 * Links a sub-topic web page address with a list of Assets objects; Gson fills both from JSON keys
 * WebPageURL and Assets, spelled exactly so.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SubTopicResponse {

    public String getWebPageURL() {
        return WebPageURL;
    }

    public void setWebPageURL(String webPageURL) {
        WebPageURL = webPageURL;
    }

    @Expose
    private String WebPageURL;
    @Expose
    private List<Assets> Assets;

    public void setAssets(List<Assets> assets) {
        Assets = assets;
    }

    /**
     * Returns null rather than an empty list when the JSON lacked an Assets key.
     */
    public List<Assets> getAssets() {
        return Assets;
    }
}
