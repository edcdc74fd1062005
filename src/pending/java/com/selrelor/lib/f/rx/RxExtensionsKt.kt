package com.selrelor.lib.f.rx

import io.reactivex.g0
import io.reactivex.q0.e.a_2
import io.reactivex.w0.b_2
import io.reactivex.z

/**
 * Returns Unit, so the caller keeps no handle beyond the observer passed in.
 */
fun <T> z<T>.execute(subscribe: g0<T>): Unit =
        a(a_2.a())
                .c(b_2.c())
                .subscribe(subscribe)
