/*
 * Gson model of one news item: title, authors, source, ids, image URL, type, and the publish and
 * last-updated dates as raw strings.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class NewsMediaResponse implements Serializable {
    @Expose
    private String Title;
    @Expose
    private String Authors;
    @Expose
    private String NewsId;
    @Expose
    private String Source;
    @Expose
    private String ItemId;
    @Expose
    private String ImageUrl;
    @Expose
    private String Type;
    /**
     * PublishDate and LastUpdatedDate are kept exactly as received; nothing here parses them.
     */
    @Expose
    private String PublishDate;
    @Expose
    private String LastUpdatedDate;

    public String getTitle() {
        return Title;
    }

    /**
     * These setters take parameters named like the capitalised fields. The this. prefix is what
     * makes each assignment reach the field; without it, the parameter would simply be assigned to
     * itself.
     */
    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getAuthors() {
        return Authors;
    }

    public void setAuthors(String Authors) {
        this.Authors = Authors;
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String NewsId) {
        this.NewsId = NewsId;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String Source) {
        this.Source = Source;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String ItemId) {
        this.ItemId = ItemId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        this.PublishDate = publishDate;
    }

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.LastUpdatedDate = lastUpdatedDate;
    }
}
