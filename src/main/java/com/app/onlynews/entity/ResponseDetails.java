/*
 * Data holder for one response within a discussion. It carries the discussion id, the responder's
 * id and name, the response text, a reaction id and preformatted posted-time text. Values are
 * stored and returned unchanged, and unknown JSON keys are skipped on read.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseDetails {
    /**
     * An int, so an absent key leaves 0; the link to a discussion is not checked here.
     */
    private int discussionid;

    private int id;

    /**
     * Already formatted text; no timestamp is kept from which to recompute it.
     */
    private String postedtimediff;

    /**
     * Plain int, where 0 can mean either unset or a real id 0.
     */
    private int reactionid;

    /**
     * The responder's id and name are set separately and nothing keeps them consistent.
     */
    private int responderuserid;

    private String responderusername;

    private String response;

    public int getDiscussionid() {
        return discussionid;
    }

    public int getId() {
        return id;
    }

    public String getPostedtimediff() {
        return postedtimediff;
    }

    public int getReactionid() {
        return reactionid;
    }

    public int getResponderuserid() {
        return responderuserid;
    }

    public String getResponderusername() {
        return responderusername;
    }

    public String getResponse() {
        return response;
    }

    public void setDiscussionid(int discussionid) {
        this.discussionid = discussionid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPostedtimediff(String postedtimediff) {
        this.postedtimediff = postedtimediff;
    }

    public void setReactionid(int reactionid) {
        this.reactionid = reactionid;
    }

    public void setResponderuserid(int responderuserid) {
        this.responderuserid = responderuserid;
    }

    public void setResponderusername(String responderusername) {
        this.responderusername = responderusername;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
