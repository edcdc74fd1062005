/*
 * Shows one of five state views at a time: content, loading, empty, error and no-network. Every
 * non-content view is inflated lazily on its first show call and added at index 0;
 * updateViewVisibility then sets only the view for the current status visible. Layout ids come
 * from XML attributes with built-in defaults. The content view is either inflated from
 * msv_contentView or found among the XML children by the content_view id. The retry listener is
 * attached only when a state view is first inflated, so it must be set before that state is first
 * shown.
 */
package com.ralvotra.yzy.app.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.selrelor.lib.util.network.NetworkUtils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.Timer;
import java.util.TimerTask;

public class MultipleStatusView extends FrameLayout {


    /**
     * getResourceId returns this when msv_contentView is absent, which switches showContent to
     * looking up content_view.
     */
    private static final int NO_RES_ID = -1;
    public static final int STATUS_CONTENT = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_EMPTY = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_NO_NETWORK = 4;


    /**
     * One shared params object makes every added state view fill the frame.
     */
    private final ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    private View contentView; //正常显示内容的View
    private View loadingView; //加载中显示的View
    private View noNetworkView; //无网络时显示的View
    private View emptyView; //显示空数据的View
    private View errorView; //错误提示的View

    private View emptyRetryView;
    private View noNetworkRetryView;
    private View errorRetryView;

    private int emptyLayoutId; //空数据的布局id
    private int errorLayoutId; //错误提示的布局id
    private int loadingLayoutId; //加载中显示的布局id
    private int noNetworkLayoutId;
    private int contentLayoutId;

    private LayoutInflater inflater;

