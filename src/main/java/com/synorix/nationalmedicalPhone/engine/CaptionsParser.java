/*
 * Loads a caption list from an XML file on disk by pull-parsing it as UTF-8, independent of any
 * declared encoding. It walks events until the end of the document and turns each item start tag
 * into one Captions object.
 */
package com.synorix.nationalmedicalPhone.engine;

import com.synorix.nationalmedicalPhone.bean.Captions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads every item element of a captions XML file, {@code <item id="...">html</item>}, into
 * Captions objects. On file or parse errors it returns the items read so far, which may be none.
 */
public class CaptionsParser {

	/**
	 * Nothing is thrown to the caller. A missing file, unreadable file or bad XML leaves an empty
	 * or partial list.
	 */
	public static List<Captions> parseCaptions(String captionsPath) {
		List<Captions> captions = new ArrayList<Captions>();
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(new File(captionsPath));
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Only the element name is checked, so item elements at any nesting depth are
				// collected.
				if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					Captions caption = new Captions();
					// A missing id attribute gives a null id rather than an error.
					caption.setId(parser.getAttributeValue(null, "id"));
					// The item's text is the caption HTML; it must be escaped or in CDATA.
					caption.setText(parser.nextText());
					captions.add(caption);
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return captions;
	}
}
