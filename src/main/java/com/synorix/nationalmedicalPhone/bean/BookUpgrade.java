/*
 * Holds one upgrade entry as two strings, a version and a package, which OutDataListParser fills
 * from the upversion and uppackage elements and collects into the list kept on OutDataBean.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;

/**
 * 书籍版本升级
 */
public class BookUpgrade implements Serializable {
    /**
     * 版本号
     */
    private String upversion;

    /**
     * 升级包
     */
    private String uppackage;

    public String getUpversion() {
        return upversion;
    }

    public void setUpversion(String upversion) {
        this.upversion = upversion;
    }

    public String getUppackage() {
        return uppackage;
    }

    public void setUppackage(String uppackage) {
        this.uppackage = uppackage;
    }
}
