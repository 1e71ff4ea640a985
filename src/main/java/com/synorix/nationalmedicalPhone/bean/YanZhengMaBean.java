/*
 * Reads an XML response string into a YanZhengMaBean, taking the text of the result, verify and
 * error elements wherever they occur. The verify and error values go through setters inherited
 * from Result. If a tag repeats, its last occurrence wins. Tags with other names are skipped.
 */
package com.synorix.nationalmedicalPhone.bean;

import android.util.Xml;

import com.synorix.nationalmedicalPhone.exception.AppException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class YanZhengMaBean extends Result {
	private String result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public static Result parseYanZhengMa(String resultstr) throws IOException,
			AppException {

		InputStream is = null;
		YanZhengMaBean yanzhengmabean = new YanZhengMaBean();
		// XMLPullParser 进行解析
		try {
			is = new ByteArrayInputStream(resultstr.getBytes("UTF-8"));
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(is, "UTF-8");

			int eventCode = xpp.getEventType();

			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_TAG:
					if ("result".equals(xpp.getName())) {
						yanzhengmabean.setResult(xpp.nextText());
					} else if ("verify".equals(xpp.getName())) {
						yanzhengmabean.setVerify(xpp.nextText());
					} else if ("error".equals(xpp.getName())) {
						yanzhengmabean.setError(xpp.nextText());
					}
					break;
				case XmlPullParser.END_TAG:

					break;

				default:
					break;
				}
				eventCode = xpp.next();
			}

			return yanzhengmabean;
		} catch (Exception e) {
			// Any parse or encoding exception makes the method return null rather than a
			// half-filled bean, so callers must check for null.
			yanzhengmabean = null;
			e.printStackTrace();
		}
		return yanzhengmabean;
	}
}
