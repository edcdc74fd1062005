/*
 * An immutable holder of the album title, made only through the Builder.
 */
package com.selrelor.mvp.widget.picbucket.album.api.widget;

import android.content.Context;

/**
 * Look of the album screen: its title.
 */
public class Widget {

    private final String title;

    private Widget(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The context is not used.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        /**
         * The title stays empty unless title() is called before build().
         */
        private String title = "";

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Widget build() {
            return new Widget(title);
        }
    }
}
