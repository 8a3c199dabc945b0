/*
 * Holds a numeric status code and its message in two public fields.
 */
package com.app.onlynews.model;

public class Status {

    public int code;
    public String message;

}
