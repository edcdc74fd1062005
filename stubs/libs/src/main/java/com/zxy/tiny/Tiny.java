// Stand-in for the Tiny image compressor (not served by any registry): only the members this app calls.
package com.zxy.tiny;

import android.net.Uri;

import com.zxy.tiny.core.CompressEngine;

public class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public CompressEngine source(Uri uri) {
        return new CompressEngine(uri);
    }

    public static class FileCompressOptions {

        /** JPEG quality, 0 to 100. */
        public int quality = 76;

        /** Neither side of the result is longer than this (the image is scaled down by powers of two). */
        public int maxSide = 1280;
    }
}
