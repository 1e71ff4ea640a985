// Stand-in for AndroidVideoCache's HeaderInjector (renamed): extra request headers for a url.
package cache;

import java.util.Map;

public interface HeaderProvider {
    Map<String, String> addHeaders(String url);
}
