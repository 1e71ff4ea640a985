/*
 * Caches page bitmaps keyed by page index so pages near the current one can be reused and the rest
 * freed. findBitmap returns the first entry for a page whose bitmap is still live. evictOutside
 * frees entries outside a window around a center page, and recycleAll empties the cache. Each
 * removal recycles the bitmap and nulls it before dropping the entry.
 */
package app.reader;

import java.util.Iterator;
import java.util.Vector;

public class BitmapCache {
	public Vector entries = new Vector(); 
	
	public BitmapCache(){
		
	}
	
	/**
	 * Entries whose bitmap was recycled elsewhere are skipped, so null means no usable bitmap is
	 * cached for that page.
	 */
	public CachedBitmap findBitmap(int pageIndex){
		for(Iterator itr=entries.iterator(); itr.hasNext();){
			CachedBitmap entry = (CachedBitmap)itr.next();
			if(entry.pageIndex == pageIndex && entry.bitmap.isRecycled() == false){
				return entry;
			}
		}
		return null;
	}
	
	/**
	 * Removes through the iterator, so the walk is not broken by removing entries from the same
	 * Vector.
	 */
	public void recycleAll(){
		for(Iterator itr=entries.iterator(); itr.hasNext();){
			CachedBitmap entry = (CachedBitmap)itr.next();
			entry.bitmap.recycle();
			entry.bitmap = null;
			itr.remove();
		}
		entries.clear();
	}
	
	/**
	 * The window is inclusive: center 10 with range 2 keeps pages 8 through 12. Entries whose
	 * bitmap is already recycled are skipped and stay in the list.
	 */
	public void evictOutside(int centerIndex, int range){
		int minIndex = centerIndex - range;
		int maxIndex = centerIndex + range;
		for(Iterator itr=entries.iterator(); itr.hasNext();){
			CachedBitmap entry = (CachedBitmap)itr.next();
			// -1000 marks an entry that has already been evicted
			if(entry.pageIndex == -1000){
				continue;
			}
			if(entry.bitmap.isRecycled()){
				continue;
			}
			if(entry.pageIndex >= minIndex && entry.pageIndex <= maxIndex){
				continue;
			}

			entry.pageIndex = -1000;
			entry.bitmap.recycle();
			entry.bitmap = null;
			itr.remove();
		}		
	}
	
	public void addBitmap(CachedBitmap entry){
		entries.add(entry);	
	}
	
    /**
     * Frees any bitmaps still held when the cache itself is garbage collected.
     */
    @Override  
    public void finalize() throws Throwable {
    	super.finalize();
    	recycleAll();
    }
	
}
