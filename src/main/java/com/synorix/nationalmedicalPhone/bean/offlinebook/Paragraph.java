/*
 * Holds only the row id; Long, so it can be null until set.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "PARAGRAPH".
 */
public class Paragraph {

    private Long id;

    public Paragraph() {
    }

    public Paragraph(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
