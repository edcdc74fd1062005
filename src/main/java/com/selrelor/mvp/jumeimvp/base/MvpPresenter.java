/*
 * Contract a presenter fulfils: bind and unbind a view, react to a new Intent, and build its
 * model.
 */
package com.selrelor.mvp.jumeimvp.base;

import android.content.Intent;

/**
 * <p>Presenter虚基类 专门操作数据的类，Model创建</p>
 */
public interface MvpPresenter<V extends MvpView,M extends BaseModel> {

    void attachView(V view);  // 绑定View

    void detachView();  // 解绑View

    void onNewIntent(Intent intent);  //设置onNewIntent被调用时的回调方法

    M createModel();
}
