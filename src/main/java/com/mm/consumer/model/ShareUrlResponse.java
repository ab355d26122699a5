/*
 * Carries two links from a share reply, the page URL and the base site URL, as unchecked strings
 * that Gson fills from matching JSON keys.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShareUrlResponse implements Serializable {

    @Expose
    private String PageUrl;

    /**
     * The key must be spelled BasesiteUrl, lower-case s in site, for Gson's default naming to fill
     * it.
     */
    @Expose
    private String BasesiteUrl;

    public String getBasesiteUrl() {
        return BasesiteUrl;
    }

    public void setBasesiteUrl(String basesiteUrl) {
        BasesiteUrl = basesiteUrl;
    }

    public String getPageUrl() {
        return PageUrl;
    }

    public void setPageUrl(String pageUrl) {
        PageUrl = pageUrl;
    }
}
