// Stand-in for okhttp3.Response under its renamed name: K0 = code, G0 = body (its E0 = string).
package ca;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class b0_2 {
    private final Response response;

    public b0_2(Response response) {
        this.response = response;
    }

    public int K0() {
        return response.code();
    }

    public Body G0() {
        return new Body(response.body());
    }

    public static final class Body {
        private final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        public String E0() throws IOException {
            return body == null ? "" : body.string();
        }
    }
}
