/*
 * Draws a funnel chart as a stack of trapezoids, one per FunnelData stage. Each stage is filled
 * with its assigned color and labelled to the right with a connector line, label text and a bold
 * number. setChartData assigns colors and reverses the list, so the first stage given is drawn at
 * the top and widest. On each draw, updateGeometry turns the size from onSizeChanged and the
 * margin into a box. drawChart then splits that box's height equally among the stages, and
 * drawFunnel draws each slice with its labels.
 */
package com.ralvotra.yzy.datawatch.view.widget.funnel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ralvotra.yzy.datawatch.model.entity.FunnelData;
import com.ralvotra.yzy.datawatch.utils.ChartUtils;
import com.selrelor.lib.date2.DensityUtils;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class FunnelView extends View {

    private static final String TAG = "FunnelChart";
    private Paint fillPaint = null;// 填充数据
    private Paint linePaint = null;// 连线paint
    private Paint textPaint = null;
    private Paint connectorPaint = null;// 标签连接线

    private FunnelGeometry geometry = null;
    private List<FunnelData> chartData;// 数据源

    /**
     * Ten-color palette for funnels with more than four stages; smallColors serves funnels with
     * four or fewer.
     */
    private int[] colors = {Color.parseColor("#FF5656")/*鲜红*/, Color.parseColor("#FF854B")/*橙色*/,
            Color.parseColor("#FFB240")/*深橙*/, Color.parseColor("#FFEC3D")/*黄色*/,
            Color.parseColor("#4DD2F9")/* 浅蓝 */, Color.parseColor("#52B5FF")/* 浅蓝2 */,
            Color.parseColor("#5882FF")/* 深蓝 */, Color.parseColor("#5959FF")/* 深蓝2 */,
            Color.parseColor("#8359FF")/* 紫色 */, Color.parseColor("#AC59FF")/* 紫色2 */};

    private int[] smallColors = {Color.parseColor("#FF5D5D"), Color.parseColor("#FFB240"),
            Color.parseColor("#52B5FF"), Color.parseColor("#5882FF")};

    private float lineWidth = DensityUtils.dp2px(12);//标签间隔
    private float textSpace = DensityUtils.dp2px(7);

    private float viewWidth = 0.0f;
    private float viewHeight = 0.0f;
    private float topHalfWidth = DensityUtils.dp2px(20);
    private int margin;

    public FunnelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FunnelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FunnelView(Context context) {
        super(context);
        init();
    }

    /**
     * wrap_content yields at most 100 pixels, because AT_MOST takes the smaller of 100 and the
     * limit; UNSPECIFIED keeps 100.
     */
    private int measureHeight(final int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 100;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {// Wrap Content
            result = Math.min(result, specSize);
        }
        return result;
    }

    private int measureWidth(final int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 100;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * 更新几何
     */
    private void updateGeometry() {
        if (geometry == null)
            return;
        // centerY is set to the bottom inner edge, not the middle. A 600×400 view with margin 50
        // gives left 50, right 550, top 50 and centerY 350, which is a 300-pixel drawing height.
        geometry.setCenterY(viewHeight - margin);
        geometry.setLeftX(margin);
        geometry.setRightX(viewWidth - margin);
        geometry.setTopY(margin);
    }


    private void initPaints() {
        geometry = new FunnelGeometry();

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(5);
        linePaint.setColor(Color.WHITE);
        connectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);

        try {
            textPaint.setColor(Color.parseColor("#666666"));
            textPaint.setTextSize(DensityUtils.sp2px(12f));
            connectorPaint.setStrokeWidth(3);
            // The margin is a raw pixel count, not dp, so it does not scale with screen density.
            margin = 50;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init() {
        enableLayerIfNeeded();
        initPaints();
    }

    private void applyNormalText() {
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setFakeBoldText(false);
    }

    private void applyBoldText() {
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setFakeBoldText(true);
    }

    /**
     * 给每个阶段分配颜色
     */
    private boolean assignColors() {
        if (chartData == null) {
            Log.e(TAG, "数据源为空!");
            return false;
        }

        // The reversal below works in place on the caller's list. The caller and getDataSource
        // both see the reversed order, and passing the same list again flips it back.
        int layer = chartData.size();
        if (layer == 0) {
            return false;
        }
        /**外部数据要倒序排*/
        Collections.reverse(chartData);
        // After reversing, the element at position i gets color index layer-1-i, which is its
        // position in the original list. Stages A, B, C become C, B, A, and A then gets
        // smallColors[0], B gets [1] and C gets [2].
        for (int i = layer - 1; i >= 0; i--) {
            FunnelData funnelData = chartData.get(i);
            /**颜色分配要调整*/
            int index = layer - i - 1;
            // With more than four stages, the first ten take the palette in order and any beyond
            // that take ChartUtils.randomPaletteColor. Four or fewer stages always fit in
            // smallColors.
            if (layer > 4) {/**大于4节的漏斗取调色板颜色，超出调色板的随机给颜色*/
                if (index < colors.length) {
                    if (index < colors.length)
                        funnelData.setColor(colors[index]);
                } else {
                    funnelData.setColor(ChartUtils.randomPaletteColor());
                }
            } else {/**4节及以下取漏斗自己的颜色*/
                if (index < smallColors.length)
                    funnelData.setColor(smallColors[index]);
            }
        }

        return true;
    }

    public List<FunnelData> getDataSource() {
        return chartData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Exceptions are printed and swallowed, so a drawing error does not propagate out of
            // onDraw.
            canvas.save();
            updateGeometry();
            drawChart(canvas);
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The stored sizes are turned into geometry only in onDraw, through updateGeometry.
        viewWidth = w;
        viewHeight = h;
    }

    public void setCenterX(float x) {
        geometry.setCenterX(x);
    }

    public void setChartData(List<FunnelData> data) {
        this.chartData = data;
        // Null or empty data is still stored, but it skips invalidate.
        if (!assignColors()) {
            return;
        }
        this.invalidate();
    }

    /**
     * Sets the axis x in geometry, exactly as setCenterX does, and requests no redraw.
     */
    public void setLeftPadding(float padding) {
        setCenterX(padding);
    }

    /**
     * 标签连接线长度
     */
    public void setLineWidth(float lineWidth) {
        // Neither this setter nor setTextSpace invalidates the view, so new values appear on the
        // next draw.
        this.lineWidth = lineWidth;
    }


    public void setTextSpace(float textSpace) {
        this.textSpace = textSpace;
    }

    /**
     * 未开启硬件加速时使用软件图层
     */
    protected void enableLayerIfNeeded() {
        // When called from the constructors, this switches to a software layer only on API 11 and
        // up, and only if the view is not hardware accelerated.
        if (supportsLayerType() && !isHardwareAccelerated()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public boolean supportsLayerType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 画漏斗
     */
    private void drawFunnel(Canvas canvas, float centerX, float layerHeight) {
        int chartLayer = chartData.size();
        FunnelData funnelData;

        PointF leftPoint = new PointF();
        PointF rightPoint = new PointF();

        leftPoint.x = centerX - geometry.getWidth() / 2;
        rightPoint.x = centerX + geometry.getWidth() / 2;
        rightPoint.y = leftPoint.y = geometry.getCenterY();

        float layerBottomY = 0;
        Path path = new Path();
        float extraHalfWidth = 0.0f;
        // Layer 0 starts at the bottom with a base width of 2×topHalfWidth. Each later layer
        // starts from the previous layer's top edge, held in leftPoint and rightPoint.
        for (int i = 0; i < chartLayer; i++) {
            funnelData = chartData.get(i);
            path.reset();
            /**第一层漏斗画的点，跟漏斗上宽有关系*/
            if (i == 0) {
                path.moveTo(centerX - topHalfWidth, geometry.getCenterY());
                path.lineTo(centerX + topHalfWidth, geometry.getCenterY());
            } else {
                path.moveTo(leftPoint.x, leftPoint.y);
                path.lineTo(rightPoint.x, rightPoint.y);
            }
            /**递加宽度（4节取17，6节取13，8节取10，10节取7，其余取5）*/
            extraHalfWidth += (chartLayer <= 4 ? DensityUtils.dp2px(17) :
                    (chartLayer <= 6 ? DensityUtils.dp2px(13) :
                            (chartLayer <= 8 ? DensityUtils.dp2px(10) :
                                    (chartLayer <= 10 ? DensityUtils.dp2px(7) :
                                            DensityUtils.dp2px(5)))));
            // layerBottomY is layer i's lower edge and its upper edge is one layerHeight higher: with base
            // 350 and height 100, layer 1 spans y 250 to 150.
            layerBottomY = subtract(geometry.getCenterY(), i * layerHeight);
            // labelsY is the midpoint of the slice, so a layer spanning 250 to 150 gets 200.
            float labelsY = layerBottomY - layerHeight / 2f;
            /** 根据下一层的点画这一层*/
            leftPoint.x = centerX - topHalfWidth - extraHalfWidth;
            leftPoint.y = layerBottomY - layerHeight;
            rightPoint.x = centerX + topHalfWidth + extraHalfWidth;
            rightPoint.y = layerBottomY - layerHeight;

            path.lineTo(rightPoint.x, rightPoint.y);
            path.lineTo(leftPoint.x, leftPoint.y);

            fillPaint.setColor(funnelData.getColor());

            path.close();
            canvas.drawPath(path, fillPaint);

            // The white separator is drawn on every top edge except the last, so the funnel's
            // outer top is not outlined.
            if (i != chartLayer - 1) {
                canvas.drawLine(leftPoint.x, leftPoint.y, rightPoint.x, rightPoint.y, linePaint);
            }

            // The connector runs from centerX past the slice's top half-width (truncated to int)
            // plus lineWidth, so labels clear the widest point of their slice.
            drawLabels(canvas, funnelData, centerX, labelsY, funnelData.getColor(), (int) (rightPoint.x - centerX));
        }
    }

    private void drawChart(Canvas canvas) {
        if (chartData == null) {
            Log.e(TAG, "数据源为空!");
            return;
        }
        int layer = chartData.size();
        // An empty list gives an infinite slice height, but drawFunnel's loop then runs zero times
        // and nothing is drawn.
        float sliceHeight = geometry.updateHeight() / layer;
        drawFunnel(canvas, geometry.getCenterX(), sliceHeight);
    }

    /**
     * 标签属性数据
     */
    private void drawLabels(Canvas canvas, FunnelData label, float x, float y, int color, int labelInterval) {
        // Stages whose isNull reports true get no connector and no text.
        if (label.isNull()) {
            return;
        }

        connectorPaint.setColor(color);
        float linePointX = x + labelInterval + lineWidth;
        canvas.drawLine(x, y, linePointX, y, connectorPaint);
        //标签文字
        float textPointX = linePointX + textSpace;
        // Adding a third of the text height lowers the baseline so the text sits roughly level
        // with the connector.
        float textPointY = y + FunnelDrawHelper.getInstance().getTextHeight(textPaint) / 3f;

        applyNormalText();
        canvas.drawText(label.getLabel(), textPointX, textPointY, textPaint);

        // The width is measured with the normal paint before bold is applied, so the number starts
        // right after the label text.
        float labelTextWidth = FunnelDrawHelper.getInstance().measureTextWidth(textPaint, label.getLabel());

        applyBoldText();
        canvas.drawText(label.getNumUnit(), textPointX + labelTextWidth, textPointY, textPaint);
    }

    private float subtract(float v1, float v2) {
        // Subtracting the Float.toString decimal forms through BigDecimal is exact and rounds only
        // once back to float, so 350.0 minus 200.0 yields exactly 150.0.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        return b1.subtract(b2).floatValue();
    }

}
