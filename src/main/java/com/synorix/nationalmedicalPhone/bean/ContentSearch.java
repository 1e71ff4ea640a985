/*
 * Holds one content search hit as chapter and exhibit indexes, a title, a tips string and the
 * searched text, and implements Serializable so it can be written with Java serialization.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;

/**
 * 搜索内容类对象
 */
public class ContentSearch implements Serializable {

    /**
     * A fixed serialVersionUID of 1 keeps serialized copies readable after recompiling, as long as
     * field changes stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Both index fields are ints and default to 0 when unset.
     */
    private int ZCHAPTERINDEX;
    private int ZEXHIBITINDEX;
    private String ZTITLE;
    private String tips;
    private String searchStr;

    public int getZCHAPTERINDEX() {
        return ZCHAPTERINDEX;
    }

    public void setZCHAPTERINDEX(int zCHAPTERINDEX) {
        ZCHAPTERINDEX = zCHAPTERINDEX;
    }

    public int getZEXHIBITINDEX() {
        return ZEXHIBITINDEX;
    }

    public void setZEXHIBITINDEX(int zEXHIBITINDEX) {
        ZEXHIBITINDEX = zEXHIBITINDEX;
    }

    public String getZTITLE() {
        return ZTITLE;
    }

    public void setZTITLE(String zTITLE) {
        ZTITLE = zTITLE;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    @Override
    public String toString() {
        return "ContentSearch [ZCHAPTERINDEX=" + ZCHAPTERINDEX
                + ", ZEXHIBITINDEX=" + ZEXHIBITINDEX + ", ZTITLE=" + ZTITLE
                + ", tips=" + tips + ", searchStr=" + searchStr + "]";
    }

}
