// Stand-in for okhttputils' StringCallback under another renamed name (the same class as httpcallback.StringCallback).
package callback;

public abstract class StringResponseCallback extends httpcallback.StringCallback {
}
