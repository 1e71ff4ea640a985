/*
 * Keeps a single nullable Long id; the no-argument constructor leaves it null, and the other paths
 * store any value unchecked.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "SECTION_LEARNING_CENTER".
 */
public class SectionLearningCenter {

    private Long id;

    public SectionLearningCenter() {
    }

    public SectionLearningCenter(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}
