/*
 * Gson model of emergency data: a list of Injury entries and a list of EmergencyList entries. Each
 * list is null when its key is absent.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class EmergencyResponse {

@Expose
private List<Injury> Injuries = null;

    @Expose
    private List<EmergencyList> EmergencyList = null;

public List<Injury> getInjuries() {
return Injuries;
}

public void setInjuries(List<Injury> injuries) {
this.Injuries = injuries;
}

    public List<EmergencyList> getEmergencyList() {
        return EmergencyList;
    }

    public void setEmergencyList(List<EmergencyList> emergencyList) {
        EmergencyList = emergencyList;
    }

}
