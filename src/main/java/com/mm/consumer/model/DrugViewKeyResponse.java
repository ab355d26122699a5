/*
 * Gson model of a content type and a key. The lower-case key field binds to a JSON key spelled
 * "key", unlike the capitalised ContentType.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DrugViewKeyResponse implements Serializable {

    @Expose
    private String ContentType;
    @Expose
    private String key;

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        ContentType = contentType;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
