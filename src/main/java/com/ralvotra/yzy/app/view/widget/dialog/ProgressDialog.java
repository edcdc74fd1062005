/*
 * Progress dialog that shows a fixed message and is sized to a fraction of the screen. A touch
 * outside cancels it unless the three-argument constructor turns that off.
 */
package com.ralvotra.yzy.app.view.widget.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.selrelor.lib.base.BaseDialog;

public class ProgressDialog extends BaseDialog {
    private String message;
    private boolean canceledOnTouchOutside = true;
    private TextView  messageView;

    public ProgressDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    public ProgressDialog(Context context, String message, boolean canceledOnTouchOutside) {
        super(context);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        this.message = message;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_progress_dialog;
    }

    @Override
    protected void initView() {
        // initData writes into this view, so it must run after initView.
        messageView = findViewById(R.id.tv_progress_txt);
    }

    @Override
    protected void initData() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // context is not declared in this class, so it comes from the superclass chain.
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // On a 1080 by 1920 screen this gives 432 by 384 px.
        lp.width = (int) (d.widthPixels * 0.4); // 宽度设置为屏幕的0.4
        lp.height = (int) (d.heightPixels * 0.2); // 高度设置为屏幕的0.2
        dialogWindow.setAttributes(lp);
        messageView.setText(message);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
