/*
 * Holds an AccountId and a PolicyKey as plain strings read from JSON by Gson; each stays null when
 * its key is absent and the accessors do no checks.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VideokeyResponse implements Serializable {
    @Expose
    private String AccountId;

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public String getPolicyKey() {
        return PolicyKey;
    }

    public void setPolicyKey(String policyKey) {
        PolicyKey = policyKey;
    }

    @Expose
    private String PolicyKey;
}
