/*
 * Shared drawing utilities for the funnel chart on an Android Canvas: color adjustment, text
 * measurement, dashed lines, arcs, and multi-line or rotated text. getInstance hands out one
 * lazily created instance. It keeps a scratch Paint, Path and RectF that are reset and reused
 * rather than allocated on each call. drawRotatedText builds on drawMultilineText, and
 * measureTextSpan on getTextHeight; the other methods act on their arguments or the scratch
 * objects.
 */
package com.ralvotra.yzy.datawatch.view.widget.funnel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

import java.util.Random;

public class FunnelDrawHelper {
    private static FunnelDrawHelper instance;
    private RectF arcRect = null;
    private Path path = null;
    private Paint paint = null;

    /**
     * synchronized makes the null check and the creation one step, so concurrent first calls still
     * share a single instance.
     */
    public static synchronized FunnelDrawHelper getInstance() {
        if (instance == null) {
            instance = new FunnelDrawHelper();
        }
        return instance;
    }

    private void resetPaint() {
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
        }
    }

    private void resetPath() {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
    }

    private void ensureArcRect() {
        if (arcRect == null) {
            arcRect = new RectF();
        }
    }

    /**
     * 颜色透明度调整
     *
     * @param originalColor 原始颜色值
     * @param alpha         透明度
     * @return 颜色+透明度之后的返回值
     */
    public int colorWithAlpha(int originalColor, int alpha) {
        // Works through the scratch paint. setAlpha replaces only the alpha byte and keeps RGB, so
        // 0xFFFF5656 with alpha 128 returns 0x80FF5656.
        resetPaint();

        paint.setColor(originalColor);
        paint.setAlpha(alpha);

        return paint.getColor();
    }

    /**
     * 文本的宽度
     *
     * @param paint text paint
     * @param text  content string
     * @return text width
     */
    public float measureTextWidth(Paint paint, String text) {
        if (text.length() == 0)
            return 0.0f;
        return paint.measureText(text, 0, text.length());
    }


    /**
     * 得到一个随机的颜色
     */
    public int randomColor() {
        // Each channel is drawn from 0 to 255, and Color.rgb makes the result fully opaque.
        Random random = new Random();
        return Color.rgb(random.nextInt(256), random.nextInt(256),
                random.nextInt(256));
    }

    public PathEffect shortDashEffect() {
        // The pattern is two units on and two off, starting one unit in. A new effect object is
        // built on every call.
        return new DashPathEffect(new float[]{2, 2, 2, 2}, 1);
    }

    public void drawShortDashLine(float x1, float y1, float x2, float y2,
                                  Canvas canvas, Paint paint) {
        // The effect is cleared afterwards, so the caller's paint ends with no path effect even if
        // it had one before.
        paint.setPathEffect(shortDashEffect());
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setPathEffect(null);
    }

    /**
     * 加深颜色：饱和度增加0.1，明度降低0.1
     *
     * @param originalColor
     */
    public int deepenColor(int originalColor) {
        float[] hsv = new float[3];
        Color.colorToHSV(originalColor, hsv);
        // For HSV (0, 0.5, 0.8) this gives (0, 0.6, 0.7): the same hue, stronger and darker.
        hsv[1] += 0.1f; // increase saturation a little
        hsv[2] -= 0.1f; // decrease value a little
        return Color.HSVToColor(hsv);
    }

    /**
     * 获取文本高度
     *
     * @param paint
     */
    public float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height: ascent -11.1 and
        // descent 2.9 give 14.0, and ceil rounds any fraction up.
        return (float) Math.ceil(fm.descent - fm.ascent);
    }

    /**
     * 获取文本节跨度
     *
     * @param textPaint
     * @param text
     */
    public float measureTextSpan(Paint textPaint, String text) {
        // Treats the text as stacked one character per line, so three characters at height 14 span
        // 42.
        return text.length() == 0 ? 0.0f : text.length() * getTextHeight(textPaint);
    }

    /**
     * 绘制旋转的文本
     *
     * @param text
     * @param x
     * @param y
     * @param rotation
     * @param canvas
     * @param textPaint
     */
    public void drawRotatedText(String text, float x, float y, float rotation,
                                Canvas canvas, Paint textPaint) {

        if ("" == text || text.length() == 0)
            return;

        if (rotation != 0) {
            // Rotates about the anchor, then by the negated angle about the same point, so later
            // drawing on this canvas is not left rotated.
            canvas.rotate(rotation, x, y);
            drawMultilineText(canvas, textPaint, text, x, y);
            canvas.rotate(rotation * (-1), x, y);
        } else {
            drawMultilineText(canvas, textPaint, text, x, y);
        }

    }

    public PathEffect longDashEffect() {
        return new DashPathEffect(new float[]{4, 8, 5, 10}, 1);
    }

    public void drawLongDashLine(float x1, float y1, float x2, float y2,
                                 Canvas canvas, Paint paint) {
        paint.setPathEffect(longDashEffect());
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setPathEffect(null);
    }

    /**
     * 绘制扇形
     *
     * @param canvas
     * @param paint
     * @param x
     * @param y
     * @param radius
     * @param startAngle
     * @param sweepAngle
     * @param useCenter
     * @throws Exception 绘图出错时抛出
     */
    public void drawArc(Canvas canvas, Paint paint, float x, float y,
                        float radius, float startAngle, float sweepAngle, boolean useCenter) throws Exception {

        try {
            ensureArcRect();

            // The bounding box is the square of side 2×radius centred on (x, y): x 100, y 100 and
            // radius 50 give 50,50 to 150,150.
            arcRect.left = x - radius;
            arcRect.top = y - radius;
            arcRect.right = x + radius;
            arcRect.bottom = y + radius;
            canvas.drawArc(arcRect, startAngle, sweepAngle, useCenter, paint);
            arcRect.setEmpty();
        } catch (Exception ex) {
            throw ex;
        }
    }

    public void drawArcPath(Canvas canvas, Paint paint, float x, float y,
                            float radius, float startAngle, float sweepAngle) throws Exception {

        try {
            ensureArcRect();

            arcRect.left = x - radius;
            arcRect.top = y - radius;
            arcRect.right = x + radius;
            arcRect.bottom = y + radius;

            resetPath();

            // addArc adds only the curve with no lines to the centre, unlike drawArc with
            // useCenter true.
            path.addArc(arcRect, startAngle, sweepAngle);
            canvas.drawPath(path, paint);

            arcRect.setEmpty();
            path.reset();

        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 绘制多行文本，处理新行，如果没有新行为单行文本
     *
     * @param canvas
     * @param textPaint
     * @param multilineText
     * @param x
     * @param y
     */
    public float drawMultilineText(Canvas canvas, Paint textPaint,
                                   String multilineText, float x, float y) {
        if (multilineText.length() > 0) {
            // Splits only when the first newline is past index 0, so text that starts with a
            // newline takes the single-line branch. For "a\nb" at y 20 with line height 14, the
            // lines go at 20 and 34.
            if (multilineText.indexOf("\n") > 0) {
                float lineHeight = getTextHeight(textPaint);
                String[] lines = multilineText.split("\n");
                for (int i = 0; i < lines.length; i++) {
                    canvas.drawText(lines[i], x, y, textPaint);
                    y += lineHeight;
                }
            } else {
                canvas.drawText(multilineText, x, y, textPaint);
            }
        }

        // Returns the y just below the last line, 48 in that example. Single-line or empty text
        // returns y unchanged.
        return y;
    }
}
