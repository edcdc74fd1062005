/*
 * A bottom popup with year, month and day wheels that reports the chosen date as a
 * "year-month-day" string to a DateSelectListener. The constructor starts loadDateData, which
 * fills the year, month and day lists on an IO thread and then calls initWheels on the main thread
 * to bind them to the wheels. The wheel listeners keep yearIndex, monthIndex and dayIndex up to
 * date, and the confirm button reads them. setEndMode chooses whether a confirm sets the range
 * start or the range end, and a choice that would put the end before the start is rolled back with
 * a toast.
 */
package com.ralvotra.yzy.app.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.widget.calendarhelper.CalendarUtils;
import com.selrelor.mvp.widget.wheelview.WheelView;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import razerdp.basepopup.BasePopupWindow;

public class DatePickerPopup extends BasePopupWindow {


    private final Calendar calendar = Calendar.getInstance();
    private View contentView;
    private boolean endMode;
    /**
     * Keyed by zero-based month; each value holds zero-padded day labels for that month in the
     * year chosen when it was built.
     */
    private HashMap<Integer, ArrayList<String>> daysByMonth = new HashMap<>();
    private ArrayList<String> months = new ArrayList<>();
    private ArrayList<String> years = new ArrayList<>();
    private int yearIndex;
    private int monthIndex;
    private int dayIndex;
    /**
     * Zero means unset: the confirm handler only compares the range when the other bound is
     * non-zero, and reset() puts both back to zero.
     */
    private long startTimeMillis;
    private long endTimeMillis;
    private DateSelectListener listener;
    private boolean keepOpen;
    private WheelView dayWheel;
    private String invalidRangeTip = "开始时间必须早于结束时间";

    public DatePickerPopup(Context context) {
        super(context);

        loadDateData();
    }


    /**
     * 初始化轮盘滑动控件
     */
    private void initWheels() {
        // contentView comes from onCreatePopupView(); when it is still null, no wheel or button is wired.
        if (contentView != null) {
            WheelView monthWheel = contentView.findViewById(R.id.select_month);
            dayWheel = contentView.findViewById(R.id.select_day);
            WheelView yearWheel = contentView.findViewById(R.id.select_year);
            yearWheel.setNotLoop();

            contentView.findViewById(R.id.sb_select_confirm).setOnClickListener(v -> {
                // The Date is built from the wheel indices, not from the year and day labels, and
                // it is used only to compare the start and end bounds.
                Date date = new Date(yearIndex, monthIndex, dayIndex);
                // These earlier values are restored if the new bound breaks the start-before-end
                // rule, so a rejected choice leaves the earlier one in place.
                long previousStart = startTimeMillis;
                long previousEnd = endTimeMillis;
                if (!endMode) { //确定选择起始时间
                    startTimeMillis = date.getTime();

                } else { //确定选择结束时间
                    endTimeMillis = date.getTime();
                }

                if (!endMode) {
                    if (endTimeMillis != 0 && endTimeMillis < startTimeMillis) {
                        //开始时间大于结束时间
                        startTimeMillis = previousStart;
                        Toast.makeText(getContext(), invalidRangeTip, Toast.LENGTH_SHORT).show();
                    } else {
                        listener.onDateSelected(years.get(yearIndex) + "-" + months.get(monthIndex) + "-"
                                + daysByMonth.get(monthIndex).get(dayIndex));
                        // In start mode the popup stays open only when keepOpen is set, and
                        // keepOpen is cleared after every accepted start choice.
                        if (!keepOpen)
                            dismiss();

                        keepOpen = false;
                    }
                } else {
                    if (startTimeMillis != 0 && endTimeMillis < startTimeMillis) {
                        //开始时间大于结束时间
                        endTimeMillis = previousEnd;
                        Toast.makeText(getContext(), invalidRangeTip, Toast.LENGTH_SHORT).show();
                    } else {
                        listener.onDateSelected(years.get(yearIndex) + "-" + months.get(monthIndex) + "-"
                                + daysByMonth.get(monthIndex).get(dayIndex));
                        dismiss();
                    }
                }

            });
            contentView.findViewById(R.id.sb_select_cancel).setOnClickListener(
                    view -> {

                        dismiss();
                    });

            // years runs from the current year minus 15 to plus 14, which is 30 entries, so index
            // 15 is the current year.
            yearIndex = 15;
            yearWheel.setItems(years, 15);
            yearWheel.setOnItemSelectListener(year -> {
                yearIndex = year;
                // The day list depends on the year as well as the month, so a year change rebuilds
                // it. For example, moving from a leap year to a common year with February selected
                // drops the list from 29 to 28 entries, and a dayIndex of 28 is clamped to 27.
                daysByMonth.put(monthIndex, buildDays(Integer.parseInt(years.get(yearIndex)), monthIndex));
                dayIndex = Math.min(dayIndex, daysByMonth.get(monthIndex).size() - 1);
                dayWheel.setItems(daysByMonth.get(monthIndex), dayIndex);

            });
            monthIndex = Calendar.getInstance().get(Calendar.MONTH);
            monthWheel.setItems(months, monthIndex);
            monthWheel.setOnItemSelectListener(month -> {
                monthIndex = month;
                daysByMonth.put(monthIndex, buildDays(Integer.parseInt(years.get(yearIndex)), monthIndex));

                // Any month change moves the day wheel to index 2, the third entry ("03"),
                // whatever day was shown before.
                dayIndex = 2;
                dayWheel.setItems(daysByMonth.get(monthIndex), dayIndex);
            });

            // DAY_OF_MONTH starts at 1 but list indices start at 0, so the 1st of the month maps
            // to index 0.
            dayIndex = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
            daysByMonth.put(monthIndex, buildDays(Integer.parseInt(years.get(yearIndex)), monthIndex));
            dayWheel.setItems(daysByMonth.get(monthIndex), dayIndex);
            dayWheel.setOnItemSelectListener(day -> {
                dayIndex = day;
            });
        }
    }

