/*
 * Data holder for one report: who filed it, a type string, an int id interpreted together with
 * that type, and a reason and message. All fields go through plain accessors with no validation,
 * and unknown JSON keys are ignored.
 */
package com.app.onlynews.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Report {
    private int id;

    private int reporteruserid;

    /**
     * Identifies the reported item only together with type; nothing here checks that the two
     * agree.
     */
    private int reportidbytype;

    private String reportmessage;

    private String reportreason;

    /**
     * Free text; this class keeps no fixed list of allowed types.
     */
    private String type;

    public int getId() {
        return id;
    }

    public int getReporteruserid() {
        return reporteruserid;
    }

    public int getReportidbytype() {
        return reportidbytype;
    }

    public String getReportmessage() {
        return reportmessage;
    }

    public String getReportreason() {
        return reportreason;
    }

    public String getType() {
        return type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReporteruserid(int reporteruserid) {
        this.reporteruserid = reporteruserid;
    }

    public void setReportidbytype(int reportidbytype) {
        this.reportidbytype = reportidbytype;
    }

    public void setReportmessage(String reportmessage) {
        this.reportmessage = reportmessage;
    }

    public void setReportreason(String reportreason) {
        this.reportreason = reportreason;
    }

    public void setType(String type) {
        this.type = type;
    }
}
