package com.selrelor.mvp.request;

import com.selrelor.lib.application.JmApplication;
import com.selrelor.lib.http.exception.ExceptionFactory;
import com.selrelor.lib.network.api.ApiClient;
import com.selrelor.lib.http.easy.ApiRequest;
import com.selrelor.lib.util.network.NetworkUtils;
import com.selrelor.mvp.callback.CancelAction;
import com.selrelor.mvp.callback.RequestCallback;
import com.selrelor.mvp.callback.RequestObserver;
import com.selrelor.mvp.callback.RequestType;
import com.selrelor.mvp.params.RequestParams;
import com.selrelor.mvp.jumeimvp.mvp.SelreLorPresenter;
import com.selrelor.mvp.jumeimvp.mvp.RxHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import retrofit2.Response;

/**
 * Sends GET or POST requests through ApiClient and reports results to a RequestCallback through
 * RequestObserver.
 */
public class RequestExecutor {

    /**
     * No-op action passed to RxHelper.applySchedulers.
     */
    private CancelAction cancelAction = new CancelAction() {
        @Override
        public void cancel() {

        }
    };

    /**
     * Offline, the callback gets an error message at once and nothing is requested. With a null
     * callback nothing is reported at all.
     */
    public void get(RequestParams params, RequestCallback callback) {
        if (NetworkUtils.isNetworkAvailable(JmApplication.Companion.getContextDelegate())) {
            request(RequestType.GET, params, callback);
        } else {
            if(null != callback){
                callback.onError("网络不给力，请检查设备");
            }
        }
    }

    /**
     * Sends the request the way the presenters do (a form POST).
     */
    public void execute(RequestParams params, RequestCallback callback) {
        post(params, callback);
    }

    /**
     * Requests currently delivered to each callback, so unobserve can stop them.
     */
    private final Map<RequestCallback, CompositeDisposable> observed = new HashMap<>();

    public void observe(RequestParams params, RequestCallback callback) {
        post(params, callback);
    }

    /**
     * Sends the request once for this callback (the screens' one-shot saves and deletes call it
     * through unobserveData), first stopping any earlier request still delivered to it.
     */
    public void unobserve(RequestParams params, RequestCallback callback) {
        CompositeDisposable disposable = observed.remove(callback);
        if (disposable != null) {
            disposable.dispose();
        }
        post(params, callback);
    }

    public void post(RequestParams params, RequestCallback callback) {
        if (NetworkUtils.isNetworkAvailable(JmApplication.Companion.getContextDelegate())) {
            request(RequestType.POST, params, callback);
        } else {
            if(null != callback){
                callback.onError("网络不给力，请检查设备");
            }
        }
    }
    
    /**
     * The network is checked again here. If it is unavailable, the stream emits exception 1007,
     * which RequestObserver routes to handleNetworkError.
     */
    private void request(int method, RequestParams params, RequestCallback reqCallback) {
        Observable<Response<String>> responseStream;
        ApiRequest client;
        if (NetworkUtils.isNetworkAvailable(JmApplication.Companion.getContextDelegate())) {

            // Weak params take precedence: when both maps are set, orderedParams are ignored. With
            // neither set, an empty map is sent.
            if (params.getWeakParams() != null) {
                client = ApiClient.builder().params(params.getWeakParams()).
                        url(params.getBaseUrl()).tag(params.getTag()).build();
            } else if (params.getOrderedParams() != null) {
                client = ApiClient.builder().params(params.getOrderedParams()).
                        url(params.getBaseUrl()).tag(params.getTag()).build();
            } else {
                client = ApiClient.builder().params(new WeakHashMap<String, Object>()).
                        url(params.getBaseUrl()).tag(params.getTag()).build();
            }
            // Any method other than POST is sent as GET.
            if (method == RequestType.POST) {
                responseStream = RxHelper.applySchedulers(client.postCall(), cancelAction);
            } else {
                responseStream = RxHelper.applySchedulers(client.getCall(), cancelAction);
            }
        } else {
            responseStream = Observable.error(ExceptionFactory.createException(1007));
        }
        CompositeDisposable disposable = new CompositeDisposable();
        if (reqCallback != null) {
            observed.put(reqCallback, disposable);
        }
        // ApiRequest always receives the weak params, which are null when only orderedParams were
        // set.
        ApiRequest apiRequest = new ApiRequest(params.getWeakParams(), params.getBaseUrl(), params.getTag(), params.isCacheable());
        RequestObserver<SelreLorPresenter> observer = new RequestObserver<>(apiRequest, disposable, reqCallback);
        responseStream.subscribe(observer);
    }
}
