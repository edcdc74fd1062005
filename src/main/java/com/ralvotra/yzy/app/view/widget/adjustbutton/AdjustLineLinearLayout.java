/*
 * Lays out one horizontal row of inflated item views for the grid. It tags each item's text view
 * with its position in the whole grid and wires clicks to the selection logic. applyConfig must
 * run before layoutRow or layoutLastRow, since both read the manager, listeners, layout and
 * preselection copied from the config. All rows of a grid share one AdjustManager, which holds the
 * item views, checked states and last selected view, so a click in one row can clear a selection
 * in another.
 */
package com.ralvotra.yzy.app.view.widget.adjustbutton;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.ralvotra.yzy.R;

import java.util.ArrayList;
import java.util.List;

public class AdjustLineLinearLayout extends LinearLayout {
    private Context context;
    private int itemSpacing;
    private ItemClickListener clickListener;
    private CheckedChangeListener checkedListener;
    /**
     * Preselected grid index from the config, where -1 means none. A matching item is reported
     * through notifyItemClick while the row is built.
     */
    private int selectedValue = -1;
    private AdjustManager manager;
    private int layoutRes;
    private SelectionListener selectionListener;
    private boolean multiSelect;
    private List<Integer> selectedValues;

    public AdjustLineLinearLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs only when a click listener is set: the manager's last selected view is deselected, the
     * new view is selected, and the listener gets both views with the index. The new view then
     * becomes the last selected one. With no click listener nothing is recorded.
     */
    private void notifyItemClick(View view, int index) {
        if (clickListener != null) {
            View lastSelectedView = manager.getSelectedView();
            if (selectionListener != null) {
                if (lastSelectedView != null) {
                    selectionListener.onDeselected(lastSelectedView);
                }
                selectionListener.onSelected(view);
            }
            clickListener.onItemClick(lastSelectedView, view, index);
            manager.setLastSelectedView(view);
        }
    }

    /**
     * The manager and selected list are the config's own objects, so every row built from the same
     * config reads and changes the same state.
     */
    public void applyConfig(AdjustGroupLinearLayout.AdjustGroupConfig config) {
        this.manager = config.getManager();
        this.itemSpacing = config.getHorizontalSpacing();
        this.clickListener = config.getClickListener();
        this.checkedListener = config.getCheckedListener();
        this.selectedValue = config.getSelectedIndex();
        this.selectedValues = config.getSelectedList();
        this.layoutRes = config.getLayoutRes();
        this.selectionListener = config.getSelectionListener();
        this.multiSelect = config.isMultiSelect();
    }


    public AdjustLineLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void layoutLastRow(int columns, int itemCount, int lineCount, boolean singleChoice) {
        // Items left for the last row: for 7 items in 3 columns there are 3 rows, so num = 3 - (9
        // - 7) = 1 and that single item gets tag 6.
        final int num = columns - (lineCount * columns - itemCount);
        for (int i = 0; i < num; i++) {
            View view = createItemView(i);
            manager.addItemView(view);
            final TextView textView = findTextView(view);
            // The tag is the item's index in the whole grid, continuing after the full rows above
            // it.
            textView.setTag((lineCount - 1) * columns + i);
            if (selectedValue != -1) {
                if (selectedValue == getTagValue(textView)) {
                    notifyItemClick(view, getTagValue(textView));
                }
            }
            // Each preselected id that matches this item toggles it, flipping its checked state
            // from the default false to true.
            if (selectedValues != null && selectedValues.size() > 0) {
                for (int id : selectedValues) {
                    Log.e("defults", getTagValue(textView) + "");
                    if (id == getTagValue(textView)) {
                        toggleSelection(view, getTagValue(textView));
                    }
                }
            }
            // Unlike layoutRow, this handler calls toggleSelection even with no checked listener,
            // so the multi-select rule still applies in the last row.
            view.setOnClickListener(v -> {
                if (manager == null) {
                    throw new NullPointerException("请设置Manager");
                }
                toggleSelection(view, getTagValue(textView));
                notifyItemClick(view, getTagValue(textView));
            });
            addView(view);
            manager.addTextView(textView);
        }
        // Unless single choice is set, empty weighted spaces fill the missing columns so the
        // remaining items line up with the full rows above. With single choice there are no
        // spaces, so the items stretch across the row.
        if (!singleChoice) {
            for (int i = 0; i < columns - num; i++) {
                Space space = new Space(context);
                LayoutParams spaceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                spaceParams.leftMargin = itemSpacing;
                spaceParams.weight = 1;
                space.setLayoutParams(spaceParams);
                addView(space);
            }
        }
    }

