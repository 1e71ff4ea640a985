/*
 * On each page state change, passes 1 to reader.e.q when y2() is true and 2 otherwise. It does
 * nothing while e is null.
 */
package app.reader;

import com.skytree.epub.ae;

public class LayoutModeListener implements PageStateListener {

   public final ae reader;

   public LayoutModeListener(ae reader) {
      this.reader = reader;
   }

   public LayoutModeListener(ae reader, LayoutModeListener ignored) {
      this(reader);
   }

   @Override
   public void onPageStateChanged(int state, int page) {
      if (reader.e != null) {
         if (!reader.y2()) {
            reader.e.q(2);
         } else {
            reader.e.q(1);
         }
      }
   }
}
