// Stand-in for okhttp3.RequestBody under its renamed name: d = create(MediaType, String), c = create(MediaType, File).
package ca;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class a0_2 extends RequestBody {
    private final RequestBody body;

    protected a0_2(RequestBody body) {
        this.body = body;
    }

    public static a0_2 d(v_2 type, String content) {
        return new a0_2(RequestBody.create(type == null ? null : type.mediaType(), content));
    }

    public static a0_2 c(v_2 type, File file) {
        return new a0_2(RequestBody.create(type == null ? null : type.mediaType(), file));
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        body.writeTo(sink);
    }
}
