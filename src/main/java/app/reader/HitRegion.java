/*
 * An axis-aligned rectangle linked to a Highlight and an index, with hit tests built on
 * android.graphics.Rect.
 */
package app.reader;

import android.graphics.Rect;

public class HitRegion {

	public int index;
	public int top;
	public int left;
	public int right;
	public int bottom;
	public Highlight target;
	
	/**
	 * Rect.contains counts the left and top edges and excludes the right and bottom edges; with
	 * left 0 and right 10, a point at x 10 misses.
	 */
	public boolean contains(int px,int py){
		if(new Rect(left,top,right,bottom).contains(px, py)){
			return true;
		}
		return false;
	}
	
	public boolean intersects(Rect r){
		if(new Rect(left,top,right,bottom).intersect(r)){
			return true;
		}
		return false;		
	}
}
