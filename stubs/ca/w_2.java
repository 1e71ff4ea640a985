// Stand-in for okhttp3.MultipartBody under its renamed name; w_2.a_2 = Builder: g = setType, b = addFormDataPart, f = build.
package ca;

import okhttp3.MultipartBody;

public class w_2 extends a0_2 {
    private w_2(MultipartBody body) {
        super(body);
    }

    public static final class a_2 {
        private final MultipartBody.Builder builder = new MultipartBody.Builder();

        public a_2 g(v_2 type) {
            builder.setType(type.mediaType());
            return this;
        }

        public a_2 b(String name, String filename, a0_2 body) {
            builder.addFormDataPart(name, filename, body);
            return this;
        }

        public w_2 f() {
            return new w_2(builder.build());
        }
    }
}
