/*
 * Carries one book's borrowing state as plain strings, either built in one step through the
 * eight-argument constructor or filled field by field, and is mapped by the afinal library to the
 * BOOKBORROWTABLE table. The fields are public as well as having getters and setters, so both
 * access paths reach the same values.
 */
package com.synorix.nationalmedicalPhone.bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 书籍状态参数
 */
@Table(name = "BOOKBORROWTABLE")
public class BookBorrowBean {

    public String token;
    @Id
    public String book9Id;
    public String readStatus;
    public String downStatus;
    public String startTime;
    public String outTime;
    public String openTime;
    public String currentTime;

    /**
     * The public no-argument constructor leaves every field null; reflection-based mapping such as
     * afinal's needs it to create instances when reading rows.
     */
    public BookBorrowBean() {

    }

    /**
     * Arguments are taken in field order and are all strings, so swapping two time values at a
     * call site compiles without any warning.
     */
    public BookBorrowBean(String token, String book9Id, String readStatus,
                          String downStatus, String startTime, String outTime,
                          String openTime, String currentTime) {
        super();
        this.token = token;
        this.book9Id = book9Id;
        this.readStatus = readStatus;
        this.downStatus = downStatus;
        this.startTime = startTime;
        this.outTime = outTime;
        this.openTime = openTime;
        this.currentTime = currentTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getBook9Id() {
        return book9Id;
    }

    public void setBook9Id(String book9Id) {
        this.book9Id = book9Id;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(String downStatus) {
        this.downStatus = downStatus;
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

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public String toString() {
        // Prints every field, including token, in declaration order, and null fields appear as the
        // text null.
        return "BookBorrowBean [token=" + token + ", book9Id=" + book9Id + ", readStatus=" + readStatus + ", downStatus=" + downStatus + ", startTime=" + startTime + ", outTime=" + outTime + ", openTime=" + openTime + ", currentTime=" + currentTime + "]";
    }

}
