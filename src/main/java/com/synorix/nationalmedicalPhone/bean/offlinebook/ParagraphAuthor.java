/*
 * Holds one link between a paragraph and an author as two string ids, one pair per row; the
 * constructor takes the paragraph id first.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "Paragraph_Author".
 */
public class ParagraphAuthor {

    /**
     * The capital P carries into the accessors, giving getParagraph_id and setParagraph_id.
     */
    private String Paragraph_id;
    private String authors_id;

    public ParagraphAuthor() {
    }

    public ParagraphAuthor(String Paragraph_id, String authors_id) {
        this.Paragraph_id = Paragraph_id;
        this.authors_id = authors_id;
    }

    public String getParagraph_id() {
        return Paragraph_id;
    }

    public void setParagraph_id(String Paragraph_id) {
        this.Paragraph_id = Paragraph_id;
    }

    public String getAuthors_id() {
        return authors_id;
    }

    public void setAuthors_id(String authors_id) {
        this.authors_id = authors_id;
    }

}
