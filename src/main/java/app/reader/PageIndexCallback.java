package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.cx;

/**
 * Receives a page index from a JavaScript evaluation and passes it on
 * to the reader.
 */
public class PageIndexCallback implements ValueCallback {

   public final cx reader;

   public PageIndexCallback(cx reader) {
      this.reader = reader;
   }

   /**
    * Input that is not a plain decimal integer, such as "null", is only logged, and cx.N3 is never
    * called.
    */
   public void applyPageIndex(String str) {
      try {
         int pageIndex = Integer.parseInt(str);
         cx.N3(reader, pageIndex);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   @Override
   public void onReceiveValue(Object o) {
      applyPageIndex((String) o);
   }
}
