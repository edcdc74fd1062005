/*
 * Keeps a TextView showing the current date and time, refreshed about once per second. getInstance
 * hands out one shared instance. start stores the activity and view, shuts down any earlier
 * scheduler through stop, and runs tickTask on a new single-thread scheduler with no initial
 * delay. Each tick posts the text update to the activity's UI thread, and stop ends further ticks.
 */
package com.ralvotra.yzy.approval;

import android.app.Activity;
import android.widget.TextView;

import com.selrelor.lib.date2.DateUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ClockUpdater {

    private static ClockUpdater instance;

    private TextView textView;
    private Activity activity;

    private ScheduledExecutorService executor;

    public synchronized static ClockUpdater getInstance() {
        if (instance == null) {
            instance = new ClockUpdater();
        }
        return instance;
    }

    public void start(Activity activity, TextView textView) {
        this.textView = textView;
        this.activity = activity;


        stop();
        executor = Executors.newScheduledThreadPool(1);
        // The one-second gap is measured from the end of one run to the start of the next, so
        // ticks drift slightly instead of catching up.
        executor.scheduleWithFixedDelay(tickTask, 0, 1, TimeUnit.SECONDS);
    }

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            //每秒与系统时间同步一次
            try {
                // A TextView may only be changed on the main thread, so the update is posted
                // there. The text comes from com.selrelor.lib.date2.DateUtils, not from
                // com.ralvotra.yzy.datetime.DateUtils.
                activity.runOnUiThread(() ->

                        textView.setText(DateUtils.getCurrentDateTimeCn())
                );

            } catch (Exception e) {
                // Catching here matters: an exception escaping run would cancel every later
                // scheduled tick.
                e.printStackTrace();
            }

        }
    };


    public String padZero(int number) {
        if (number < 10) {
            return "0" + number;
        }
        return number + "";
    }


    public void stop() {
        if (executor != null) {
            executor.shutdown();
        }
    }
}
