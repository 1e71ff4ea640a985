/*
 * Adds HTTP headers to the requests that the video cache proxy makes, returning the same static
 * map for every URI.
 */
package app.media.proxy;

import com.shuyu.gsyvideoplayer.utils.Debuger;

import java.util.HashMap;
import java.util.Map;

import com.danikula.videocache.headers.HeaderInjector;

public class ProxyHeaderProvider implements HeaderInjector {

    // Shared headers returned for every proxied request
    public static final Map<String, String> headers = new HashMap<>();

    @Override
    public Map<String, String> addHeaders(String uri) {
        // The uri is ignored, and the logged number is the count of shared headers.
        Debuger.printfLog("****** proxy addHeaders ****** " + headers.size());
        return headers;
    }
}
