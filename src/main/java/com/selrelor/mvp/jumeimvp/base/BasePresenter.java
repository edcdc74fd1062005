package com.selrelor.mvp.jumeimvp.base;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * <p>基类Presenter</p>
 */
public abstract class BasePresenter<V extends MvpView, M extends BaseModel> implements MvpPresenter<V, M> {
    protected V view; // 绑定的View
    /**
     * Static, so every presenter shares it; attachView always sets it to "BasePresenter".
     */
    protected static String tag; // 类名标签
    protected M model;
    protected Map<String, Disposable> disposables; // 按名称管理的订阅
    protected CompositeDisposable compositeDisposable; // 生命周期管理

    public BasePresenter() {

    }

    @Override
    public void attachView(V v) {
        // Rebuilt on every attach. addDisposable needs attachView first, because disposables is
        // null before it and after detachView.
        disposables = new HashMap<>(1);
        compositeDisposable = new CompositeDisposable();
        view = v;
        tag = BasePresenter.class.getSimpleName();
        model = createModel();
    }


    @Override
    public void detachView() {
        // Named subscriptions are disposed first, then the composite. After this, disposables
        // stays null until the next attach.
        if (disposables != null && disposables.size() > 0){
            for (Disposable disposable : disposables.values()) {
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
            }

        }
            if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
                compositeDisposable.dispose();
            }

        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }

        view = null;
    }

    /**
     * Add a disposables may be to do some work of disposing it when it was done
     */
    public void addDisposable(String name, Disposable disposable) {
        // Empty names and null or already-disposed subscriptions are ignored. Reusing a name
        // replaces the earlier entry without disposing it. Without an attached map the
        // subscription is disposed at once.
        if (disposables == null) {
            if (disposable != null) disposable.dispose();
            return;
        }
        if (!TextUtils.isEmpty(name) && disposable != null && !disposable.isDisposed()) {
            disposables.put(name, disposable);
        }
    }

    /**
     * Dispose the disposable stored under the given name
     */
    public void removeDisposable(String name) {
        // The subscription is disposed but stays in the map; an unknown name does nothing.
        if (null != disposables && disposables.size() > 0) {
            Disposable disposable = disposables.get(name);
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Throws MvpViewNotAttachedException before attachView or after detachView.
     */
    public void checkViewAttached() {
        if (!isViewAttached()) throw new MvpViewNotAttachedException();
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before" +
                    " requesting data to the Presenter");
        }
    }
}
