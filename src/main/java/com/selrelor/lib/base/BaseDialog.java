/*
 * Base for dialogs that set up their content in onCreate. Subclasses override getLayoutId or
 * getLayoutID and the three init hooks. They may also use the two listener interfaces for confirm
 * and cancel callbacks.
 */
package com.selrelor.lib.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * A dialog without a title that shows the layout of getLayoutId() (or getLayoutID()), then runs
 * initView, initData and initEvent.
 */
public class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        initView();
        initData();
        initEvent();
    }

    /**
     * By default delegates to getLayoutID, which returns 0, so a subclass must override one of
     * them.
     */
    protected int getLayoutId() {
        return getLayoutID();
    }

    protected int getLayoutID() {
        return 0;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initEvent() {
    }

    public interface OnDialogClickListener {
        void onConfirm();
    }

    /**
     * Adds a cancel callback to the confirm-only listener.
     */
    public interface OnActionListener extends OnDialogClickListener {
        void onCancel();
    }
}
