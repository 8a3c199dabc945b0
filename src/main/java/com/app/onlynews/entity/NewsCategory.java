/*
 * Closed set of news sections, each pairing a lowercase lookup key with an uppercase display
 * label. fromKey turns a stored or requested key back into its constant, and getLabel supplies
 * heading text.
 */
package com.app.onlynews.entity;

public enum NewsCategory {

    TOPNEWS("topheadlines", "LATEST NEWS"),
    FORYOU("foryou", "FOR YOU"),
    POLITICS("politics", "POLITICS"),
    BUSINESS("business", "BUSINESS"),
    SPORTS("sports", "SPORTS"),
    ENTERTAINMENT("entertainment", "ENTERTAINMENT"),
    TECHNOLOGY("technology", "TECHNOLOGY"),
    HEALTH("health", "HEALTH"),
    SCIENCE("science", "SCIENCE"),
    WORLD("world", "WORLD");




    private String key;
    private String label;

    NewsCategory(String key, String label) {
        this.key = key;
        this.label = label;
    }

    /**
     * Matches on key only, case-sensitively: fromKey("topheadlines") returns TOPNEWS, while
     * fromKey("LATEST NEWS") or an unknown key returns null.
     */
    public static NewsCategory fromKey(String key) {
        for (NewsCategory c : NewsCategory.values()) {
            if (c.getKey().equals(key)) {
                return c;
            }
        }
        return null;
    }

    public String getLabel() {
        return label;
    }

    public String getKey() {
        return key;
    }
}
