/*
 * Turns a UTF-8 XML reply to a user info change into a ModifyUserInfoBean by pulling each start
 * tag and storing the text of status, message, verify and error; other tags, including the
 * response root, are ignored.
 */
package com.synorix.nationalmedicalPhone.engine;

import android.util.Xml;

import com.synorix.nationalmedicalPhone.bean.ModifyUserInfoBean;
import com.synorix.nationalmedicalPhone.bean.Result;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ModifyUserInfoParser extends Result {

	
	/**
	 * 解析xml
	 * @param body
	 * @return
	 */
	public static ModifyUserInfoBean parserModifyUser(String body) {
		ModifyUserInfoBean rsb=new ModifyUserInfoBean();
		try {
			InputStream inStream = new ByteArrayInputStream(
					body.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			
			int eventType=parser.getEventType();   
			while(eventType!=XmlPullParser.END_DOCUMENT){  
				switch(eventType){  
				case XmlPullParser.START_TAG:  
					if(!"response".equals(parser.getName())){  
						if ("status".equals(parser.getName())){			
							// nextText returns the element's text and leaves the parser on its end
							// tag, which the next call at the foot of the loop steps past.
							rsb.setStatus(parser.nextText());
						}
						else if ("message".equals(parser.getName())){			
							rsb.setMessage(parser.nextText());
						} else if ("verify".equals(parser.getName())){			
							rsb.setVerify(parser.nextText());
						}else if ("error".equals(parser.getName())){
							rsb.setError(parser.nextText());
						}
					}  
					break;  
				}  
				eventType=parser.next();		
			}	
		} catch (Exception e) {
			// Unlike the photo parser, a failure still returns the bean, with whatever was set
			// before the exception (all empty for a null body).
			e.printStackTrace();
		}		
		return rsb;
	}
	
}
