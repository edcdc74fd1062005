/*
 * Describes one funnel layer mapped from JSON by field name; its getters turn a missing label, num
 * or unit into an empty string, so drawing code gets text rather than null.
 */
package com.ralvotra.yzy.datawatch.model.entity;

/**
 * 漏斗的一层：名称(label)、数量(num)与单位(unit)，颜色由漏斗视图设置
 */
public class FunnelData {
    private String label;
    private String num;
    private String unit;
    private int color;

    public String getLabel() {
        return label == null ? "" : label;
    }

    public String getNumUnit() {
        // Each null part becomes empty before joining, so num "12" with unit null gives "12", and
        // both null give "".
        return (num == null ? "" : num) + (unit == null ? "" : unit);
    }

    /**
     * 没有名称的层不画标签
     */
    public boolean isNull() {
        return label == null || label.isEmpty();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
