/*
 * Carries the strings of one result built by DbHelper in private fields, each written by its own
 * setter and, for most, read back by its own getter. Setters overwrite independently of each
 * other, so no call order is needed and a row holds only the values its builder chose to set.
 */
package com.mm.consumer.db;

/**
 * One search or lookup row built by DbHelper. Plain mutable holder: every field starts null and
 * any value is stored as given, so an empty DbData (what DbHelper returns when nothing matches) has
 * only null values. Equality is identity. Sort index, section and chapter names, synonyms and
 * keywords are set but never read back.
 */
public class DbData {
    private String topicName;
    private String topicId;
    private String type;
    /**
     * DbHelper also stores the search priority rank here.
     */
    private String sortIndex;
    /**
     * Section and chapter each have a name and an id field set by separate calls, so a row can
     * carry one half of a pair while the other stays null.
     */
    private String sectionName;
    private String sectionId;
    private String chapterName;
    private String chapterId;
    private String topicUrl;
    private String synonyms;
    private String keywords;
    /**
     * The subtopic anchor is kept apart from the topic id and URL; getSubtopicAnchor returns it
     * unchanged, or null if it was never set.
     */
    private String subtopicName;
    private String subtopicAnchor;
    private String figuresCopyright;
    private String figuresDescription;
    /**
     * A related topic is stored as a bare name and id, not as another DbData, so rows never
     * reference each other.
     */
    private String relatedTopicName;
    private String relatedTopicId;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTopicUrl() {
        return topicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        this.topicUrl = topicUrl;
    }

    public void setSynonyms(String synonyms) {
        this.synonyms = synonyms;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getSubtopicName() {
        return subtopicName;
    }

    public void setSubtopicName(String subtopicName) {
        this.subtopicName = subtopicName;
    }

    public String getSubtopicAnchor() {
        return subtopicAnchor;
    }

    public void setSubtopicAnchor(String subtopicAnchor) {
        this.subtopicAnchor = subtopicAnchor;
    }

    public String getFiguresCopyright() {
        return figuresCopyright;
    }

    public void setFiguresCopyright(String figuresCopyright) {
        this.figuresCopyright = figuresCopyright;
    }

    public String getFiguresDescription() {
        return figuresDescription;
    }

    public void setFiguresDescription(String figuresDescription) {
        this.figuresDescription = figuresDescription;
    }

    public String getRelatedTopicName() {
        return relatedTopicName;
    }

    public void setRelatedTopicName(String relatedTopicName) {
        this.relatedTopicName = relatedTopicName;
    }

    public String getRelatedTopicId() {
        return relatedTopicId;
    }

    public void setRelatedTopicId(String relatedTopicId) {
        this.relatedTopicId = relatedTopicId;
    }
}
