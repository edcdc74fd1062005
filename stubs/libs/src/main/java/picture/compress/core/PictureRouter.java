// Stand-in for picture.compress.core's PictureRouter (not served by any registry): only the members this app calls.
package picture.compress.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * create().setImage(path).compress().setEncoder(builder).setCallback(cb): the image is scaled down
 * and written as a JPEG in the temporary directory when the callback is set, on the calling thread.
 */
public class PictureRouter {

    private String image;
    private Builder encoder = new Builder();

    public static PictureRouter create() {
        return new PictureRouter();
    }

    public PictureRouter setImage(String image) {
        this.image = image;
        return this;
    }

    public PictureRouter compress() {
        return this;
    }

    public PictureRouter setEncoder(Builder encoder) {
        if (encoder != null) this.encoder = encoder;
        return this;
    }

    public void setCallback(Callback callback) {
        String path = null;
        String msg = "";
        try {
            path = compressToFile();
        } catch (Exception e) {
            msg = String.valueOf(e.getMessage());
        }
        callback.onResult(path != null, path, msg);
    }

    private String compressToFile() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > encoder.maxSide) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(image, options);
        if (bitmap == null) throw new IOException("not an image: " + image);
        File out = File.createTempFile("picture", ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, encoder.quality, stream)) {
                throw new IOException("compress failed: " + image);
            }
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    /** Encoder settings: JPEG quality and the longest side allowed. */
    public static class Builder {
        int quality = 80;
        int maxSide = 1280;
    }

    public interface Callback {
        void onResult(boolean result, String path, String msg);
    }
}
