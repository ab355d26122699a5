/*
 * Holds the single TopicId string that Gson reads from a quiz reply; it stays null if the key is
 * absent.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

public class QuizResponse {
    @Expose
    private String TopicId;

    public String getTopicId() {
        return TopicId;
    }

    public void setTopicId(String topicId) {
        TopicId = topicId;
    }
}
