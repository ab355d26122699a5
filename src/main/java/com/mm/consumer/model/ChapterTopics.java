/*
 * Gson model of one topic in a chapter. It carries an id, a title, a URL, search text fields and a
 * list of ChapterSubTopics trees. Java serialization reaches through that list because
 * ChapterSubTopics is Serializable too.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ChapterTopics implements Serializable {

    /**
     * Kept as the raw string from the JSON; nothing here parses it as a date.
     */
    @Expose
    private String LastUpdatedDate;
    @Expose
    private String TopicId;
    @Expose
    private String Title;
    @Expose
    private String Url;
    /**
     * Top level of the subtopic trees, or null when the JSON omits the key.
     */
    @Expose
    private List<ChapterSubTopics> SubTopics = null;
    /**
     * Held as text, unlike the Integer sort index in Chapters, so numeric sorting needs parsing.
     * Compared as strings, "10" comes before "9".
     */
    @Expose
    private String SortIndex;
    @Expose
    private String Synonym;
    /**
     * Synonym and Keywords are single strings. Any splitting into separate terms happens
     * elsewhere.
     */
    @Expose
    private String Keywords;

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        LastUpdatedDate = lastUpdatedDate;
    }

    public String getTopicId() {
        return TopicId;
    }

    public void setTopicId(String TopicId) {
        this.TopicId = TopicId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public List<ChapterSubTopics> getSubTopics() {
        return SubTopics;
    }

    public void setSubTopics(List<ChapterSubTopics> subTopics) {
        this.SubTopics = subTopics;
    }

    public String getSortIndex() {
        return SortIndex;
    }

    public void setSortIndex(String sortIndex) {
        SortIndex = sortIndex;
    }

    public String getSynonym() {
        return Synonym;
    }

    public void setSynonym(String synonym) {
        Synonym = synonym;
    }

    public String getKeywords() {
        return Keywords;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }

}
