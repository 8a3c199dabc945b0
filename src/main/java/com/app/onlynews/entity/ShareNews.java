/*
 * Carries what is needed to share one item: a Bitmap image, the News it belongs to, and a boolean
 * flag. All three are set and read through plain accessors, and the stored references are returned
 * as is.
 */
package com.app.onlynews.entity;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareNews {

  private Bitmap bitmap;

  /**
   * The getter uses the is-prefix form, so bean and JSON tools see the property as "iswatsapp".
   */
  private boolean iswatsapp;

  private News news;

  public Bitmap getBitmap() {
    return bitmap;
  }

  public News getNews() {
    return news;
  }

  public boolean isIswatsapp() {
    return iswatsapp;
  }

  public void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public void setIswatsapp(boolean iswatsapp) {
    this.iswatsapp = iswatsapp;
  }

  public void setNews(News news) {
    this.news = news;
  }
}
