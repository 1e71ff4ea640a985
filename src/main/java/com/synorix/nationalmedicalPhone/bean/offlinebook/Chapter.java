/*
 * Holds only the row id; Long, so null is allowed before storing.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "CHAPTER".
 */
public class Chapter {

    private Long id;

    public Chapter() {
    }

    public Chapter(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
