/*
 * Gson model of one infographic image: its URL, title, alt text, description, MIME type,
 * extension, dimensions and an untyped tag.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Java serialization of an instance also serializes whatever object Tag holds, so that object must
 * be Serializable for it to succeed.
 */
public class InfographicsResponse implements Serializable {
    @Expose
    private String Extension;
    @Expose
    private String Description;
    @Expose
    private String Semantics;
    @Expose
    private String Title;
    @Expose
    private String ContentType;
    /**
     * Height and width arrive as strings and must be parsed before any numeric use. The lower-case
     * width field binds to a "width" key, while the other fields are capitalised.
     */
    @Expose
    private String Height;
    @Expose
    private String width;
    @Expose
    private String MimeType;
    /**
     * Declared as Object, so Gson fills it with whatever JSON shape arrives: a String, a Double
     * for any number, a Boolean, a List, or a map for an object.
     */
    @Expose
    private Object Tag;
    @Expose
    private String Url;
    @Expose
    private String Alt;
    /**
     * Kept as a string id, with no link to other models enforced here.
     */
    @Expose
    private String ItemId;

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        this.Extension = extension;
    }


    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }


    public String getSemantics() {
        return Semantics;
    }

    public void setSemantics(String semantics) {
        this.Semantics = semantics;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getContentType() {
        return ContentType;
    }

    public void setContentType(String contentType) {
        this.ContentType = contentType;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        this.Height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getMimeType() {
        return MimeType;
    }

    public void setMimeType(String mimeType) {
        this.MimeType = mimeType;
    }

    public Object getTag() {
        return Tag;
    }

    public void setTag(Object tag) {
        this.Tag = tag;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getAlt() {
        return Alt;
    }

    public void setAlt(String alt) {
        this.Alt = alt;
    }

    public String getItemId() {
        return ItemId;
    }

    public void setItemId(String itemId) {
        this.ItemId = itemId;
    }
}
