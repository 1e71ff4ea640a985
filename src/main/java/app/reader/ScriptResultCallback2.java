/*
 * ValueCallback that routes each script result to onScriptResult; a subclass can override
 * onScriptResult to make use of the result.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.cx;

public class ScriptResultCallback2 implements ValueCallback<String>{

	public final cx owner;
	
	public ScriptResultCallback2(cx owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onReceiveValue(String result) {
		onScriptResult(result);		
	}
	
	public void onScriptResult(String result)
	{
		// The script result is ignored.
	}
}
