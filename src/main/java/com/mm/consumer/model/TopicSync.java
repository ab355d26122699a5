package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

/**
 * Holds two strings from a topic sync reply, UpdateFull and TopicSyncDate, kept exactly as sent:
 * neither is parsed here into a boolean or a date.
 */
public class TopicSync {


    @Expose
    private String  UpdateFull;

    public String getUpdateFull() {
        return UpdateFull;
    }

    public void setUpdateFull(String updateFull) {
        UpdateFull = updateFull;
    }

    public String getTopicSyncDate() {
        return TopicSyncDate;
    }

    public void setTopicSyncDate(String topicSyncDate) {
        TopicSyncDate = topicSyncDate;
    }
    /**
     * Declared after its accessors; Gson still fills it, because it matches fields by name, not by
     * order.
     */
    @Expose
    private String  TopicSyncDate;
}
