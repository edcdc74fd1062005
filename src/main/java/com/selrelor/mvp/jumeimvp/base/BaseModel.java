/*
 * Base for models; wraps a network exception as an Observable that emits only that error.
 */
package com.selrelor.mvp.jumeimvp.base;

import com.selrelor.lib.http.exception.JmNetException;

import io.reactivex.Observable;

public abstract class BaseModel {

    public Observable toErrorObservable(JmNetException error) {

        return Observable.error(error);

    }
}
