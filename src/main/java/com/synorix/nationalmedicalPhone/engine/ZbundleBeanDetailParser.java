/*
 * Parses a book detail reply into a Result whose data is a ZbundBean, and also writes the book id,
 * original price, borrow flag and out time into static MyConstants fields. Plain book fields are
 * copied from element text. A RECOMMENDBOOKS block is walked by a nested loop that builds a list
 * of recommended books from RECOMMENDBOOKID attributes and text. Verify and error go onto the
 * Result itself, not onto the bean.
 */
package com.synorix.nationalmedicalPhone.engine;

import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.ZbundBean;
import com.synorix.nationalmedicalPhone.utils.MyConstants;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ZbundleBeanDetailParser {

	public static Result parseDetail(String body) {

		// The shared constants are cleared first so values from a previously parsed book do not
		// linger when this reply lacks those tags or parsing fails.
		MyConstants.BOOKID = "";
		MyConstants.ORIGINPRICE = "";
		MyConstants.ISBORROW = "";
		MyConstants.OUTTIME = "";
		
		Result result = new Result();

		ZbundBean zbundBean = null;
		try {
			InputStream inStream = new ByteArrayInputStream(body.getBytes("UTF-8"));
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(inStream, "UTF-8");
			int eventType;
			eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					if (!"BOOKS".equals(parser.getName())) {
						if ("BOOK".equals(parser.getName())) {
							// Each BOOK tag starts a fresh bean, so with several BOOK elements
							// only the last is returned. Fields that come before any BOOK tag hit
							// a null bean and end the parse through the catch.
							zbundBean = new ZbundBean();
						}
						else if ("BOOKID".equals(parser.getName())) {
							// 教材id
							String temp = parser.nextText();
							// The book id is kept in two places: the shared constant and the bean.
							MyConstants.BOOKID = temp;
                            zbundBean.setBookId(temp);
						}
						else if ("BOOKNAME".equals(parser.getName())) {
							zbundBean.setZTITLE(parser.nextText());
						}
						else if ("ISTEXTBOOK".equals(parser.getName())){
							// 是否是教材
							zbundBean.setIstextbook(parser.nextText());
						}
						else if ("BOOKAUTHOR".equals(parser.getName())) {
							zbundBean.setZAUTHOR(parser.nextText());
						}
						else if ("BOOKEDITOR".equals(parser.getName())){
							// 主编 (String)
							zbundBean.setBookeditor(parser.nextText());
						}
						else if("BOOKSUBEDITOR".equals(parser.getName())){
							// 副主编 (String)
							zbundBean.setBooksubeditor(parser.nextText());
						}
						else if ("CHIEFUMPIRE".equals(parser.getName())){
							// 主审 (String)
							zbundBean.setChiefumpier(parser.nextText());
						}
						else if ("BOOKDESCRIPTION".equals(parser.getName())) {
							zbundBean.setBookdescription(parser.nextText());
						}
						else if ("BOOKPRICE".equals(parser.getName())){
							// 优惠折后价
							zbundBean.setBookprice(parser.nextText());
						}
						else if ("BOOKSIZE".equals(parser.getName())){
							// 书册尺寸 (String)
							zbundBean.setBooksize(parser.nextText());
						}
						else if ("BOOKTYPE".equals(parser.getName())){
							// 书册开本 (String)
							zbundBean.setBooktype(parser.nextText());
						}
						else if ("PUBLISHER".equals(parser.getName())) {
							zbundBean.setZPUBLISHER(parser.nextText());
						}
						else if ("PUBLISHDT".equals(parser.getName())) {
							zbundBean.setZPUBDATE(parser.nextText());
						}
						else if("SHELFDT".equals(parser.getName())){
							// 上架时间 (String)
							zbundBean.setShelfdt(parser.nextText());
						}
						else if("BOOKCATALOG".equals(parser.getName())) {
							zbundBean.setBookcatalog(parser.nextText());
						}
						else if("SIZE".equals(parser.getName())){
							// 书册大小 (String)
							zbundBean.setSize(parser.nextText());
						}
						else if ("COVERURLSMALL".equals(parser.getName())){
							zbundBean.setCoverurlsmall(parser.nextText());
						}
						else if ("COVERURLBIG".equals(parser.getName())){
							zbundBean.setCoverurlbig(parser.nextText());
						}
						else if ("ISCLOUD".equals(parser.getName())) {
							zbundBean.setIscloud(parser.nextText());
						}
						else if ("BOOKURL".equals(parser.getName())) { // 书籍下载地址
							zbundBean.setZURL(parser.nextText());
						}
						else if ("VERSION".equals(parser.getName())){
							// 版本号
							zbundBean.setVersion(parser.nextText());
						}
						else if ("S9ID".equals(parser.getName())) { // get "ZS9ID"
							zbundBean.setZS9ID(parser.nextText());
						}
						else if ("BUYSTATUS".equals(parser.getName())) {
							// 图书购买状态
							zbundBean.setBUYSTATUS(parser.nextText());
						}
						else if ("ORIGINPRICE".equals(parser.getName())) {
							// These three values go only to the shared constants, not to the bean.
							MyConstants.ORIGINPRICE = parser.nextText();
						}
						else if ("ISBORROW".equals(parser.getName())) {
							MyConstants.ISBORROW = parser.nextText();
						}
						else if ("OUTTIME".equals(parser.getName())) {
							MyConstants.OUTTIME = parser.nextText();
						} 
						else if("RECOMMENDBOOKS".equals(parser.getName())){
							List<ZbundBean> recommednBooks = new ArrayList<ZbundBean>();
							boolean goon = true;
							// The nested loop reuses eventType and the same parser. It starts on
							// the RECOMMENDBOOKS start tag itself, which matches no
							// RECOMMENDBOOKID and is passed over. Example:
							// <RECOMMENDBOOKS><RECOMMENDBOOKID
							// name="A">7</RECOMMENDBOOKID></RECOMMENDBOOKS> yields one bean with
							// title A and book id 7.
							while(goon){
								switch (eventType) {
								case XmlPullParser.START_TAG:
									ZbundBean bc = new ZbundBean();
									if("RECOMMENDBOOKID".equals(parser.getName())){
										// Attributes must be read before nextText, which moves the
										// parser to the end tag, where attributes are no longer
										// available.
										int attributeCount = parser.getAttributeCount();
										for(int i = 0;i < attributeCount;i++){
											String attributeName = parser.getAttributeName(i);
											if("name".equals(attributeName)){
												bc.setZTITLE(parser.getAttributeValue(i));
											}else if("author".equals(attributeName)){
												bc.setZAUTHOR(parser.getAttributeValue(i));
											}else if("cover".equals(attributeName)){
												bc.setCoverurlsmall(parser.getAttributeValue(i));
											}else if("editor".equals(attributeName)){
												bc.setBookeditor(parser.getAttributeValue(i));
											}
										}
										bc.setBookId(parser.nextText());
										recommednBooks.add(bc);
									}
									break;
								case XmlPullParser.END_TAG:
									if("RECOMMENDBOOKS".equals(parser.getName())){
										goon = false;
										// The list is attached to the bean only when the closing
										// RECOMMENDBOOKS tag is reached.
										zbundBean.setRECOMMENDBOOKS(recommednBooks);
									}
									break;
								}
								// After the closing tag the loop does not advance, because the
								// outer loop's next call does that; advancing here as well would
								// skip the event that follows RECOMMENDBOOKS.
								if(goon){
									eventType = parser.next();
								}
							}
						}
						else if ("verify".equals(parser.getName())) {
							// verify
							result.setVerify(parser.nextText());
						}
						else if ("error".equals(parser.getName()))
						{
							result.setError(parser.nextText());
						} 
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// On failure the bean is dropped, but the Result is still returned with null data and
			// any verify or error already read, and the constants keep whatever was set before the
			// failure.
			zbundBean = null;
			e.printStackTrace();
		}

		result.setData(zbundBean);
		return result;
	}
}