    private int status = STATUS_CONTENT;
    private View.OnClickListener retryClickListener;
    private Context context;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.MultipleStatusView, defStyleAttr, 0);
        emptyLayoutId = a.getResourceId(R.styleable.MultipleStatusView_msv_emptyView, R.layout.empty_view);
        errorLayoutId = a.getResourceId(R.styleable.MultipleStatusView_msv_errorView, R.layout.error_view);
        loadingLayoutId = a.getResourceId(R.styleable.MultipleStatusView_msv_loadingView, R.layout.loading_view);
        noNetworkLayoutId = a.getResourceId(R.styleable.MultipleStatusView_msv_noNetworkView, R.layout.no_network_view);

        contentLayoutId = a.getResourceId(R.styleable.MultipleStatusView_msv_contentView, NO_RES_ID);

        a.recycle();
    }

    private ProgressWheel progressWheel;

    /**
     * The listener is stored first, so a no-network view inflated right after picks it up. The
     * loading view never receives it.
     */
    public void CheckStatueNoWorkOrContent(OnClickListener l) {
        setOnRetryClickListener(l);
        if (NetworkUtils.isNetworkAvailable(context)) {
            showLoading();
        } else {
            showNoNetwork();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every show call inflates through this field, so they rely on this callback having run
        // first.
        inflater = LayoutInflater.from(getContext());
        showContent();
    }

    /**
     * 显示加载中的View
     */
    public final void showLoading() {
        status = STATUS_LOADING;
        if (null == loadingView) {
            // Inflated without a root and then added at index 0, so the view is drawn beneath
            // children already present.
            loadingView = inflater.inflate(loadingLayoutId, null);
            if (progressWheel == null) {
                // Looked up once, so updateViewVisibility can start and stop spinning.
                progressWheel = loadingView.findViewById(R.id.material_loading_view);
            }
            addView(loadingView, 0, matchParams);
        }

        updateViewVisibility(status);
    }

    /**
     * 显示空数据的View
     */
    public final void showEmpty() {
        status = STATUS_EMPTY;
        if (null == emptyView) {
            emptyView = inflater.inflate(emptyLayoutId, null);
            emptyRetryView = emptyView.findViewById(R.id.empty_retry_view);
            if (null != retryClickListener && null != emptyRetryView) {
                emptyRetryView.setOnClickListener(retryClickListener);
            }

            addView(emptyView, 0, matchParams);
        }

        updateViewVisibility(status);
    }

    /**
     * The empty view is reused, so this message stays in place for later plain showEmpty calls.
     */
    public final void showEmptyWithMessage(String msg) {
        status = STATUS_EMPTY;
        if (null == emptyView) {
            emptyView = inflater.inflate(emptyLayoutId, null);
            emptyRetryView = emptyView.findViewById(R.id.empty_retry_view);
            if (null != retryClickListener && null != emptyRetryView) {
                emptyRetryView.setOnClickListener(retryClickListener);
            }

            addView(emptyView, 0, matchParams);
        }
        ((TextView) emptyView.findViewById(R.id.txt_empty)).setText(msg);

        updateViewVisibility(status);
    }

    /**
     * 显示错误的View
     */
    public final void showError() {
        status = STATUS_ERROR;
        if (null == errorView) {
            errorView = inflater.inflate(errorLayoutId, null);
            errorRetryView = errorView.findViewById(R.id.error_retry_view);
            if (null != retryClickListener && null != errorRetryView) {
                errorRetryView.setOnClickListener(retryClickListener);
            }
            addView(errorView, 0, matchParams);
        }

        updateViewVisibility(status);
    }

    public final void showNoNetwork() {
        status = STATUS_NO_NETWORK;
        if (null == noNetworkView) {
            noNetworkView = inflater.inflate(noNetworkLayoutId, null);
            noNetworkRetryView = noNetworkView.findViewById(R.id.no_network_retry_view);

            if (null != retryClickListener && null != noNetworkRetryView) {
                noNetworkRetryView.setOnClickListener(retryClickListener);
            }
            addView(noNetworkView, 0, matchParams);
        }

        updateViewVisibility(status);
    }

    /**
     * 显示正常内容的View
     */
    public final void showContent() {
        status = STATUS_CONTENT;
        if (null == contentView) {
            if (contentLayoutId != NO_RES_ID) {
                contentView = inflater.inflate(contentLayoutId, null);
                addView(contentView, 0, matchParams);
            } else {
                contentView = findViewById(R.id.content_view);
            }
        }
        try {
            updateViewVisibility(status);
        } catch (Exception e) {
            e.printStackTrace();
            updateViewVisibility(status);
        }
    }

    public int getViewStatus() {
        return status;
    }

    public View getmEmptyView() {
        return emptyView;
    }

    /**
     * 根据状态显示隐藏相应的View
     */
    private void updateViewVisibility(int viewStatus) {
        // Views not yet inflated are skipped. The spinner runs only while the loading view is
        // visible.
        if (null != loadingView) {
            loadingView.setVisibility(viewStatus == STATUS_LOADING ? VISIBLE : GONE);
            if (null != progressWheel) {
                if (loadingView.getVisibility() == GONE) {
                    progressWheel.stopSpinning();
                } else {
                    progressWheel.spin();
                }
            }
        }

        if (null != emptyView) {
            emptyView.setVisibility(viewStatus == STATUS_EMPTY ? VISIBLE : GONE);
        }
        if (null != errorView) {
            errorView.setVisibility(viewStatus == STATUS_ERROR ? VISIBLE : GONE);
        }
        if (null != noNetworkView) {
            noNetworkView.setVisibility(viewStatus == STATUS_NO_NETWORK ? VISIBLE : GONE);
        }
        if (null != contentView) {
            contentView.setVisibility(viewStatus == STATUS_CONTENT ? VISIBLE : GONE);
        }
    }

    /**
     * The view is added at index 0 without removing any earlier content view. The visibility
     * update waits 150 ms on a Timer thread and is then posted back to the UI thread, because
     * views must not be touched from the Timer thread.
     */
    public final void setContentView(View view) {
        contentView = view;
        status = STATUS_CONTENT;
        if (null != contentView) {
            addView(contentView, 0, matchParams);
        }
        try {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling ends the Timer's thread after this single run.
                    timer.cancel();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // status is read when this runs, so a show call made within the 150 ms
                            // wins.
                            updateViewVisibility(status);
                        }
                    });
                }
            }, 150);
        } catch (Exception e) {
            e.printStackTrace();
            updateViewVisibility(status);
        }
    }

    /**
     * Only affects an empty view not yet inflated; an existing one is reused as is.
     */
    public void setEmptyResId(int resource) {
        this.emptyLayoutId = resource;
        showEmpty();
    }

    /**
     * State views already inflated keep whatever listener they had.
     */
    public void setOnRetryClickListener(View.OnClickListener l) {
        retryClickListener = l;
    }


    /**
     * Offline always means no-network. Otherwise the checks run in order: "网络" or "Not" gives
     * no-network, "500" or "404" gives error, "不存在" gives a plain empty view, and any other text
     * becomes the empty message. Empty or null text gives error. Example: "HTTP 404 Not Found"
     * matches "Not" first, so it shows no-network.
     */
    public void showByMessage(String result) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (!TextUtils.isEmpty(result)) {
                if (result.contains("网络") || result.contains("Not")) {
                    showNoNetwork();
                } else if (result.contains("500") || result.contains("404")) {
                    this.showError();
                } else if (result.contains("不存在")) {
                    this.showEmpty();
                } else if (result.contains("暂无")) {
                    this.showEmptyWithMessage(result);
                } else {
                    this.showEmptyWithMessage(result);
                }
            } else {
                this.showError();
            }
        } else {
            this.showNoNetwork();
        }
    }

}
