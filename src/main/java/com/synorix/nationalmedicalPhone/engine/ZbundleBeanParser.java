/*
 * Parses an XML string of BOOK elements into a list of ZbundBean objects and wraps it in a Result,
 * along with any verify and error text found in the document. One pull-parser pass walks the
 * events. A BOOK start tag opens a new bean, the known child tags fill its fields through
 * nextText, and the matching BOOK end tag appends it to the list. If anything throws, including a
 * null xmlData, the Result's data is set to null instead of a partial list.
 */
package com.synorix.nationalmedicalPhone.engine;

import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 处理书库书籍的解析
 */
public class ZbundleBeanParser {
	/**
	 * 将xml数据转换为ZbundleBean对象
	 */
	public static Result parseZbundBeans(String xmlData) {

		Result result = new Result();
		List<ZbundBean> zbundBeans = new ArrayList<ZbundBean>();
		// Holds the book currently being filled; it is null outside a BOOK element, so a field tag
		// seen before any BOOK start throws NullPointerException and the catch turns the whole
		// result's data into null.
		ZbundBean zbundBean = null;
		try {
			// The string is encoded as UTF-8 bytes and the same charset is passed to setInput, so
			// decoding matches encoding for non-ASCII titles and names.
			InputStream in = new ByteArrayInputStream(xmlData.getBytes("UTF-8"));
			// 1.实例化一个xmlPull解析器工厂
			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();

			// 2.获得一个xmlPull解析器
			XmlPullParser xmlPullparser = factory.newPullParser();

			// 3.将byte流加入到xml解析器
			xmlPullparser.setInput(in, "UTF-8");

			// 4.得到当前解析器的事件
			int eventType = xmlPullparser.getEventType();
			// 5.开始解析xml文件
			while (XmlPullParser.END_DOCUMENT != eventType) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:// 开始文档
					break;

				case XmlPullParser.START_TAG:// 元素开始
					// The BOOKS root is recognised only so that it falls through the chain with no
					// action.
					if ("BOOKS".equals(xmlPullparser.getName())) {

					} else if ("BOOK".equals(xmlPullparser.getName())) {
						zbundBean = new ZbundBean();

					} else if ("BOOKID".equals(xmlPullparser.getName())) {
						// nextText returns the element's text and leaves the parser on that
						// element's end tag, so the END_TAG case below never sees field elements,
						// only BOOK.
						zbundBean.setBookId(xmlPullparser.nextText());

					} else if ("BOOKNAME".equals(xmlPullparser.getName())) {
						zbundBean.setZTITLE(xmlPullparser.nextText());

					} else if ("ISTEXTBOOK".equals(xmlPullparser.getName())) {
						zbundBean.setIstextbook(xmlPullparser.nextText());

					} else if ("BOOKAUTHOR".equals(xmlPullparser.getName())) {
						zbundBean.setZAUTHOR(xmlPullparser.nextText());

					} else if ("BOOKEDITOR".equals(xmlPullparser.getName())) {
						zbundBean.setBookeditor(xmlPullparser.nextText());

					} else if ("BOOKSUBEDITOR".equals(xmlPullparser.getName())) {
						zbundBean.setBooksubeditor(xmlPullparser.nextText());

					} else if ("CHIEFUMPIRE".equals(xmlPullparser.getName())) {
						zbundBean.setChiefumpier(xmlPullparser.nextText());

					} else if ("BOOKDESCRIPTION".equals(xmlPullparser.getName())) {
						zbundBean.setBookdescription(xmlPullparser.nextText());

					} else if ("COVERURLSMALL".equals(xmlPullparser.getName())) {
						zbundBean.setCoverurlsmall(xmlPullparser.nextText());

					} else if ("BOOKSIZE".equals(xmlPullparser.getName())) {
						zbundBean.setBooksize(xmlPullparser.nextText());

					} else if ("ISCLOUD".equals(xmlPullparser.getName())) {
						zbundBean.setIscloud(xmlPullparser.nextText());

					} else if ("verify".equals(xmlPullparser.getName())) {
						// verify and error go onto the Result itself and are read whether or not a
						// BOOK is open.
						result.setVerify(xmlPullparser.nextText());

					} else if ("error".equals(xmlPullparser.getName())) {
						result.setError(xmlPullparser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:// 元素结束
					// The null check stops a stray BOOK end tag from adding null; resetting to
					// null afterwards marks that no book is open.
					if ("BOOK".equals(xmlPullparser.getName()) && zbundBean != null) {
						zbundBeans.add(zbundBean);
						zbundBean = null;
					}
					break;
				}
				eventType = xmlPullparser.next();
			}

		} catch (Exception e) {
			zbundBeans = null;
			e.printStackTrace();
		}

		result.setData(zbundBeans);
		return result;
	}

}
