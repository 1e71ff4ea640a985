/*
 * Holds only the row id; Long, so it can be null until assigned.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "COLLEGES".
 */
public class Colleges {

    private Long id;

    public Colleges() {
    }

    public Colleges(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
