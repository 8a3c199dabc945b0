/*
 * Profile bound by Jackson, which sets the private fields directly where no setter exists. A
 * stored copy counts as the signed-in user only when its id equals the ticket's userid and its
 * name and email are set.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user's profile, as the backend's user reply and the stored signed-in user carry it.
 * Unknown JSON properties are ignored. Profilepic is a file name (null: no picture).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

  private String emailid;

  private String gender;

  private int id;

  private String name;

  private String profilepic;

  public String getEmailid() {
    return emailid;
  }

  public String getGender() {
    return gender;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getProfilepic() {
    return profilepic;
  }

  public void setProfilepic(String profilepic) {
    this.profilepic = profilepic;
  }
}
