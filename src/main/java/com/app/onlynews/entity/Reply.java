/*
 * Data holder for one reply, tied by int ids to a comment, a news item and a user, plus the reply
 * text and an edited marker. The creation time can only be stamped via setCreationDateOnPersist
 * and has no getter.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.sql.Timestamp;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Reply {
    /**
     * These int links default to 0 when unset, and nothing here checks that the comment really
     * belongs to newsid.
     */
    private int commentid;

    /**
     * Null until setCreationDateOnPersist is called.
     */
    private Timestamp createddate;

    /**
     * A String rather than a boolean, stored exactly as given.
     */
    private String edited;

    private int id;

    private int newsid;

    private String reply;

    private int userid;

    public int getCommentid() {
        return commentid;
    }

    public String getEdited() {
        return edited;
    }

    public int getId() {
        return id;
    }

    public int getNewsid() {
        return newsid;
    }

    public String getReply() {
        return reply;
    }

    public int getUserid() {
        return userid;
    }

    public void setCommentid(int commentid) {
        this.commentid = commentid;
    }

    /**
     * Overwrites createddate with the current time each time it is called.
     */
    public void setCreationDateOnPersist() {
        this.createddate = new Timestamp(new Date().getTime());
    }

    public void setEdited(String edited) {
        this.edited = edited;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNewsid(int newsid) {
        this.newsid = newsid;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
