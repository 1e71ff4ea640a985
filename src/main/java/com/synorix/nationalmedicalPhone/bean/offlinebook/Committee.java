/*
 * Holds only the row id; Long rather than long, so null is possible.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "COMMITTEE".
 */
public class Committee {

    private Long id;

    public Committee() {
    }

    public Committee(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
