/*
 * Holds one borrowed book's data as strings plus an optional list of BookUpgrade entries;
 * OutDataListParser fills one instance per bookair element and adds it to an OutDataListBean.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.util.ArrayList;

/**
 * 借阅数据实体类
 *
 */
public class OutDataBean extends Result{
    /** 图书id */
    private String bookid;
    /** 借阅开始时间 */
    private String startTime;
    /** 过期时间 */
    private String outTime;
    /** 当前时间 */
    private String currentTime;
    /**
     * Filled from the bookS9Id element; the field and its getter use a different capitalisation,
     * bookS9id.
     */
    private String bookS9id;
    /**
     * timeLength and readStatus are stored as the raw element text, with no conversion to numbers.
     */
    private String timeLength;
    private String readStatus;

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getBookS9id() {
        return bookS9id;
    }

    public void setBookS9id(String bookS9id) {
        this.bookS9id = bookS9id;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    /**
     * Null when the bookair element had no bookUpPackage, since the parser passes its current
     * list, which it resets to null after each book.
     */
    private ArrayList<BookUpgrade> bookUpgrades;

    public ArrayList<BookUpgrade> getBookUpgrades() {
        return bookUpgrades;
    }

    public void setBookUpgrades(ArrayList<BookUpgrade> bookUpgrades) {
        this.bookUpgrades = bookUpgrades;
    }

}
