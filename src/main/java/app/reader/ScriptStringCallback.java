/*
 * Receives a script result and passes any non-empty string to cx.i4 together with the reader. Null
 * or empty results are dropped and exceptions are printed.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.cx;

public class ScriptStringCallback implements ValueCallback {
	public final cx reader;

	public ScriptStringCallback(cx reader) {
		this.reader = reader;
	}

	@Override
	public void onReceiveValue(Object obj){
		String ret = (String)obj;
		onResult(ret);
	}		    

	public void onResult(String str){
		try{
			if(str != null && str.isEmpty() == false)
				cx.i4(reader, str);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
}
