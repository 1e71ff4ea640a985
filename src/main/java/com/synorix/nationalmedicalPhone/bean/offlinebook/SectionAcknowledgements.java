/*
 * Holds only the row id as a Long, which can be null; no acknowledgement text is mapped in this
 * class.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_ACKNOWLEDGEMENTS".
 */
public class SectionAcknowledgements {

    private Long id;

    public SectionAcknowledgements() {
    }

    public SectionAcknowledgements(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
