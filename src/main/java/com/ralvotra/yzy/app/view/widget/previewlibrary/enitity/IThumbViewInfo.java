package com.ralvotra.yzy.app.view.widget.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

/** An image to preview: its URL and the on-screen bounds of its thumbnail (may be null). */
public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();
}
