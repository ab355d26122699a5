/*
 * Gson model of one lab test: its name, a file name, a section name, and the list of
 * TopicLocations where it appears.
 */
package com.mm.consumer.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class LabtestModel implements Serializable {

@Expose
private String Name;
@Expose
private String FileName;
@Expose
private String SectionName;
/**
 * Null when the key is absent. Java serialization of this model also needs TopicLocations to be
 * Serializable.
 */
@Expose
private List<TopicLocations> TopicLocations = null;

public List<TopicLocations> getTopicLocations() {
return TopicLocations;
}

public void setTopicLocations(List<TopicLocations> topicLocations) {
this.TopicLocations = topicLocations;
}

public String getName() {
return Name;
}

public void setName(String name) {
this.Name = name;
}

public String getFileName() {
return FileName;
}

public void setFileName(String fileName) {
this.FileName = fileName;
}

public String getSectionName() {
return SectionName;
}

public void setSectionName(String sectionName) {
this.SectionName = sectionName;
}

}
