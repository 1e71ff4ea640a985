/*
 * Serializable holder pairing a book's bookid, bookS9id and bookPublishTime with its list of
 * BookUpgrade entries. No serialVersionUID is declared, so the runtime derives one from the class
 * shape, and changing the fields stops older serialized copies from being read.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图书升级补丁
 */
public class BookUpdateBean implements Serializable {
	private String bookid;
	private String bookS9id;
	private String bookPublishTime;
	private ArrayList<BookUpgrade> bookUpgrades;

	public String getBookid() {
		return bookid;
	}
	public void setBookid(String bookid) {
		this.bookid = bookid;
	}
	public String getBookS9id() {
		return bookS9id;
	}
	public void setBookS9id(String bookS9id) {
		this.bookS9id = bookS9id;
	}
	public String getBookPublishTime() {
		return bookPublishTime;
	}
	public void setBookPublishTime(String bookPublishTime) {
		this.bookPublishTime = bookPublishTime;
	}
	public ArrayList<BookUpgrade> getBookUpgrades() {
		return bookUpgrades;
	}
	public void setBookUpgrades(ArrayList<BookUpgrade> bookUpgrades) {
		this.bookUpgrades = bookUpgrades;
	}
}
