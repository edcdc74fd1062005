// Stand-in for OkGo 3.0's Converter (not served by any registry): only the members this app calls.
package com.lzy.okgo.convert;

/** Turns a successful raw response into the body handed on; runs on a background thread. */
public interface Converter<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;
}
