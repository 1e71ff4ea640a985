/*
 * Wraps a single Long id that may be null; both the constructor and setId store the value exactly
 * as given.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_PARAGRAPH".
 */
public class SectionParagraph {

    private Long id;

    public SectionParagraph() {
    }

    public SectionParagraph(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
