/*
 * Holds one bookmark record whose persisted fields keep upper-case, Z-prefixed names, with Z_PK
 * marked as the afinal id, plus two display flags that are kept out of storage. Everything is
 * reached through plain getters and setters with no checks, and toString prints every field
 * including the flags.
 */
package com.synorix.nationalmedicalPhone.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 书签Bean类
 */
public class BookMark {
    /**
     * Z_PK is an int key, so a bookmark that was never assigned one reports 0.
     */
    @Id
    private int Z_PK;
    private String Z_ENT;
    private String Z_OPT;
    /**
     * The int fields ZCHAPTERINDEX, ZPORTALEXHIBITINDEX and ZLOCATION default to 0 while the
     * String fields default to null, so an unset index cannot be told apart from index 0.
     */
    private int ZCHAPTERINDEX;
    private String ZISHISTORY;
    private String ZISRECENTSEARCH;
    private String ZLOCATIONHASH;
    private int ZPORTALEXHIBITINDEX;
    private String ZBUNDLE;
    private String ZUSER;
    private String ZNOTEBOOKTIMESTAMP;
    private String ZTIMESTAMP;
    private String ZTEXT;
    private String ZTYPE;
    private int ZLOCATION;
    private String ZORDER;

    /**
     * 是否在列表中显示时间的标志位
     */
    @Transient
    private boolean isTimeShow;

    @Transient
    private boolean isTitleShow;

    /**
     * The flags follow the boolean bean pattern isX and setX, giving properties named timeShow and
     * titleShow.
     */
    public boolean isTimeShow() {
        return isTimeShow;
    }

    public void setTimeShow(boolean isTimeShow) {
        this.isTimeShow = isTimeShow;
    }

    public boolean isTitleShow() {
        return isTitleShow;
    }

    public void setTitleShow(boolean isTitleShow) {
        this.isTitleShow = isTitleShow;
    }

    public int getZ_PK() {
        return Z_PK;
    }

    public void setZ_PK(int z_PK) {
        // No this. is needed because the parameter z_PK differs in case from the field Z_PK;
        // giving the parameter the field's exact name would turn this and the similar setters into
        // self-assignments.
        Z_PK = z_PK;
    }

    public String getZ_ENT() {
        return Z_ENT;
    }

    public void setZ_ENT(String z_ENT) {
        Z_ENT = z_ENT;
    }

    public String getZ_OPT() {
        return Z_OPT;
    }

    public void setZ_OPT(String z_OPT) {
        Z_OPT = z_OPT;
    }

    public int getZCHAPTERINDEX() {
        return ZCHAPTERINDEX;
    }

    public void setZCHAPTERINDEX(int zCHAPTERINDEX) {
        ZCHAPTERINDEX = zCHAPTERINDEX;
    }

    public String getZISHISTORY() {
        return ZISHISTORY;
    }

    public void setZISHISTORY(String zISHISTORY) {
        ZISHISTORY = zISHISTORY;
    }

    public String getZISRECENTSEARCH() {
        return ZISRECENTSEARCH;
    }

    public void setZISRECENTSEARCH(String zISRECENTSEARCH) {
        ZISRECENTSEARCH = zISRECENTSEARCH;
    }

    public String getZLOCATIONHASH() {
        return ZLOCATIONHASH;
    }

    public void setZLOCATIONHASH(String zLOCATIONHASH) {
        ZLOCATIONHASH = zLOCATIONHASH;
    }

    public int getZPORTALEXHIBITINDEX() {
        return ZPORTALEXHIBITINDEX;
    }

    public void setZPORTALEXHIBITINDEX(int zPORTALEXHIBITINDEX) {
        ZPORTALEXHIBITINDEX = zPORTALEXHIBITINDEX;
    }

    public String getZBUNDLE() {
        return ZBUNDLE;
    }

    public void setZBUNDLE(String zBUNDLE) {
        ZBUNDLE = zBUNDLE;
    }

    public String getZUSER() {
        return ZUSER;
    }

    public void setZUSER(String zUSER) {
        ZUSER = zUSER;
    }

    public String getZNOTEBOOKTIMESTAMP() {
        return ZNOTEBOOKTIMESTAMP;
    }

    public void setZNOTEBOOKTIMESTAMP(String zNOTEBOOKTIMESTAMP) {
        ZNOTEBOOKTIMESTAMP = zNOTEBOOKTIMESTAMP;
    }

    public String getZTIMESTAMP() {
        return ZTIMESTAMP;
    }

    public void setZTIMESTAMP(String zTIMESTAMP) {
        ZTIMESTAMP = zTIMESTAMP;
    }

    public String getZTEXT() {
        return ZTEXT;
    }

    public void setZTEXT(String zTEXT) {
        ZTEXT = zTEXT;
    }

    public String getZTYPE() {
        return ZTYPE;
    }

    public void setZTYPE(String zTYPE) {
        ZTYPE = zTYPE;
    }

    public int getZLOCATION() {
        return ZLOCATION;
    }

    public void setZLOCATION(int zLOCATION) {
        ZLOCATION = zLOCATION;
    }

    public String getZORDER() {
        return ZORDER;
    }

    public void setZORDER(String zORDER) {
        ZORDER = zORDER;
    }

    @Override
    public String toString() {
        // The output mixes stored fields with the transient flags, so it shows list display state
        // as well as the saved record.
        return "BookMark [Z_PK=" + Z_PK + ", Z_ENT=" + Z_ENT + ", Z_OPT="
                + Z_OPT + ", ZCHAPTERINDEX=" + ZCHAPTERINDEX
                + ", ZISHISTORY=" + ZISHISTORY + ", ZISRECENTSEARCH="
                + ZISRECENTSEARCH + ", ZLOCATIONHASH=" + ZLOCATIONHASH
                + ", ZPORTALEXHIBITINDEX=" + ZPORTALEXHIBITINDEX
                + ", ZBUNDLE=" + ZBUNDLE + ", ZUSER=" + ZUSER
                + ", ZNOTEBOOKTIMESTAMP=" + ZNOTEBOOKTIMESTAMP
                + ", ZTIMESTAMP=" + ZTIMESTAMP + ", ZTEXT=" + ZTEXT
                + ", ZTYPE=" + ZTYPE + ", ZLOCATION=" + ZLOCATION
                + ", ZORDER=" + ZORDER + ", isTimeShow=" + isTimeShow
                + ", isTitleShow=" + isTitleShow + "]";
    }

}
