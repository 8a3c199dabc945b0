/*
 * Bare holder whose single public text field is read and written directly.
 */
package com.app.onlynews.entity;

public class Caption {
    public String text;
}
