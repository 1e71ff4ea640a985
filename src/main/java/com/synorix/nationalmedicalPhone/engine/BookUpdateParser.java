/*
 * Parses an XML update response string into one BookUpdateBean in a single pass over pull-parser
 * events. A bookair start tag creates the bean and its child tags fill its fields. bookupgrade
 * elements inside bookUpPackage are collected into a list, which is attached to the bean when
 * bookair closes. Any exception, including a field tag that arrives before its parent element,
 * makes the method return null.
 */
package com.synorix.nationalmedicalPhone.engine;

import com.synorix.nationalmedicalPhone.bean.BookUpdateBean;
import com.synorix.nationalmedicalPhone.bean.BookUpgrade;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BookUpdateParser {
	
	public static BookUpdateBean bookUpdateParse(String result) {
		// Stays null until a bookair start tag is seen, so input without one returns null; a
		// second bookair replaces the first bean.
		BookUpdateBean bookUpgradeBean = null;
		ArrayList<BookUpgrade> bookUpgrades = null;
		BookUpgrade bookUpgrade = null;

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
					if (!"root".equals(xmlPullParser.getName())) {
						if ("bookair".equals(xmlPullParser.getName()))  {
							bookUpgradeBean = new BookUpdateBean();
						} else if ("bookId".equals(xmlPullParser.getName())) {
							bookUpgradeBean.setBookid(xmlPullParser.nextText());
						} else if ("bookS9Id".equals(xmlPullParser.getName())) {
							bookUpgradeBean.setBookS9id(xmlPullParser.nextText());
						}  else if ("bookPublishTime".equals(xmlPullParser.getName())) {
							bookUpgradeBean.setBookPublishTime(xmlPullParser.nextText());
						}  else if ("bookUpPackage".equals(xmlPullParser.getName())) {
							bookUpgrades = new ArrayList<BookUpgrade>();
						} else if ("bookupgrade".equals(xmlPullParser.getName())) {
							bookUpgrade = new BookUpgrade();
						} else if ("upversion".equals(xmlPullParser.getName())) {
							bookUpgrade.setUpversion(xmlPullParser.nextText());
						} else if ("uppackage".equals(xmlPullParser.getName())) {
							bookUpgrade.setUppackage(xmlPullParser.nextText());
						} 
					}
					break;
				case XmlPullParser.END_TAG:
					if ("bookupgrade".equals(xmlPullParser.getName())
							&& bookUpgrade != null)
							bookUpgrades.add(bookUpgrade);
					// The list is attached only once bookUpgrade has been set by some bookupgrade
					// element; before that, the bean gets no upgrade list.
					if ("bookair".equals(xmlPullParser.getName())
							&& bookUpgrade != null) {
						bookUpgradeBean.setBookUpgrades(bookUpgrades);
						// After clearing, a later bookupgrade end tag needs a fresh bookUpPackage
						// element first, otherwise add on the null list throws and the whole
						// result becomes null.
						bookUpgrades = null;
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (Exception e) {
			bookUpgradeBean = null;
			e.printStackTrace();
		}
		return bookUpgradeBean;
	}
}
