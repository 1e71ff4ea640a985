// Stand-in for okhttp3.Callback under its renamed name: a = onResponse, b = onFailure.
package ca;

import java.io.IOException;

public interface f_2 {
    void a(e_2 call, b0_2 response) throws IOException;

    void b(e_2 call, IOException e);
}
