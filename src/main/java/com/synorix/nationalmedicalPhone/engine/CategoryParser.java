/*
 * Turns a category XML string into a Category tree up to three levels deep, with three nested
 * loops sharing one pull parser. The outer loop reads the first CATEGORYS list and its CATEGORY
 * items. A nested CATEGORYS start hands the parser to an inner loop, which reads the child items
 * up to the matching end tag; the outer loop then carries on from the next event. verify and error
 * tags at the outer level are set on the returned Category itself.
 */
package com.synorix.nationalmedicalPhone.engine;

import com.synorix.nationalmedicalPhone.bean.Category;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CategoryParser {

	public static Category parseCategory(String xml) {
		Category category = new Category();
		// Each flag is true while its level is not being read; a level sets its flag false on
		// entry and back to true at its closing CATEGORYS, and that is how the inner loops know to
		// exit.
		boolean isCategory = true;
		boolean isCategory1 = true;
		boolean isCategory2 = true;
		List<Category> list1 = null;
		List<Category> list2 = null;
		List<Category> list3 = null;
		// The current item at levels one, two and three; each inner list is attached to the
		// current item of the level above it.
		Category categoryItem = null;
		Category categoryItem1 = null;
		Category categoryItem2 = null;
		
		XmlPullParserFactory factory;
		XmlPullParser parser;
		InputStream is;
		try {
			is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
			factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			int event;
			event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if ("CATEGORYS".equals(parser.getName()) && isCategory) {
						isCategory = false;
						list1 = new ArrayList<Category>();
					}else if ("CATEGORY".equals(parser.getName())) {
						categoryItem = new Category();
					} else if ("BOOKCATEGORYID".equals(parser.getName())) {
						categoryItem.setBookCategoryId(parser.nextText());
					} else if ("BOOKCATEGORYNAME".equals(parser.getName())) {
						categoryItem.setBookCategoryName(parser.nextText());
					} else if ("ISHIDDEN".equals(parser.getName())) {
						categoryItem.setIsHidden(parser.nextText());
					} else if ("CATEGORYS".equals(parser.getName()) && isCategory1) {
						isCategory1 = false;
						list2 = new ArrayList<Category>();
					
						// The inner loop advances the shared parser itself, so when it exits, the
						// outer loop resumes just after the child list's end tag.
						event = parser.next();
						while (event != XmlPullParser.END_DOCUMENT) {
							switch (event) {
							case XmlPullParser.START_DOCUMENT:

								break;
							case XmlPullParser.START_TAG:
								if ("CATEGORY".equals(parser.getName())) {
									categoryItem1 = new Category();
								} else if ("BOOKCATEGORYID".equals(parser.getName())) {
									categoryItem1.setBookCategoryId(parser.nextText());
								} else if ("BOOKCATEGORYNAME".equals(parser.getName())) {
									categoryItem1.setBookCategoryName(parser.nextText());
								} else if ("ISHIDDEN".equals(parser.getName())) {
									categoryItem1.setIsHidden(parser.nextText());
								}  else if ("CATEGORYS".equals(parser.getName()) && isCategory2) {
									isCategory2 = false;
									list3 = new ArrayList<Category>();
								
									event = parser.next();
									while (event != XmlPullParser.END_DOCUMENT) {
										switch (event) {
										case XmlPullParser.START_DOCUMENT:

											break;
										case XmlPullParser.START_TAG:
											if ("CATEGORY".equals(parser.getName())) {
												categoryItem2 = new Category();
											} else if ("BOOKCATEGORYID".equals(parser.getName())) {
												categoryItem2.setBookCategoryId(parser.nextText());
											} else if ("BOOKCATEGORYNAME".equals(parser.getName())) {
												categoryItem2.setBookCategoryName(parser.nextText());
											} else if ("ISHIDDEN".equals(parser.getName())) {
												categoryItem2.setIsHidden(parser.nextText());
											}
											break;
										case XmlPullParser.END_TAG:
											if ("CATEGORY".equals(parser.getName())) {
													list3.add(categoryItem2);
											}
											if ("CATEGORYS".equals(parser.getName())) {
												isCategory2 = true;
												if (list3 != null) {
													categoryItem1.setCategorys(list3);
													
												}
												break;
											}
										default:
											break;
										}
										// Leaves the third-level loop once its CATEGORYS end tag
										// has been consumed; the break inside the switch only
										// leaves the switch.
										if (isCategory2) {
											 break;
										}
										event = parser.next();
									}
								}
								break;
							case XmlPullParser.END_TAG:
								if ("CATEGORY".equals(parser.getName())) {
										list2.add(categoryItem1);
								}
								if ("CATEGORYS".equals(parser.getName())) {
									isCategory1 = true;
									if (list2 != null) {
										categoryItem.setCategorys(list2);
									}
									break;
								}
							default:
								break;
							}
							if (isCategory1) {
								 break;
							}
							event = parser.next();
						}
					}else if ("verify".equals(parser.getName())) {
						category.setVerify(parser.nextText());
					} else if ("error".equals(parser.getName())) {
						category.setError(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("CATEGORY".equals(parser.getName())) {
							list1.add(categoryItem);
					}
				default:
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// On any parse failure the top-level list is dropped, but the Category is still
			// returned with any verify or error already read, never as null.
			list1 = null;
			e.printStackTrace();
		}
		category.setCategorys(list1);
		return category;
	}

}
