/*
 * Keeps a single boxed Long id; the constructor and setter store it unchecked, and null is
 * allowed.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_SHORTHAND".
 */
public class SectionShorthand {

    private Long id;

    public SectionShorthand() {
    }

    public SectionShorthand(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
