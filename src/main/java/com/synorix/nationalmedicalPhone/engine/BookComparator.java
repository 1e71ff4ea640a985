/*
 * Orders ZbundBean items by ascending getZSORTBY value, so a sort with it puts the smallest value
 * first.
 */
package com.synorix.nationalmedicalPhone.engine;

import com.synorix.nationalmedicalPhone.bean.ZbundBean;

import java.util.Comparator;

public class BookComparator implements Comparator<ZbundBean> {

	@Override
	public int compare(ZbundBean lhs, ZbundBean rhs) {
		int i = lhs.getZSORTBY();
		int y = rhs.getZSORTBY();
		return i > y ? 1 : (i < y ? -1 : 0);
	}

}
