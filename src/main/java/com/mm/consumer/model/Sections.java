/*
 * Holds one section's Title and SectionId, read from JSON by Gson; both are plain strings and stay
 * null when their keys are absent.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Sections implements Serializable {

    @Expose
    private String Title;

    @Expose
    private String SectionId;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSectionId() {
        return SectionId;
    }

    public void setSectionId(String sectionId) {
        SectionId = sectionId;
    }
}
