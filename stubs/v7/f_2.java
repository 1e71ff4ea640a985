// Stand-in for okhttputils' StringCallback under its renamed name: d = onError, e = onResponse.
package v7;

import ca.HttpResponse2;
import ca.e_2;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public abstract class f_2 extends StringCallback {
    public abstract void d(e_2 call, Exception e, int id);

    public abstract void e(String response, int id);

    @Override
    public void onError(Call call, Exception e, int id) {
        d(HttpResponse2.of(call), e, id);
    }

    @Override
    public void onResponse(String response, int id) {
        e(response, id);
    }
}
