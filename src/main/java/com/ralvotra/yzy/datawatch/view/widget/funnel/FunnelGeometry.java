/*
 * Holds the funnel's drawing box: left and right x, a top y, an axis x, and a y that FunnelView
 * sets to the bottom edge. Height and width are derived from these on demand.
 */
package com.ralvotra.yzy.datawatch.view.widget.funnel;

import com.selrelor.lib.date2.DensityUtils;

public class FunnelGeometry {
    private float leftX = 0;
    private float topY = 0;/**顶部Y坐标*/
    private float rightX = 0.0f;
    private float centerY = 0.0f;/**中心点*/
    private float width = 0.0f;
    private float height = 0.0f;
    /**
     * The default axis sits 137 dp from the left, converted to pixels when the object is built.
     */
    private float centerX = DensityUtils.dp2px(137);

    public float getCenterY() {
        return centerY;
    }

    public float getCenterX() {
        return centerX;
    }

    /**
     * Returns the distance between centerY and topY, so 350 and 50 give 300. getWidth computes its
     * value live, while updateWidth also stores it.
     */
    public float updateHeight() {
        height = Math.abs(getCenterY() - getTopY());
        return this.height;
    }

    public float getLeftX() {
        return leftX;
    }

    public float getWidth() {
        return Math.abs(rightX - leftX);
    }

    public float getRightX() {
        return rightX;
    }

    public float getTopY() {
        return topY;
    }

    public float updateWidth() {
        width = Math.abs(rightX - leftX);
        return this.width;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setLeftX(float leftX) {
        this.leftX = leftX;
    }

    public void setRightX(float rightX) {
        this.rightX = rightX;
    }

    public void setTopY(float topY) {
        this.topY = topY;
    }
}
