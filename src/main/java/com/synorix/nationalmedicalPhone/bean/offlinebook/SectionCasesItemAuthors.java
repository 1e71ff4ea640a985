/*
 * Pairs a cases_id with an authors_id, both plain Strings, so one instance stands for one row
 * linking the two ids. Neither value is checked, and both stay null after the empty constructor.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "CasesItem_Author".
 */
public class SectionCasesItemAuthors {

    private String cases_id;
    private String authors_id;

    public SectionCasesItemAuthors() {
    }

    public SectionCasesItemAuthors(String cases_id, String authors_id) {
        this.cases_id = cases_id;
        this.authors_id = authors_id;
    }

    public String getCases_id() {
        return cases_id;
    }

    public void setCases_id(String cases_id) {
        this.cases_id = cases_id;
    }

    public String getAuthors_id() {
        return authors_id;
    }

    public void setAuthors_id(String authors_id) {
        this.authors_id = authors_id;
    }

}
