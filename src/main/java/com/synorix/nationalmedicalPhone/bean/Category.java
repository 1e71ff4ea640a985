/*
 * Category node that may hold child Category objects in categorys, forming a tree of any depth. It
 * extends Result and declares serialVersionUID 1 for its serialized form.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.util.List;

/**
 * 书城分类，categorys 为下级分类
 */
public class Category extends Result {
	private static final long serialVersionUID = 1L;
	private String bookCategoryId;
	private String bookCategoryName;
	/**
	 * isHidden is kept as text, so callers compare strings and must allow for null.
	 */
	private String isHidden;
	/**
	 * Defaults to false and is changed only through setSelected.
	 */
	private boolean selected;
	/**
	 * May be null or empty for a leaf, so recursive walks must check before descending.
	 */
	private List<Category> categorys;

	public String getBookCategoryId() {
		return bookCategoryId;
	}
	public void setBookCategoryId(String bookCategoryId) {
		this.bookCategoryId = bookCategoryId;
	}
	public String getBookCategoryName() {
		return bookCategoryName;
	}
	public void setBookCategoryName(String bookCategoryName) {
		this.bookCategoryName = bookCategoryName;
	}
	public String getIsHidden() {
		return isHidden;
	}
	public void setIsHidden(String isHidden) {
		this.isHidden = isHidden;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public List<Category> getCategorys() {
		return categorys;
	}
	public void setCategorys(List<Category> categorys) {
		this.categorys = categorys;
	}
}
