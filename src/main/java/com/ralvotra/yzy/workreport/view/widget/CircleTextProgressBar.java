/*
 * Custom view that draws a circular progress ring: a full background circle, a foreground arc
 * covering progress/maxProgress of a turn from a chosen start angle, and a short white mark at
 * each end of that arc. The constructor seeds every size, color and the start direction from
 * styled attributes. setProgress clamps the target and hands it to a ValueAnimator, whose frames
 * write the progress field and request a redraw, so onDraw always paints the animated value.
 * onMeasure sizes the view from the radius, stroke width and describeSize when the parent does not
 * fix a dimension.
 */
package com.ralvotra.yzy.workreport.view.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ralvotra.yzy.R;
import com.selrelor.lib.date2.DensityUtils;

public class CircleTextProgressBar extends View {
  /**
   * 画圆环的画笔
   */
  private Paint paint;
  /**
   * 画字体的画笔
   */
  private Paint textPaint;
  /**
   * 圆环颜色
   */
  private int progressColor;
  String hint;
  private String describeText = "";
  /**
   * 圆环进度背景颜色
   */
  private int progressBgColor;
  /**
   * 圆环半径
   */
  private float circleRadius;
  /**
   * 圆环进度
   */
  private float progress;
  /**
   * 圆环最大进度
   */
  private float maxProgress;
  /**
   * 进度起始方向
   */
  private int direction;
  /**
   * 圆环的宽度
   */
  private float progressWidth;
  /**
   * 中间进度文字的颜色
   */
  private int progressTextColor;
  /**
   * 中间进度文字的大小
   */
  private float progressTextSize;
  /**
   * 内环和外环的间距
   */
  private float progressPadding;
  private Rect textBounds;
  /**
   * Kept so that a new setProgress can cancel a still-running animation before it starts another.
   */
  private ValueAnimator progressAnimator;
  private String label;
  /**
   * Read only by onMeasure, where it enlarges both the unconstrained width and the unconstrained
   * height.
   */
  private float describeSize;

  public CircleTextProgressBar(Context context) {
    this(context, null);
  }

  /**
   * Truncates toward zero: progress 30 of max 120 gives 25.0, shown as "25%", and 119 of 120 gives
   * 99.16, shown as "99%".
   */
  private String getProgressText() {
    return (int) ((progress / maxProgress) * 100) + "%";
  }
  public float getCircleRadius() {
    return circleRadius;
  }
  public synchronized float getMaxProgress() {
    return maxProgress;
  }
  public synchronized float getProgress() {
    return progress;
  }
  public int getProgressBgColor() {
    return progressBgColor;
  }
  public int getProgressColor() {
    return progressColor;
  }
  public int getProgressTextColor() {
    return progressTextColor;
  }
  public float getProgressTextSize() {
    return progressTextSize;
  }
  public float getProgressWidth() {
    return progressWidth;
  }
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int xCenter = getWidth() / 2;
    // The ring's center sits dipToPx(10) below the vertical middle of the view, not at its exact
    // center.
    int yCenter = getHeight() / 2 + DensityUtils.dipToPx(10);

