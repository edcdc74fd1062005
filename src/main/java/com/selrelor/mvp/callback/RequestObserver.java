/*
 * Turns a Retrofit string response stream into RequestCallback calls. onSubscribe registers the
 * Disposable and reports loading. onNext checks the HTTP status and stores a 200 body in
 * CatchStore for sync requests, then handleResponse parses the body's JSON code to choose
 * onSuccess or onError. HTTP failures go to handleNetworkError, which replays a stored body for
 * sync requests. onError maps JmNetException codes to the callback or to login handling, and most
 * of its paths end in onComplete. requestInfo is the shared state that both keys the cache and
 * decides whether it is used.
 */
package com.selrelor.mvp.callback;

import android.text.TextUtils;

import com.selrelor.lib.application.JmApplication;
import com.selrelor.lib.cache.CatchStore;
import com.selrelor.lib.f.text.StringUtilsKt;
import com.selrelor.lib.http.exception.ErrorCodes;
import com.selrelor.lib.http.exception.ExceptionFactory;
import com.selrelor.lib.http.exception.JmNetException;
import com.selrelor.lib.http.exception.LoginExpiryHandler;
import com.selrelor.lib.http.easy.ApiRequest;
import com.selrelor.lib.net.interceptor.RequestHelper;
import com.selrelor.lib.text.TextCheckerKt;
import com.selrelor.mvp.jumeimvp.mvp.SelreLorPresenter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class RequestObserver<P extends SelreLorPresenter> implements Observer<Response<String>> {
    /**
     * Raw type. onError, onComplete and onSubscribe call it without a null check, so it must not
     * be null.
     */
    private RequestCallback callback;

    /**
     * Held weakly, so a pending request does not keep the presenter reachable. Once it is gone,
     * onSubscribe falls back to disposables, which this constructor path leaves null.
     */
    private WeakReference<P> presenterRef;

    public CompositeDisposable disposables;

    /**
     * 缓存的标记与请求的参数一一对应, 一旦请求的参数改变了, 缓存数据就要更改,
     * 本地缓存使用
     */
    public ApiRequest requestInfo;
    /**
     * Random for each observer; the presenter stores this request's Disposable under it.
     */
    private String requestId = UUID.randomUUID().toString();

    public RequestObserver(ApiRequest apiRequest,
                           P presenter,
                           RequestCallback<String> callback) {
        presenterRef = new WeakReference<>(presenter);
        this.callback = callback;
        this.requestInfo = apiRequest;
    }

    /**
     * Leaves presenterRef null, so onSubscribe adds the Disposable to the given set.
     */
    public RequestObserver(ApiRequest apiRequest,
                           CompositeDisposable disposable,
                           RequestCallback<String> callback) {
        this.disposables = disposable;
        this.callback = callback;
        this.requestInfo = apiRequest;
    }

    @Override
    public void onNext(Response<String> response) {
        // A null response is reported as an error with code 0 before any status is read.
        if (response == null) {
            onError(ExceptionFactory.createException(0));
            return;
        }

        // Example: a 204 counts as successful but is not 200, so it takes handleNetworkError. A
        // sync request then replays its stored body, and any other request reaches onError with
        // code 204.
        if (response != null && response.isSuccessful()) {
            String responseBodyStr = response.body();
            if (response.code() == 200) {
                if(requestInfo != null && requestInfo.isSync()){
                    //先缓存到全局内存
                    CatchStore.trimOldValues(requestInfo.getFullUrl());
                    // The body is stored under the request's string form, the same key that
                    // handleNetworkError and onError read back. CatchStore is trimmed for the full
                    // URL just before this.
                    CatchStore.putValue(requestInfo.toString(),responseBodyStr);
                }
                handleResponse(responseBodyStr);
            } else {
                handleNetworkError(response.code(), response.message());
            }
        } else {
            handleNetworkError(response.code(), response.message());
        }
        // Runs after every non-null response, whichever callback path was taken.
        disposeRequest();
    }

    @Override
    public void onError(Throwable e) {
        // Any other Throwable reaches the callback with its message, or with an empty string when
        // it has none.
        if (!(e instanceof JmNetException)) {
            String errorMsg = e.getMessage();
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = "";
            }
            callback.onError(errorMsg);
        } else {
            JmNetException netException = (JmNetException) e;
            int errCode = netException.code;
            switch (errCode) {
                // Login expiry goes to LoginExpiryHandler; the callback's onError is not called
                // for it.
                case ErrorCodes.LOGIN_EXPIRED:
                    LoginExpiryHandler.handleLoginExpiry(errCode, e.getMessage());
                    break;
                case ErrorCodes.REQUEST_TIMEOUT:
                // 1007 is the error RequestExecutor emits when the network is down at request
                // time.
                case 1007:
                    // Read before handleNetworkError, because that call may replay the stored body
                    // through handleResponse.
                    boolean cached = requestInfo != null && requestInfo.isSync()
                            && StringUtilsKt.isValid(CatchStore.getValue(requestInfo.toString()));
                    handleNetworkError(errCode, netException.getMessage());
                    if (!cached) {
                        return;
                    }
                    break;
                default:
                    String errMessage = "";
                    if(!StringUtilsKt.isValid(errMessage)){
                        errMessage =  e.getMessage();
                    }
                    // The exception's message is translated by ExceptionFactory, and an empty
                    // result becomes an empty string for the callback.
                    String message = ExceptionFactory.translateMessage(errMessage);
                    callback.onError(TextUtils.isEmpty(message) ? "" : message);
                    break;
            }
        }
        // Every error path but a 408 or 1007 without a cached body ends here, and onComplete clears
        // requestInfo. After that, handleNetworkError in this observer no longer reads the cache.
        // Without a cached body, a sync request is completed in the nested onError (1002); any
        // other request comes back to the same case through handleNetworkError.
        onComplete();
    }

    @Override
    public void onComplete() {
        //callback complete, enable to be recycled
        this.requestInfo = null;
        callback.onComplete();
    }

    @Override
    public void onSubscribe(Disposable d) {
        if(null!= presenterRef && null != presenterRef.get()){
            presenterRef.get().addDisposable(requestId,d);
        }else if(null != disposables){
            disposables.add(d);
        }
        // Fires on every subscribe, before any response arrives.
        callback.onLoading("正在加载");
    }

    private void handleResponse(String responseBodyStr){
        // An empty or null body is reported as NO_SERVER_DATA, and a body that is not JSON as
        // PARSE_ERROR.
        if (!TextUtils.isEmpty(responseBodyStr)) {
            try {
                JSONObject fullResponse = new JSONObject(responseBodyStr);
                // Every parsed body goes to RequestHelper.updateApiDomains before dispatch,
                // whatever its code, replayed cache bodies included.
                RequestHelper.updateApiDomains(responseBodyStr);
                String statusCode = fullResponse.optString("code");
                String msg = fullResponse.optString("msg");
                // optString turns a numeric 1 into "1", so both forms match. A missing code gives
                // an empty string and takes the default path.
                switch (statusCode) {
                    case "1":
                        requestInfo = null;
                        try {
                            callback.onSuccess(responseBodyStr);
                        } catch (Exception e) {
                            // An exception thrown by onSuccess becomes an error with code 1; it is
                            // also logged and reported through MobclickAgent.
                            onError(ExceptionFactory.createExceptionWithMessage(1, "系统异常"));
                            TextCheckerKt.logIfNotEmpty("Error", e.getMessage());
                            MobclickAgent.reportError(JmApplication.Companion.getContextDelegate(), e.getMessage());
                        }
                        break;
                    case "1005":
                        // Becomes a login-expiry error, with a fixed Chinese message when the
                        // server sent no msg.
                        onError(ExceptionFactory.createExceptionWithMessage(ErrorCodes.LOGIN_EXPIRED,
                                TextUtils.isEmpty(msg) ? "您的登录状态已过期,请重新登录" : msg));
                        break;
                    case "1001":
                        onError(ExceptionFactory.createException(ErrorCodes.NETWORK_ERROR));
                        break;
                    case "0":
                        // onError, and with it onComplete, run before onResponseJson receives the
                        // parsed body.
                        onError(ExceptionFactory.createExceptionWithMessage(1, msg));
                        callback.onResponseJson(fullResponse);
                        break;
                    // "10000" and any code not listed become an error with code 1 carrying the
                    // server's msg.
                    case "10000":
                    default:
                        onError(ExceptionFactory.createExceptionWithMessage(1, msg));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(ExceptionFactory.createException(ErrorCodes.PARSE_ERROR));
            }
        } else {
            onError(ExceptionFactory.createException(ErrorCodes.NO_SERVER_DATA));
        }
    }

    private void handleNetworkError(int errorCode, String message) {
        // For a sync request, a stored body is parsed as if it had just arrived; without one the
        // request fails with CACHE_ERROR.
        if(requestInfo != null && requestInfo.isSync()){
            String value = CatchStore.getValue(requestInfo.toString());
            if(StringUtilsKt.isValid(value)){
                handleResponse(value);
            }else{
                onError(ExceptionFactory.createException(ErrorCodes.CACHE_ERROR));
            }
        }else{
            // For any other request, the HTTP code and message reach onError as a JmNetException.
            onError(new JmNetException(message,errorCode));
        }
    }

    public void disposeRequest(){
        if(disposables != null && disposables.isDisposed()){
            disposables.dispose();
        }
    }
}
