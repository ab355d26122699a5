package com.mm.consumer.model;

/**
 * A topic whose page file is missing from the content folder. Only collected and counted; nothing
 * reads its values back.
 */
public class MissingTopics {

    /**
     * Setters only; values can be stored but never read through this class.
     */
    private String Title;
    private String TopicId;

    public void setTitle(String title) {
        Title = title;
    }

    public void setTopicId(String topicId) {
        TopicId = topicId;
    }

}
