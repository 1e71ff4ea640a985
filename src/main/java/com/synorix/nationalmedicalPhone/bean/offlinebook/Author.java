/*
 * Holds only the row id; Long rather than long, so it can be null before the row is stored.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "AUTHOR".
 */
public class Author {

    private Long id;

    public Author() {
    }

    public Author(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
