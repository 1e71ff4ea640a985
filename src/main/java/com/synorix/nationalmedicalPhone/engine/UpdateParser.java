/*
 * Extracts version update details from a UTF-8 XML reply into an Update. It matches upper-case tag
 * names for version, force flag, address, content and version code, plus lower-case verify and
 * error. Each value is stored as the raw element text with no conversion, so the forced-update
 * flag and the version code stay strings.
 */
package com.synorix.nationalmedicalPhone.engine;

import android.util.Xml;

import com.synorix.nationalmedicalPhone.bean.Result;
import com.synorix.nationalmedicalPhone.bean.Update;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UpdateParser extends Result {

	public static Update parseUpdate(String body) {
		Update update = new Update();
		try {
			InputStream inStream = new ByteArrayInputStream(body.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			
			int eventType = parser.getEventType();   
			// The loop stops only at END_DOCUMENT; unmatched tags, text and end tags just advance
			// the parser.
			while(eventType != XmlPullParser.END_DOCUMENT){  
			    switch(eventType){  
			        case XmlPullParser.START_TAG:  
			            if("VERSIONINFO".equals(parser.getName())){  
			            	
			            } 
			            else if ("VERSION".equals(parser.getName())){
			            	update.setVersion(parser.nextText());
			            }
			            else if ("FORCEUPDATE".equals(parser.getName())){
			            	update.setForceUpdate(parser.nextText());
			            }
			            else if ("ADDRESS".equals(parser.getName())){
			            	update.setAddress(parser.nextText());
			            }
			            else if ("CONTENT".equals(parser.getName())){
			            	update.setContent(parser.nextText());
			            }
			            else if ("VERSIONCODE".equals(parser.getName())){
			            	update.setVersionCode(parser.nextText());
			            }
			            else if ("verify".equals(parser.getName())){
			            	update.setVerify(parser.nextText());
			            }
			            else if ("error".equals(parser.getName())){
			            	update.setError(parser.nextText());
			            }
			            break;  
			    }  
			    eventType = parser.next();		
			}	
		} catch (Exception e) {
			// A failure leaves the Update as it stands: fields read before the error stay set, and
			// a null body gives an empty object rather than null.
			e.printStackTrace();
		}		
		return update;
	}
}
