/*
 * Carries only a nullable Long id, which stays null after the no-argument constructor until setId
 * assigns a value.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_CETRANSLATE".
 */
public class SectionCETranslate {

    private Long id;

    public SectionCETranslate() {
    }

    public SectionCETranslate(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
