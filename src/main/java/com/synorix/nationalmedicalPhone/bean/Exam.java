/*
 * Holds only a boxed Long id, so the id can be null until one is assigned.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * Entity mapped to table "EXAM".
 */
public class Exam {

    private Long id;

    public Exam() {
    }

    public Exam(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
