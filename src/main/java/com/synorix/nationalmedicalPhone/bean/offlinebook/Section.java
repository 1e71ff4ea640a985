/*
 * Holds one section row with every column as a string: its id and sectionId, name, order,
 * template, top image, owning chapterId, extend and dtype. The full constructor takes all nine
 * values by position in field order, so swapping two arguments still compiles and stores the wrong
 * data.
 */
package com.synorix.nationalmedicalPhone.bean.offlinebook;

/**
 * Entity mapped to table "Section".
 */
public class Section {

    private String id;
    private String sectionId;
    private String name;
    /**
     * order is text, so sorting sections by it puts "10" before "2" unless it is parsed to a
     * number first.
     */
    private String order;
    private String template;
    private String topImage;
    /**
     * chapterId is a string while Chapter's id is a Long, so matching the two needs a conversion.
     */
    private String chapterId;
    private String extend;
    private String dtype;

    public Section() {
    }

    public Section(String id, String sectionId, String name, String order, String template, String topImage, String chapterId, String extend, String dtype) {
        this.id = id;
        this.sectionId = sectionId;
        this.name = name;
        this.order = order;
        this.template = template;
        this.topImage = topImage;
        this.chapterId = chapterId;
        this.extend = extend;
        this.dtype = dtype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTopImage() {
        return topImage;
    }

    public void setTopImage(String topImage) {
        this.topImage = topImage;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

}
