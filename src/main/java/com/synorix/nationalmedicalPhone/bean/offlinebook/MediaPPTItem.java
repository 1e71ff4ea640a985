/*
 * Holds only the row id as a nullable Long; no other columns appear in this class.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "MEDIA_PPTITEM".
 */
public class MediaPPTItem {

    private Long id;

    public MediaPPTItem() {
    }

    public MediaPPTItem(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
