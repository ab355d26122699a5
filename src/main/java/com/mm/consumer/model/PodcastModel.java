/*
 * Describes one podcast item as plain strings read from JSON: item id, title, media type,
 * description, external link, tags, and the topic and section it belongs to. Gson sets every
 * @Expose field by reflection, with no constructor logic, so a key missing from the JSON leaves
 * its field null. Only some fields have getters and setters; the rest are still filled on parsing.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PodcastModel implements Serializable {

    @Expose
    private String ItemId;

    @Expose
    private String Title;

    /**
     * MimeType and Description, like SectionId, UniqueId and Thumbnail below, have no getter or
     * setter, so code outside this class reaches them only through reflection such as Gson's.
     */
    @Expose
    private String MimeType;

    @Expose
    private String Description;

    @Expose
    private String ExternalUrl;

    /**
     * Tags arrive as one String; nothing in this class splits it into separate tags.
     */
    @Expose
    private String Tags;

    @Expose
    private String TopicTitle;


    @Expose
    private String TopicId;


    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    @Expose
    private String SectionId;



    @Expose
    private String UniqueId;

    @Expose
    private String Thumbnail;

    public String getExternalUrl() {
        return ExternalUrl;
    }

    public void setExternalUrl(String externalUrl) {
        ExternalUrl = externalUrl;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public String getTopicTitle() {
        return TopicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        TopicTitle = topicTitle;
    }

    public String getTopicId() {
        return TopicId;
    }

    public void setTopicId(String topicId) {
        TopicId = topicId;
    }
}
