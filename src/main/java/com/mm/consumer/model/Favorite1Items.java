package com.mm.consumer.model;

/**
 * One home-screen favourite slot ("Favorite1", "Favorite2", "Favorite3"). It is kept only through
 * StorageUtil.putObject/getObject as Gson JSON, so the field names are the stored format.
 */
public class Favorite1Items {

    /**
     * Renaming a field makes slots saved earlier read back with that field null.
     */
    private String name;
    private String url;
    private String type;

    /**
     * A pre-pinned entry has the form "<topic>-PrePinned-<title>".
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The content kind, such as "Medical Topics", "Symptoms" or "Images".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
