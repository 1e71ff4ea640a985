/*
 * Turns an activation reply in XML into an ActivateBean by walking it with an Android pull parser.
 * It copies the text of the result, verify and error elements into the bean, the latter two
 * through setters inherited from Result. parseActivate is the only entry point, and it returns
 * null rather than a partial bean when parsing fails.
 */
package com.synorix.nationalmedicalPhone.bean;

import android.util.Xml;

import com.synorix.nationalmedicalPhone.exception.AppException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 激活Bean
 */
public class ActivateBean extends Result {


    /**
     * Holds the text of the last result element seen, and stays null if the reply has none.
     */
    private String result;
    /**
     * @return result
     */
    public String getResult() {
        return result;
    }

    /**
     * @param result 要设置的 result
     */
    public void setResult(String result) {
        this.result = result;
    }



    /**
     * Tags are matched by name at any depth, so a repeated tag overwrites the earlier value. A
     * null xml fails at getBytes and, like malformed XML, ends in the catch block with a null
     * return.
     */
    public static Result parseActivate(String xml) throws IOException, AppException {
        ActivateBean softResult = new ActivateBean();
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
                            // nextText returns the element's text, or an empty string for an empty
                            // element, and leaves the parser on the matching end tag, which the
                            // next() call below then steps past.
                            String	result = parser.nextText();
                            softResult.setResult(result);

                        }else if ("verify".equals(parser.getName())) {
                            String	verify = parser.nextText();
                            softResult.setVerify(verify);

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
