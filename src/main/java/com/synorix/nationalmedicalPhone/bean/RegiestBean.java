/*
 * Turns a registration reply in XML into a RegiestBean with an Android pull parser. It copies the
 * result element's text into the bean and the error element's text through a setter inherited from
 * Result. Unlike the other parsers here it reads no verify element, so one in the reply is
 * ignored.
 */
package com.synorix.nationalmedicalPhone.bean;

import android.util.Xml;

import com.synorix.nationalmedicalPhone.exception.AppException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 注册Bean
 */
public class RegiestBean extends Result {

    private String result;
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * A repeated result or error tag overwrites the earlier value. Null or malformed xml ends in
     * the catch block and returns null rather than a partial bean.
     */
    public static Result parseRegiest(String xml) throws IOException, AppException {
        RegiestBean softResult = new RegiestBean();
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
                        if ("result".equals(parser.getName())) {
                            // nextText leaves the parser on the end tag, so the next() call below
                            // steps past it.
                            String	result = parser.nextText();
                            softResult.setResult(result);

                        }else if ("error".equals(parser.getName())) {
                            String	error = parser.nextText();
                            softResult.setError(error);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch(Exception e) {
            e.printStackTrace();
            softResult = null;
        }
        return softResult;
    }
}
