/*
 * Holds only the row id as a Long, which stays null until a value is assigned.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "AUTHOR_ITEM".
 */
public class AuthorItem {

    private Long id;

    public AuthorItem() {
    }

    public AuthorItem(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
