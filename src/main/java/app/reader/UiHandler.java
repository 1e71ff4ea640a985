/*
 * Handler bound to an ae owner; handleMessage reads each message's data Bundle and takes no
 * further step.
 */
package app.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.skytree.epub.ae;

public class UiHandler extends Handler {

	public final ae owner;
	
	public UiHandler(ae owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {

		Bundle data = msg.getData();
	}
}
