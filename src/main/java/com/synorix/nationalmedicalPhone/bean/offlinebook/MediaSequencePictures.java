/*
 * Holds only the row id as a Long; it can be null, and no picture columns are mapped in this
 * class.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "MEDIA_SEQUENCE_PICTURES".
 */
public class MediaSequencePictures {

    private Long id;

    public MediaSequencePictures() {
    }

    public MediaSequencePictures(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
