/*
 * Orders MessageBean items by releaseDate read as a long, largest first; a null or empty date
 * counts as 0.
 */
package com.synorix.nationalmedicalPhone.engine;

import com.synorix.nationalmedicalPhone.bean.MessageBean;

import java.util.Comparator;

public class DataComparator implements Comparator<MessageBean> {

	@Override
	public int compare(MessageBean lhs, MessageBean rhs) {
		String i = lhs.getReleaseDate();
		String y = rhs.getReleaseDate();
		long five = 0;
		long six = 0;
		// If the first date fails to parse, the second is never parsed, so both stay 0 and compare
		// equal.
		try {
			if (i != null && !"".equals(i)) {
				five = Long.parseLong(i);
			}
			if (y != null && !"".equals(y)) {
				six = Long.parseLong(y);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return five < six ? 1 : (five > six ? -1 : 0);
	}

}
