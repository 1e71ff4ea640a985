package app.reader;

import android.view.MotionEvent;
import android.view.View;

import com.skytree.epub.PageTransition;
import com.skytree.epub.cx;

/**
 * This listener gets installed as onTouchListener to find out
 * if we touched close to the left or right edge of the view,
 * and reacts depending on the page transition in use.
 */
public class TouchZoneListener implements View.OnTouchListener {

   public final cx reader;

   public TouchZoneListener(cx reader) {
      this.reader = reader;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // Without reader.a0 no zone is checked and the event passes straight through.
      if (reader.a0 == null) {
         return false;
      }

      int x, y;
      int[] pos1 = new int[2];
      reader.d.getLocationOnScreen(pos1);

      x = (int) event.getX();
      y = (int) event.getY();
      int dx = pos1[0];
      int dy = pos1[1];

      // Touch within the left fifth of the view.
      if (x < reader.d.getWidth() / 5) {
         // Zones react only while reader.P1 is set; a width of 1000 gives x < 200 on the left and
         // x > 800 on the right.
         if (reader.P1) {
            if (reader.f1 != PageTransition.None) {
               cx.Y3(reader);
            } else {
               cx.h4(reader);
            }
         }
      }

      // Touch within the right fifth of the view.
      if (x > (int)(reader.d.getWidth() * 0.8f)) {
         if (reader.P1) {
            if (reader.f1 != PageTransition.None) {
               cx.m5(reader);
            } else {
               cx.v5(reader);
            }
         }
      }

      // Returns false so the event is never consumed here.
      return false;
   }
}
