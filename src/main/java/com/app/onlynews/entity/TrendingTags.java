/*
 * Data holder for one tag with a country string and an int position, filled through setters.
 * Unknown JSON keys are skipped on read.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrendingTags {
    /**
     * This field is named like the Country enum in this package; inside setCountry the bare name
     * Country means this field, which is why the assignment there works without this.
     */
    private String Country;

   private int postion;

   private String tag;

    public String getCountry() {
        return Country;
    }

    public int getPostion() {
        return postion;
    }

    public String getTag() {
        return tag;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
