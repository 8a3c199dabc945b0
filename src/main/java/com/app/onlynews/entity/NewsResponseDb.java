/*
 * Holds a news reply as Jackson binds it. With only getters, Jackson sets the private category and
 * news fields directly, and readers treat a null news list as an unreadable reply.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * A parsed news reply: {"category": ..., "news": [News...]}. Unknown JSON properties are ignored.
 * Both fields are null on a fresh instance; category may stay null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsResponseDb {

  private String category;

  private ArrayList<News> news;

  public String getCategory() {
    return category;
  }

  public ArrayList<News> getNews() {
    return news;
  }
}
