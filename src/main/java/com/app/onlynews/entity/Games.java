/*
 * Read-only data that Jackson maps from JSON. With no setters, only deserialization fills the
 * fields, and a property the JSON lacks stays null.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A web game: its category, name, page url and image url. Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Games {

  private String category;

  private String name;

  private String url;

  private String urlimage;

  public String getCategory() {
    return category;
  }

  public String getName() {
    return name;
  }

  public String getUrl() {
    return url;
  }

  public String getUrlimage() {
    return urlimage;
  }
}
