/*
 * Public string fields; price and buyTime stay unparsed text as received.
 */
package com.synorix.nationalmedicalPhone.bean;

/**
 * 购买记录
 */
public class RecordBuyBean {
	public String bookCode;
	public String bookName;
	public String author;
	public String price;
	public String buyTime;
}
