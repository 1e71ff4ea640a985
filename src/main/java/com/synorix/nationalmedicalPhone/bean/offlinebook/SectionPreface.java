/*
 * Holds four String fields for a preface row: id, mark, mark1 and timestamp. The four-argument
 * constructor takes them in that order, so swapping mark and mark1 at a call site still compiles
 * without warning. timestamp is kept as text and never parsed here, so its format is whatever the
 * caller stores.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "Section_Preface".
 */
public class SectionPreface {

    private String id;
    private String mark;
    private String mark1;
    private String timestamp;

    public SectionPreface() {
    }

    public SectionPreface(String id, String mark, String mark1, String timestamp) {
        this.id = id;
        this.mark = mark;
        this.mark1 = mark1;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMark1() {
        return mark1;
    }

    public void setMark1(String mark1) {
        this.mark1 = mark1;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
