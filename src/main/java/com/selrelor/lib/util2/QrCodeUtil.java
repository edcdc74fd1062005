/*
 * Renders strings as QR code bitmaps using ZXing, painting dark modules opaque black. The plain
 * variant passes encoding errors to the caller and leaves light modules transparent. The logo
 * variant uses the highest error-correction level, fills light modules white and returns null on
 * failure; it then has addLogo draw a scaled logo over the centre.
 */
package com.selrelor.lib.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class QrCodeUtil {
    /**
     * Opaque black in ARGB, used for every dark module.
     */
    private static final int BLACK = 0xff000000;

    /**
     * 返回二维码Bitmap
     *
     * @param string 字符串
     */
    public static Bitmap createQrBitmap(String string, int widthAndHeight) throws WriterException {
        //声明二维码编码
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        //设置字符集为UTF-8
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //参数值1、字符串信息 2、条码格式bitmap 3、宽 4、高
        BitMatrix matrix = new MultiFormatWriter().encode(string, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);

        //获取长与高
        int width = matrix.getWidth();
        // The size is read back from the matrix rather than taken from widthAndHeight, so the
        // pixel array matches what ZXing produced.
        int height = matrix.getHeight();
        //创建二维码数组
        int[] pixels = new int[width * height];
        // Only dark modules are written; the other entries stay 0, which in ARGB_8888 is fully
        // transparent, so this bitmap has no white background.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * 生成带logo的二维码
     */
    public static Bitmap createQrBitmapWithLogo(String string, int width, int height, Bitmap logoBitmap) {
        try {
            // Null or empty input gives null instead of reaching the encoder.
            if (string == null || "".equals(string)) {
                return null;
            }

            // 声明二维码编码
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H lets the code still decode while part of its centre is hidden by the logo.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 参数值1、字符串信息 2、条码格式bitmap 3、宽 4、高
            BitMatrix matrix = new QRCodeWriter().encode(string,
                    BarcodeFormat.QR_CODE, width, height, hints);

            // 创建二维码数组
            int[] pixels = new int[width * height];
            // This loop uses the requested width and height, not the size read from the matrix.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = BLACK;
                    } else {
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // Without a logo, the plain code is returned unchanged.
            if (logoBitmap != null) {
                bitmap = addLogo(bitmap, logoBitmap);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        // 获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero-sized code gives null, while a zero-sized logo just returns the code as it is.
        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // logo宽度缩放为二维码宽度的五分之一
        float scaleFactor = srcWidth * 1.0f / 5f / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre keeps the logo centred: drawn at (500 - 200) / 2 = 150, its
            // left edge maps to 250 + (150 - 250) * 0.5 = 200, so it spans 200 to 300 in a
            // 500-pixel code.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure returns null rather than the plain code.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

}
