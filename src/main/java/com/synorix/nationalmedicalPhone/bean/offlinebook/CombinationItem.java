/*
 * Holds only the row id as a Long, so the id may be null for an unsaved row.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "COMBINATION_ITEM".
 */
public class CombinationItem {

    private Long id;

    public CombinationItem() {
    }

    public CombinationItem(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
