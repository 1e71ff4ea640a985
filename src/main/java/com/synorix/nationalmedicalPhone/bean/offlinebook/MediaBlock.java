/*
 * Holds only the row id as a Long, which stays null until a value is set.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "MEDIA_BLOCK".
 */
public class MediaBlock {

    private Long id;

    public MediaBlock() {
    }

    public MediaBlock(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
