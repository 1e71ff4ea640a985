/*
 * Carries just a boxed Long id; the one-argument constructor and setId accept any value, including
 * null.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_SUMMARY_ENGLISH".
 */
public class SectionSummaryEnglish {

    private Long id;

    public SectionSummaryEnglish() {
    }

    public SectionSummaryEnglish(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
