/*
 * Holds a single nullable Long id; the empty constructor leaves it null until setId or the
 * one-argument constructor supplies it.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_BACK_COVER".
 */
public class SectionBackCover {

    private Long id;

    public SectionBackCover() {
    }

    public SectionBackCover(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
