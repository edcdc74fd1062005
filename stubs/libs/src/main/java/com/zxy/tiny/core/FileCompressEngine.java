// Stand-in for the Tiny image compressor's FileCompressEngine (not served by any registry): only the members this app calls.
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Compresses a file Uri to a JPEG in the temporary directory and calls back on the calling thread. */
public class FileCompressEngine {

    private final Uri source;
    private Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();

    FileCompressEngine(Uri source) {
        this.source = source;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        if (options != null) this.options = options;
        return this;
    }

    /**
     * Compresses and calls back at once on the calling thread, unlike Tiny, which compresses on a
     * worker thread and delivers the callback on the main thread. A failure reaches the callback
     * as false with a null path and the exception, and is never thrown to the caller.
     */
    public void compress(FileCallback callback) {
        String outfile = null;
        Exception failure = null;
        try {
            outfile = compressToFile();
        } catch (Exception e) {
            failure = e;
        }
        callback.callback(failure == null, outfile, failure);
    }

    private String compressToFile() throws IOException {
        if (source == null || source.getPath() == null
                || (source.getScheme() != null && !"file".equals(source.getScheme()))) {
            throw new IOException("Only file Uris can be compressed: " + source);
        }
        String path = source.getPath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / decode.inSampleSize > options.maxSide) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) throw new IOException("Not an image: " + path);
        File out = File.createTempFile("tiny", ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, stream)) {
                throw new IOException("Could not compress " + path);
            }
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
