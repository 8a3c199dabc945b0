/*
 * Data holder for one comment as a JSON payload carries it, with the poster, the comment text and
 * a summary of its replies. Jackson or code fills it through the setters and reads it through the
 * getters. Nothing here validates or derives a value, so each field keeps exactly what was last
 * set.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.sql.Timestamp;

/**
 * When Jackson maps JSON onto this class, keys with no matching property are skipped instead of
 * failing the whole read, so extra server fields are harmless.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentDetails {
    private String comment;

    /**
     * Uses java.sql.Timestamp, so a JSON value must be one Jackson can turn into that type, such
     * as epoch milliseconds.
     */
    private Timestamp createddate;

    /**
     * Kept as a String, not a boolean, so whatever marker text the payload sends is stored
     * unchanged.
     */
    private String edited;

    private int id;

    private String lastreplierusername;

    /**
     * An int, so a missing key leaves 0 rather than null; callers cannot tell "no last reply" from
     * an id of 0.
     */
    private int lastreplyuserid;

    private String name;

    private int newsid;

    /**
     * Arrives as ready-made text; this class does no time arithmetic, so createddate and this
     * string are never reconciled here.
     */
    private String postedtimediff;

    private String profilepic;

    /**
     * Defaults to 0 when the key is absent, which reads the same as a comment with no replies.
     */
    private int totalreplycount;

    private int userid;

    public String getComment() {
        return comment;
    }

    public Timestamp getCreateddate() {
        return createddate;
    }

    public String getEdited() {
        return edited;
    }

    public int getId() {
        return id;
    }

    public String getLastreplierusername() {
        return lastreplierusername;
    }

    public int getLastreplyuserid() {
        return lastreplyuserid;
    }

    public String getName() {
        return name;
    }

    public int getNewsid() {
        return newsid;
    }

    public String getPostedtimediff() {
        return postedtimediff;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public int getTotalreplycount() {
        return totalreplycount;
    }

    public int getUserid() {
        return userid;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateddate(Timestamp createddate) {
        this.createddate = createddate;
    }

    public void setEdited(String edited) {
        this.edited = edited;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastreplierusername(String lastreplierusername) {
        this.lastreplierusername = lastreplierusername;
    }

    public void setLastreplyuserid(int lastreplyuserid) {
        this.lastreplyuserid = lastreplyuserid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public void setPostedtimediff(String postedtimediff) {
        this.postedtimediff = postedtimediff;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setTotalreplycount(int totalreplycount) {
        this.totalreplycount = totalreplycount;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
