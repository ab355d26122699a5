/*
 * Mutable holder of four string values, an event name plus title, type and id parameters, each
 * read and written through its own getter and setter.
 */
package com.mm.consumer.db;

public class AnalyticsData {
    private String eventName;
    private String eventParamTitle;
    private String eventParamType;
    /**
     * Every field starts null, and the setters store any string, including null or empty, without
     * checks, so readers must handle unset values.
     */
    private  String eventParamId;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventParamTitle() {
        return eventParamTitle;
    }

    public void setEventParamTitle(String eventParamTitle) {
        this.eventParamTitle = eventParamTitle;
    }

    public String getEventParamType() {
        return eventParamType;
    }

    public void setEventParamType(String eventParamType) {
        this.eventParamType = eventParamType;
    }

    public String getEventParamId() {
        return eventParamId;
    }

    public void setEventParamId(String eventParamId) {
        this.eventParamId = eventParamId;
    }

}
