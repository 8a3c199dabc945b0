/*
 * Pairs a list of Article objects with a long lastUpdated value. setArticles stores the caller's
 * list reference as is, so later changes to that list show through getArticles.
 */
package com.app.onlynews.entity;

import java.util.List;

public class Feed {

    private List<Article> articles;
    private long lastUpdated;

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }
}
