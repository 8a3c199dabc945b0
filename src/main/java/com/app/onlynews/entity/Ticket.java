/*
 * Immutable user id and token read from the default prefs; the two are sent together as the
 * "userid:token" X-Auth-Token header.
 */
package com.app.onlynews.entity;

/**
 * The login ticket: the /pub/getticket reply's userid and token (Gson fills it by field name).
 * Userid is 0 when signed out.
 */
public class Ticket {

  private String token;

  private int userid;

  public Ticket(int userid, String token) {
    this.userid = userid;
    this.token = token;
  }

  public String getToken() {
    return token;
  }

  public int getUserid() {
    return userid;
  }
}
