/*
 * Holds just a boxed Long id, null by default, set either through the one-argument constructor or
 * setId with no checks.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_CASES_ITEM".
 */
public class SectionCasesItem {

    private Long id;

    public SectionCasesItem() {
    }

    public SectionCasesItem(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
