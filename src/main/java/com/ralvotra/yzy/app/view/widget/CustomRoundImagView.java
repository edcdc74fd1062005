/*
 * Draws the image clipped to a circle, rounded rectangle or oval, with an optional stroked border
 * on the same outline. The constructor reads shape, border and corner radii from XML, with
 * defaults of oval, white, zero border and 10dp corners. For circles, onMeasure forces a square
 * and derives circleRadius; for the other shapes, onSizeChanged builds the inset rect. Each onDraw
 * rebuilds a BitmapShader that center-crops the bitmap into that geometry, then paints the fill
 * and then the border. Setters take dp, convert it to pixels and redraw only when the value
 * changes.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ralvotra.yzy.R;

/**
 * 圆形,矩形,椭圆形
 */
public class CustomRoundImagView extends AppCompatImageView {


    /**
     * One of the three SHAPE_ constants; setShapeType turns any other value into SHAPE_OVAL.
     */
    private int shapeType;

    public static final int SHAPE_CIRCLE = 0;

    public static final int SHAPE_ROUND_RECT = 1;

    public static final int SHAPE_OVAL = 2;

    private Paint fillPaint;

    private Paint borderPaint;

    private float cornerRadius;

    /**
     * Radius of the stroke's center line, not of the outer edge, so the border stays inside the
     * square.
     */
    private float circleRadius;

    private float topLeftRadius;

    private float topRightRadius;

    private float bottomLeftRadius;

    private float bottomRightRadius;

    private float borderWidth;

    private int borderColor;

    /**
     * Side of the square measured in circle mode; other shapes leave it unchanged.
     */
    private int size;

    private Path path;

    /**
     * Created only in onSizeChanged and only for round-rect and oval, inset by half the border
     * width.
     */
    private RectF rect;

    private Matrix matrix;

    private BitmapShader shader;

    public CustomRoundImagView(Context context) {
        this(context,null);
    }

