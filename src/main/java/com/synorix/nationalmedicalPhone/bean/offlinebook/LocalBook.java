/*
 * Holds only the row id; Long allows null before the row exists.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "LOCAL_BOOK".
 */
public class LocalBook {

    private Long id;

    public LocalBook() {
    }

    public LocalBook(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
