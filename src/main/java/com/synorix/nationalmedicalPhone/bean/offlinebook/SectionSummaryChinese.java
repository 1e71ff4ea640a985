/*
 * Wraps a single Long id that may be null; nothing constrains its value, and the empty constructor
 * leaves it unset.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_SUMMARY_CHINESE".
 */
public class SectionSummaryChinese {

    private Long id;

    public SectionSummaryChinese() {
    }

    public SectionSummaryChinese(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
