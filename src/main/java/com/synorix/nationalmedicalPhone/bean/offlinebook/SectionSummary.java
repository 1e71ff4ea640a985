/*
 * Holds one nullable Long id, left null by the no-argument constructor and otherwise set as given.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_SUMMARY".
 */
public class SectionSummary {

    private Long id;

    public SectionSummary() {
    }

    public SectionSummary(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
