/*
 * Read-only pairing of a title with a list of CategoryItem; with no setters or constructor here,
 * both fields stay null from this class's side.
 */
package com.app.onlynews.entity;

import java.util.List;

public class Titled {
    private String title;
    private List<CategoryItem> items;

    public String getTitle() {
        return title;
    }

    public List<CategoryItem> getItems() {
        return items;
    }
}
