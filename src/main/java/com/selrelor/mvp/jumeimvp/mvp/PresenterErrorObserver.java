/*
 * Request observer that first runs RequestObserver's own error handling, then passes the error
 * message to the given MvpView for display.
 */
package com.selrelor.mvp.jumeimvp.mvp;

import com.selrelor.lib.http.easy.ApiRequest;
import com.selrelor.mvp.callback.RequestCallback;
import com.selrelor.mvp.callback.RequestObserver;
import com.selrelor.mvp.jumeimvp.base.MvpView;

/**
 * 出错时把错误信息交给 View 显示的观察者
 */
public class PresenterErrorObserver extends RequestObserver {

    private MvpView view = null;

    public PresenterErrorObserver(ApiRequest apiRequest, MvpView mMessageView, SelreLorPresenter presenter, RequestCallback<String> callback) {
        super(apiRequest, presenter, callback);
        this.view = mMessageView;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Errors without a message, or an observer built with a null view, get only the superclass
        // handling.
        if (e.getMessage() != null) {
            if (this.view != null)
                view.showMessage(e.getMessage());
        }
    }

}
