/*
 * Opens an EPUB for reading: it records the file name and base directory, starts a LocalHttpServer
 * over that directory, then runs a LoadTask and blocks until the Book2 reports loadFinished. The
 * open succeeds only when the loaded book has at least one item. openFile splits a full path
 * first, openWithPaths takes the two parts directly, and both go through the synchronized
 * mainProcess with the listener set by setListener. runLoadEpub and runLoadEpubAlt are static
 * entry points that load the current book with the stored processId, and reset or clearBook drop
 * the book and stop the server.
 */
package app.reader;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class EpubLoader {
	public LocalHttpServer httpServer;
	public Book2 book;
	
	public String basePath = "";
	public String fName = new String();	
	
	public int firstIndex = -1;
	public int currentIndex = -1;
	public int lastIndex = -1;
	/**
	 * Set from mainProcess's isAlt flag; openFile and openWithPaths both pass false.
	 */
	public boolean loaded = false;
	/**
	 * Must be set through setListener before opening: startServer reads its class, and a null
	 * value throws inside its try, so no server starts and the open fails.
	 */
	public LinkResolver localHttpServerListener;
	public Handler handler;
	public int bookSpineIndex;
	public int spineCount;
	
	public Context context;
	
	public EpubLoader(Context context)
	{
		this.context = context;
	}
		
	public EpubLoader()
	{
	}
	
	public String getRootPath()
	{
		if(book==null)return null;
		else return book.rootPath;
	}

	
	public Book2 getBook()
	{
		return book;
	}
	
	/**
	 * Stops the server as well. stopServer does nothing when no server is running.
	 */
	public void reset()
	{
		book = null;
		basePath = "";
		fName = "";
		stopServer();
	}
	
	public boolean openWithPaths(String fName,String bPath)
	{
		this.fName = fName;
		this.basePath = bPath;
		return mainProcess(fName,basePath,localHttpServerListener,false);
	}
	
	public int getItemCount()
	{
		// Returns -1, not 0, when no book or item list exists, so callers can tell an unloaded
		// book from an empty one.
		if(book!=null && book.items!=null)
			return book.items.size();
		else
			return -1;
	}
			
	public String getFirstItemPath()
	{
		if(book!=null && book.items!=null)
			return ((BookItem)book.items.get(0)).path;
		else
			return null;
	}	
	
	public String getItemPath(int index)
	{
		
		if(book!=null && book.items!=null )
		{
			// An index outside 0..size-1 gives null rather than throwing; for example index 3 in a
			// three-item book returns null.
			if(index<book.items.size() && index>=0)
				return ((BookItem)book.items.get(index)).path;
			else
				return null;
		}
		else
			return null;
	}	
	
	public boolean isSingleItem()
	{
		if(book!=null && book.items!=null && book.items.size() == 1)
			return true;
		else
			return false;
	}
	
	public boolean openFile(String fullFilePath)
	{
		// If the path has no separator, splitPath leaves fName and basePath unchanged, so the
		// previous values are opened.
		splitPath(fullFilePath);
		return mainProcess(fName,basePath,localHttpServerListener,false);
	}
						
	/**
	 * Strips one trailing slash: "/sdcard/books/" serves "/sdcard/books". Any exception is logged
	 * and swallowed. Any previous server is stopped first, so httpServer is then null.
	 */
	public void startServer(String aBasePath,LinkResolver listener)
	{
		try{
			stopServer();
			String path = aBasePath;
			if(aBasePath.endsWith("/"))
			{
				path = aBasePath.substring(0,aBasePath.length()-1);
			}
			
			// An exact class check: only a ServerListener itself, not a subclass, receives the
			// context.
			if(localHttpServerListener.getClass() == ServerListener.class)
			{
				ServerListener ll = (ServerListener)localHttpServerListener;
				ll.setContext(context);
			}
			
			// Uses the processId most recently set by mainProcess, or 0 if none has run yet.
			LocalHttpServer server = new LocalHttpServer(processId, handler, path, listener, null);
			server.start();
			this.httpServer = server;
		}catch(Exception exception)
		{
			Log.w("EPub","error in startServer "+exception.getMessage());
		}
	}
	
	public void stopServer()
	{
		if(httpServer != null)
		{
			httpServer.stop();
			httpServer = null;
		}
	}
	
	/**
	 * Synchronized, so two opens on the same loader run one after another, each blocking its
	 * caller until its own load finishes.
	 */
	private synchronized boolean mainProcess(String fName,String bPath,LinkResolver listener,boolean isAlt)
	{
		if(AppConfig.isDebug())Log.w("Epub", "mainProcess for ContentProvider");
    	loaded = isAlt;
    	processId = AppConfig.getProcessId();
        boolean success = false;
    
        this.fName = fName;
        
        // An existing Book2 is reused and only its fileName and basePath change; reset or
        // clearBook must null it to get a fresh one.
        if(book==null)
        {
        	if(context != null)
        	{
        		book = new Book2(context);
        	}
        	else
        	{
        		book = new Book2();
        	}
        }
        
        book.fileName = fName;
        book.basePath = bPath;
        
        if(AppConfig.isDebug())Log.w("Epub", "startServer");
        
        startServer(bPath,listener);
        // startServer logs and swallows its errors, so a null httpServer is the only failure
        // signal here.
        if(httpServer == null)
        {
        	return false;
        }
        
        if(AppConfig.isDebug())Log.w("Epub", "LoadTask.execute()");
         
    	try{
    	new LoadTask(this, null).execute(new Void[]{null,null,null});
    	}catch(Exception e)
    	{
    		return false;
    	}
                
        // Block until the load task reports that the book is ready.
        while(true)
        {
        	// Polls every 10 ms; the caller's thread stays in this loop until the flag is set,
        	// with no timeout.
        	if(book.loadFinished)
        	{
        		
        		break;
        	}
        	try{        		
        	    Thread.sleep(10);
        		}
        	catch(Exception e){}
        }        
        if(book.items != null) book.items.size();
        // A finished load with null or empty items still counts as failure; a book whose items
        // list holds zero entries returns false.
        if(book.items != null && book.items.size()!=0)
        {
        	success = true;
        }
        else
        {
        	success = false;
        }
        
        return success;
	}
	
	/**
	 * Obtained from AppConfig on each mainProcess and passed to the server and to Book2's load
	 * methods.
	 */
	public int processId;
	
	public void setListener(LinkResolver listener)
	{
		localHttpServerListener = listener;
	}
	
	/**
	 * Splits at the last separator: "/sdcard/books/a.epub" gives basePath "/sdcard/books" and
	 * fName "a.epub". With no separator, lastIndexOf gives -1, substring(0,-1) throws before
	 * either field is written, and the caught exception leaves both fields as they were.
	 */
	public void splitPath(String path)
	{
		try{
	        int findex = path.lastIndexOf(File.separator);
	        String fileName = path.substring(findex+1);
	        String basePath = path.substring(0,findex);  
	        this.fName = fileName;
	        this.basePath = basePath;	        
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void runLoadEpub(EpubLoader s)
	{
		s.loadEpub3();
	}
	
	private void logDebug(String msg)
	{
		if(AppConfig.isDebug())Log.w("Epub",msg);
	}
	
	/**
	 * Prints then rethrows any exception, so the caller sees the failure as well.
	 */
	private void loadEpub3()
	{
		try{
			logDebug("loadEpub()");			
			book.loadEpub(processId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
	public static void runLoadEpubAlt(EpubLoader s)
	{
		 s.loadEpubAlt();
	}
	

	private void loadEpubAlt()
	{
		try{
			logDebug("loadEpub2()");
			book.loadEpubAlt(processId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}	
	}
	
	/**
	 * Unlike reset, keeps basePath and fName as they were.
	 */
	public void clearBook()
	{
		book = null;
		stopServer();
	}
	
	
}
