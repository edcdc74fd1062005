/*
 * Holds the options of one image preview and is filled through its Builder, whose setters write
 * straight into a single TransferConfig that build returns. ImagePreviewer reads the source list,
 * start index, placeholders, indicators, hit-image mode and background colour from it. The other
 * values are only stored and returned here.
 */
package com.selrelor.mvp.widget.transfer.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.selrelor.mvp.widget.transfer.loader.ImageLoader;
import com.selrelor.mvp.widget.transfer.style.index.DefaultIndexIndicator;
import com.selrelor.mvp.widget.transfer.style.progress.DefaultProgressIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of an image preview: the pictures, the page to start on, placeholders, indicators and
 * the list whose thumbnails (view id imageId) the pictures open from. Made with builder().
 */
public class TransferConfig {

    /**
     * The lists are empty by default, and the builder replaces them with the caller's own list
     * objects, not with copies.
     */
    private List<String> sourceImageList = new ArrayList<>();
    private List<String> thumbnailImageList = new ArrayList<>();
    /**
     * Index into the source list of the first page shown; it is 0 unless setCurrentIndex changes
     * it.
     */
    private int currentIndex;
    /**
     * Drawable resource ids; for placeholder, 0 stands for no drawable.
     */
    private int placeholder;
    private int errorPlaceholder;
    private DefaultProgressIndicator progressIndicator;
    private DefaultIndexIndicator indexIndicator;
    private boolean justLoadHitImage;
    private RecyclerView recyclerView;
    private int imageId;
    /**
     * The black background and 300 ms duration hold unless changed, and the builder has no setter
     * for them or for imageLoader.
     */
    private int backgroundColor = Color.BLACK;
    private long duration = 300;
    private ImageLoader imageLoader;

    public static Builder builder() {
        return new Builder();
    }

    public List<String> getSourceImageList() {
        return sourceImageList;
    }

    public List<String> getThumbnailImageList() {
        return thumbnailImageList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * This can be changed after build, unlike the other options, which only the builder writes.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public Drawable getPlaceholder(Context context) {
        // A placeholder of 0 gives null, so no resource lookup is made for it.
        return placeholder == 0 ? null : ContextCompat.getDrawable(context, placeholder);
    }

    public int getErrorPlaceholder() {
        return errorPlaceholder;
    }

    public DefaultProgressIndicator getProgressIndicator() {
        return progressIndicator;
    }

    public DefaultIndexIndicator getIndexIndicator() {
        return indexIndicator;
    }

    public boolean isJustLoadHitImage() {
        return justLoadHitImage;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getImageId() {
        return imageId;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public long getDuration() {
        return duration;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, which build hands out, so a builder used
         * after build keeps changing the config it already returned.
         */
        private final TransferConfig config = new TransferConfig();

        public Builder setSourceImageList(List<String> list) {
            // The list is kept by reference, so the caller's later edits to it are seen through
            // getSourceImageList.
            config.sourceImageList = list;
            return this;
        }

        public Builder setThumbnailImageList(List<String> list) {
            config.thumbnailImageList = list;
            return this;
        }

        public Builder setPlaceholder(int placeholder) {
            config.placeholder = placeholder;
            return this;
        }

        public Builder setErrorPlaceholder(int errorPlaceholder) {
            config.errorPlaceholder = errorPlaceholder;
            return this;
        }

        public Builder setProgressIndicator(DefaultProgressIndicator indicator) {
            config.progressIndicator = indicator;
            return this;
        }

        public Builder setIndexIndicator(DefaultIndexIndicator indicator) {
            config.indexIndicator = indicator;
            return this;
        }

        /** Only the picture of the page shown is loaded, not its neighbours. */
        public Builder setJustLoadHitImage(boolean justLoadHitImage) {
            config.justLoadHitImage = justLoadHitImage;
            return this;
        }

        public Builder bindRecyclerView(RecyclerView recyclerView) {
            config.recyclerView = recyclerView;
            return this;
        }

        public Builder setImageId(int imageId) {
            config.imageId = imageId;
            return this;
        }

        public TransferConfig build() {
            return config;
        }
    }
}
