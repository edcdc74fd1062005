/*
 * Holds the state shared by all rows of one grid: every created item view and its text view, the
 * row layouts, checked flags keyed by grid index, and the view last reported as selected.
 */
package com.ralvotra.yzy.app.view.widget.adjustbutton;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 调解器
 */
public class AdjustManager {
    private ArrayList<TextView> textViews = new ArrayList<>();
    private ArrayList<AdjustLineLinearLayout> lineLayouts = new ArrayList<>();
    /**
     * Keys are the grid indices from the text view tags, and missing keys read as false.
     */
    public SparseBooleanArray checkedStates = new SparseBooleanArray();
    private View lastSelectedView;
    private ArrayList<View> itemViews = new ArrayList<>();

    public void addTextView(TextView textView) {
        textViews.add(textView);
    }

    public void setLastSelectedView(View lastSelectedView) {
        this.lastSelectedView = lastSelectedView;
    }

    /**
     * Null when no item has been created yet; otherwise it is the first item view added.
     */
    public View getFirstItemView() {
        return itemViews.size() > 0 ? itemViews.get(0) : null;
    }

    public View getSelectedView() {
        return lastSelectedView;
    }

    public ArrayList<AdjustLineLinearLayout> getLineLayouts() {
        return lineLayouts;
    }

    public ArrayList<TextView> getTextViews() {
        return textViews;
    }

    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    /**
     * Clears everything except the item view list.
     */
    public void reset() {
        textViews.clear();
        lineLayouts.clear();
        checkedStates.clear();
        lastSelectedView = null;
    }

    public void removeTextViewAt(int index) {
        textViews.remove(index);
    }

    public void removeTextViewByIndex(int index) {
        textViews.remove(index);
    }

    /**
     * Clears the text views and checked flags but keeps the last selected view and the item views.
     */
    public void clearSelection() {
        textViews.clear();
        checkedStates.clear();
    }

    public void clearTextViews() {
        textViews.clear();
    }

    public void addItemView(View itemView) {
        itemViews.add(itemView);
    }
}
