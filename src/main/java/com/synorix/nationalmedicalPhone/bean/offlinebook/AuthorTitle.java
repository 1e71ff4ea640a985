/*
 * Holds only the row id as a nullable Long; no other columns are mapped here.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "AUTHOR_TITLE".
 */
public class AuthorTitle {

    private Long id;

    public AuthorTitle() {
    }

    public AuthorTitle(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
