// Stand-in for okhttp3.MediaType.parse under a second renamed package (the same class as ca.MediaTypeUtil).
package network;

public class MediaTypeUtil extends ca.MediaTypeUtil {
    public static okhttp3.MediaType create(String string) {
        return parse(string);
    }
}
