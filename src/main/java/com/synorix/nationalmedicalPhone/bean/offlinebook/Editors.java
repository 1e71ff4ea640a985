/*
 * Holds only the row id as a nullable Long; nothing else is mapped.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "EDITORS".
 */
public class Editors {

    private Long id;

    public Editors() {
    }

    public Editors(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
