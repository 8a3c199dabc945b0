/*
 * Immutable wrapper for one text string, which only the constructor sets.
 */
package com.app.onlynews.entity;

public class Label {

   private String text;
    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
