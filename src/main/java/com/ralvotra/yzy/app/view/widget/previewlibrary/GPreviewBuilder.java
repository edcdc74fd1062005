/*
 * Collects preview settings as extras on one Intent aimed at GPreviewActivity. Each setter returns
 * the builder, so calls chain from from() to start(). setImageBounds and setBounds only forward to
 * setData. GPreviewActivity reads the images, position and single-tap extras.
 */
package com.ralvotra.yzy.app.view.widget.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.ralvotra.yzy.app.view.widget.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

/** Opens GPreviewActivity on a list of images, at a given index. */
public class GPreviewBuilder {
    /**
     * These keys are shared with GPreviewActivity, so renaming one means changing both sides.
     */
    static final String KEY_IMAGES = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_DRAG = "isDrag";
    static final String KEY_TYPE = "type";

    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> images) {
        // The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
        // type.
        intent.putParcelableArrayListExtra(KEY_IMAGES, new ArrayList<>(images));
        return this;
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setImageBounds(List<T> images) {
        return setData(images);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setBounds(List<T> images) {
        return setData(images);
    }

    public GPreviewBuilder setCurrentIndex(int index) {
        intent.putExtra(KEY_POSITION, index);
        return this;
    }

    /** A single tap closes the preview. */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(KEY_SINGLE_FLING, singleFling);
        return this;
    }

    public GPreviewBuilder disableDrag() {
        intent.putExtra(KEY_DRAG, false);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        // The enum goes in as a Serializable extra, since Java enums are Serializable.
        intent.putExtra(KEY_TYPE, type);
        return this;
    }

    public void start() {
        activity.startActivity(intent);
        // Zero for both animations turns off the window transition, so the preview appears at
        // once.
        activity.overridePendingTransition(0, 0);
    }

    /** How the preview shows where it is: "2/5" or dots. */
    public enum IndicatorType {
        Dot, Number
    }
}
