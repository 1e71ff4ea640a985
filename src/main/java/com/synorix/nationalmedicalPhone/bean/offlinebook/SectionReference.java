/*
 * Carries only a nullable Long id, which stays null after the empty constructor until setId
 * assigns one.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_REFERENCE".
 */
public class SectionReference {

    private Long id;

    public SectionReference() {
    }

    public SectionReference(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
