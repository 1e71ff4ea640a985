/*
 * Turns an XML string into a list of UpdateDictBean, one per dict element, by stepping through
 * pull-parser events. A dict start tag creates a new bean, and the chapterid, exhibitid, filename,
 * operation and contenttype tags fill its fields from their text. The dict end tag appends the
 * bean to the list. Any exception is printed, and the beans gathered before it are still returned.
 */
package com.synorix.nationalmedicalPhone.bean;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析字典更新XML
 * 
 *
 */
public class UpdateDictParser {
	public static ArrayList<UpdateDictBean> parse(String resultstr) {

		InputStream is = null;
		ArrayList<UpdateDictBean> updateDictBeans = new ArrayList<UpdateDictBean>();
		// Points at the dict element now being filled; each dict start tag replaces it with a
		// fresh bean.
		UpdateDictBean bean = null;

		try {
			is = new ByteArrayInputStream(
					resultstr.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventCode = parser.getEventType();
			/* 遍历解析事件 */
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("dict".equals(parser.getName())){
						bean = new UpdateDictBean();
					}else
					if ("chapterid".equals(parser.getName())){
						// nextText returns the element's text and leaves the parser on that
						// element's end tag, so the next call to next() moves past it.
						bean.setChapterid(parser.nextText());
					}else
						if ("exhibitid".equals(parser.getName())){
							bean.setExhibitid(parser.nextText());
						}else
							if ("filename".equals(parser.getName())){
								bean.setFilename(parser.nextText());
							}else
								if ("operation".equals(parser.getName())){
									bean.setOperation(parser.nextText());
								}else
									if ("contenttype".equals(parser.getName())){
										bean.setContenttype(parser.nextText());;
									}
					break;
				case XmlPullParser.END_TAG:
					  // A bean joins the list only when its dict element closes, so a dict cut off
					  // by a parse error is left out of the result.
					  if("dict".equals(parser.getName())) {
						  updateDictBeans.add(bean); 
					  }
					
					break;
				}
				eventCode = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return updateDictBeans;
	}
}
