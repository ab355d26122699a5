/*
 * Models one search hit as strings copied from JSON: where the match sits (section, chapter,
 * topic, sub-topic anchor), the keywords and synonyms behind it, an optional figure, a related
 * topic, a content type and a sort position. Gson matches each field to a JSON key of exactly the
 * same spelling and case under its default naming, and leaves fields null when keys are missing.
 * The class adds no logic; every method reads or replaces one field. Unlike most of its sibling
 * models it does not implement Serializable, so passing it to ObjectOutputStream throws
 * NotSerializableException.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

public class SearchContentResponse {
    /**
     * Held as text even if it carries a number, so callers must parse it before comparing it as a
     * count.
     */
    @Expose
    private String IntKeywordMatch;
    @Expose
    private String SectionTitle;
    @Expose
    private String SectionId;
    @Expose
    private String ChapterId;
    @Expose
    private String ChapterTitle;
    @Expose
    private String TopicId;
    @Expose
    private String TopicTitle;
    @Expose
    private String Keywords;
    @Expose
    private String TopicUrl;
    /**
     * The only field here starting in lower case, so under default naming the JSON key must be
     * "synonyms", not "Synonyms".
     */
    @Expose
    private String synonyms;
    @Expose
    private String SubTopicTitle;
    /**
     * Kept next to SubTopicTitle; the two together name a spot inside a topic, and both may be
     * null when the hit is on the topic itself.
     */
    @Expose
    private String SubTopicAnchor;
    @Expose
    private String FigureDescription;
    /**
     * Set only when the hit comes from a figure; together with FigureDescription it is otherwise
     * left null by Gson.
     */
    @Expose
    private String FigureCopyRight;
    /**
     * A second topic tied to the hit, given as id and title; nothing here checks that they both
     * come together.
     */
    @Expose
    private String RelatedTopicId;
    @Expose
    private String RelatedTopicTitle;
    @Expose
    private String ContentType;
    /**
     * Stored as a String, so any numeric ordering needs parsing first: compared as text, "10"
     * sorts before "9".
     */
    @Expose
    private String SortIndex;

    /**
     * Returns the raw string with no conversion; null when the reply lacked the key.
     */
    public String getIntKeywordMatch() {
        return IntKeywordMatch;
    }

    public void setIntKeywordMatch(String intKeywordMatch) {
        IntKeywordMatch = intKeywordMatch;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }

    public String getSectionTitle() {
        return SectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        SectionTitle = sectionTitle;
    }

    public String getChapterId() {
        return ChapterId;
    }

    public void setChapterId(String chapterId) {
        ChapterId = chapterId;
    }

    public String getChapterTitle() {
        return ChapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        ChapterTitle = chapterTitle;
    }

    public String getTopicId() {
        return TopicId;
    }

    public void setTopicId(String topicId) {
        TopicId = topicId;
    }

    public String getTopicTitle() {
        return TopicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        TopicTitle = topicTitle;
    }

    public String getKeywords() {
        return Keywords;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }

    public String getTopicUrl() {
        return TopicUrl;
    }

    public void setTopicUrl(String topicUrl) {
        TopicUrl = topicUrl;
    }

    public String getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(String synonyms) {
        this.synonyms = synonyms;
    }

    public String getSubTopicTitle() {
        return SubTopicTitle;
    }

    public void setSubTopicTitle(String subTopicTitle) {
        SubTopicTitle = subTopicTitle;
    }

    public String getSubTopicAnchor() {
        return SubTopicAnchor;
    }

    public void setSubTopicAnchor(String subTopicAnchor) {
        SubTopicAnchor = subTopicAnchor;
    }

    public String getFigureDescription() {
        return FigureDescription;
    }

    public void setFigureDescription(String figureDescription) {
        FigureDescription = figureDescription;
    }

    public String getFigureCopyRight() {
        return FigureCopyRight;
    }

    public void setFigureCopyRight(String figureCopyRight) {
        FigureCopyRight = figureCopyRight;
    }

    public String getRelatedTopicId() {
        return RelatedTopicId;
    }

    public void setRelatedTopicId(String relatedTopicId) {
        RelatedTopicId = relatedTopicId;
    }

    public String getRelatedTopicTitle() {
        return RelatedTopicTitle;
    }

    public void setRelatedTopicTitle(String relatedTopicTitle) {
        RelatedTopicTitle = relatedTopicTitle;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getSortIndex() {
        return SortIndex;
    }

    public void setSortIndex(String sortIndex) {
        SortIndex = sortIndex;
    }
}
