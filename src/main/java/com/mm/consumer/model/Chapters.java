/*
 * Gson model of one chapter: an id, a title, an Integer sort index and its ChapterTopics list.
 * Together these form the chapter, topic and subtopic hierarchy.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Chapters implements Serializable {

/**
 * Null when the JSON omits the key, not an empty list.
 */
@Expose
private List<ChapterTopics> Topics = null;
/**
 * Boxed, so it is null when absent, and unboxing it for a numeric sort then throws.
 */
@Expose
private Integer SortIndex;
@Expose
private String Title;
@Expose
private String ChapterId;

    public String getChapterId() {
        return ChapterId;
    }

    public void setChapterId(String chapterId) {
        this.ChapterId = chapterId;
    }

public List<ChapterTopics> getTopics() {
return Topics;
}

public void setTopics(List<ChapterTopics> topics) {
this.Topics = topics;
}

public Integer getSortIndex() {
return SortIndex;
}

public void setSortIndex(Integer sortIndex) {
this.SortIndex = sortIndex;
}

public String getTitle() {
return Title;
}

public void setTitle(String title) {
this.Title = title;
}

}
