/*
 * Runnable that calls ae.e3 on the owner's pager, but only when the pager reports an OS version
 * below 19.
 */
package app.reader;

import com.skytree.epub.ae;

public class WebViewSetupTask implements Runnable {
	public final PageFlipTask owner;
	
	public WebViewSetupTask(PageFlipTask owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		if(PageFlipTask.getPager(owner).getOSVersion() < 19){
			ae.e3(PageFlipTask.getPager(owner));
		}
	}	
	
}
