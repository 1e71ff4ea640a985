/*
 * Wraps a single nullable Long id, stored unchecked by the constructor or setId.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "TABLE_VIEW".
 */
public class TableView {

    private Long id;

    public TableView() {
    }

    public TableView(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
