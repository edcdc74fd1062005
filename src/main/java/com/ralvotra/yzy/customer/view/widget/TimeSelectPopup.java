/*
 * Bottom popup for picking a contact time with two wheels: a time slot (上午, 中午, 下午, 晚上 or 随时) and
 * an hour within that slot. initData builds the label lists on the io scheduler, then on the main
 * thread fills the wheels and wires the buttons, which needs contentView already set by
 * onCreatePopupView. The wheel listeners keep selectedSlot and selectedHour in step with the
 * wheels. The confirm button reads them back through currentHourText to build the string passed to
 * the listener.
 */
package com.ralvotra.yzy.customer.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.ralvotra.yzy.R;
import com.selrelor.mvp.widget.wheelview.WheelView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public class TimeSelectPopup extends BasePopupWindow {

    private WheelView timeSlotWheel;
    private WheelView hourWheel;
    /**
     * Index 4, 随时, is the slot with no hour list.
     */
    private ArrayList<String> timeSlots = new ArrayList<>();
    /**
     * Hours are stored as strings: morning 0–11, noon 12–14, afternoon 15–18 and evening 19–23,
     * which is twelve, three, four and five entries.
     */
    private ArrayList<String> morningHours = new ArrayList<>();
    private ArrayList<String> noonHours = new ArrayList<>();
    private ArrayList<String> afternoonHours = new ArrayList<>();
    private ArrayList<String> eveningHours = new ArrayList<>();
    /**
     * Indices into timeSlots and into the current slot's hour list; both start at 0, matching the
     * first selection made on the wheels.
     */
    private int selectedSlot;
    private int selectedHour;
    private OnTimeSelectListener listener;
    private View contentView;

    public TimeSelectPopup(Context context) {
        super(context);
        initData();
    }

    private void initData() {
        // The lists are built off the main thread, and the single empty string emitted only
        // signals that they are ready.
        Observable.create(emitter -> {
            timeSlots = new ArrayList<>();
            timeSlots.add("上午");
            timeSlots.add("中午");
            timeSlots.add("下午");
            timeSlots.add("晚上");
            timeSlots.add("随时");
            for (int i = 0; i < 12; i++) {
                morningHours.add(String.valueOf(i));
            }
            for (int i = 12; i < 15; i++) {
                noonHours.add(String.valueOf(i));
            }
            for (int i = 15; i < 19; i++) {
                afternoonHours.add(String.valueOf(i));
            }
            for (int i = 19; i < 24; i++) {
                eveningHours.add(String.valueOf(i));
            }
            emitter.onNext("");
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // contentView comes from onCreatePopupView(); without it there are no wheels to fill.
                        if (contentView == null) return;
                        // Runs on the main thread after the lists are filled, so touching views
                        // here is allowed.
                        timeSlotWheel = contentView.findViewById(R.id.select_time_slot);
                        hourWheel = contentView.findViewById(R.id.select_hour);
                        timeSlotWheel.reset();
                        // Starts on the first slot with hour 0 selected, which matches the default
                        // selectedSlot and selectedHour of 0.
                        timeSlotWheel.setItemsAndSelect(timeSlots, 0);
                        hourWheel.reset();
                        hourWheel.setItemsAndSelect(morningHours, 0);

                        contentView.findViewById(R.id.sb_select_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    String nextContactTime;
                                    // Slot 4 yields "随时"; any other slot joins its label, the hour
                                    // and "点", e.g. slot 2 with hour index 1 gives "下午16点".
                                    if (selectedSlot != 4)
                                        nextContactTime = timeSlots.get(selectedSlot) + currentHourText() + "点";
                                    else
                                        nextContactTime = "随时";
                                    listener.onTimeSelected(nextContactTime);
                                }
                                // The popup closes on confirm whether or not a listener is set.
                                dismiss();
                            }
                        });

                        contentView.findViewById(R.id.sb_select_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });

                        timeSlotWheel.setOnItemSelectListener(index -> {
                            selectedSlot = index;
                            // Each slot loads its hour list and selects its second entry, and
                            // selectedHour is set to 1 to match; choosing 中午 shows 12, 13, 14 with
                            // 13 selected.
                            switch (index) {
                                case 0:
                                    selectedHour = 1;
                                    hourWheel.setItemsAndSelect(morningHours, 1);
                                    break;
                                case 1:
                                    selectedHour = 1;
                                    hourWheel.setItemsAndSelect(noonHours, 1);
                                    break;
                                case 2:
                                    selectedHour = 1;
                                    hourWheel.setItemsAndSelect(afternoonHours, 1);
                                    break;
                                case 3:
                                    selectedHour = 1;
                                    hourWheel.setItemsAndSelect(eveningHours, 1);
                                    break;
                                case 4:
                                    // 随时 empties the hour wheel and leaves selectedHour unchanged,
                                    // since confirm does not read it for this slot.
                                    hourWheel.setItems(new ArrayList<String>());
                                    break;
                            }
                        });

                        hourWheel.setOnItemSelectListener(index -> selectedHour = index);
                    }
                });
    }

    /**
     * Looks up selectedHour in the current slot's list, so it must be a valid index there; any
     * slot other than 0 to 3 gives an empty string.
     */
    private String currentHourText() {
        switch (selectedSlot) {
            case 0:
                return morningHours.get(selectedHour);
            case 1:
                return noonHours.get(selectedHour);
            case 2:
                return afternoonHours.get(selectedHour);
            case 3:
                return eveningHours.get(selectedHour);
        }
        return "";
    }

    @Override
    protected Animation initExitAnimation() {
        // Show and exit use the same vertical translation run in opposite directions over 500 ms.
        return getTranslateVerticalAnimation(0F, 1F, 500);
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateVerticalAnimation(1F, 0F, 500);
    }

    @Override
    public View onCreatePopupView() {
        // getClickToDismissView() and initAnimaView() read contentView, so they depend on this having run first.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.select_time_popwindow, null);
        return contentView;
    }

    @Override
    public View getClickToDismissView() {
        // Touches on this view dismiss the popup.
        return contentView.findViewById(R.id.click_to_dismiss);
    }

    public void setListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the composed time text, either a slot label plus an hour or "随时".
     */
    public interface OnTimeSelectListener {
        void onTimeSelected(String time);
    }

    @Override
    public View initAnimaView() {
        // The show and exit animations act on popup_anima.
        return contentView.findViewById(R.id.popup_anima);
    }
}
