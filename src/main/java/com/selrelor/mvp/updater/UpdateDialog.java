/*
 * Holds the update prompt: a non-cancelable, untitled dialog with an icon, title, content text and
 * confirm button from its layout. Both constructors run initViews, so the view fields are set
 * before any setter or getter is used. Callers attach click handlers through the getters or the
 * protected fields.
 */
package com.selrelor.mvp.updater;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelor.mvp.R;

public class UpdateDialog extends Dialog {

    protected ImageView iconView;
    protected TextView titleView;
    protected TextView contentView;
    protected TextView confirmButton;

    public UpdateDialog(@NonNull Context context) {
        super(context);
        // Back press and outside touches don't close it, so it closes only through code, such as
        // the handlers UpdateManager puts on the icon and the confirm button.
        setCancelable(false);
        initViews();
    }

    public UpdateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_dialog);
        // The close icon backs iconView; UpdateManager hides it for forced updates so it can't be
        // dismissed.
        iconView = findViewById(R.id.iv_update_close);
        titleView = findViewById(R.id.tv_update_title);
        contentView = findViewById(R.id.tv_update_content);
        confirmButton = findViewById(R.id.tv_update_confirm);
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
