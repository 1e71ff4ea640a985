package app.reader;

import android.os.Handler;

import com.skytree.epub.ae;

/**
 * Updates the reader's view and posts a follow-up step
 * after a short delay.
 */
public class PageRefreshTask implements Runnable {
   public final SlideTask host;

   public PageRefreshTask(SlideTask host) {
      this.host = host;
   }

   public static SlideTask getHost(PageRefreshTask task) {
      return task.host;
   }

   @Override
   public void run() {
      // The point lies 400 past reader.e's width, a third down its height; e.g. 1080x1920 gives
      // (1480, 640).
      ae.b0(SlideTask.getReader(host), SlideTask.getReader(host).e.getWidth() + 400, SlideTask.getReader(host).e.getHeight() / 3);
      SlideTask.getReader(host).e.invalidate();
      new Handler().postDelayed(new PageRefresher(this), 110);
   }
}
