/*
 * Carries a single boxed Long id, which is null after the no-argument constructor and is set
 * without validation otherwise.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_DOCUMENT".
 */
public class SectionDocument {

    private Long id;

    public SectionDocument() {
    }

    public SectionDocument(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
