/*
 * Builds an OutDataListBean from a borrowing-data XML reply in one forward pass of a pull parser.
 * A bookair start tag opens a new OutDataBean and its child elements fill it. bookupgrade elements
 * inside bookUpPackage fill a list of BookUpgrade, and the bookair end tag attaches that list and
 * appends the book. verify and error are stored on the list bean itself.
 */
package com.synorix.nationalmedicalPhone.bean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class OutDataListParser {
    /**
     * For example, a bookair holding bookId 7 and one bookupgrade with upversion 2 yields one
     * OutDataBean with bookid "7" and a one-item upgrade list. Any exception, including one from a
     * null result string, yields null rather than a partial list.
     */
    public static OutDataListBean odlbParser(String result) {
        OutDataListBean odlb = new OutDataListBean();
        OutDataBean odb = null;
        ArrayList<BookUpgrade> bookUpgrades = null;
        BookUpgrade bookUpgrade = null;
        try {
            // 获取一个PullParser对象
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser;
            parser = factory.newPullParser();
            byte[] xmlByte = result.getBytes();
            InputStream inputStream =new ByteArrayInputStream(xmlByte, 0, xmlByte.length);
            parser.setInput(inputStream, "UTF-8");
            // 获取事件类型
            int event = parser.getEventType();
            // 判断事件类型是否为结束事件停止循环
            while (event != XmlPullParser.END_DOCUMENT){
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if ("bookair".equals(parser.getName())) {
                            odb = new OutDataBean();
                        } else if ("bookId".equals(parser.getName())) {
                            // Child tags must sit inside a bookair element; before the first one
                            // odb is null, the setter throws, and the catch below makes the whole
                            // result null.
                            odb.setBookid(parser.nextText());
                        } else if ("startTime".equals(parser.getName())) {
                            odb.setStartTime(parser.nextText());
                        } else if ("outTime".equals(parser.getName())) {
                            odb.setOutTime(parser.nextText());
                        } else if ("currentTime".equals(parser.getName())) {
                            odb.setCurrentTime(parser.nextText());
                        } else if ("bookS9Id".equals(parser.getName())) {
                            odb.setBookS9id(parser.nextText());
                        } else if ("timeLength".equals(parser.getName())) {
                            odb.setTimeLength(parser.nextText());
                        } else if ("readStatus".equals(parser.getName())) {
                            odb.setReadStatus(parser.nextText());
                        } else if ("bookUpPackage".equals(parser.getName())) {
                            // Each bookUpPackage starts a fresh list, so a second one in the same
                            // bookair replaces the upgrades gathered from the first.
                            bookUpgrades = new ArrayList<BookUpgrade>();
                        } else if ("bookupgrade".equals(parser.getName())) {
                            bookUpgrade = new BookUpgrade();
                        } else if ("upversion".equals(parser.getName())) {
                            // upversion and uppackage need an earlier bookupgrade start tag, or
                            // bookUpgrade is null and parsing fails the same way.
                            bookUpgrade.setUpversion(parser.nextText());
                        } else if ("uppackage".equals(parser.getName())) {
                            bookUpgrade.setUppackage(parser.nextText());
                        } else if ("verify".equals(parser.getName())) {
                            odlb.setVerify(parser.nextText());
                        } else if ("error".equals(parser.getName())) {
                            odlb.setError(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // A bookupgrade outside any bookUpPackage finds bookUpgrades null here, so
                        // the parse ends with a null result.
                        if ("bookupgrade".equals(parser.getName()) && bookUpgrade!=null) {
                            bookUpgrades.add(bookUpgrade);
                        }
                        if ("bookair".equals(parser.getName()) && odb!=null) {
                            odb.setBookUpgrades(bookUpgrades);
                            odlb.addOutDataListBean(odb);
                            //重置对象
                            odb = null;
                            // Clearing odb and the list keeps one book's upgrades from carrying
                            // over into the next book.
                            bookUpgrades = null;
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next(); // 将当前解析器光标往下一步移
            }
        } catch(Exception e) {
            e.printStackTrace();
            odlb = null;
        }
        return odlb;
    }

}
