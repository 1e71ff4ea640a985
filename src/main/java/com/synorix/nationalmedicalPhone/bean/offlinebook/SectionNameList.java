/*
 * Holds one nullable Long id with no validation; a fresh instance from the empty constructor has a
 * null id.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_NAME_LIST".
 */
public class SectionNameList {

    private Long id;

    public SectionNameList() {
    }

    public SectionNameList(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
