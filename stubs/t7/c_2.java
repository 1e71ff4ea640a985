// Stand-in for okhttputils' OkHttpUtils under its renamed name: d = get, m = postString, n = put, j = patch.
package t7;

import u7.a_2;

public class c_2 {
    public static a_2 d() {
        return new a_2("GET");
    }

    public static a_2 m() {
        return new a_2("POST");
    }

    public static a_2 n() {
        return new a_2("PUT");
    }

    public static a_2 j() {
        return new a_2("PATCH");
    }
}
