/*
 * Gson model of one injury entry: its ids, text and URI, plus a map that collects extra named
 * values.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

public class Injury {

@Expose
private String SectionId;
@Expose
private String Uri;
@Expose
private String Text;
@Expose
private String InjuryId;
@Expose
private String TopicId;
@Expose
private String ChapterId;

/**
 * Starts as an empty HashMap on construction. setAdditionalProperty adds or overwrites one entry
 * per name, so the last value written for a name wins.
 */
@Expose
private Map<String, Object> additionalProperties = new HashMap<String, Object>();

public String getSectionId() {
return SectionId;
}

public void setSectionId(String sectionId) {
this.SectionId = sectionId;
}

public String getUri() {
return Uri;
}

public void setUri(String uri) {
this.Uri = uri;
}

public String getText() {
return Text;
}

public void setText(String text) {
this.Text = text;
}

public String getInjuryId() {
return InjuryId;
}

public void setInjuryId(String injuryId) {
this.InjuryId = injuryId;
}

public String getTopicId() {
return TopicId;
}

public void setTopicId(String topicId) {
this.TopicId = topicId;
}

public String getChapterId() {
return ChapterId;
}

public void setChapterId(String chapterId) {
this.ChapterId = chapterId;
}

/**
 * Returns the live map rather than a copy, so changes made through it show up in this Injury.
 */
public Map<String, Object> getAdditionalProperties() {
return this.additionalProperties;
}

public void setAdditionalProperty(String name, Object value) {
this.additionalProperties.put(name, value);
}

}
