/*
 * Reads a UTF-8 XML reply to a photo change into a ModifyUserInfoBean. It walks start tags with a
 * pull parser and copies the text of the status, photo, verify and error elements. Any parsing
 * failure gives null instead of a bean.
 */
package com.synorix.nationalmedicalPhone.engine;

import android.util.Xml;

import com.synorix.nationalmedicalPhone.bean.ModifyUserInfoBean;
import com.synorix.nationalmedicalPhone.bean.Result;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ModifyPhotoParser extends Result{

	
	/**
	 * 修改头像
	 * 
	 * @param body
	 */
	public static ModifyUserInfoBean PhotoParser(String body) {
		ModifyUserInfoBean pb=new ModifyUserInfoBean();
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
							pb.setStatus(parser.nextText());
						} 
						else if ("photo".equals(parser.getName())){
							// The photo element's text is stored through setMessage, so callers
							// read the new photo value from the bean's message field.
							pb.setMessage(parser.nextText());
						}
						else if ("verify".equals(parser.getName())){
							pb.setVerify(parser.nextText());
						}
							
						else if ("error".equals(parser.getName())){
							pb.setError(parser.nextText());
						}						
					} 
					break;  
				}
				eventType=parser.next();		
			}
		} catch (Exception e) {
			// Any failure, including a null body, drops the values read so far and returns null.
			pb = null;
			e.printStackTrace();
		}
		return pb;
	}

}
