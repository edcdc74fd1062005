// Stand-in for SmartCameraView (camera document scanning, not served by any registry): shows no preview and scans nothing, so the
// scan listener is never called; there is no camera, so the picture it takes is the one a test handed it (empty until then).
package me.pqpo.smartcameralib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SmartCameraView extends FrameLayout {

    private OnScanResultListener onScanResultListener;
    public static byte[] picture = new byte[0];

    public SmartCameraView(Context context) {
        super(context);
    }

    public SmartCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScanResultListener(OnScanResultListener listener) {
        this.onScanResultListener = listener;
    }

    public void takePicture(PictureCallback callback) {
        callback.onPictureTaken(this, picture);
    }

    public interface PictureCallback {
        void onPictureTaken(SmartCameraView view, byte[] data);
    }

    public interface OnScanResultListener {
        boolean onScanResult(SmartCameraView view, int type, byte[] data);
    }
}
