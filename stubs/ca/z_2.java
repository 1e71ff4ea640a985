// Stand-in for okhttp3.Request under its renamed name; z_2.b_2 = Builder: q = post, m = addHeader, u = url, g = build.
package ca;

import okhttp3.Request;

public final class z_2 {
    private final Request request;

    private z_2(Request request) {
        this.request = request;
    }

    public Request request() {
        return request;
    }

    public static final class b_2 {
        private final Request.Builder builder = new Request.Builder();

        public b_2 q(a0_2 body) {
            builder.post(body);
            return this;
        }

        public b_2 m(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public b_2 u(String url) {
            builder.url(url);
            return this;
        }

        public z_2 g() {
            return new z_2(builder.build());
        }
    }
}
