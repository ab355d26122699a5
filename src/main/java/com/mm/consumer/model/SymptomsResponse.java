/*
 * Wraps the top-level list of SymptomsGroup entries read from the JSON key SymptomsGroup; the
 * field is null if the key is absent.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SymptomsResponse {

    @Expose

    private List<SymptomsGroup> SymptomsGroup;


    public List<SymptomsGroup> getSymptomsGroup() {
        return SymptomsGroup;
    }

    public void setSymptomsGroup(List<SymptomsGroup> symptomsGroup) {
        SymptomsGroup = symptomsGroup;
    }



}
