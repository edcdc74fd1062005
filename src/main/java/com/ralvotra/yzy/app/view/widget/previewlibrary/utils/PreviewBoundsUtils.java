package com.ralvotra.yzy.app.view.widget.previewlibrary.utils;

import android.graphics.Rect;
import android.view.View;

import com.ralvotra.yzy.app.model.entity.PicThumbInfoEntity;

import java.util.List;

/** Gives preview images the on-screen bounds of the thumbnail they open from. */
public class PreviewBoundsUtils {

    /** Every image of data gets the bounds of view (one thumbnail stands for all of them). */
    public static <T extends PicThumbInfoEntity> List<T> computeBounds(View view, List<T> data) {
        Rect bounds = new Rect();
        if (view != null) {
            view.getGlobalVisibleRect(bounds);
        }
        for (T info : data) {
            info.setBounds(new Rect(bounds));
        }
        return data;
    }
}
