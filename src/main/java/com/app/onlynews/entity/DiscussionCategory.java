/*
 * Data holder for one category entry from a JSON payload: a category string, an int count, a
 * country string and an int id. Two pairs of accessors write one country field, so either key name
 * fills it.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped during deserialization rather than raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionCategory {
    private String category;

    private int count;

    private String country;

    private int id;

    public String getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns the same field as getCountry, so serializing through the getters emits "country" and
     * "countrycode" with identical values.
     */
    public String getCountrycode() {
        return country;
    }

    public int getId() {
        return id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Writes the same field as setCountry; if a payload carries both keys, whichever Jackson
     * applies last wins.
     */
    public void setCountrycode(String country) {
        this.country = country;
    }

    public void setId(int id) {
        this.id = id;
    }
}
