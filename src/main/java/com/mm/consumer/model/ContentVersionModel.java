/*
 * Gson model of three content sizes, one each for image, full and minimal content.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ContentVersionModel implements Serializable {

    /**
     * Primitive ints, so a key missing from the JSON leaves 0 rather than null. A real zero cannot
     * be told apart from an absent value.
     */
    @Expose
    private int ImageContentSize;
    @Expose
    private int FullContentSize;
    @Expose
    private int MinContentSize;

    public int getFullContentSize() {
        return FullContentSize;
    }

    public void setFullContentSize(int fullContentSize) {
        this.FullContentSize = fullContentSize;
    }

    public int getImageContentSize() {
        return ImageContentSize;
    }

    public void setImageContentSize(int imageContentSize) {
        this.ImageContentSize = imageContentSize;
    }

    public int getMinContentSize() {
        return MinContentSize;
    }

    public void setMinContentSize(int minContentSize) {
        this.MinContentSize = minContentSize;
    }

}
