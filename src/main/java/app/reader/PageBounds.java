/*
 * Holds a page rectangle as doubles, plus its index, an anchor highlight and selection flags.
 * toRect truncates each coordinate toward zero, so 3.7 becomes 3.
 */
package app.reader;

import android.graphics.Rect;

public class PageBounds {
 public int pageIndex;
 public boolean hasAnchor = false;
 public double left, top, right, bottom;
 public Highlight anchor;
 public boolean selected, visible;
 
 public Rect toRect() {
  return new Rect((int)left, (int)top, (int)right, (int)bottom);
 }
 
 @Override
 public String toString() {
  return "left "+left+" right "+right+" top "+top+" bottom "+bottom+" pageIndex "+pageIndex;
 }
}
