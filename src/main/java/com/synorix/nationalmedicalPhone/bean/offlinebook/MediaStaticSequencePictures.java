/*
 * Holds only the row id as a nullable Long; no other columns of this table are mapped in this
 * class.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "MEDIA_STATIC_SEQUENCE_PICTURES".
 */
public class MediaStaticSequencePictures {

    private Long id;

    public MediaStaticSequencePictures() {
    }

    public MediaStaticSequencePictures(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
