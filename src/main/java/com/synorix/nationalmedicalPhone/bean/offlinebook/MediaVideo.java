/*
 * Holds only the row id; Long, so null is allowed until a value is assigned.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "MEDIA_VIDEO".
 */
public class MediaVideo {

    private Long id;

    public MediaVideo() {
    }

    public MediaVideo(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
