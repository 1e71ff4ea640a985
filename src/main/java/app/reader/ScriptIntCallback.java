/*
 * Receives a script result as a string, turns it into an int and passes it to cx.N3 together with
 * the reader.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.cx;

public class ScriptIntCallback implements ValueCallback {
	public final cx reader;

	public ScriptIntCallback(cx reader) {
		this.reader = reader;
	}

	@Override
	public void onReceiveValue(Object obj){
		String ret = (String)obj;
		onResult(ret);
	}		    

	/**
	 * Null or empty text gives 0. When P5 is true, a negative value becomes its magnitude plus
	 * one, so -3 becomes 4. On a parse error the exception is printed and N3 is not called.
	 */
	public void onResult(String str){
		try{
			int index = 0;
			if(str != null && str.isEmpty() == false)
				index = Integer.parseInt(str);

			if(reader.P5()){
				if(index < 0){
					index = Math.abs(index) + 1;
				}
			}

			cx.N3(reader, index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
