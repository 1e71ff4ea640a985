/*
 * Holds one boxed Long id that stays null until it is explicitly set.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "TRVIEW".
 */
public class TRView {

    private Long id;

    public TRView() {
    }

    public TRView(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
