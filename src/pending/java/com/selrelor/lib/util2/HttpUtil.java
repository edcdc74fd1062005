package com.selrelor.lib.util2;

public class HttpUtil {

    /**
     * The url doubles as the tag; pass the same url to cancelTag.
     */
    public static void get(String url, c.b.a.e.d_2 e) {
        c.b.a.b_2.b(url)
                .tag(url)
                .execute(e);
    }

    public static void cancelTag(String tag) {
        c.b.a.b_2.a(c.b.a.b_2.k().i(), tag);
    }

}
