/*
 * Parses a UTF-8 XML reply to a cloud upload into a BookToCloudBean, storing the text of the
 * result, verify and error elements and skipping everything else, including the response root. Any
 * exception makes it return null.
 */
package com.synorix.nationalmedicalPhone.engine;

import android.util.Xml;

import com.synorix.nationalmedicalPhone.bean.BookToCloudBean;
import com.synorix.nationalmedicalPhone.bean.Result;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UptoCloudParser extends Result{
	
public static  BookToCloudBean uptoCloudParser(String body) {	
	 
	    BookToCloudBean btcb=new BookToCloudBean();
		
		try {
			InputStream inStream = new ByteArrayInputStream(body.getBytes("UTF-8"));
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inStream, "UTF-8");
			
			int eventType=parser.getEventType();   
			while(eventType!=XmlPullParser.END_DOCUMENT){  
				switch(eventType){  
					case XmlPullParser.START_TAG:  
						if(!"response".equals(parser.getName())){                    
							if ("result".equals(parser.getName())){			
								// The result text is stored as it comes, with no check of its
								// value.
								btcb.setResult(parser.nextText());
							}
							
                            else if ("verify".equals(parser.getName())){			
                            	btcb.setVerify(parser.nextText());
							}

                            else if ("error".equals(parser.getName())){
                            	btcb.setError(parser.nextText());		
			}						}  
						break;  
				}  
				eventType=parser.next();		
			}	
		} catch (Exception e) {
			// Nulling here discards fields already set, so callers get either a bean from a parse
			// that ran to the end or null.
			btcb = null;
			e.printStackTrace();
		}
		return btcb;
	}
}
