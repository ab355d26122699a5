/*
 * Describes one 3D model entry as strings from JSON: its title, tags, the topic and section it
 * belongs to, a page link and a thumbnail. Gson sets the @Expose fields by reflection, so the
 * declaration order, with Tags after its accessors, has no effect on parsing. Every accessor reads
 * or replaces a single field with no checks or conversion.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ThreeDModel implements Serializable {

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    /**
     * One String for all tags; this class never splits it into separate values.
     */
    @Expose

    private String Tags;
    @Expose
    private String TopicId;
    @Expose
    private String Title;
    @Expose
    private String TopicTitle;
    @Expose
    private String SectionId;
    /**
     * Held as unchecked text; callers that open it must deal with null or malformed values
     * themselves.
     */
    @Expose
    private String PageUrl;
    @Expose
    private String Thumbnail;

    public String getTopicId() {
        return TopicId;
    }

    public void setTopicId(String topicId) {
        TopicId = topicId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTopicTitle() {
        return TopicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        TopicTitle = topicTitle;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public String getPageUrl() {
        return PageUrl;
    }

    public void setPageUrl(String pageUrl) {
        PageUrl = pageUrl;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }
}
