/*
 * Bottom-anchored, full-width dialog that lets the user pick one label from a wheel of recent
 * days, months or weeks and passes the chosen label string to a callback. The constructor builds
 * the dialog and wires its buttons once. Each show call then rebuilds the list for the requested
 * type, sets a default selection, replaces it with an exact label match if one is given, rebinds
 * the wheel listener and opens the dialog. selectedValue is shared state: the list builders seed
 * it, the wheel listener updates it and the confirm button reads it.
 */
package com.ralvotra.yzy.workreport.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvotra.yzy.R;
import com.ralvotra.yzy.app.view.DatePickerView;
import com.ralvotra.yzy.datetime.DateUtils;
import com.selrelor.lib.f.text.StringUtilsKt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WorkReportDatePicker {
  private Context context;
  private Dialog dialog;
  private DatePickerView datePickerView;
  private ArrayList<String> dataList;
  private TextView cancelView;
  private TextView confirmView;
  private WorkReportDatePicker.PICKER_TYPE pickerType;
  private String selectedValue;
  /**
   * Starts at -1 and is not reset between show calls. The day and month builders always set it,
   * while WEEK sets it only when it gets labels.
   */
  private int selectedIndex = -1;
  private OnDateSelectListener callback;

  /**
   * callback must not be null, because the confirm button calls it without a check.
   */
  public WorkReportDatePicker(Context context,
      OnDateSelectListener callback) {
    this.context = context;
    this.callback = callback;
    initDialog();
    bindViews();
  }

  /**
   * Adds seven labels, newest first: index 0 is today, which gets an extra suffix and is
   * preselected, and index 6 is six days back. Each iteration takes a fresh Calendar, so the day
   * offsets do not add up across iterations.
   */
  private void fillDayList() {
    // 日期格式
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

    // 生成七天的数据
    for (int i = 0; i < 7; i++) {
      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.DAY_OF_MONTH, -i); // 从0开始，表示今天及前6天

      // 格式化日期
      String dateStr = sdf.format(calendar.getTime());
      String dayOfWeek = getWeekdayName(calendar.getTime());

      // 如果是今天，标记为"今天"
      String displayText;
      if (i == 0) {
        displayText = dateStr + " " + dayOfWeek + " 今天";
        selectedIndex = i;
        selectedValue = displayText;
      } else {
        displayText = dateStr + " " + dayOfWeek;
      }

      dataList.add(displayText);
    }
  }

  private void initDialog() {
    if (dialog == null) {
      dialog = new Dialog(context, R.style.timePickerDialog);
      dialog.setCancelable(true);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.workreport_date_picker);
      Window dialogWindow = dialog.getWindow();
      dialogWindow.setGravity(Gravity.BOTTOM);
      // The window width is set to the display's full pixel width so that the dialog spans the
      // screen.
      WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      DisplayMetrics dm = new DisplayMetrics();
      windowManager.getDefaultDisplay().getMetrics(dm);
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      lp.width = dm.widthPixels;
      dialogWindow.setAttributes(lp);
    }
  }

  private void loadPickerData() {
    // Creates the list on first use and empties it on later calls, so each show builds from an
    // empty list.
    clearDataList();
    switch (pickerType) {
      case DAY:
        fillDayList();
        break;
      case MONTH:
        // One future month plus the current month and three past ones gives five labels, with the
        // current month at index 1.
        fillMonthList(1, 4);
        break;
      case WEEK:
        dataList.clear();
        dataList.addAll(DateUtils.getRecentWeeksLabels());
        if (dataList.size() > 0) {
          // Preselects the second label.
          selectedIndex = 1;
          selectedValue = dataList.get(selectedIndex);
        }
        break;
    }
    refreshPicker();
  }

  private void bindViews() {
    datePickerView = dialog.findViewById(R.id.pickerData);
    cancelView = dialog.findViewById(R.id.tv_cancle);
    confirmView = dialog.findViewById(R.id.tv_select);
    cancelView.setOnClickListener((v) -> {
      dialog.dismiss();
    });
    datePickerView.setIsLoop(false);
    // The callback receives the label before the dialog closes; the index is not passed on.
    confirmView.setOnClickListener((v) -> {

      callback.onDateSelected(selectedValue);
      dialog.dismiss();
    });
  }

  private void refreshPicker() {
    this.datePickerView.setData(dataList);
  }

  /**
   * Zero-pads values below 10: 7 gives "07", and 12 stays "12".
   */
  private String formatTwoDigits(int value) {
    return value < 10 ? "0" + String.valueOf(value) :
        String.valueOf(value);
  }
  private void clearDataList() {
    if (dataList != null) {
      dataList.clear();
    } else {
      dataList = new ArrayList<>();
    }
  }

  /**
   * Only the label is tracked. The index callback is left empty, so selectedIndex keeps the
   * default or matched position.
   */
  private void bindWheelListener() {
    datePickerView.setOnSelectListener(new DatePickerView.OnSelectListener() {
      @Override
      public void onValueSelected(String text) {
        WorkReportDatePicker.this.selectedValue = text;
      }
      @Override
      public void onItemSelected(int selectIndex) {

      }
    });
  }

  public void show(WorkReportDatePicker.PICKER_TYPE datetype, String selectedDateString) {
    pickerType = datetype;
    loadPickerData();
    bindWheelListener();
    // The loop has no break, so with duplicate labels the last match wins, and a string that
    // matches no label leaves the builder's default. The current month's label carries a suffix,
    // so a bare yyyy年MM月 string for this month will not match it.
    if (StringUtilsKt.isValid(selectedDateString)) {
      for (int i = 0; i < dataList.size(); i++) {
        String label = dataList.get(i);
        if (selectedDateString.equals(label)) {
          selectedValue = label;
          selectedIndex = i;
        }
      }
    }

    datePickerView.setSelected(selectedIndex);

    dialog.show();
  }

  /**
   * Overrides the non-looping setting that bindViews applies.
   */
  public void setLoop(boolean isLoop) {
    datePickerView.setIsLoop(isLoop);
  }

  public interface OnDateSelectListener {
    void onDateSelected(String selectedDateString);
  }

  public enum PICKER_TYPE {
    DAY,
    MONTH,
    WEEK
  }

  private String getWeekdayName(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

    switch (dayOfWeek) {
      case Calendar.MONDAY:    return "周一";
      case Calendar.TUESDAY:   return "周二";
      case Calendar.WEDNESDAY: return "周三";
      case Calendar.THURSDAY:  return "周四";
      case Calendar.FRIDAY:    return "周五";
      case Calendar.SATURDAY:  return "周六";
      case Calendar.SUNDAY:    return "周日";
      default:                 return "";
    }
  }

  /**
   * Adds `months` future labels in ascending order (next month first), then `nowmonth` labels
   * going back from this month. The current month lands at index `months` and is preselected. With
   * (1, 4) the order is next month, current, previous, two back, three back.
   */
  public void fillMonthList(int months, int nowmonth) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
    // 之后的月份
    for (int i = 0; i < months; i++) {
      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.MONTH, i+1);
      String dateStr = sdf.format(calendar.getTime());
      dataList.add(dateStr);
    }
    // 本月及之前的月份
    for (int i = 0; i < nowmonth; i++) {
      Calendar calendar = Calendar.getInstance();
      calendar.add(Calendar.MONTH, -i);
      String dateStr = sdf.format(calendar.getTime());
      if (i==0)
      {
        selectedIndex = months;
        dateStr+=" (本月)";
        selectedValue = dateStr;
      }
      dataList.add(dateStr);
    }
  }

  /**
   * Parsing is strict (lenient off), so out-of-range fields such as month 13 are rejected; any
   * parse exception becomes false.
   */
  private boolean isValidDate(String inputDate, String format) {
    SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
    try {
      sdf.setLenient(false);
      sdf.parse(inputDate);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
