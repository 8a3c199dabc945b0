/*
 * Holds values that Jackson maps from JSON. There are no setters, so only deserialization fills
 * the fields, and a property missing from the JSON stays null.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One item of a social category: display name and image, the term searched when it is tapped
 * (searchTerm on the social page, keyword on the category page) and the category page title.
 * Unknown JSON properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryItem {

  private String headerTitle;

  private String imageUrl;

  private String keyword;

  private String name;

  private String searchTerm;

  public String getHeaderTitle() {
    return headerTitle;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getKeyword() {
    return keyword;
  }

  public String getName() {
    return name;
  }

  public String getSearchTerm() {
    return searchTerm;
  }
}
