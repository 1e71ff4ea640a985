/*
 * Wraps one nullable Long id; the one-argument constructor and setId store whatever they receive,
 * including null.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_DOCUMENT_ITEM".
 */
public class SectionDocumentItem {

    private Long id;

    public SectionDocumentItem() {
    }

    public SectionDocumentItem(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
