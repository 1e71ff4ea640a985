/*
 * Unless the reader's m3 or F2 flag is set, sends message 1 to o3 and redraws the reader, and also
 * i when y1 is set. It then sets m3 and calls e8.
 */
package app.reader;

import com.skytree.epub.cx;

import java.util.TimerTask;

public class HideTimerTask extends TimerTask {

   public final cx reader;

   public HideTimerTask(cx reader) {
      super();
      this.reader = reader;
   }

   @Override
   public void run() {
      if (reader.m3) {
         return;
      }

      if (reader.F2) {
         return;
      }

      reader.o3.obtainMessage(1).sendToTarget();
      reader.postInvalidate();

      if (reader.y1) {
         reader.i.postInvalidate();
      }

      // Once m3 is set, later runs return at the first check.
      reader.m3 = true;
      reader.e8();
   }
}
