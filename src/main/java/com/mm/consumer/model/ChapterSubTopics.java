/*
 * Node of a recursive topic tree read by Gson. Each node holds a title, an index, an id and a list
 * of child nodes of the same type.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ChapterSubTopics implements Serializable {

    @Expose
    private String Title;
    /**
     * Boxed Integer, so it is null when the key is absent, and unboxing it to int then throws.
     */
    @Expose
    private Integer Index;
    /**
     * Null rather than empty when the JSON has no children, so code that walks the tree must check
     * for null at every level.
     */
    @Expose
    private List<ChapterSubTopics> Children = null;
    @Expose
    private String UniqueID;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public Integer getIndex() {
        return Index;
    }

    public void setIndex(Integer index) {
        this.Index = index;
    }

    public List<ChapterSubTopics> getChildren() {
        return Children;
    }

    public void setChildren(List<ChapterSubTopics> children) {
        this.Children = children;
    }

    public String getUniqueID() {
        return UniqueID;
    }

    public void setUniqueID(String UniqueID) {
        this.UniqueID = UniqueID;
    }

}
