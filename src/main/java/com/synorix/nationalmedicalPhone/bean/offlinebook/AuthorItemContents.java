/*
 * Holds only the row id; being a Long, it may be null for a row not yet stored.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "AUTHOR_ITEM_CONTENTS".
 */
public class AuthorItemContents {

    private Long id;

    public AuthorItemContents() {
    }

    public AuthorItemContents(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
