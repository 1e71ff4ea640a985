/*
 * Enables the wide viewport and overview mode on g's settings, then clears U1, which lets
 * PageAdapter.updatePage fetch bitmaps again. Finally it calls ae.x3.
 */
package app.reader;

import com.skytree.epub.ae;

public class WideViewportEnabler
  implements Runnable
{
  public final ae reader;
  
  public WideViewportEnabler(ae reader)
  {
    this.reader = reader;
  }
  
  @Override
  public void run()
  {
    this.reader.g.getSettings().setUseWideViewPort(true);
    this.reader.g.getSettings().setLoadWithOverviewMode(true);
    this.reader.U1 = false;
    ae.x3(this.reader);
  }
}
