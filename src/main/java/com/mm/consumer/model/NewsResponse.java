/*
 * Pairs an overall TotalCount with a list of news entries; Gson fills both from JSON keys that
 * match the field names exactly, case included, under its default naming.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class NewsResponse implements Serializable {

    /**
     * A primitive int, so it reads as 0 when the JSON has no TotalCount key, and a missing count
     * cannot be told apart from a real zero.
     */
    @Expose
    private int TotalCount;

    @Expose
    private List<NewsMediaResponse> News;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public List<NewsMediaResponse> getNews() {
        // Returns null, not an empty list, when the JSON had no News key, because the field has no
        // initial value.
        return News;
    }

    public void setNews(List<NewsMediaResponse> news) {
        News = news;
    }


}
