/*
 * Wraps one nullable Long id; nothing is validated, so null, zero or negative values are all
 * accepted by the constructor and setter.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_CASE_SECTION".
 */
public class SectionCaseSection {

    private Long id;

    public SectionCaseSection() {
    }

    public SectionCaseSection(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
