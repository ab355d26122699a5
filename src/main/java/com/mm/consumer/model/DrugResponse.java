/*
 * Gson model of one drug entry. Its text is split into header, body and footer, alongside an id, a
 * title and a last-updated date kept as a raw string.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DrugResponse implements Serializable {

    /**
     * With Gson's default naming, each field binds to the JSON key spelled exactly like it,
     * capitals included. Renaming a field changes the key it reads.
     */
    @Expose
    private String Id;
    @Expose
    private String Title;
    @Expose
    private String Header;
    @Expose
    private String Body;
    @Expose
    private String Footer;
    @Expose
    private String LastUpdatedDate;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getHeader() {
        return Header;
    }

    public void setHeader(String header) {
        this.Header = header;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        this.Body = body;
    }

    public String getFooter() {
        return Footer;
    }

    public void setFooter(String footer) {
        this.Footer = footer;
    }

    public String getLastUpdatedDate() {
        return LastUpdatedDate;
    }

    public void setLastUpdatedDate(String lastUpdatedDate) {
        this.LastUpdatedDate = lastUpdatedDate;
    }

}
