/*
 * Takes the string result of a WebView JavaScript evaluation and strips its escaping. It has ae.G1
 * split the string into TextSegment objects and passes every non-null one to reader.z.b, numbered
 * from the c2 and b2 counters. Finally it passes the segment from ae.C3 to z.c. Unlike element
 * parsing, html and body segments are kept.
 */
package app.reader;

import android.webkit.ValueCallback;

import com.skytree.epub.ae;

import java.util.ArrayList;

public class ParseResultCallback implements ValueCallback {

   public final ae reader;

   public ParseResultCallback(ae reader) {
      this.reader = reader;
   }

   public void applyParsedText(String cutResult) {
      try {
         if (cutResult == null || cutResult.isEmpty()) {
            return;
         }

         // Literal \n pairs must become newlines before the remaining backslashes are removed.
         String strRet = cutResult.replace("\\n", "\n").replace("\"", "")
                 .replace("\\", "");
         ArrayList tempSegments = ae.G1(reader, strRet);

         if (tempSegments != null) {
            for (int k = 0; k < tempSegments.size(); k++) {
               TextSegment s = (TextSegment)tempSegments.get(k);

               if (reader.z != null){
                  if (s != null) {
                     reader.c2++;
                     reader.b2++;
                     s.index = reader.c2;
                     s.position = reader.b2;
                     reader.z.b(s);
                  }
               }
            }
         }

         TextSegment s = ae.C3(reader);

         if (reader.z != null){
            reader.z.c(s);
         }
      } catch (Exception e) {
         // Exceptions are printed and swallowed, so z.c is skipped if an earlier step throws.
         e.printStackTrace();
      }
   }

   @Override
   public void onReceiveValue(Object o) {
      applyParsedText((String) o);
   }
}