    // Color, style and width are set again on every draw because the separator step at the end
    // leaves the shared paint white, with a wider stroke.
    paint.setColor(progressBgColor);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(progressWidth);
    paint.setAntiAlias(true);
    canvas.drawCircle(xCenter, yCenter, circleRadius, paint);
    paint.setColor(progressColor);
    RectF oval = new RectF(
        xCenter - circleRadius, yCenter - circleRadius,
        xCenter + circleRadius, yCenter + circleRadius
    );
    // Canvas angles grow clockwise, so this negative sweep runs counter-clockwise. With the
    // default TOP start (270°) and progress 25 of 100, the sweep is -90°, so the arc ends at 180°,
    // the 9 o'clock point.
    float degrees = -360 * (progress / maxProgress);
    canvas.drawArc(oval, DirectionEnum.getDegree(direction),
        degrees, false, paint);
    // 在进度的起点和终点画白色分隔
    paint.setColor(Color.WHITE);
    // The extra 15 px makes each white mark wider than the ring so it cuts fully across it; each
    // mark covers 2° counter-clockwise from its angle.
    paint.setStrokeWidth(progressWidth+15);
    canvas.drawArc(oval, DirectionEnum.getDegree(direction),
      -2, false, paint);
    // The second mark starts where the progress arc ends, that is, the start angle plus the
    // negative sweep.
    canvas.drawArc(oval, DirectionEnum.getDegree(direction)+degrees,
      -2, false, paint);
  }
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMeasureMode =
        MeasureSpec.getMode(widthMeasureSpec);
    int heightMeasureMode =
        MeasureSpec.getMode(heightMeasureSpec);
    int widthMeasureSize =
        MeasureSpec.getSize(widthMeasureSpec);
    int heightMeasureSize =
        MeasureSpec.getSize(heightMeasureSpec);
    int width;
    int height;
    if (widthMeasureMode == MeasureSpec.EXACTLY) {
      width = widthMeasureSize;
    } else {
      // Width when not EXACTLY is 2 * radius + stroke + 14 * describeSize. With radius 120, stroke
      // 20 and describeSize 36, that is 240 + 20 + 504 = 764 px.
      width = (int) (2 * circleRadius
          + progressWidth + describeSize*7*2);
    }
    if (heightMeasureMode == MeasureSpec.EXACTLY) {
      height = heightMeasureSize;
    } else {
      // Height when not EXACTLY is 2 * radius + stroke + 2 * describeSize + 20, plus dipToPx(20).
      // The same numbers give 240 + 20 + 72 + 20 = 352 before that last term is added.
      height = (int) (2 * circleRadius + progressWidth + describeSize+describeSize+20)
        +DensityUtils.dipToPx(20);

    }
    setMeasuredDimension(width, height);
  }

  public void setCircleRadius(float circleRadius) {
    this.circleRadius = circleRadius;
  }

  public void setDiscribeSize(float discribeSize) {
    this.describeSize = discribeSize;
  }

  public void setDiscribeText(String discribe) {
    this.describeText = discribe;
  }
  /**
   * Negative values are ignored and 0 is accepted. A new maximum neither redraws nor re-clamps the
   * current progress.
   */
  public synchronized void setMaxProgress(int maxProgress) {
    if (maxProgress < 0) {
      return;
    }
    this.maxProgress = maxProgress;
  }
  /**
   * Negative targets are dropped and targets above maxProgress are capped. The field itself
   * changes only through the animation, so getProgress right after this call still returns the
   * earlier value. With maxProgress left at its default 0, any positive target is capped to 0.
   */
  public synchronized void setProgress(float progress) {
    if (progress < 0) {
      return;
    }
    if (progress > maxProgress) {
      progress = maxProgress;
    }
    startProgressAnimation(progress);
  }
  public void setProgressBgColor(int progressBgColor) {
    this.progressBgColor = progressBgColor;
  }
  public void setProgressColor(int progressColor) {
    this.progressColor = progressColor;
  }
  public void setProgressTextColor(int progressTextColor) {
    this.progressTextColor = progressTextColor;
  }
  public void setProgressTextSize(float progressTextSize) {
    this.progressTextSize = progressTextSize;
  }
  public void setProgressWidth(float progressWidth) {
    this.progressWidth = progressWidth;
  }
  public CircleTextProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Each run starts from 0, not from the current value: calling setProgress(80) while the ring
   * shows 50 empties the ring and refills it to 80.
   */
  private void startProgressAnimation(float progress) {
    if (progressAnimator != null) {
      progressAnimator.cancel();
    }
    progressAnimator = ObjectAnimator.ofFloat(0, progress);
    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // ofFloat yields Float values; postInvalidate queues a redraw and may be called off the UI
        // thread.
        CircleTextProgressBar.this.progress = (
            float) animation.getAnimatedValue();
        postInvalidate();
      }
    });
    // Waits 100 ms, then sweeps linearly over 300 ms.
    progressAnimator.setStartDelay(100);
    progressAnimator.setDuration(300);
    progressAnimator.setInterpolator(new LinearInterpolator());
    progressAnimator.start();
  }

  /**
   * Reads each attribute from the theme and falls back to a default when it is absent: radius
   * dipToPx(60), stroke dipToPx(10), padding dipToPx(3), text size dipToPx(14), describeSize
   * dipToPx(18), accent and primary colors, progress and maximum 0, and direction 1, which is TOP.
   */
  public CircleTextProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray a = context.getTheme().obtainStyledAttributes(
        attrs,
        R.styleable.CircleTextProgressBar, defStyle, 0
    );
    progressColor = a.getColor(
            R.styleable.CircleTextProgressBar_circle_progress_color,
        ContextCompat.getColor(getContext(), R.color.colorAccent)
    );
    circleRadius = a.getDimension(
            R.styleable.CircleTextProgressBar_circle_radius,
        DensityUtils.dipToPx(60)
    );
    progressBgColor = a.getColor(

            R.styleable.CircleTextProgressBar_circle_progress_bgColor,
        ContextCompat.getColor(getContext(), R.color.colorPrimary)
    );
    progressTextColor = a.getColor(
            R.styleable.CircleTextProgressBar_circle_progress_textColor,
        ContextCompat.getColor(getContext(), R.color.colorPrimary)
    );
    progressTextSize = a.getDimension(

            R.styleable.CircleTextProgressBar_circle_progress_textSize,
        DensityUtils.dipToPx(14)
    );
    progressWidth = a.getDimension(

            R.styleable.CircleTextProgressBar_circle_progress_width,
        DensityUtils.dipToPx(10)
    );
    progressPadding = a.getDimension(

            R.styleable.CircleTextProgressBar_circle_progress_padding,
        DensityUtils.dipToPx(3)
    );
    progress =
        a.getInt(R.styleable.CircleTextProgressBar_circle_progress, 0);
    maxProgress = a.getInt(
            R.styleable.CircleTextProgressBar_circle_progress_max,
        0);
    direction =
        a.getInt(R.styleable.CircleTextProgressBar_circle_direction, 1);
    describeSize = a.getDimension(R.styleable.CircleTextProgressBar_circle_describe_size,
      DensityUtils.dipToPx(18));
    // Recycled only after every read, because the TypedArray must not be used once it has been
    // recycled.
    a.recycle();
    paint = new Paint();
    textPaint = new Paint();
  }
  /**
   * Maps the integer direction attribute to a start angle on the Canvas scale (0° at 3 o'clock,
   * increasing clockwise): 0 is LEFT at 180°, 1 is TOP at 270°, 2 is RIGHT at 0° and 3 is BOTTOM
   * at 90°.
   */
  enum DirectionEnum {

    LEFT(0, 180f),
    TOP(1, 270f),
    RIGHT(2, 0f),
    BOTTOM(3, 90f);
    public static float getDegree(int direction) {
      CircleTextProgressBar.DirectionEnum directionEnum =
          getDirection(direction);
      return directionEnum == null ? 0 : directionEnum.getDegree();
    }

    /**
     * Linear search over the four constants; any other code, such as 7, falls back to RIGHT, so
     * getDegree returns 0° for it.
     */
    public static CircleTextProgressBar.DirectionEnum getDirection(
        int direction) {
      for (CircleTextProgressBar.DirectionEnum e : CircleTextProgressBar.DirectionEnum.values()) {
        if (e.equalsDescription(direction)) {
          return e;
        }
      }
      return RIGHT;
    }
    private final int direction;
    private final float degree;

    DirectionEnum(int direction, float degree) {
      this.direction = direction;
      this.degree = degree;
    }

    public boolean equalsDescription(int direction) {
      return this.direction == direction;
    }
    public float getDegree() {
      return degree;
    }
    public int getDirection() {
      return direction;
    }
  }
}
