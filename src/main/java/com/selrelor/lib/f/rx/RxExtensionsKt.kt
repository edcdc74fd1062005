/*
 * Subscribes the observer, doing upstream work on a new thread and delivering emissions on the
 * Android main thread.
 */
package com.selrelor.lib.f.rx

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.execute(subscribe: Observer<T>): Unit =
        observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(subscribe)
