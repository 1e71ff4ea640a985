/*
 * Holds only a nullable Long id, left null until the one-argument constructor or setId supplies
 * one.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_IMPRINT".
 */
public class SectionImprint {

    private Long id;

    public SectionImprint() {
    }

    public SectionImprint(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
