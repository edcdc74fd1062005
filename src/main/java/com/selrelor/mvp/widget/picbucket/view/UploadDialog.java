/*
 * A dialog built in code with a spinner and a progress line. Count and total are kept here, and
 * each setter redraws the line through showProgress.
 */
package com.selrelor.mvp.widget.picbucket.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrelor.mvp.R;

/**
 * Progress dialog of an image upload: shows how many of the files are up ("上传中 2/5").
 */
public class UploadDialog extends Dialog {

    private final TextView tvProgress;
    private int count;
    private int total;

    public UploadDialog(Context context) {
        super(context, R.style.upload_progress_dialog);
        // 20 dp in pixels; the corner radius and the text's top gap are half of it.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        tvProgress = new TextView(context);
        tvProgress.setTextColor(Color.WHITE);
        tvProgress.setPadding(0, padding / 2, 0, 0);
        layout.addView(tvProgress);
        setContentView(layout);
        // Touches outside the box do not close it.
        setCanceledOnTouchOutside(false);
        // Shows 上传中 0/0 before any upload starts.
        showProgress();
    }

    public void setTotal(int total) {
        this.total = total;
        showProgress();
    }

    public void setCount(int count) {
        this.count = count;
        showProgress();
    }

    /** A new upload of total files begins. */
    public void startUpload(int total) {
        // count is reset before setTotal redraws, so startUpload(5) shows 上传中 0/5 in a single
        // redraw.
        this.count = 0;
        setTotal(total);
    }

    /** count files are up: the upload is over and the dialog closes. */
    public void finishUpload(int count) {
        // The final count is drawn just before the dialog closes.
        setCount(count);
        dismiss();
    }

    private void showProgress() {
        tvProgress.setText("上传中 " + count + "/" + total);
    }
}
