/*
 * Carries only a boxed Long id, null by default and set through the one-argument constructor or
 * setId.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_MAIN_POINTS".
 */
public class SectionMainPoints {

    private Long id;

    public SectionMainPoints() {
    }

    public SectionMainPoints(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
