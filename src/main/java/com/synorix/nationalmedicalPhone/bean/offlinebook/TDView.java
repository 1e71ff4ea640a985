/*
 * Keeps a single nullable Long id, left null by the empty constructor.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "TDVIEW".
 */
public class TDView {

    private Long id;

    public TDView() {
    }

    public TDView(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
