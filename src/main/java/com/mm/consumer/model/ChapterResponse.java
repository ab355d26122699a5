package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson wrapper of a section's JSON file; its only field is the list of chapters, null when the key
 * is missing.
 */
public class ChapterResponse {

    /**
     * The field name, capital C included, is the JSON key; renaming it leaves the list null.
     */
    @Expose
    private List<Chapters> Chapters;

    public List<Chapters> getChapters() {
        return Chapters;
    }

}
