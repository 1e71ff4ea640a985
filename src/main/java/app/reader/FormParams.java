/*
 * Collects string form fields in a HashMap and renders them either as a list of BasicNameValuePair
 * objects or as a key=value&key=value string. Only values are URL-encoded as UTF-8, keys pass
 * through as given, and both outputs follow HashMap iteration order rather than insertion order.
 */
package app.reader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class FormParams {
	public HashMap values = new HashMap();
	
	public FormParams()
	{
	}
	
	public List toNameValuePairs()
	{
		List list = new ArrayList();
		Iterator iterator;
    	 try
    	 {
	    	 for (iterator = values.entrySet().iterator(); iterator.hasNext();)
	    	 {
	    		 Map.Entry entry = (Map.Entry)iterator.next();
	    		 String key = (String)entry.getKey();
	    		 String value = (String)entry.getValue();
	    		 String res = URLEncoder.encode(value, "UTF-8");
	    		 BasicNameValuePair pair = new BasicNameValuePair(key,res);
	    		 list.add(pair);
	    	 }
	    	 return list;
    	 }
    	 catch(Exception e)
    	 {
    		 e.printStackTrace();
    		 // Any exception during encoding returns null rather than a partial list.
    		 return null;
    	 }
    	 
	}
	
	/**
	 * A repeated key replaces its earlier value.
	 */
	public void put(String k,String v)
	{
		values.put(k, v);
	}
	
	@Override
	public String toString()
	{
		 String s = "";
    	 Iterator iterator;
    	 try
    	 {
	    	 for (iterator = values.entrySet().iterator(); iterator.hasNext();)
	    	 {
	    		 Map.Entry entry = (Map.Entry)iterator.next();
	    		 String key = (String)entry.getKey();
	    		 String 
	    		 value = (String)entry.getValue();
	    		 value = URLEncoder.encode(value, "UTF-8");
	    		 s+=key+"="+value+"&";
	    	 }
	    	 // Drops the trailing "&": {a="x y", b="1"} yields "a=x+y&b=1" in some order; an empty
	    	 // map makes substring(0,-1) throw, and the catch returns the empty string.
	    	 s = s.substring(0,s.length()-1);
	    	 return s;
    	 }    	 
    	 catch(Exception e)
    	 {
    		 e.printStackTrace();
    	 }
    	 return s;
	}
}
