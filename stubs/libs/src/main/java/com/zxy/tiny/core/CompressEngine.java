// Stand-in for the Tiny image compressor's CompressEngine (not served by any registry): only the members this app calls.
package com.zxy.tiny.core;

import android.net.Uri;

public class CompressEngine {

    private final Uri source;

    public CompressEngine(Uri source) {
        this.source = source;
    }

    public FileCompressEngine asFile() {
        return new FileCompressEngine(source);
    }
}
