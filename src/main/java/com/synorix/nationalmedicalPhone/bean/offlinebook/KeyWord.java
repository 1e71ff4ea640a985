/*
 * Holds only the row id; Long, so it is null until one is set.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "KEY_WORD".
 */
public class KeyWord {

    private Long id;

    public KeyWord() {
    }

    public KeyWord(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
