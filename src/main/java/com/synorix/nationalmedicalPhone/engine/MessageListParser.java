/*
 * Converts a message list XML string into a MessageListBean, creating a MessageBean for each
 * message element and adding it when that element closes. id, title, releaseDate and content tags
 * fill the current message, while verify and error go onto the list bean.
 */
package com.synorix.nationalmedicalPhone.engine;

import com.synorix.nationalmedicalPhone.bean.MessageBean;
import com.synorix.nationalmedicalPhone.bean.MessageListBean;
import com.synorix.nationalmedicalPhone.bean.Result;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MessageListParser extends Result {

	public static MessageListBean MessageParser(String result) {
		MessageListBean messageListBean = new MessageListBean();
		// Null outside a message element, so a field tag there throws and the method returns null.
		MessageBean mb = null;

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
					if (!"messages".equals(xmlPullParser.getName())) {
						if ("message".equals(xmlPullParser.getName())) {
							mb = new MessageBean();
						} else if ("id".equals(xmlPullParser.getName())) {
							mb.setMessageid(xmlPullParser.nextText());
						} else if ("title".equals(xmlPullParser.getName())) {
							mb.setTitle(xmlPullParser.nextText());
						} else if ("releaseDate".equals(xmlPullParser.getName())) {
							mb.setReleaseDate(xmlPullParser.nextText());
						} else if ("content".equals(xmlPullParser.getName())) {
							mb.setContent(xmlPullParser.nextText());
						} else if ("verify".equals(xmlPullParser.getName())) {
							messageListBean.setVerify(xmlPullParser.nextText());
						} else if ("error".equals(xmlPullParser.getName())) {
							messageListBean.setError(xmlPullParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Clearing mb after adding keeps each MessageBean in the list once, and a
					// later stray field tag then fails instead of overwriting it.
					if ("message".equals(xmlPullParser.getName()) && mb != null) {
						messageListBean.addMessageBean(mb);
						mb = null;
					}
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (Exception e) {
			// Any failure, including malformed XML, discards the messages already read and returns
			// null rather than a partial list.
			messageListBean = null;
			e.printStackTrace();
		}
		return messageListBean;
	}
}
