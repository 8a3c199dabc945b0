/*
 * Data holder for one reaction, linking a user id and a news id with a reaction string. Ids and
 * the reaction string go through setters and getters. The creation time is only stamped by
 * setCreationDateOnPersist and is not readable through any getter here.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.sql.Timestamp;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Reaction {
    private int id;

    private int newsid;

    /**
     * Free-form string; no list of allowed reactions is checked in this class.
     */
    private String reaction;

    private int userid;

    /**
     * Stays null until setCreationDateOnPersist runs.
     */
    private Timestamp createddate;

    public int getId() {
        return id;
    }

    public int getNewsid() {
        return newsid;
    }

    public String getReaction() {
        return reaction;
    }

    public int getUserid() {
        return userid;
    }

    /**
     * Sets createddate to the current time in milliseconds; calling it again overwrites the
     * earlier stamp.
     */
    public void setCreationDateOnPersist() {
        this.createddate = new Timestamp(new Date().getTime());
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

}
