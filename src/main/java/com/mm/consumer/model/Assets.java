/*
 * Gson model pairing a URL with a type string. The accessors are spelled getURL and setURL while
 * the field is Url, which matters to anything that binds by field name.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

public class Assets {

@Expose
private String Url;
@Expose
private String Type;


    public String getURL() {
        return Url;
    }

    public void setURL(String URL) {
        this.Url = URL;
    }


    public String getType() {
        return Type;
    }

    public void setType(String type) {
        this.Type = type;
    }

}
