/*
 * Converts a book list XML string into a ZbundleListBean, with one ZbundBean per BOOKAIR element
 * in document order. Start tags inside a BOOKAIR set fields on the current bean from their text.
 * The BOOKAIR end tag adds the bean to the list bean and clears the reference. verify and error
 * tags are stored on the list bean itself, and any exception discards all results and returns
 * null.
 */
package com.synorix.nationalmedicalPhone.engine;

import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.bean.ZbundleListBean;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CloudBookListParser extends Result {

	public static ZbundleListBean CblbParser(String result) {
		ZbundleListBean zbeanList = new ZbundleListBean();
		// The bean being built; it is null outside a BOOKAIR, so a field tag before the first
		// BOOKAIR or after one closes throws and the whole result becomes null.
		ZbundBean zbean = null;

		try {
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			byte[] b = result.getBytes();
			ByteArrayInputStream is = new ByteArrayInputStream(b, 0, b.length);
			xmlPullParser.setInput(is, "UTF-8");
			int event = xmlPullParser.getEventType();

			// 判断该元素不为最末尾
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					// The BOOKAIRS wrapper is skipped; other tag names must match exactly,
					// including case, and unknown ones are ignored.
					if (!"BOOKAIRS".equals(xmlPullParser.getName())) {
						if ("BOOKAIR".equals(xmlPullParser.getName())) {
							zbean = new ZbundBean();
						} else if ("BOOKID".equals(xmlPullParser.getName())) {
							zbean.setBookId(xmlPullParser.nextText());
						} else if ("BOOKNAME".equals(xmlPullParser.getName())) {
							// Tag names and setter names differ: BOOKNAME fills ZTITLE, PUBLISHDT
							// fills ZPUBDATE, S9ID fills ZS9ID, BOOKURL fills ZURL and VERSION
							// fills ZREVISION, and this chain is where that mapping is defined.
							zbean.setZTITLE(xmlPullParser.nextText());
						}  else if ("INITIAL".equals(xmlPullParser.getName())) {
							zbean.setINITIAL(xmlPullParser.nextText());
						}  else if ("BOOKTYPE".equals(xmlPullParser.getName())) {
							zbean.setBooktype(xmlPullParser.nextText());
						} else if ("BOOKAUTHOR".equals(xmlPullParser.getName())) {
							zbean.setZAUTHOR(xmlPullParser.nextText());
						} else if ("BOOKEDITOR".equals(xmlPullParser.getName())) {
							zbean.setBookeditor(xmlPullParser.nextText());
						} else if ("BOOKSUBEDITOR".equals(xmlPullParser.getName())) {
							zbean.setBooksubeditor(xmlPullParser.nextText());
						} else if ("CHIEFUMPIRE".equals(xmlPullParser.getName())) {
							zbean.setChiefumpier(xmlPullParser.nextText());
						} else if ("BOOKDESCRIPTION".equals(xmlPullParser.getName())) {
							zbean.setBookdescription(xmlPullParser.nextText());
						} else if ("ISTEXTBOOK".equals(xmlPullParser.getName())) {
							zbean.setIstextbook(xmlPullParser.nextText());
						}  else if ("PUBLISHER".equals(xmlPullParser.getName())) {
							zbean.setZPUBLISHER(xmlPullParser.nextText());
						}  else if ("PUBLISHDT".equals(xmlPullParser.getName())) {
							zbean.setZPUBDATE(xmlPullParser.nextText());
						}  else if ("COVERURLSMALL".equals(xmlPullParser.getName())) {
							zbean.setCoverurlbig(xmlPullParser.nextText());
						}  else if ("BOOKSIZE".equals(xmlPullParser.getName())) {
							zbean.setBooksize(xmlPullParser.nextText());
						}  else if ("SIZE".equals(xmlPullParser.getName())) {
							zbean.setSize(xmlPullParser.nextText());
						}   else if ("ISCLOUD".equals(xmlPullParser.getName())) {
							zbean.setIscloud(xmlPullParser.nextText());
						} else if ("S9ID".equals(xmlPullParser.getName())) {
							zbean.setZS9ID(xmlPullParser.nextText());
						} else if ("BOOKURL".equals(xmlPullParser.getName())) {
							zbean.setZURL(xmlPullParser.nextText());
						} else if ("VERSION".equals(xmlPullParser.getName())) {
							zbean.setZREVISION(xmlPullParser.nextText());
						} else if ("SHELFDT".equals(xmlPullParser.getName())) {
							zbean.setShelfdt(xmlPullParser.nextText());
						} else if ("TIMELENGTH".equals(xmlPullParser.getName())) {
							zbean.setTimeLength(xmlPullParser.nextText());
						} else if ("READSTATUS".equals(xmlPullParser.getName())) {
							zbean.setBUYSTATUS(xmlPullParser.nextText());
						}  else if ("verify".equals(xmlPullParser.getName())) {
							// verify and error sit in the same chain, so they are accepted
							// anywhere in the document, even between BOOKAIR elements.
							zbeanList.setVerify(xmlPullParser.nextText());
						} else if ("error".equals(xmlPullParser.getName())) {
							zbeanList.setError(xmlPullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("BOOKAIR".equals(xmlPullParser.getName())
							&& zbean != null) {
						zbeanList.addZbundBean(zbean);
						zbean = null;
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (Exception e) {
			// A null return tells the caller nothing is usable, even if verify or error had
			// already been read.
			zbeanList = null;
			e.printStackTrace();
		}
		return zbeanList;
	}
}
