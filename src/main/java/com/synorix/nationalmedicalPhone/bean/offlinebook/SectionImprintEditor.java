/*
 * Pairs an Imprint_id with an editors String, one instance for each table row. Both are plain
 * Strings with no validation, and the empty constructor leaves each null for later setters.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "Imprint_editors".
 */
public class SectionImprintEditor {

    private String Imprint_id;
    private String editors;

    public SectionImprintEditor() {
    }

    public SectionImprintEditor(String Imprint_id, String editors) {
        this.Imprint_id = Imprint_id;
        this.editors = editors;
    }

    public String getImprint_id() {
        return Imprint_id;
    }

    public void setImprint_id(String Imprint_id) {
        this.Imprint_id = Imprint_id;
    }

    public String getEditors() {
        return editors;
    }

    public void setEditors(String editors) {
        this.editors = editors;
    }

}
