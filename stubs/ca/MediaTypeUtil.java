// Stand-in for okhttp3.MediaType.parse under a renamed class.
package ca;

import okhttp3.MediaType;

public class MediaTypeUtil {
    public static MediaType parse(String string) {
        return MediaType.parse(string);
    }
}
