/*
 * Receives the string result of a WebView JavaScript evaluation and unescapes it. It has cx.V3
 * split the string into TextSegment objects, then passes each one to reader.K0.b, except html and
 * body segments. Each passed segment is numbered from the reader's u0 and t0 counters. Afterwards
 * the segment returned by cx.g7 goes to K0.c.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.cx;

import java.util.ArrayList;

public class ElementParseCallback implements ValueCallback {
    public final cx reader;

   public ElementParseCallback(cx reader) {
        this.reader = reader;
    }

   public void applyElements(String cutResult) {
      try {
         if (cutResult == null || cutResult.isEmpty()) {
            return;
         }

         // Order matters: literal \n pairs must become newlines before all remaining backslashes
         // and quotes are deleted.
         String strRet = cutResult.replace("\\n", "\n").replace("\"", "").replace("\\", "");
         ArrayList tempSegments = cx.V3(reader, strRet);

         if (tempSegments != null) {
            for (int k = 0; k < tempSegments.size(); k++) {
               TextSegment s = (TextSegment) tempSegments.get(k);

               if (reader.K0 != null) {
                  if (s != null && !s.tagName.toLowerCase().equals("html") && !s.tagName.toLowerCase().equals("body")) {
                     // Counters are incremented before use, so skipped html/body segments take no
                     // number.
                     reader.u0++;
                     reader.t0++;
                     s.index = reader.u0;
                     s.position = reader.t0;
                     reader.K0.b(s);
                  }
               }
            }
         }

         TextSegment s = cx.g7(reader);

         if (reader.K0 != null) {
            reader.K0.c(s);
         }
      } catch (Exception e) {
         // Any failure is printed and swallowed, skipping the K0.c step.
         e.printStackTrace();
      }
   }

   @Override
   public void onReceiveValue(Object o) {
      applyElements((String) o);
   }
}
