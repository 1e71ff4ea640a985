/*
 * Links a Preface_id to a titles String, one instance per row. Because both are Strings, the
 * two-argument constructor accepts them in the wrong order without complaint, and neither is
 * checked for null.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "Preface_titles".
 */
public class SectionPrefaceTitle {

    private String Preface_id;
    private String titles;

    public SectionPrefaceTitle() {
    }

    public SectionPrefaceTitle(String Preface_id, String titles) {
        this.Preface_id = Preface_id;
        this.titles = titles;
    }

    public String getPreface_id() {
        return Preface_id;
    }

    public void setPreface_id(String Preface_id) {
        this.Preface_id = Preface_id;
    }

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

}
