/*
 * Holds only the row id; Long lets it stay null before storing.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "MEDIAS".
 */
public class Medias {

    private Long id;

    public Medias() {
    }

    public Medias(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
