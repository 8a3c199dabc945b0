/*
 * Mutable holder for one headline: a title, a NewsCategory, a source string and a long timestamp.
 * Each field is set and read through plain accessors with no checks, so it stays null or zero
 * until its setter runs.
 */
package com.app.onlynews.entity;

public class Article  {

    private String title;
    private NewsCategory category;
    private String source;
    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }


    public String getSource() {
        return source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public NewsCategory getCategory() {
        return category;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setCategory(NewsCategory category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
