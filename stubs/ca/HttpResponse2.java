// Stand-in for okhttp3.Call under a renamed name; of() wraps a real okhttp3.Call.
package ca;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okio.Timeout;

public interface HttpResponse2 extends Call {

    static HttpResponse2 of(Call call) {
        return call instanceof HttpResponse2 || call == null ? (HttpResponse2) call : new Wrapper(call);
    }

    final class Wrapper implements HttpResponse2 {
        private final Call call;

        Wrapper(Call call) {
            this.call = call;
        }

        @Override
        public Request request() {
            return call.request();
        }

        @Override
        public Response execute() throws IOException {
            return call.execute();
        }

        @Override
        public void enqueue(Callback callback) {
            call.enqueue(callback);
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isExecuted() {
            return call.isExecuted();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public Timeout timeout() {
            return call.timeout();
        }

        @Override
        public Call clone() {
            return new Wrapper(call.clone());
        }
    }
}
