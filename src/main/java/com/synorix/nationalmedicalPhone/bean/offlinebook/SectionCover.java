/*
 * Keeps a single nullable Long id, left null by the empty constructor and accepted unchecked by
 * the other constructor and setId.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_COVER".
 */
public class SectionCover {

    private Long id;

    public SectionCover() {
    }

    public SectionCover(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
