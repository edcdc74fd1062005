/*
 * A drop-down filter popup for follow-up logs. styleFlag picks one of three layouts, and initData
 * looks up only the ScreenViews that layout contains. Each set*Data method fills its screen once
 * and forwards each picked value to the SelectListener. bindViews must be called before the popup
 * shows or dismisses, because onShowStart and onDismissStart change the bound switch icon, title
 * and scroll view. The selected flag decides whether the bound tip views become visible again
 * after dismissal.
 */
package com.ralvotra.yzy.customer.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.widget.NeedScrollView;
import com.ralvotra.yzy.app.view.widget.screen.ScreenView;
import com.ralvotra.yzy.customer.entity.FollowUpLogEntity;
import com.selrelor.lib.anim.AnimHelper;

import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowUpFilterPopup extends SlideDropPopup {
    /**
     * May be null; every callback checks it before calling onSelected.
     */
    private SelectListener listener;

    /**
     * Only the screens that match styleFlag are found in initData; the rest stay null. Calling the
     * setter for another style, such as setYixiangData with style 1, throws NullPointerException.
     */
    private ScreenView yixiangScreen;
    private ScreenView hetongScreen;
    private ScreenView luodianScreen;
    private ScreenView zhiliangScreen;
    private ScreenView customYixiangScreen;


    /**
     * When true, the dismiss listener shows the tip views again. It is set to true by a mask click
     * and by showAt while already showing, and set to the given value by dismissWithReset.
     */
    private boolean selected;
    /**
     * Shared by the yixiang, hetong and luodian screens, so a pick in one screen clears the
     * highlight left in another.
     */
    private View selectedView;
    private ImageView switchIcon;
    private TextView titleView;
    private TextView[] tipViews;
    private NeedScrollView scrollView;
    @Override
    void onShowEnd() {

    }

    public FollowUpFilterPopup(Context context, int styleFlag) {
        super(context, styleFlag);
    }

    /**
     * styleFlag 0, 1 and 2 map to the general, zhiliang and yixiang layouts; any other value
     * returns 0.
     */
    @Override
    int getLayoutRes() {
        switch (getStyleFlag()) {
            case 0:
                return R.layout.follow_popwindow_layout;
            case 1:
                return R.layout.follow_zhiliang_popwindow_layout;
            case 2:
                return R.layout.follow_yixiang_popwindow_layout;
        }
        return 0;
    }

    @Override
    void initListeners() {
        // The tip views are looped over without a null check, so bindViews must have supplied them
        // before a dismiss with selected set to true.
        this.setOnDismissListener(() -> {
            if (selected) {
                for (TextView v : tipViews) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        });
        // A tap outside the content counts as a selection, so the tips come back when the
        // dismissal finishes.
        maskView.setOnClickListener(v -> {
            selected = true;
            dismissAnimated();
        });
    }

    @Override
    void initData() {
        if (getStyleFlag() == 0) {
            yixiangScreen = findView(R.id.follow_screen_yixiang);
            hetongScreen = findView(R.id.follow_screen_hetong);
            luodianScreen = findView(R.id.follow_screen_luodian);
        } else if (getStyleFlag() == 1) {
            zhiliangScreen = findView(R.id.follow_screen_zhiliang);
        } else if (getStyleFlag() == 2) {
            customYixiangScreen = findView(R.id.follow_screen_customyixiang);
        }
    }

    /**
     * Acts only when isShowing() is already true. It then rotates the icon back, restores the
     * normal icon and dark title colour, and lets the bound scroll view scroll again.
     */
    @Override
    void onShowStart() {
        if (isShowing()) {
            AnimHelper.rotate180ResetAnim(switchIcon, 500);
            switchIcon.setImageResource(R.drawable.svg_swich);
            titleView.setTextColor(context.getResources().getColor(R.color.color_333333));
            scrollView.setNoScroll(false);
        }
    }

    /**
     * Freezes the bound scroll view, turns the icon to its selected image and theme colour, and
     * hides the tips until the dismiss listener decides whether to show them.
     */
    @Override
    void onDismissStart() {
        scrollView.setNoScroll(true);
        AnimHelper.rotate180Anim(switchIcon, 300);
        switchIcon.setImageResource(R.drawable.svg_swich_select);
        titleView.setTextColor(context.getResources().getColor(R.color.other_theme_color));
        if (tipViews != null) {
            for (TextView v : tipViews) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The view must contain adjust_textview, adjust_layout and iv_select (ButtonBuild paints a pick on them). It is returned to the
     * not-selected look.
     */
    private void resetSelectedView(View view) {
        if (view != null) {
            TextView tv = view.findViewById(R.id.adjust_textview);
            tv.setTextColor(context.getResources().getColor(R.color.radio_button_notselect));
            FrameLayout frameLayout = view.findViewById(R.id.adjust_layout);
            frameLayout.setBackgroundResource(R.drawable.tips_not_select);
            ImageView imageView = view.findViewById(R.id.iv_select);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * reset true makes the tip views visible again once dismissal ends; false leaves them hidden.
     */
    public void dismissWithReset(boolean reset) {
        selected = reset;
        super.dismissAnimated();

    }

    /**
     * Returns early once the screen already has data, so only the first call fills it.
     * defaultValue is read here, so setDefaultValue has to come first. With selectType 0 the
     * screen's current selected view is recorded, so the next pick in any of the three shared
     * screens can reset it.
     */
    public void setYixiangData(String[] arrayData, int selectType) {
        List<ScreenView.ScreenValue> data = yixiangScreen.getData();
        if (data.size() > 0) return;
        List<Object> yixiangValues = new ArrayList<>();
        yixiangValues.addAll(Arrays.asList(arrayData));
        yixiangScreen.setDefult(defaultValue);
        yixiangScreen.setMainData(yixiangValues);
        yixiangScreen.setOnSelectlistence(new ScreenView.ScreenCallback() {
            @Override
            public void onStateChanged(boolean selected, int state) {

            }
            @Override
            public void onItemSelected(@Nullable View view, @Nullable String value) {
                if (selectedView != null) resetSelectedView(selectedView);
                if (listener != null)
                    listener.onSelected(value);
                selectedView = view;
            }
        });
        if (selectType == 0)
            selectedView = yixiangScreen.getAdjustView().getManager().getSelectedView();
    }

    /**
     * Read by each set*Data method when it runs; a later change does not affect screens that are
     * already filled.
     */
    private String defaultValue;
    @Override
    public void showAt(View view) {
        if (this.isShowing())
            selected = true;
        super.showAt(view);
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Same once-only fill as setYixiangData; here selectType 2 makes this screen's current pick
     * the one to reset later.
     */
    public void setHetongData(String[] arrayData, int selectType) {
        List<ScreenView.ScreenValue> data = hetongScreen.getData();
        if (data.size() > 0) return;
        List<Object> hetongValues = new ArrayList<>();
        hetongValues.addAll(Arrays.asList(arrayData));
        hetongScreen.setDefult(defaultValue);
        hetongScreen.setMainData(hetongValues);
        hetongScreen.setOnSelectlistence(new ScreenView.ScreenCallback() {
            @Override
            public void onStateChanged(boolean selected, int state) {

            }
            @Override
            public void onItemSelected(@Nullable View view, @Nullable String value) {
                if (selectedView != null) resetSelectedView(selectedView);
                if (listener != null)
                    listener.onSelected(value);
                selectedView = view;
            }
        });
        if (selectType == 2)
            selectedView = hetongScreen.getAdjustView().getManager().getSelectedView();
    }

    /**
     * Same once-only fill; selectType 1 records this screen's current pick as selectedView.
     */
    public void setLuodianData(String[] arrayData, int selectType) {
        List<ScreenView.ScreenValue> data = luodianScreen.getData();
        if (data.size() > 0) return;
        List<Object> luodianValues = new ArrayList<>();
        luodianValues.addAll(Arrays.asList(arrayData));
        luodianScreen.setDefult(defaultValue);
        luodianScreen.setMainData(luodianValues);
        luodianScreen.setOnSelectlistence(new ScreenView.ScreenCallback() {
            @Override
            public void onStateChanged(boolean selected, int state) {

            }
            @Override
            public void onItemSelected(@Nullable View view, @Nullable String value) {
                if (selectedView != null) resetSelectedView(selectedView);
                if (listener != null)
                    listener.onSelected(value);
                selectedView = view;
            }
        });
        if (selectType == 1)
            selectedView = luodianScreen.getAdjustView().getManager().getSelectedView();
    }

    /**
     * The level values go to the screen as they are, and the callback only notifies the listener,
     * so picks here never touch selectedView.
     */
    public void setZhiliangData(List<FollowUpLogEntity.levelValues> levelValues) {
        List<ScreenView.ScreenValue> data = zhiliangScreen.getData();
        if (data.size() > 0) return;
        zhiliangScreen.setDefult(defaultValue);
        zhiliangScreen.setMainData(levelValues);
        zhiliangScreen.setOnSelectlistence(new ScreenView.ScreenCallback() {
            @Override
            public void onStateChanged(boolean selected, int state) {

            }

            @Override
            public void onItemSelected(@Nullable View view, @Nullable String value) {
                if (listener != null)
                    listener.onSelected(value);
            }
        });
    }

    /**
     * Same once-only fill from a string array, and like setZhiliangData it leaves selectedView
     * alone.
     */
    public void setCustomYixiangData(String[] arrayData) {
        List<ScreenView.ScreenValue> data = customYixiangScreen.getData();
        if (data.size() > 0) return;
        List<Object> customYixiangValues = new ArrayList<>();
        customYixiangValues.addAll(Arrays.asList(arrayData));
        customYixiangScreen.setDefult(defaultValue);
        customYixiangScreen.setMainData(customYixiangValues);
        customYixiangScreen.setOnSelectlistence(new ScreenView.ScreenCallback() {
            @Override
            public void onStateChanged(boolean selected, int state) {

            }

            @Override
            public void onItemSelected(@Nullable View view, @Nullable String value) {
                if (listener != null)
                    listener.onSelected(value);
            }
        });
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public interface SelectListener {
        void onSelected(String result);
    }

    /**
     * Stores the external icon, title, tip views and scroll view that the show and dismiss hooks
     * change.
     */
    public void bindViews(ImageView switchIcon, TextView tv, TextView[] tips, NeedScrollView parentList) {
        this.switchIcon = switchIcon;
        this.titleView = tv;
        this.tipViews = tips;
        this.scrollView = parentList;
    }
}
