// Stand-in for okhttp3.Request (half-renamed name); wraps the real, final okhttp3.Request.
package ca;

public class Request {
    private final okhttp3.Request request;

    private Request(okhttp3.Request request) {
        this.request = request;
    }

    public okhttp3.Request request() {
        return request;
    }

    public static class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Builder get() {
            builder.get();
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}
