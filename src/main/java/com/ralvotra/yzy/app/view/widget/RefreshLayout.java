/*
 * Pull-to-refresh container that picks its refresh header from an XML attribute, installs a
 * classic load-more footer and can build an empty-state view with a hint text. All configuration
 * happens once in the three-argument constructor, which the other two constructors delegate to.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.widget.refresh.BezierCircleHeader;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class RefreshLayout extends SmartRefreshLayout {
    /**
     * Values of the srlHeaderType attribute. Any value other than 1 or 2, including 0, ends with
     * the Bezier header.
     */
    private static final int HEADER_CLASSICS = 1;
    private static final int HEADER_MATERIAL = 2;
    private static final int HEADER_BEZIER = 0;

    private final int headerType;
    /**
     * Kept so createEmptyView can inflate from the construction context.
     */
    private Context context;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmartRefreshLayout);
        // The header type defaults to classics.
        headerType = ta.getInt(R.styleable.SmartRefreshLayout_srlHeaderType, HEADER_CLASSICS);
        // Load-more stays on unless the layout sets srlEnableLoadMore to false.
        setEnableLoadMore(ta.getBoolean(R.styleable.SmartRefreshLayout_srlEnableLoadMore, true));
        // Recycled only after both attributes have been read, because a recycled TypedArray must
        // not be read again.
        ta.recycle();
        this.context = context;
        setupHeaderAndFooter();
    }

    private void setupHeaderAndFooter() {
        // Starts as the Bezier header and is replaced for types 1 and 2; for example, type 2
        // yields a MaterialHeader.
        RefreshHeader header = new BezierCircleHeader(getContext());
        if (headerType == HEADER_CLASSICS) {
            ClassicsHeader ch = new ClassicsHeader(getContext());
            ch.setFinishDuration(200);
            header = ch;
        } else if (headerType == HEADER_MATERIAL) {
            header = new MaterialHeader(getContext());
        }
        setRefreshHeader(header);
        ClassicsFooter footer = new ClassicsFooter(getContext());
        // A zero finish duration lets the footer settle as soon as loading ends, while the classic
        // header above waits 200 ms.
        footer.setFinishDuration(0);
        setRefreshFooter(footer);

        // Load-more is not triggered when the content is too short to fill the view, and the
        // footer follows the content once loading has been marked finished.
        setEnableLoadMoreWhenContentNotFull(false);
        setEnableFooterFollowWhenLoadFinished(true);
    }

    /**
     * 创建空布局
     */
    public View createEmptyView(String hintStr) {
        // Inflated with no parent, so the root's layout_* attributes are not applied and the
        // caller must attach the returned view itself.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_view, null, false);
        TextView tv_empty_hint = emptyView.findViewById(R.id.tv_empty_hint);
        tv_empty_hint.setText(hintStr);
        return emptyView;
    }
}
