/*
 * Holds a String id and a free-form String extend value. Nothing here checks or parses either one,
 * and both stay null until they are set through the constructor or the setters.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "section_detail".
 */
public class SectionDetail {

    private String id;
    private String extend;

    public SectionDetail() {
    }

    public SectionDetail(String id, String extend) {
        this.id = id;
        this.extend = extend;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

}
