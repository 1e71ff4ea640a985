/*
 * Sends a script expression to a page and collects its value. evaluate clears the old result, puts
 * a new one-count latch in reader.w and loads a javascript: URL through reader.j that calls
 * setResult on the GJI name. storeResult then saves the value and counts the latch down.
 */
package app.reader;

import com.skytree.epub.cx;

import java.util.concurrent.CountDownLatch;

public final class JsResultBridge {
   public String result;
   public boolean resultReady;
   public final cx reader;

   public JsResultBridge(cx reader) {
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
      this.reader.w = new CountDownLatch(1);
      this.resultReady = false;
      // input goes into the URL unescaped, so it must be a complete script expression; input "1+1"
      // gives javascript:GJI.setResult(1+1).
      String scriptUrl = "javascript:" + this.getBridgeName() + ".setResult(" + input + ")";
      this.reader.j.loadUrl(scriptUrl);
   }

   public String getBridgeName() {
      return "GJI";
   }

   public void storeResult(String result) {
      this.result = result;
      if (result.equals("undefined")) {
         this.result = "";
      }

      // resultReady is set before countDown, so a thread released from the latch's await sees it
      // as true.
      this.resultReady = true;
      this.reader.w.countDown();
   }
}
