// Stand-in for SmartCameraView (camera document scanning, not served by any registry): shows no preview and scans nothing, so the listener is never called.
package me.pqpo.smartcameralib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmartCameraView extends FrameLayout {

    private OnScanResultListener onScanResultListener;

    public SmartCameraView(Context context) {
        super(context);
    }

    public SmartCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScanResultListener(OnScanResultListener listener) {
        this.onScanResultListener = listener;
    }

    public interface OnScanResultListener {
        boolean onScanResult(SmartCameraView view, int type, byte[] data);
    }
}
