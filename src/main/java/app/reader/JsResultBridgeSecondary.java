/*
 * Works the same way as JsResultBridge but uses the reader.x latch and loads the URL through
 * reader.k. Each bridge has its own latch, so a result on one side never releases a thread waiting
 * on the other.
 */
package app.reader;

import com.skytree.epub.cx;

import java.util.concurrent.CountDownLatch;

public final class JsResultBridgeSecondary {
   public String result;
   public boolean resultReady;
   public final cx reader;

   public JsResultBridgeSecondary(cx reader) {
      this.reader = reader;
      this.result = new String();
      this.resultReady = false;
   }

   public void receiveResult(String result) {
      this.storeResult(result);
   }

   // Runs the expression in the page; the value comes back through storeResult, which releases the latch.
   public void evaluate(String input) {
      this.result = "";
      // The latch is replaced before the script loads, because storeResult counts down whatever
      // latch x holds when the value arrives.
      this.reader.x = new CountDownLatch(1);
      this.resultReady = false;
      String scriptUrl = "javascript:" + this.getBridgeName() + ".setResult(" + input + ")";
      this.reader.k.loadUrl(scriptUrl);
   }

   public String getBridgeName() {
      return "GJI";
   }

   public void storeResult(String result) {
      this.result = result;
      // A value of "undefined" is stored as an empty string.
      if (result.equals("undefined")) {
         this.result = "";
      }

      this.resultReady = true;
      this.reader.x.countDown();
   }
}
