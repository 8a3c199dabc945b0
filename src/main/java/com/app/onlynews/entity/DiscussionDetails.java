/*
 * Flat data holder for one discussion thread as a JSON payload delivers it. It carries the thread
 * text and link, the poster's name, gender and picture, counters, and the details of the latest
 * response inline. Jackson or code fills it through the setters. Nothing is computed or checked
 * here, so each getter returns exactly what was last set.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown keys in the incoming JSON are ignored, so the server may add fields without breaking the
 * read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscussionDetails {
    private String category;

    private String country;

    /**
     * An int id, so a payload without this key leaves 0 rather than null.
     */
    private int discussionid;

    private String discussionsummary;

    /**
     * Held as free text, not a boolean; any value the payload sends is kept as is.
     */
    private String edited;

    private String gender;

    /**
     * These three last-responder fields are stored flat on this object, not as a nested
     * ResponseDetails, so they must be set one by one to stay consistent with each other.
     */
    private String lastresponsederresponse;

    /**
     * Defaults to 0 when absent, which cannot be told apart from a real id of 0.
     */
    private int lastresponsederuserid;

    private String lastresponsederusername;

    /**
     * Plain String; no URL parsing or checking happens here.
     */
    private String link;

    private String name;

    /**
     * Already formatted text from the payload; this class keeps no creation time of its own to
     * derive it from.
     */
    private String postedtimediff;

    private String profilepic;

    /**
     * An int, so "no reaction" and reaction id 0 look the same to callers.
     */
    private int reactionid;

    /**
     * These int counters are not kept in step with any list here; they are whatever the payload or
     * a caller last set.
     */
    private int totalresponsecount;

    private int userid;

    /**
     * Plain int, so a missing key gives 0 views.
     */
    private int views;

    public String getCategory() {
        return category;
    }

    public String getCountry() {
        return country;
    }

    public int getDiscussionid() {
        return discussionid;
    }

    public String getDiscussionsummary() {
        return discussionsummary;
    }

    public String getEdited() {
        return edited;
    }

    public String getGender() {
        return gender;
    }

    public String getLastresponsederresponse() {
        return lastresponsederresponse;
    }

    public int getLastresponsederuserid() {
        return lastresponsederuserid;
    }

    public String getLastresponsederusername() {
        return lastresponsederusername;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getPostedtimediff() {
        return postedtimediff;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public int getReactionid() {
        return reactionid;
    }

    public int getTotalresponsecount() {
        return totalresponsecount;
    }

    public int getUserid() {
        return userid;
    }

    public int getViews() {
        return views;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDiscussionid(int discussionid) {
        this.discussionid = discussionid;
    }

    public void setDiscussionsummary(String discussionsummary) {
        this.discussionsummary = discussionsummary;
    }

    public void setEdited(String edited) {
        this.edited = edited;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastresponsederresponse(String lastresponsederresponse) {
        this.lastresponsederresponse = lastresponsederresponse;
    }

    public void setLastresponsederuserid(int lastresponsederuserid) {
        this.lastresponsederuserid = lastresponsederuserid;
    }

    public void setLastresponsederusername(String lastresponsederusername) {
        this.lastresponsederusername = lastresponsederusername;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostedtimediff(String postedtimediff) {
        this.postedtimediff = postedtimediff;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public void setReactionid(int reactionid) {
        this.reactionid = reactionid;
    }

    public void setTotalresponsecount(int totalresponsecount) {
        this.totalresponsecount = totalresponsecount;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setViews(int views) {
        this.views = views;
    }
}
