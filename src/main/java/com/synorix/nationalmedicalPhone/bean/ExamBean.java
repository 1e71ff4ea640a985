/*
 * Parses exam service replies in XML into an ExamBean by walking the document with an Android pull
 * parser. It copies the text of the status, message, verify and error elements, the last two
 * through setters inherited from Result. parseExamLogin and parseExamUsable have identical bodies,
 * so both accept the same tags and any change to the tag set has to be made in both. Each returns
 * null instead of a partly filled bean if anything in parsing throws.
 */
package com.synorix.nationalmedicalPhone.bean;

import android.util.Xml;

import com.synorix.nationalmedicalPhone.exception.AppException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ExamBean extends Result {


    /**
     * status and message stay null when the reply omits their elements, and they hold the raw
     * element text with no conversion.
     */
    private String status;
    private String message;
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * Tags are matched by name wherever they appear, so a repeated status element leaves the last
     * value. A null xml throws at getBytes and is caught like malformed input, giving a null
     * return.
     */
    public static Result parseExamLogin(String xml) throws IOException, AppException {
        ExamBean ExamResult = new ExamBean();
        InputStream is;
        try {
            is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            // 获得pull解析器对象
            XmlPullParser parser = Xml.newPullParser();
            // 指定解析的文件和编码格式
            parser.setInput(is, "UTF-8");
            // 获得事件的类型

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("status".equals(parser.getName())) {
                            // nextText yields the element's text, or an empty string for an empty
                            // element, and throws if the element holds child elements; that
                            // exception also makes the whole result null.
                            String	status = parser.nextText();
                            ExamResult.setStatus(status);

                        }else if ("message".equals(parser.getName())) {
                            String	message = parser.nextText();
                            ExamResult.setMessage(message);


                        }else if ("verify".equals(parser.getName())) {
                            String	verify = parser.nextText();
                            ExamResult.setVerify(verify);

                        }else if ("error".equals(parser.getName())) {
                            String	error = parser.nextText();
                            ExamResult.setError(error);
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                // After nextText the parser sits on the element's end tag, so next() moves past it
                // without reading that tag's text twice.
                eventType = parser.next();
            }
        } catch(Exception e) {
            e.printStackTrace();
            ExamResult = null;
        }
        return ExamResult;
    }
    /**
     * Uses the same steps and tags as parseExamLogin, so for an identical reply both return beans
     * with identical fields.
     */
    public static Result parseExamUsable(String xml) throws IOException, AppException {
        ExamBean ExamResult = new ExamBean();
        InputStream is;
        try {
            is = new ByteArrayInputStream(xml.getBytes("UTF-8"));
            // 获得pull解析器对象
            XmlPullParser parser = Xml.newPullParser();
            // 指定解析的文件和编码格式
            parser.setInput(is, "UTF-8");
            // 获得事件的类型

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("status".equals(parser.getName())) {
                            String	status = parser.nextText();
                            ExamResult.setStatus(status);

                        }else if ("message".equals(parser.getName())) {
                            String	message = parser.nextText();
                            ExamResult.setMessage(message);


                        }else if ("verify".equals(parser.getName())) {
                            String	verify = parser.nextText();
                            ExamResult.setVerify(verify);

                        }else if ("error".equals(parser.getName())) {
                            String	error = parser.nextText();
                            ExamResult.setError(error);
                        }
                        break;
                    case XmlPullParser.END_TAG:

                        break;
                }
                eventType = parser.next();
            }
        } catch(Exception e) {
            e.printStackTrace();
            ExamResult = null;
        }
        return ExamResult;
    }
}
