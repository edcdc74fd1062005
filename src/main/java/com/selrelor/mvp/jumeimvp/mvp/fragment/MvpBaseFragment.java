/*
 * A Fragment base that hands view creation to the abstract onCreateContentView. After the
 * framework's onViewCreated, it calls the onContentViewCreated hook, so subclasses set up their
 * views once the content exists.
 */
package com.selrelor.mvp.jumeimvp.mvp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: subclasses build their content in onCreateContentView and are told in
 * onContentViewCreated once it is attached.
 */
public abstract class MvpBaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Super runs first, so the hook sees the fragment's view already in place.
        super.onViewCreated(view, savedInstanceState);
        onContentViewCreated();
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void onContentViewCreated() {
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    protected void showMessage(String msg) {
    }
}
