package app.reader;

import com.skytree.epub.cx;

/**
 * Calls c() on the reader's m and n members, then x7() on the reader.
 */
public class RefreshTask implements Runnable {

   public final cx reader;

   public RefreshTask(cx reader) {
      this.reader = reader;
   }

   @Override
   public void run() {
      // No null checks here; m and n must already be set.
      reader.m.c();
      reader.n.c();
      reader.x7();
   }
}
