/*
 * Builds a vertical grid of selectable items. setConfig takes an AdjustGroupConfig, works out how
 * many rows the item count needs, and adds one AdjustLineLinearLayout per row. Full rows get a
 * bottom margin and are filled by layoutRow, while the final row is filled by layoutLastRow, which
 * handles a partial count. Every row gets the same config, so all rows share its AdjustManager,
 * listeners and preselection. Each row is also recorded in that manager's row list.
 */
package com.ralvotra.yzy.app.view.widget.adjustbutton;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selrelor.lib.app.CoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 多布局
 */
public class AdjustGroupLinearLayout extends LinearLayout {
    private Context context;
    public AdjustGroupConfig config;

    public AdjustGroupLinearLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * Rounds the item count up to whole rows: 6 items in 3 columns give 2 rows and 7 give 3. Any
     * count up to the column count, zero included, gives 1.
     */
    private int getLine() {
        if (config.getItemCount() <= config.getColumns()) {
            return 1;
        }
        if (config.getItemCount() % config.getColumns() == 0) {
            return config.getItemCount() / config.getColumns();
        } else {
            return config.getItemCount() / config.getColumns() + 1;
        }
    }

    /**
     * Without a config, a new empty manager is returned on every call, so nothing added to it is
     * kept.
     */
    public AdjustManager getManager() {
        if (config != null) {
            return config.getManager();
        } else {
            return new AdjustManager();
        }
    }

    public AdjustGroupLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Rows are built at once, so the config must be non-null and fully set up before this call.
     */
    public void setConfig(AdjustGroupConfig config) {
        this.config = config;
        buildLines();
    }

    /**
     * Converts dp to pixels with the app context's density, adding 0.5 before truncating so
     * positive results round to nearest; at density 2.75, 10 dp gives 28.
     */
    public static int dpToPx(int value) {
        final float scale = CoreHelper.getContext().getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    private void buildLines() {
        int lineCount = getLine();
        for (int i = 0; i < lineCount; i++) {
            AdjustLineLinearLayout lineLayout = new AdjustLineLinearLayout(context);
            lineLayout.applyConfig(config);
            // The last row is laid out by the partial-row method and keeps its default layout
            // params, so it gets no bottom margin.
            if (i == lineCount - 1) {
                lineLayout.layoutLastRow(config.getColumns(), config.getItemCount(), lineCount, config.isSingleChoice());
            } else {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.bottomMargin = config.verticalSpacing;
                lineLayout.setLayoutParams(params);
                lineLayout.layoutRow(i, config.getColumns());
            }
            getManager().getLineLayouts().add(lineLayout);
            addView(lineLayout);
        }
    }

    /**
     * Builder-style settings for one grid, where most setters return this for chaining. The dp
     * spacing defaults are computed when the config is created, so CoreHelper's app context must
     * be available by then.
     */
    public static class AdjustGroupConfig {
        @LayoutRes
        private int layoutRes;
        private int horizontalSpacing = dpToPx(10);
        private int verticalSpacing = dpToPx(10);
        private int columns = 3;
        private AdjustLineLinearLayout.ItemClickListener clickListener;
        private AdjustLineLinearLayout.CheckedChangeListener checkedListener;
        private int itemCount;
        private boolean singleChoice;
        /**
         * Turns on the rule where index 0 excludes all other items, applied in the row's
         * toggleSelection.
         */
        private boolean multiSelect;
        private SelectionListener selectionListener;
        private AdjustManager manager;
        /**
         * -1 means no item is preselected; otherwise it is an index in the whole grid, counted row
         * by row from 0.
         */
        private int selectedIndex = -1;
        private List<Integer> selectedList;

        public AdjustGroupConfig setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public int getLayoutRes() {
            return layoutRes;
        }

        public int getVerticalSpacing() {
            return verticalSpacing;
        }

        public AdjustGroupConfig setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            return this;
        }

        public AdjustGroupConfig setItemCount(int itemCount) {
            this.itemCount = itemCount;
            return this;
        }

        public int getColumns() {
            return columns;
        }

        public int getHorizontalSpacing() {
            return horizontalSpacing;
        }

        public AdjustLineLinearLayout.ItemClickListener getClickListener() {
            return clickListener;
        }

        public int getItemCount() {
            return itemCount;
        }

        public SelectionListener getSelectionListener() {
            return selectionListener;
        }

        public boolean isSingleChoice() {
            return singleChoice;
        }

        public boolean isMultiSelect() {
            return multiSelect;
        }

        public AdjustGroupConfig setSingleChoice(boolean singleChoice) {
            this.singleChoice = singleChoice;
            return this;
        }

        public void setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
        }

        public AdjustGroupConfig setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        public AdjustGroupConfig setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        /**
         * Created lazily and then kept, so every row built from this config shares one manager.
         */
        public AdjustManager getManager() {
            if (manager == null) {
                manager = new AdjustManager();
            }
            return manager;
        }

        public AdjustLineLinearLayout.CheckedChangeListener getCheckedListener() {
            return checkedListener;
        }

        public AdjustGroupConfig setSelectionListener(SelectionListener selectionListener) {
            this.selectionListener = selectionListener;
            return this;
        }

        /**
         * Created lazily; the returned list is the same one the rows read their preselected
         * indices from.
         */
        public List<Integer> getSelectedList() {
            if (selectedList == null) {
                selectedList = new ArrayList<>();
            }
            return selectedList;
        }

        public AdjustGroupConfig setClickListener(AdjustLineLinearLayout.ItemClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public AdjustGroupConfig setCheckedListener(AdjustLineLinearLayout.CheckedChangeListener checkedListener) {
            this.checkedListener = checkedListener;
            return this;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public AdjustGroupConfig setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public void setSelectedList(List<Integer> selectedList) {
            this.selectedList = selectedList;
        }
    }
}
