// Stand-in for OkGo 3.0's Call (not served by any registry): sends a Request through OkHttp.
package com.lzy.okgo.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

import okhttp3.ResponseBody;

public class Call<T> {

    private final Request<T, ? extends Request> request;
    private volatile okhttp3.Call rawCall;
    private volatile boolean canceled;

    public Call(Request<T, ? extends Request> request) {
        this.request = request;
    }

    /** Sends on this thread, again up to retryCount times on network failure; failures end up in the Response. */
    public Response<T> execute() {
        // Unlike OkGo, the same call may be executed more than once, since no already-executed
        // check is made.
        Response<T> response = new Response<>();
        try {
            okhttp3.Request raw = request.generateRequest();
            okhttp3.Response rawResponse;
            for (int attempt = 0; ; attempt++) {
                if (canceled) throw new IOException("Canceled");
                rawCall = OkGo.getInstance().getOkHttpClient().newCall(raw);
                try {
                    rawResponse = rawCall.execute();
                    break;
                } catch (IOException e) {
                    if (isCanceled() || attempt >= request.getRetryCount()) throw e;
                }
            }
            response.setRawResponse(rawResponse);
            try (ResponseBody ignored = rawResponse.body()) {
                if (!rawResponse.isSuccessful()) {
                    throw new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message());
                }
                response.setBody(request.getConverter().convertResponse(rawResponse));
            }
        } catch (Throwable t) {
            response.setException(t);
        }
        return response;
    }

    /** onStart now, then onSuccess or onError on the main thread; nothing more once canceled. */
    public void execute(Callback<T> callback) {
        // No onFinish follows here, unlike OkGo, whose callback gets onFinish after onSuccess or
        // onError.
        callback.onStart(request);
        OkGo.getInstance().getOkHttpClient().dispatcher().executorService().execute(() -> {
            Response<T> response = execute();
            if (isCanceled()) return;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (response.getException() == null) callback.onSuccess(response);
                else callback.onError(response);
            });
        });
    }

    public void cancel() {
        canceled = true;
        okhttp3.Call call = rawCall;
        if (call != null) call.cancel();
    }

    public boolean isCanceled() {
        okhttp3.Call call = rawCall;
        return canceled || (call != null && call.isCanceled());
    }

    @Override
    public Call<T> clone() {
        return new Call<>(request);
    }
}
