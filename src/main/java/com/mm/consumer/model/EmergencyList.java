/*
 * Gson model of one emergency entry: its id, display text, a URI, and the section and topic ids it
 * points to.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class EmergencyList implements Serializable {

@Expose
private String SectionId;
    /**
     * The URI is kept as a plain String; nothing here parses or checks it.
     */
    @Expose
    private String Uri;
@Expose
private String Text;
@Expose
private String EmergencyId;
@Expose
private String TopicId;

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

public String getEmergencyId() {
return EmergencyId;
}

public void setEmergencyId(String emergencyId) {
this.EmergencyId = emergencyId;
}

public String getTopicId() {
return TopicId;
}

public void setTopicId(String topicId) {
this.TopicId = topicId;
}

}
