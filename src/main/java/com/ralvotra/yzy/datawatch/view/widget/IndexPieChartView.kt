/*
 * Wraps a status view and a pie chart in one layout and shows only one at a time: loading() and
 * onError() show the status view and hide the chart, while initPieChart() styles the chart, keeps
 * only items whose numFinish is nonzero, and shows the chart only when at least one such item
 * remains. Both views are reached through synthetic properties, so they work only after a
 * constructor has inflated the layout.
 */
package com.ralvotra.yzy.datawatch.view.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import com.ralvotra.yzy.R
import com.ralvotra.yzy.datawatch.model.entity.IndexPie
import com.ralvotra.yzy.datawatch.utils.getPaletteColor
import com.ralvotra.yzy.datawatch.view.widget.pieview.PieLabelFormatter
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import kotlinx.android.synthetic.main.index_finish_circlechart_view.view.*

class IndexPieChartView : RelativeLayout {
    // Each constructor calls initView, so the child views exist before any public method touches
    // them.
    constructor(context: Context) : super(context) {
        initView(null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        initView(attributeSet);
    }

    constructor(context: Context, attributeSet: AttributeSet, defAttr: Int) : super(context, attributeSet, defAttr) {
        initView(attributeSet);
    }

    private fun initView(attributeSet: AttributeSet?) {
        // Passing this as root attaches the inflated children directly to this layout; the
        // attribute set is not read.
        inflate(context, R.layout.index_finish_circlechart_view, this)
    }

    /**
     * 初始化加载
     */
    fun loading() {
        chartErrorView.setStatus(WorkBrefingStatusView.StatusType.LOADING, "");
        pieChartView.visibility = View.GONE;

    }


    /**
     * 初始化错误
     */
    fun onError(msg: String) {
        chartErrorView.setStatus(WorkBrefingStatusView.StatusType.ERROR, msg);
        pieChartView.visibility = View.GONE;
    }

    /**
     * 功能；初始化工作简报的饼图
     */
    fun initPieChart(pieData: List<IndexPie>) {
        // An empty list skips all chart setup and goes straight to the error status at the final
        // else.
        if (pieData.size > 0) {
            val des = Description()
            des.setText("")
            pieChartView.setDescription(des)
            pieChartView.setHoleRadius(0f)  //饼状图中间的圆心的半径
            pieChartView.setTransparentCircleRadius(0f) //中间透明的圆环
            // With percent values on, the chart hands the value formatter each slice's share of
            // the total of the kept entries, not the raw count.
            pieChartView.setUsePercentValues(true)
            pieChartView.description.setEnabled(false)
            // The wide left and right offsets leave room for the labels drawn outside the slices
            // at 113 and 114.
            pieChartView.setExtraOffsets(50f, 10f, 50f, 10f)

            pieChartView.setDragDecelerationFrictionCoef(0.95f)
            pieChartView.setDrawHoleEnabled(false)
            pieChartView.setDrawCenterText(false)
            pieChartView.setRotationAngle(-90f)
            // enable rotation of the chart by touch
            pieChartView.setRotationEnabled(true)
            pieChartView.setHighlightPerTapEnabled(true)

            pieChartView.animateY(1200, Easing.EasingOption.EaseInOutQuad)
            //不显示图例
            pieChartView.legend.setEnabled(false)

            //饼图的显示数据部分
            if (!pieData.isEmpty()) {

               // Only assigned in the isShow branch, where it is also used.
               var pieDataSet:PieDataSet
               var pieEntries :ArrayList<PieEntry> =  ArrayList()
               var pieDataColor :ArrayList<Int> = ArrayList()

                var isShow:Boolean = false

                // Zero items are skipped, but the index still advances, so each color stays tied
                // to the item's position; for counts [3, 0, 5], slices 3 and 5 get palette colors
                // 0 and 2.
                pieData.forEachIndexed {index,pie->
                    var  pieEntry:PieEntry = PieEntry(pie.numFinish.toFloat(), "", pie.name)
                    if (pie.numFinish != 0) {
                        pieEntries.add(pieEntry)
                        pieDataColor.add(getPaletteColor(index))
                    }
                    // isShow ends true exactly when pieEntries is non-empty, since both depend on
                    // the same nonzero test.
                    if(!isShow&&pie.numFinish != 0){
                        isShow = true
                    }
                }



                // When every count is zero, no data is set and the error status is shown instead
                // of an empty chart.
                if (isShow) {
                    chartErrorView.setStatus(WorkBrefingStatusView.StatusType.CONTENT, "");
                    pieChartView.visibility = View.VISIBLE;
                    pieDataSet = PieDataSet(pieEntries, "")
                    pieDataSet.setColors(pieDataColor)

                    // The leader line starts at the slice's outer edge; the two lengths size its
                    // bent and straight parts.
                    pieDataSet.setValueLinePart1OffsetPercentage(100f)
                    pieDataSet.setValueLinePart1Length(0.6f)
                    pieDataSet.setValueLinePart2Length(0.2f)
                    pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
                    pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
                    pieDataSet.setValueLineColor(Color.BLACK)
                    pieDataSet.setValueLineVariableLength(true)

                    val chartData: PieData  = PieData (pieDataSet)
                    chartData.setValueFormatter(PieLabelFormatter())
                    chartData.setValueTextSize(11f)
                    chartData.setValueTextColor(Color.BLACK)
                    chartData.setDataSet(pieDataSet)
                    //如果饼图中的值都为0的情况则不设置数据
                    pieChartView.setData(chartData)

                    pieChartView.invalidate()
                }else{
                    // Uses the same message as the empty-list case at 133.
                    chartErrorView.setStatus(WorkBrefingStatusView.StatusType.ERROR, "\u6682\u65e0\u6570\u636e");
                    pieChartView.visibility = View.GONE;
                }
            }
        } else {
            chartErrorView.setStatus(WorkBrefingStatusView.StatusType.ERROR, "\u6682\u65e0\u6570\u636e");
            pieChartView.visibility = View.GONE;
        }

    }

}
