package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson wrapper of the sections JSON file; its only field is the list of sections, null when the
 * key is missing.
 */
public class SectionResponse {

    @Expose
    private List<Sections> Sections;

    public List<Sections> getSections() {
        return Sections;
    }

}
