/*
 * Read-only holder of the book list and an untyped rotateData. With no setters, values arrive only
 * by reflection, such as JSON parsing.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.util.List;

/**
 * 书架接口 serviceResult 中的 result：书籍列表与轮播数据
 */
public class BookcaseResult {
	private List<Book> books;
	private Object rotateData;

	public List<Book> getBooks() {
		return books;
	}
	public Object getRotateData() {
		return rotateData;
	}
}
