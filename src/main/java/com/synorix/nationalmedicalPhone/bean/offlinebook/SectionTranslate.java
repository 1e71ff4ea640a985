/*
 * Holds only a nullable Long id, null by default and stored without checks by the constructor or
 * setId.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_TRANSLATE".
 */
public class SectionTranslate {

    private Long id;

    public SectionTranslate() {
    }

    public SectionTranslate(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
