package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Groups symptoms under a title and group id, with two Symptoms lists read from JSON keys
 * SectionId and Symptoms. Gson builds each list element as a Symptoms object, and keys that are
 * absent leave their fields null.
 */
public class SymptomsGroup {


    /**
     * Despite the key name, Gson reads this as an array of Symptoms objects, so a plain string
     * under "SectionId" in the JSON makes parsing throw a JsonSyntaxException.
     */
    @Expose
    private List<Symptoms> SectionId;
    @Expose
    private String Title;
    @Expose
    private String SymptomGroupId;
    @Expose
    private List<Symptoms> Symptoms;

    public List<Symptoms> getSectionId() {
        return SectionId;
    }

    public void setSectionId(List<Symptoms> sectionId) {
        SectionId = sectionId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSymptomGroupId() {
        return SymptomGroupId;
    }

    public void setSymptomGroupId(String symptomGroupId) {
        SymptomGroupId = symptomGroupId;
    }

    public List<Symptoms> getSymptoms() {
        return Symptoms;
    }

    public void setSymptoms(List<Symptoms> symptoms) {
        Symptoms = symptoms;
    }
}
