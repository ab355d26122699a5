/*
 * Describes one video as JSON fields: names, captions, descriptions, credits and citation, tags
 * and content type, player and video ids, a media link, a last-updated date, a related topic and a
 * list of TopicLocations. Gson sets every @Expose field by reflection and leaves it null when its
 * key is absent. The one field without @Expose, isOnline, starts true and is changed only through
 * setIsOnline. Fields are spread among their accessors, and that order has no effect on parsing or
 * on Java serialization.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class VideoResponse implements Serializable {


    @Expose
    private String Tags;
    @Expose
    private String Citation;
    @Expose
    private String ContentType;
    @Expose
    private String RelatedTopicId;
    @Expose
    private String RelatedTopicName;

    /**
     * Gson builds each array element as a TopicLocations object; the field stays null, not empty,
     * if the key is missing.
     */
    @Expose
    private List<TopicLocations> TopicLocations;

    public String getCitation() {
        return Citation;
    }

    public void setCitation(String citation) {
        Citation = citation;
    }

    public String getRelatedTopicId() {
        return RelatedTopicId;
    }

    public void setRelatedTopicId(String relatedTopicId) {
        RelatedTopicId = relatedTopicId;
    }

    public String getRelatedTopicName() {
        return RelatedTopicName;
    }

    public void setRelatedTopicName(String relatedTopicName) {
        RelatedTopicName = relatedTopicName;
    }

    /**
     * The element type is written in full, but it is the same TopicLocations class the field's
     * List<TopicLocations> uses.
     */
    public List<com.mm.consumer.model.TopicLocations> getTopicLocations() {
        return TopicLocations;
    }

    public void setTopicLocations(List<com.mm.consumer.model.TopicLocations> topicLocations) {
        TopicLocations = topicLocations;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    @Expose
    private String ShortDescription;
    @Expose
    private String PlayerId;
    @Expose
    private String PlayerKey;


    @Expose
    private String MediaUrl;

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        LastUpdatedDate = lastUpdatedDate;
    }

    public String getMediaUrl() {
        return MediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        MediaUrl = mediaUrl;
    }

    /**
     * Kept as raw text; no date parsing or time zone handling happens in this class.
     */
    @Expose
    private String LastUpdatedDate;

    public String getVasontCaption() {
        return VasontCaption;
    }

    public void setVasontCaption(String vasontCaption) {
        VasontCaption = vasontCaption;
    }

    @Expose
    private String VasontCaption;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    @Expose
    private String Name;
    @Expose
    private String VasontDescription;
    @Expose
    private String Credits;

    public String getCredits() {
        return Credits;
    }

    public void setCredits(String credits) {
        Credits = credits;
    }

    public String getVasontDescription() {
        return VasontDescription;
    }

    public void setVasontDescription(String vasontDescription) {
        VasontDescription = vasontDescription;
    }

    private boolean isOnline = true;

    public String getShortDescription() {
        return ShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        ShortDescription = shortDescription;
    }

    /**
     * Starts in lower case, so under default naming the JSON key must be "itemId", unlike "ItemId"
     * in PodcastModel.
     */
    @Expose
    private String itemId;

    @Expose
    private String VideoId;

    public String getPlayerKey() {
        return PlayerKey;
    }

    public void setPlayerKey(String playerKey) {
        PlayerKey = playerKey;
    }

    public String getPlayerId() {
        return PlayerId;
    }

    public void setPlayerId(String playerId) {
        PlayerId = playerId;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String videoId) {
        VideoId = videoId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Returns true unless setIsOnline(false) was called on this object; nothing else in the class
     * changes it.
     */
    public boolean isOnline() {
        return isOnline;
    }

    /**
     * Named setIsOnline, not setOnline, so tools that pair isOnline() with setOnline by bean
     * naming do not find this setter.
     */
    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

}