    private ArrayList<String> buildDays(int year, int month) {
        ArrayList<String> days = new ArrayList<>();
        // month is zero-based here and is passed to daysInMonth as month + 1. The loop adds "01"
        // up to the zero-padded count, and a count of zero or less gives an empty list.
        int count = CalendarUtils.daysInMonth(year, month + 1);
        for (int j = 1; j < count + 1; j++) {
            days.add(String.format(Locale.CHINA, "%02d", j));
        }
        return days;
    }

    /**
     * 加载日期数据。
     */
    @SuppressLint("CheckResult")
    private void loadDateData() {
        // The lists are appended off the main thread, and initWheels reads them only after
        // observeOn has moved the single onNext to the main thread.
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            int year = calendar.get(Calendar.YEAR);
            for (int i = year - 15; i < year + 15; i++) {
                years.add(String.format(Locale.CHINA, "%02d", i));
            }
            for (int i = 0; i < 12; i++) {
                months.add(String.format(Locale.CHINA, "%02d", i + 1));
                calendar.set(Calendar.MONTH, i);
                daysByMonth.put(i, buildDays(Calendar.getInstance().get(Calendar.YEAR), i));
            }
            e.onNext("");
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        initWheels();
                    }
                });
    }

    @Override
    protected Animation initExitAnimation() {

        // Slides the content from its place down by its own height over 500 ms; the show animation
        // runs the reverse.
        return getTranslateVerticalAnimation(0F, 1F, 500);
    }

    @Override
    protected Animation initShowAnimation() {

        return getTranslateVerticalAnimation(1F, 0F, 500);
    }

    /**
     * 是否为选择结束时间模式
     *
     * @return true or false
     */
    public boolean isEndMode() {
        return endMode;
    }

    /**
     * 重新初始化轮盘并清空已选的开始和结束时间
     */
    public void reset() {
        // Runs the wheel setup again, which moves the indices back to today's month and day, and
        // then clears both range bounds.
        initWheels();
        startTimeMillis = 0;
        endTimeMillis = 0;
    }

    /**
     * @return 动画目标View
     */
    @Override
    public View initAnimaView() {
        // Both this and getClickToDismissView read contentView, so they throw NullPointerException
        // if onCreatePopupView has not run yet.
        return contentView.findViewById(R.id.popup_anima);
    }

    /**
     * @return 内容视图
     */
    @Override
    public View onCreatePopupView() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.select_pop_date_popwindow, null);

        return contentView;
    }

    /**
     * @return dismiss click trigger view.
     */
    @Override
    public View getClickToDismissView() {
        return contentView.findViewById(R.id.click_to_dismiss);
    }

    /**
     * 设置是否为选择结束时间模式
     *
     * @param endMode true or false
     */
    public void setEndMode(boolean endMode) {
        this.endMode = endMode;
    }

    public void setOnDateSelectListener(DateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 开始时间大于结束时间时的提示文本
     */
    public void setInvalidRangeTip(String tip) {
        this.invalidRangeTip = tip;
    }

    public void show() {
        showPopupWindow();
    }

    public void showPopup() {
        // Does the same as show(); both just call showPopupWindow.
        showPopupWindow();
    }

    public interface DateSelectListener {
        void onDateSelected(String date);
    }

}
