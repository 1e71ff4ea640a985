/*
 * Opens an EPUB book by starting a local HTTP server over its folder, running a LoadTask that
 * drives a Book2 loader, waiting in a polling loop until the loader reports it is loaded, and then
 * copying the loader's metadata into public fields. Every constructor that takes a listener runs
 * this whole load before it returns. The ResourceProvider overloads go through startLoad, and the
 * LinkResolver overloads go through startLoadForProvider. After the copy, a CoverTask is started
 * when both a book cover and a target path exist; otherwise showCover stops the server. The
 * no-argument and Context-only constructors only create the loader, so the caller sets the id,
 * folder and listener through the setters and then calls reload.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class EpubBook {
		/**
		 * These metadata fields start empty and are overwritten from the loader after each load.
		 */
		public String title = new String(""), author = new String(""), publisher = new String("");
		public String language = new String("");
		public String description = new String("");
		public String rights = new String("");
		public String identifier = new String("");
		public String date = new String("");
		public String subject = new String("");
		public String modified = new String("");
		public String coverImage = new String("");
		public String bookId = new String("");
	
	/**
	 * Only setBaseUrl and setFilePath write this field. The start methods hand their own baseUrl
	 * to the loader without storing it here, but reload reads it.
	 */
	public String baseUrl = "";	
	public int totalPages=-1;
	public boolean ready = false;
	public double scale = -1;
	public boolean fixedLayout = false;	
	public int selectedIndex = 0;
	public String fontFamily = new String(""); 
	public String userCss = new String("");
	public int lastPage = -1;
	public boolean dualPage = false;
	public boolean rightToLeft = false;
	public boolean hasNav = false;
	public boolean imagesLoaded = false;
	public String sourceUri = new String("");
	public CoverInfo cover = null;
	/**
	 * Holds the refresh mode from the last start call or setFlag, and reload passes it back in.
	 */
	public boolean flag = false;
	public boolean locked = false;
	
	public int currentPage = -1;
	public int currentSpine = -1;
	public int pageCount = -1;

	/**
	 * When this is non-null at load time, the loader is built with it; otherwise the no-argument
	 * Book2 constructor is used.
	 */
	public Context context = null;	
	/**
	 * Only reload reads this field, and no constructor sets it, so reload takes the startLoad path
	 * only after setListener.
	 */
	public ResourceProvider listener = null;
	/**
	 * This is the target for the cover copy. The provider path and setCoverPath store it so reload
	 * can reuse it.
	 */
	public String coverPath = null;
	/**
	 * reload checks this when listener is null, and startLoad attaches the loader to it when its
	 * class is exactly ServerListener.
	 */
	public LinkResolver providerListener = null;
	/**
	 * Each start*Server call replaces this field, and showCover stops it.
	 */
	public LocalHttpServer server = null;	
	/**
	 * startLoad creates this before starting the server, because the server constructor receives
	 * it.
	 */
	public Handler loadHandler;
	/**
	 * This value is read from AppConfig at each load and is given both to the server and to the
	 * loader's load call.
	 */
	public int startTime = 0;	
	public Book2 loader;
	public String viewerUrl="";
	public int startIndex = 0;

	/**
	 * Set to zero when the loader reports noResume, and to the loader's startPage otherwise.
	 */
	public int resumeIndex = 0;
	
	public String tocPath="";
	public String navPath="";
	public String ncxPath="";
	public String opfPath="";
	public String containerPath="";
	public String rootPath="";
	public String metaPath="";
	public String cssPath="";
	public String fontsPath="";
	public int pageOffset = 0;
	
	public int bookIndex = 0;
	public int spineIndex = 0;
	public double zoomLevel = 0;
	
  /**
   * Static entry point that lets code outside the instance trigger the private load on a given
   * book.
   */
  public static void runLoadEpub(EpubBook object) {
	  object.loadEpub2();
  }
  /**
   * Hands the load to the loader with the startTime from the last start call. Any exception is
   * logged with its message and stack trace, then rethrown.
   */
  private void loadEpub2() {
	  try {
	  	logDebug("loadEpub()");
	  	loader.loadEpub(startTime);
	  }catch(Exception e) {
	  	logError("error in loadEpub " + e.getMessage());
	  	e.printStackTrace();
	  	throw e;
	  }
  }
  
  /**
   * Synchronized, so two loads on the same book cannot interleave. The order matters: the loader
   * fields are set before the server starts, the server starts before the LoadTask, and metadata
   * is copied only after the loader's loaded flag turns true.
   */
  private synchronized void startLoadForProvider(String bookId, String baseUrl, LinkResolver listener, boolean refreshMode, String coverPath) {
	  logDebug("mainProcess for ContentProvider");
  	this.flag = refreshMode;
  	this.startTime = AppConfig.getStartTime();  	
  	this.bookId = bookId;
  	
  	// The loader is created lazily and then reused by later reloads, and it is built with the
  	// Context when one was given.
  	if(this.loader == null) {
  	  	if(this.context != null) {
  	  		this.loader = new Book2(this.context);
  	  	}else {
  	  		this.loader = new Book2();
  	  	}
  	}
  	loader.bookId = bookId;
  	loader.baseUrl = baseUrl;
  	this.coverPath = coverPath;  	
  	// This is an exact class comparison, so a subclass of ServerListener is not attached.
  	if(listener.getClass() == ServerListener.class) {
  		((ServerListener)listener).attachBook(this.loader);
  	}
  	logDebug("startServer");
  	this.startServerForProvider(baseUrl, listener);
  	logDebug("LoadTask.execute()");
  	try {
  		(new LoadTask(this, null)).execute((Void)null, (Void)null, (Void)null);
  	}catch(Exception ee) {
  		
  	}
  	logDebug("LoadTask finished");
  	logDebug("while started");  	
  	// Polls every 10 ms with no timeout, so the caller does not return until the loader sets
  	// loaded. An interrupt is ignored and the loop keeps going.
  	while(loader.loaded == false) {
  		try {
  			Thread.sleep(10);  			
  		}catch(Exception e) {
  			
  		}
  	}  
  	logDebug("while ended");
  	this.title = loader.title;
  	this.author = loader.author;
  	this.publisher = loader.publisher;
  	this.language = loader.language;
  	this.description = loader.description;
  	this.rights = loader.rights;
  	this.identifier = loader.identifier;
  	this.date = loader.date;
  	this.subject = loader.subject;  	
  	this.modified = loader.modified;	
  	this.coverImage = loader.coverImage;
  	this.fixedLayout = loader.fixedLayout;
  	this.rightToLeft = loader.rightToLeft;
  	this.hasNav = loader.hasNav;  	
  	this.cover = loader.cover;  	
  	this.startIndex = loader.startIndex;
  	// noResume sends the reading position back to the first page.
  	if(loader.noResume == true) {
  		this.resumeIndex = 0;
  	}else {
  		this.resumeIndex = loader.startPage;
  	}
  	
	logDebug("downloadCover");
  	// The cover source is extractDir + "/" + cover.path, so extractDir a and cover.path b/c.jpg
  	// give a/b/c.jpg.
  	if(this.cover != null && coverPath != null && coverPath.length() != 0) {
  		this.downloadCover(loader.extractDir+ "/" + this.cover.path, coverPath);  		
  	}else {
  		// With no cover or no target path, showCover is called directly.
  		this.showCover();
  	}    	  
  }
  
  /**
   * Follows the same sequence as startLoadForProvider, for a ResourceProvider. It differs in two
   * ways: it first creates a fresh LoadHandler that the server built in startServer receives, and
   * it attaches the loader to providerListener rather than to the listener passed in.
   */
  private synchronized void startLoad(String bookId, String baseUrl, ResourceProvider listener, boolean refreshMode, String coverPath) {
  	this.loadHandler = new LoadHandler(this);
  	this.flag = refreshMode;
  	this.startTime = AppConfig.getStartTime();  	
  	this.bookId = bookId;
  	if(this.loader == null) {
  	  	if(this.context != null) {
  	  		this.loader = new Book2(this.context);
  	  	}else {
  	  		this.loader = new Book2();
  	  	}
  	}
  	loader.bookId = bookId;
  	loader.baseUrl = baseUrl;
  	// the loader is attached to the provider listener set through setProviderListener
  	if(this.providerListener != null && this.providerListener.getClass() == ServerListener.class) {
  		((ServerListener)this.providerListener).attachBook(this.loader);
  	}
  	this.startServer(baseUrl, listener);
  	try {
  		(new LoadTask(this, null)).execute((Void)null, (Void)null, (Void)null);
  	}catch(Exception ee) {
  		
  	}
  	// block until the background task has loaded the book
  	while(loader.loaded == false) {
  		try {
  			Thread.sleep(10);
  		}catch(Exception e) {
  			
  		}
  	}
  	this.title = loader.title;
  	this.author = loader.author;
  	this.publisher = loader.publisher;
  	this.language = loader.language;
  	this.description = loader.description;
  	this.rights = loader.rights;
  	this.identifier = loader.identifier;
  	this.date = loader.date;
  	this.subject = loader.subject;  	
  	this.modified = loader.modified;	
  	this.coverImage = loader.coverImage;
  	this.fixedLayout = loader.fixedLayout;
  	this.rightToLeft = loader.rightToLeft;
  	this.hasNav = loader.hasNav;  	
  	this.cover = loader.cover;  	
  	this.startIndex = loader.startIndex;	
  	if(loader.noResume == true) {
  		this.resumeIndex = 0;
  	}else {
  		this.resumeIndex = loader.startPage;
  	}
  	if(this.cover != null && coverPath != null && coverPath.length() != 0) {
  		this.downloadCover(loader.extractDir+ "/" + this.cover.path, coverPath);  		
  	}else {
  		this.showCover();
    }    
  }

  
  /**
   * Reads the whole response body into memory and decodes it from a byte array through
   * FullySkippingInputStream. Any exception is printed and null is returned.
   */
  public static Bitmap fetchBitmap(String url) {  	  
    Bitmap bitmap = null;
    try {  
	  URL aURL = new URL(url);  
	  HttpURLConnection conn = (HttpURLConnection)aURL.openConnection();
	  conn.setDoInput(true);
	  conn.setConnectTimeout(10);
	  conn.connect();
      
	  BufferedInputStream bufInputStream = new BufferedInputStream(conn.getInputStream());  
	  byte[] data = SkyUtils.readBytes(conn.getInputStream());
	  ByteArrayInputStream bis = new ByteArrayInputStream(data);
	  // decodeStream returns null when the bytes are not a decodable image, so callers see null
	  // for both network and decode failures.
	  Bitmap bm = BitmapFactory.decodeStream(new FullySkippingInputStream(bis));
	  return bm;
    }  
    catch (Exception ex) {  
      ex.printStackTrace();  
    }  
    
    return bitmap;  
  }  

  public static void runLoadEpubV2(EpubBook object) {
	  object.loadEpubV2();
  }

  /**
   * Same as loadEpub2, except that it calls the loader's loadEpub2 variant.
   */
  private void loadEpubV2() {
	    try {
			  	logDebug("loadEpub2()");
			  	loader.loadEpub2(this.startTime);			  				  	
	    }catch(Exception e) {
	    	logError("error in loadEpub " + e.getMessage());
	    	e.printStackTrace();
	    	throw e;
	    }
  }
  
  /**
   * Only stops the local server; it is the final step of a load when no cover is copied.
   */
  public void showCover() {	 
	  this.server.stop();	  
  }
  
  /**
   * This call returns before the CoverTask finishes. The task receives the source path first and
   * the target path second.
   */
  public void downloadCover(String path, String targetPath) {
	   (new CoverTask(this, null)).execute(path, targetPath);
  }  
  
  /**
   * Each of these constructors blocks until loading finishes. They differ only in refreshMode,
   * which defaults to false, and coverPath, which defaults to null and means no cover copy.
   */
  public EpubBook(Context context, String bookId, String baseUrl, ResourceProvider listener) {
  	this.context = context;
  	this.startLoad(bookId, baseUrl, listener, false, null);
  }
  public EpubBook(Context context, String bookId, String baseUrl, ResourceProvider listener, boolean refreshMode) {
    	this.context = context;
    	this.startLoad(bookId, baseUrl, listener, refreshMode, null);
  }  
  public EpubBook(Context context, String bookId, String baseUrl, ResourceProvider listener, String coverPath) {
    	this.context = context;
    	this.startLoad(bookId, baseUrl, listener, false, coverPath);		
  }
  public EpubBook(Context context, String bookId, String baseUrl, ResourceProvider listener, boolean refreshMode, String coverPath) {
    	this.context = context;
    	this.startLoad(bookId, baseUrl, listener, refreshMode, coverPath);
  }

  public EpubBook(String bookId, String baseUrl, ResourceProvider listener) {
  	this.startLoad(bookId, baseUrl, listener, false, null);  	
  }
  public EpubBook(String bookId, String baseUrl, ResourceProvider listener, String coverPath) {
    	this.startLoad(bookId, baseUrl, listener, false, coverPath);  	
  }
  public EpubBook(String bookId, String baseUrl, ResourceProvider listener, boolean refreshMode) {
    	this.startLoad(bookId, baseUrl, listener, refreshMode, null);  	
  }
  public EpubBook(String bookId, String baseUrl, ResourceProvider listener, boolean refreshMode, String coverPath) {
    	this.startLoad(bookId, baseUrl, listener, refreshMode, coverPath);  	
  }

  /**
   * These LinkResolver overloads mirror the ResourceProvider ones but go through
   * startLoadForProvider.
   */
  public EpubBook(Context context, String bookId, String baseUrl, LinkResolver listener) {
	  	this.context = context;
	  	this.startLoadForProvider(bookId, baseUrl, listener, false, null);
  }
  public EpubBook(Context context, String bookId, String baseUrl, LinkResolver listener, boolean refreshMode) {
		this.context = context;
		this.startLoadForProvider(bookId, baseUrl, listener, refreshMode, null);
  }  
  public EpubBook(Context context, String bookId, String baseUrl, LinkResolver listener, String coverPath) {
    	this.context = context;
    	this.startLoadForProvider(bookId, baseUrl, listener, false, coverPath);		
  }
  public EpubBook(Context context, String bookId, String baseUrl, LinkResolver listener, boolean refreshMode, String coverPath) {
    	this.context = context;
    	this.startLoadForProvider(bookId, baseUrl, listener, refreshMode, coverPath);
  }

  public EpubBook(String bookId, String baseUrl, LinkResolver listener) {
	  	this.startLoadForProvider(bookId, baseUrl, listener, false, null);
  }
  public EpubBook(String bookId, String baseUrl, LinkResolver listener, String coverPath) {
    	this.startLoadForProvider(bookId, baseUrl, listener, false, coverPath);  	
  }
  public EpubBook(String bookId, String baseUrl, LinkResolver listener, boolean refreshMode) {
    	this.startLoadForProvider(bookId, baseUrl, listener, refreshMode, null);
  }
  public EpubBook(String bookId, String baseUrl, LinkResolver listener, boolean refreshMode, String coverPath) {
    	this.startLoadForProvider(bookId, baseUrl, listener, refreshMode, coverPath);  	
  }

  /**
   * Only creates a loader; nothing loads until reload runs with the id, folder and a listener
   * already set.
   */
  public EpubBook(Context context) {
  	this.context = context;
  	this.loader = new Book2(context);
  }
  public EpubBook() {
  	this.context = null;
  	this.loader = new Book2();
  }

  /**
   * Prefers the ResourceProvider listener, and does nothing when neither listener is set. It uses
   * the stored bookId, baseUrl, flag and coverPath, so those must be set first.
   */
  public void reload() {
  	if(listener != null) {
  		this.startLoad(bookId, baseUrl, this.listener, this.flag, this.coverPath);  		
  	}else if(providerListener != null) {
  		this.startLoadForProvider(bookId, baseUrl, this.providerListener, this.flag, this.coverPath);  		
  	}
  }
  
  public Book2 getLoader() {
	  return loader;
  }

  public AppUtils getPageInfo() {  	  
	  return this.loader.pageInfo;
  }
  

  public void setBaseUrl(String baseUrl) {
   this.baseUrl = baseUrl;
  }  
  
  public void setListener(ResourceProvider listener) {
      this.listener = listener;
  }
  public void setProviderListener(LinkResolver providerListener) {
	  this.providerListener = providerListener;
  }  
  
  public void setCoverPath(String coverPath) {
      this.coverPath = coverPath;
  }  
  
  public void setFlag(boolean flag) {
      this.flag = flag;
  }  

  public void setBookId(String bookId) {
      this.bookId = bookId;
  }
  
  /**
   * Splits the path at its last separator, so /books/a.epub gives bookId a.epub and baseUrl
   * /books. A missing file is only logged, and both fields stay unchanged.
   */
  public void setFilePath(String path) {
   try {
   	  File file = new File(path);
   	  if(file.exists()) {
         int index1 = path.lastIndexOf(File.separator);
         String filename = path.substring(index1+1);
         String targetFolder = path.substring(0, index1);
         this.bookId = filename; //bookId and filename
	     this.baseUrl = targetFolder;
   	  }else {
   		  throw new Exception(path + " does not exist");
   	  }         
   }catch(Exception e) {
     logDebug(path + " does not exist !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
     e.printStackTrace();
   }
  }
     
  /**
   * Writes only when AppConfig logging is on, whereas logError always writes.
   */
  private void logDebug(String msg) {  	
  	if(AppConfig.isLogging() == true) {
  		Log.w("EPub", msg);
  	}
  }

  public void logError(String msg) {  	  	
  	Log.w("EPub", msg);
  }
  
  /**
   * Strips one trailing slash, so base/ and base give the same root. Any failure is only logged,
   * and the load still continues.
   */
  public void startServer(String epubRoot, ResourceProvider listener) {
  	try {    	
  		if(epubRoot.endsWith("/") == true) {
  			epubRoot = epubRoot.substring(0, epubRoot.length()-1);
  		}
  		this.server = new LocalHttpServer(this.startTime, this.loadHandler, epubRoot, listener, null);
  		this.server.start();    	
  	}catch(Exception e) {
  		Log.w("EPub", "error in startServer " + e.getMessage());    	
  	}      
  }  

  /**
   * Same as startServer for a LinkResolver, and it still passes the current loadHandler to the
   * server.
   */
  public void startServerForProvider(String epubRoot, LinkResolver listener) {
  	try {    	
  		if(epubRoot.endsWith("/") == true) {
  			epubRoot = epubRoot.substring(0, epubRoot.length()-1);
  		}
  		this.server = new LocalHttpServer(this.startTime, this.loadHandler, epubRoot, listener, null);
  		this.server.start();    	
  	}catch(Exception e) {
  		Log.w("EPub", "error in startServer " + e.getMessage());    	
  	}      
  }  
}
