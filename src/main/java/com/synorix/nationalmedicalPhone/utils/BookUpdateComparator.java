/*
 * Sorts BookUpgrade items in ascending order of upversion read as a long, so "9" comes before
 * "10". A null or non-numeric upversion makes parseLong throw.
 */
package com.synorix.nationalmedicalPhone.utils;

import com.synorix.nationalmedicalPhone.bean.BookUpgrade;

import java.util.Comparator;

public class BookUpdateComparator implements Comparator<BookUpgrade> {
	@Override
	public int compare(BookUpgrade bookOne, BookUpgrade bookTwo) {
		/**
		 * 根据 upversion 升序排序
		 */
		long up1 = Long.parseLong(bookOne.getUpversion());
		long up2 = Long.parseLong(bookTwo.getUpversion());
		return up1 > up2 ? 1 : up1 < up2 ? -1 : 0;
	}
	
	
}