    private TextView findTextView(View view) {
        TextView textView = view.findViewById(R.id.adjust_textview);
        if (textView == null) {
            throw new NullPointerException("Please set textview ids");
        }
        return textView;
    }

    private View createItemView(int index) {
        // Inflated without a parent, so the root's own layout params are replaced below.
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        if (view == null) {
            throw new NullPointerException("Please set layout res");
        }
        // Zero width with weight 1 shares the row width equally. Only items after the first get a
        // left margin, so spacing sits between items and not at the row's start.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        if (index != 0) {
            params.leftMargin = itemSpacing;
        }
        params.weight = 1;
        view.setLayoutParams(params);
        return view;
    }

    private void toggleSelection(View view, int index) {
        // SparseBooleanArray returns false for unknown keys, so the first toggle of an index sets
        // it to true and the next sets it back to false.
        if (checkedListener != null) {
            manager.checkedStates.put(index, !manager.checkedStates.get(index));
            boolean isSelected = manager.checkedStates.get(index);
            if (selectionListener != null) {
                if (isSelected) {
                    selectionListener.onSelected(view);
                } else {
                    selectionListener.onDeselected(view);
                }
            }
            checkedListener.onCheckedChanged(isSelected, index);
        }
        // In multi-select mode, index 0 is an exclusive item: touching it clears every other item,
        // and touching any other item clears index 0. This runs whether the toggle just turned the
        // item on or off, and covers only item views created so far. The selection and checked
        // listeners are called here without null checks, so both must be set when multi-select is
        // on.
        if (multiSelect) {
            if (index == 0) {
                ArrayList<View> views = manager.getItemViews();
                for (int i = 0, size = views.size(); i < size; i++) {
                    if (i == 0) {
                        continue;
                    }
                    View child = views.get(i);
                    if (child != null) {
                        TextView textView = findTextView(child);
                        int tagValue = getTagValue(textView);
                        manager.checkedStates.put(tagValue, false);
                        selectionListener.onDeselected(child);
                        checkedListener.onCheckedChanged(false, tagValue);
                    }
                }
            } else {
                View firstView = manager.getFirstItemView();
                if (firstView != null) {
                    manager.checkedStates.put(0, false);
                    selectionListener.onDeselected(firstView);
                    checkedListener.onCheckedChanged(false, 0);
                }
            }

        }
    }

    /**
     * Reads the tag as an int; returns 0 if it is missing or not a number.
     */
    private int getTagValue(TextView textView) {
        int index = 0;
        try {
            if (textView.getTag() != null) {
                index = Integer.valueOf(textView.getTag().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    public void layoutRow(int line, int columns) {
        int tagValue = computeTagBase(line, columns);
        for (int i = 0; i < columns; i++) {
            View view = createItemView(i);
            manager.addItemView(view);
            final TextView textView = findTextView(view);
            textView.setTag(tagValue - (columns - i));
            if (selectedValue != -1) {
                if (selectedValue == getTagValue(textView)) {
                    notifyItemClick(view, getTagValue(textView));
                }
            }
            if (selectedValues != null && selectedValues.size() > 0) {
                for (int id : selectedValues) {
                    if (id == getTagValue(textView)) {
                        toggleSelection(view, getTagValue(textView));
                    }
                }
            }
            view.setOnClickListener(v -> {
                if (manager == null) {
                    throw new NullPointerException("请设置Manager");
                }
                // Here toggling happens only when a checked listener is set, while notifyItemClick
                // still runs for the click listener.
                if (checkedListener != null) {
                    toggleSelection(view, getTagValue(textView));
                }
                notifyItemClick(view, getTagValue(textView));
            });
            addView(view);
            manager.addTextView(textView);
        }
    }

    /**
     * Gives (line + 1) * columns, one past the last tag of that row.
     */
    private int computeTagBase(int line, int columns) {
        return line * columns + columns;
    }

    public interface ItemClickListener {
        void onItemClick(View lastView, View view, int index);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isSelected, int index);
    }

}
