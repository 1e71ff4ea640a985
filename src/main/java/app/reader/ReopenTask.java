package app.reader;

import com.skytree.epub.cx;

/**
 * Sets the reader's b3 flag and then calls N8 on the reader.
 */
public class ReopenTask implements Runnable {

   public final cx reader;

   public ReopenTask(cx reader) {
      this.reader = reader;
   }

   @Override
   public void run() {
      // b3 is set first so cx.N8 sees it true.
      reader.b3 = true;
      cx.N8(reader);
   }
}
