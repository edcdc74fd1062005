// Stand-in for OkRx2 2.0's ObservableResponse (not served by any registry): only the members this app calls.
package com.lzy.okrx2.adapter;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.adapter.CallAdapter;
import com.lzy.okgo.model.Response;

import io.reactivex.Observable;

/** Each subscription sends the request once: the Response comes as onNext, a failure as onError. */
public class ObservableResponse<T> implements CallAdapter<T, Observable<Response<T>>> {

    @Override
    public Observable<Response<T>> adapt(Call<T> call) {
        return Observable.create(emitter -> {
            Call<T> each = call.clone();
            emitter.setCancellable(each::cancel);
            Response<T> response = each.execute();
            if (response.getException() != null) {
                emitter.tryOnError(response.getException());
            } else {
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }
}
