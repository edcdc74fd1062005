// Stand-in for OkGo 3.0's CallAdapter (not served by any registry): only the members this app calls.
package com.lzy.okgo.adapter;

/** Turns a prepared call into what Request.adapt returns. */
public interface CallAdapter<T, R> {

    R adapt(Call<T> call);
}
