/*
 * Supplies page counts and front and back bitmaps to a PageBitmapCache from the ae reference. Real
 * bitmaps are drawn only for the Curl transition; when j0 is false, the count is fixed at 2 and
 * both slots get the background color.
 */
package app.reader;

import android.graphics.Bitmap;

import com.skytree.epub.PageTransition;
import com.skytree.epub.ae;

public class PageAdapter
  implements PageProvider
{
  public final ae reader;
  
  public PageAdapter(ae reader)
  {
    this.reader = reader;
  }
  
  @Override
  public int getPageCount()
  {
    if (!this.reader.j0)
      return 2;
    int pages = ae.k1(this.reader);
    // The page count is rounded up to even, halved, and then 2 is added: 5 pages give 6/2 + 2 = 5.
    // When y2() holds, the count is instead 1 plus the size of b.y.
    int count = 2 + (pages % 2 != 0 ? pages + 1 : pages) / 2;
    if (this.reader.y2())
      count = 1 + this.reader.b.y.size();
    return count;
  }
  
  @Override
  public void updatePage(PageBitmapCache cache, int width, int height, int index)
  {
    ae.d0(this.reader, "updatePage " + index);
    int backgroundColor = this.reader.V;
    PageTransition transition = PageTransition.Curl;
    if (!this.reader.j0)
    {
      cache.setColor(backgroundColor, 1);
      cache.setColor(backgroundColor, 2);
      return;
    }
    int frontIndex;
    int backIndex;
    // Each index covers two pages, so index 3 maps to pages 4 and 5; under y2() it maps to page 3
    // alone.
    if (!this.reader.y2())
    {
      frontIndex = 2 * index - 2;
      backIndex = 2 * index - 1;
    }
    else
    {
      frontIndex = 2 * index - 3;
      backIndex = -1;
    }
    Bitmap front = null;
    Bitmap back = null;
    if (!this.reader.U1)
    {
      front = ae.C0(this.reader, frontIndex);
      if (!this.reader.y2())
        back = ae.C0(this.reader, backIndex);
    }
    if (front == null)
      ae.d0(this.reader, "front is null");
    if (back == null)
      ae.d0(this.reader, "back is null");
    // A bitmap is used only when it is present, not recycled, and s0 is Curl; otherwise the slot
    // gets the background color.
    if ((front != null) && (!front.isRecycled()) && (this.reader.s0 == transition))
      cache.setBitmap(front, 1);
    else
      cache.setColor(backgroundColor, 1);
    if ((back != null) && (!back.isRecycled()) && (!this.reader.y2()) && (this.reader.s0 == transition))
    {
      cache.setBitmap(ae.P(this.reader, back), 2);
      return;
    }
    cache.setColor(backgroundColor, 2);
  }
}
