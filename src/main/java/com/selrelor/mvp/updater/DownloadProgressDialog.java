/*
 * Shows a centered, cancelable, untitled dialog with a progress bar and a percentage label for a
 * download. The constructor sizes the window to three quarters of the screen width, and
 * updateProgress sets the bar and the text to the same value.
 */
package com.selrelor.mvp.updater;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrelor.mvp.R;

public class DownloadProgressDialog extends Dialog {

    private TextView progressText;
    private ProgressBar progressBar;

    public DownloadProgressDialog(@NonNull Context context) {
        super(context, R.style.upload_progress_dialog);
        setCancelable(true);

        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //加载布局
        View layout = View.inflate(context, R.layout.updata_download_prgress, null);
        setContentView(layout);
        //设置布局显示位置
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //设置宽度
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = window.getAttributes();
        // Divides before multiplying, so the remainder is dropped first: a 1080-pixel-wide screen
        // gives 1080 / 4 = 270, times 3 = 810 pixels.
        p.width = dm.widthPixels / 4 * 3;
        // Height follows the layout's content; only the width is fixed.
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        progressBar = layout.findViewById(R.id.pb_download);
        progressText = layout.findViewById(R.id.tv_progress_size);
    }

    /**
     * Expects a percentage, since the label appends "%": 42 sets the bar to 42 and shows "42%".
     */
    public void updateProgress(int downLoadSize) {
        progressBar.setProgress(downLoadSize);
        progressText.setText(downLoadSize + "%");
    }
}
