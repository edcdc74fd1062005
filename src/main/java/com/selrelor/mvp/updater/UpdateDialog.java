package com.selrelor.mvp.updater;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

public class UpdateDialog extends Dialog {

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView contentView;
    protected TextView confirmButton;

    public UpdateDialog(@NonNull Context context) {
        super(context);
        setCancelable(false);
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getConfirmButton() {
        return confirmButton;
    }

    public ImageView getIconView() {
        return iconView;
    }
}
