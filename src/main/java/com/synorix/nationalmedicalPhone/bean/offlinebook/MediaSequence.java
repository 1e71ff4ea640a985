/*
 * Holds only the row id; Long rather than long, so an unsaved row may have null.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "MEDIA_SEQUENCE".
 */
public class MediaSequence {

    private Long id;

    public MediaSequence() {
    }

    public MediaSequence(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
