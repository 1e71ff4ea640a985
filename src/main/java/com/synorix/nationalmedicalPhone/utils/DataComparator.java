/*
 * Sorts MessageBean items newest first by releaseDate read as a long. Null or empty dates count as
 * 0 and sort last. A parse failure on lhs also skips parsing rhs, so both stay 0.
 */
package com.synorix.nationalmedicalPhone.utils;

import com.synorix.nationalmedicalPhone.bean.MessageBean;

import java.util.Comparator;

public class DataComparator implements Comparator<MessageBean> {
	@Override
	public int compare(MessageBean lhs, MessageBean rhs) {
		// 按发布时间倒序排列
		String date1 = lhs.getReleaseDate();
		String date2 = rhs.getReleaseDate();
		long time1 = 0,time2 = 0;
		try {
			if(date1 != null && !date1.equals("")){
				time1 = Long.parseLong(date1);
			}
			if(date2 != null && !date2.equals("")){
				time2 = Long.parseLong(date2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time1 < time2 ? 1 : time1 > time2 ? -1:0;
	}

}
