// Stand-in for okhttp3.MediaType under its renamed name (c = parse); wraps the real, final MediaType.
package ca;

import okhttp3.MediaType;

public final class v_2 {
    private final MediaType mediaType;

    private v_2(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** null when the string is not a media type. */
    public static v_2 c(String string) {
        MediaType type = MediaType.parse(string);
        return type == null ? null : new v_2(type);
    }

    public MediaType mediaType() {
        return mediaType;
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