    public CustomRoundImagView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomRoundImagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRoundImageView, defStyleAttr,0);
        // 形状类型
        shapeType = a.getInt(R.styleable.CustomRoundImageView_riv_shape_type,SHAPE_OVAL);
        // 边框颜色
        borderColor = a.getColor(R.styleable.CustomRoundImageView_riv_border_color,Color.WHITE);
        // 边框宽度
        borderWidth = a.getDimension(R.styleable.CustomRoundImageView_riv_border_width, 0);
        // 圆角弧度
        cornerRadius = a.getDimension(R.styleable.CustomRoundImageView_riv_corner_radius, dpToPx(10));
        // 左上角弧度
        topLeftRadius = a.getDimension(R.styleable.CustomRoundImageView_riv_corner_radius_left_top, 0);
        // 左下角弧度
        bottomLeftRadius = a.getDimension(R.styleable.CustomRoundImageView_riv_corner_radius_left_bottom, 0);
        // 右上角弧度
        topRightRadius = a.getDimension(R.styleable.CustomRoundImageView_riv_corner_radius_right_top, 0);
        // 右下角弧度
        bottomRightRadius = a.getDimension(R.styleable.CustomRoundImageView_riv_corner_radius_right_bottom, 0);

        a.recycle();

        init();
    }

    /**
     * A BitmapDrawable's own bitmap is reused as is. Any other drawable is rendered once into an
     * ARGB_8888 bitmap at its intrinsic size. Drawables with no intrinsic size, such as a
     * ColorDrawable reporting -1, give null, and updateShader then returns without installing a
     * new shader.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    private void init() {

        path = new Path();
        matrix = new Matrix();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

    }

    /**
     * Besides the stroke width, the circle radius and the inset rect depend on the border. So both
     * are recomputed here, and onSizeChanged is re-run with the current size. Example: size 100
     * with a 4px border gives radius 50 - 2 = 48.
     */
    public CustomRoundImagView setBorderWidth(int value) {
        value = dpToPx(value);
        if (borderWidth != value) {
            borderWidth = value;
            circleRadius = size / 2 - borderWidth / 2;
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            invalidate();
        }
        return this;
    }

    public CustomRoundImagView setBorderColor(int color) {
        if (borderColor != color) {
            borderColor = color;
            invalidate();
        }
        return this;
    }

    public CustomRoundImagView setCornerRadius(int value) {
        value = dpToPx(value);
        if (cornerRadius != value) {
            cornerRadius = value;
            invalidate();
        }
        return this;
    }

    public CustomRoundImagView setBottomLeftRadius(int value) {
        value = dpToPx(value);
        if (bottomLeftRadius != value) {
            bottomLeftRadius = value;
            invalidate();
        }
        return this;
    }

    public CustomRoundImagView setTopLeftRadius(int value) {
        value = dpToPx(value);
        if (topLeftRadius != value) {
            topLeftRadius = value;
            invalidate();
        }
        return this;
    }

    public CustomRoundImagView setBottomRightRadius(int value) {
        value = dpToPx(value);
        if (bottomRightRadius != value) {
            bottomRightRadius = value;
            invalidate();
        }
        return this;
    }

    public CustomRoundImagView setTopRightRadius(int value) {
        value = dpToPx(value);
        if (topRightRadius != value) {
            topRightRadius = value;
            invalidate();
        }
        return this;
    }

    public CustomRoundImagView setShapeType(int shapeType) {

        if (this.shapeType != shapeType) {
            this.shapeType = shapeType;
            if (this.shapeType != SHAPE_ROUND_RECT && this.shapeType != SHAPE_CIRCLE && this.shapeType != SHAPE_OVAL) {
                this.shapeType = SHAPE_OVAL;
            }
            // The rect is rebuilt for the new shape. requestLayout is needed because circle mode
            // changes the measured size to a square.
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            requestLayout();
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Border colour and width are taken from the fields on each draw, which is why the setters
        // only need to invalidate.
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);


        // With no drawable nothing is drawn, not even the border.
        if (getDrawable() == null) {
            return;
        }

        updateShader();

        if (shapeType == SHAPE_ROUND_RECT) {

            buildRoundPath();
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, borderPaint);
        } else if (shapeType == SHAPE_CIRCLE) {
            // The center is circleRadius + borderWidth / 2, which is size / 2 for an even size.
            // Example: size 100, border 4 gives center 48 + 2 = 50. The stroke, centered on radius
            // 48, reaches out to 50.
            canvas.drawCircle(
                    circleRadius + borderWidth / 2, circleRadius + borderWidth / 2,
                    circleRadius,
                    fillPaint
            );
            canvas.drawCircle(
                    circleRadius + borderWidth / 2, circleRadius + borderWidth / 2,
                    circleRadius,
                    borderPaint
            );
        } else {

            canvas.drawOval(rect, fillPaint);
            canvas.drawOval(rect, borderPaint);
        }
    }

    /**
     * The path is rebuilt on every draw from the current radii. Each corner set to 0 stays square
     * when the others are set.
     */
    private void buildRoundPath() {
        path.reset();
        if (topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0) {
            // 未单独设置各角圆角时, 四个角都使用统一的圆角弧度
            path.addRoundRect(rect, new float[]{
                    //new float[] { x 方向半径, y 方向半径} 这里x和y轴半径相同, 都为cornerRadius
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius
            }, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, new float[]{
                    // 左上圆角, x,y方向半径
                    topLeftRadius,
                    topLeftRadius,
                    // 右上圆角, x,y方向半径
                    topRightRadius,
                    topRightRadius,
                    // 右下圆角, x,y方向半径
                    bottomRightRadius,
                    bottomRightRadius,
                    // 左下圆角, x,y方向半径
                    bottomLeftRadius,
                    bottomLeftRadius
            }, Path.Direction.CW);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (shapeType == SHAPE_CIRCLE) {
            // The smaller of the two spec sizes is used, not the size measured by super. Example:
            // 200x120 gives size 120 and a radius of 60 - borderWidth / 2.
            size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            circleRadius = size / 2 - borderWidth / 2;
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shapeType == SHAPE_ROUND_RECT || shapeType == SHAPE_OVAL) {
            // Insetting by half the stroke keeps the centered border fully inside the view.
            // Example: 100x60 with a 4px border gives (2, 2, 98, 58).
            rect = new RectF(
                    borderWidth / 2,
                    borderWidth / 2,
                    w - borderWidth / 2,
                    h - borderWidth / 2
            );
        }
    }

    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            return;
        }

        // CLAMP repeats the edge pixels if the scaled bitmap ever falls short of the shape.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);


        float widthScale = 1, heightScale = 1;
        matrix.reset();
        // The bitmap is scaled so its shorter side equals size, and the overflow is centered.
        // Example: a 400x200 bitmap and size 100 give scale 0.5, scaled to 200x100, dx = 50, dy =
        // 0.
        if (shapeType == SHAPE_CIRCLE) {
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            widthScale = heightScale = size * 1.0f / bSize;
            float dx = (bitmap.getWidth() * widthScale - size) / 2;
            float dy = (bitmap.getHeight() * heightScale - size) / 2;
            matrix.setTranslate(-dx, -dy);
        } else if (shapeType == SHAPE_ROUND_RECT || shapeType == SHAPE_OVAL) {
            // For rect and oval, a bitmap already matching the view is drawn unscaled. Otherwise
            // the larger of the two ratios gives a center-crop. Example: a 300x150 view and a
            // 100x100 bitmap give scale 3, scaled to 300x300, dx = 0, dy = 75.
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {

                widthScale = heightScale = Math.max(
                        getWidth() * 1.0f / bitmap.getWidth(),
                        getHeight() * 1.0f / bitmap.getHeight()
                );
                float dx = (bitmap.getWidth() * widthScale - getWidth()) / 2;
                float dy = (bitmap.getHeight() * heightScale - getHeight()) / 2;
                matrix.setTranslate(-dx, -dy);
            }
        }
        // preScale after setTranslate means the scale is applied first and the translation
        // afterwards, in view pixels.
        matrix.preScale(widthScale, heightScale);
        shader.setLocalMatrix(matrix);

        shader.setLocalMatrix(matrix);
        fillPaint.setShader(shader);
    }


    /**
     * Truncates toward zero. Example: 10dp at density 2.75 is 27.5 and becomes 27.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
