/*
 * Reads a glossary XML file from a path and returns one Glossary per item element, in document
 * order. Each item's attributes supply an id and numbered lists of explanations, images and image
 * sizes, and its text becomes the HTML content. On a read or parse error the stack trace is
 * printed and the items collected so far are returned. Once opened, the file stream is closed in
 * the finally block.
 */
package com.synorix.nationalmedicalPhone.engine;

import com.synorix.nationalmedicalPhone.bean.Glossary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GlossaryParser {
	/**
	 * 便捷解析器
	 */
	public static List<Glossary> parseGlossary(String glossaryPath) {
		XmlPullParserFactory pullParserFactory;
		// An empty list, never null, comes back when the file has no item elements or cannot be
		// opened.
		List<Glossary> glossarys = new ArrayList<Glossary>();
		InputStream inputStream = null;
		try {
			File xmlFlie = new File(glossaryPath);
			inputStream = new FileInputStream(xmlFlie);
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.equals("item")) {
						Glossary glossary = new Glossary();
						// Attributes are read in their order on the element; for each one, the
						// name expected next in every list is rebuilt from that list's current
						// size.
						int length = parser.getAttributeCount();
						for (int i = 0; i < length; i++) {
							List<String> explanations = glossary
									.getExplanations();
							List<String> images = glossary.getImages();
							List<String> imagewidths = glossary
									.getImagewidths();
							List<String> imageheights = glossary
									.getImageheights();
							if (explanations == null) {
								explanations = new ArrayList<String>();
								glossary.setExplanations(explanations);
							}
							if (images == null) {
								images = new ArrayList<String>();
								glossary.setImages(images);
							}
							if (imagewidths == null) {
								imagewidths = new ArrayList<String>();
								glossary.setImagewidths(imagewidths);
							}
							if (imageheights == null) {
								imageheights = new ArrayList<String>();
								glossary.setImageheights(imageheights);
							}
							String explanation = null;
							String image = null;
							String imagewidth = null;
							String imageheight = null;

							// With no explanations yet the expected name is explanation; after one
							// is stored it becomes explanation2, then explanation3. An
							// explanation1 attribute, or explanation2 placed before explanation,
							// matches nothing and is skipped.
							if (explanations.size() > 0) {
								explanation = "explanation"
										+ (explanations.size() + 1);
							} else {
								explanation = "explanation";
							}
							if (images.size() > 0) {
								image = "image" + (images.size() + 1);
							} else {
								image = "image";
							}
							if (imagewidths.size() > 0) {
								imagewidth = "imagewidth"
										+ (imagewidths.size() + 1);
							} else {
								imagewidth = "imagewidth";
							}
							if (imageheights.size() > 0) {
								imageheight = "imageheight"
										+ (imageheights.size() + 1);
							} else {
								imageheight = "imageheight";
							}

							// Names must match exactly; an attribute that fits none of the five
							// expected names is ignored.
							if ("id".equals(parser.getAttributeName(i))) {
								glossary.setId(parser.getAttributeValue(i));
							} else if (explanation
									.equals(parser.getAttributeName(i))) {
								explanations.add(parser.getAttributeValue(i));
								glossary.setExplanations(explanations);

							} else if (image.equals(parser.getAttributeName(i))) {
								images.add(parser.getAttributeValue(i));
								glossary.setImages(images);

							} else if (imagewidth.equals(parser.getAttributeName(i))) {
								imagewidths.add(parser.getAttributeValue(i));
								glossary.setImagewidths(imagewidths);
							} else if (imageheight.equals(parser
									.getAttributeName(i))) {
								imageheights.add(parser.getAttributeValue(i));
								glossary.setImageheights(imageheights);
							}

						}
						// nextText returns the item's text and needs the item to hold no child
						// elements; otherwise it throws, and parsing stops with the items gathered
						// so far.
						glossary.setHtmlContent(parser.nextText());
						glossarys.add(glossary);
					}
				}
				eventType = parser.next();
			}
			return glossarys;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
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
		return glossarys;
	}
}
