/*
 * Data holder for one news item as exchanged over JSON: source, author, title, description, links,
 * category, country, sentiment and counters. Most fields have matching getters and setters. The
 * creation time is different: only setCreationDateOnPersist writes it, using the current clock,
 * and no getter here returns it.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.sql.Timestamp;
import java.util.Date;

/**
 * JSON keys with no matching property are skipped on read instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class News {

  private String author;

  private String category;

  /**
   * The comment and reaction counts are Strings, so callers must parse them before doing
   * arithmetic, and non-numeric text is stored unchecked.
   */
  private String commentcount;

  private String country;

  /**
   * Has no plain getter or setter in this class; only setCreationDateOnPersist assigns it.
   */
  private Timestamp createddate;

  private String description;

  /**
   * An int supplied from outside; nothing in this class computes it from the other fields.
   */
  private int hashvalue;

  private int id;

  /**
   * Kept as raw text with no date parsing, so any format the payload uses is kept unchanged.
   */
  private String publishedat;

  private String reactioncount;

  private String sentiment;

  private String sourceid;

  private String sourcename;

  private String title;

  private String url;

  private String urltoimage;

  public String getAuthor() {
    return author;
  }

  public String getCategory() {
    return category;
  }

  public String getCommentcount() {
    return commentcount;
  }

  public String getCountry() {
    return country;
  }

  public String getDescription() {
    return description;
  }

  public int getHashvalue() {
    return hashvalue;
  }

  public int getId() {
    return id;
  }

  public String getPublishedat() {
    return publishedat;
  }

  public String getReactioncount() {
    return reactioncount;
  }

  public String getSentiment() {
    return sentiment;
  }

  public String getSourceid() {
    return sourceid;
  }

  public String getSourcename() {
    return sourcename;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public String getUrltoimage() {
    return urltoimage;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setCommentcount(String commentcount) {
    this.commentcount = commentcount;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  /**
   * Stamps createddate with the current wall-clock time in milliseconds, so it is set only when a
   * caller invokes it, for example just before saving.
   */
  public void setCreationDateOnPersist()
  {
    this.createddate = new Timestamp(new Date().getTime());
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setHashvalue(int hashvalue) {
    this.hashvalue = hashvalue;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setPublishedat(String publishedat) {
    this.publishedat = publishedat;
  }

  public void setReactioncount(String reactioncount) {
    this.reactioncount = reactioncount;
  }

  public void setSentiment(String sentiment) {
    this.sentiment = sentiment;
  }

  public void setSourceid(String sourceid) {
    this.sourceid = sourceid;
  }

  public void setSourcename(String sourcename) {
    this.sourcename = sourcename;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setUrltoimage(String urltoimage) {
    this.urltoimage = urltoimage;
  }
}
