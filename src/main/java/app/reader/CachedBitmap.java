/*
 * Pairs a bitmap with the page index it was drawn for. On finalization it recycles any bitmap
 * still held and ignores exceptions.
 */
package app.reader;

import android.graphics.Bitmap;

public class CachedBitmap {
	public Bitmap bitmap;
	public int pageIndex;
	
	public CachedBitmap(int pageIndex, Bitmap bitmap){
		this.pageIndex = pageIndex;
		this.bitmap = bitmap;
	}
	
    @Override  
    public void finalize() throws Throwable {  
    	super.finalize();
    	// BitmapCache nulls the bitmap when it evicts an entry, so such an entry is not recycled a
    	// second time.
    	if(bitmap == null)
    		return;
    	
    	try{
    		bitmap.recycle();
    		bitmap = null;
    	}
    	catch(Exception e){}
    }    	
	
}
