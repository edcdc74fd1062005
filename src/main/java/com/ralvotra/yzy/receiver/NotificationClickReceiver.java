/*
 * Handles two kinds of broadcast. On device boot it starts GetuiProgressService. For any other
 * action it opens the screen for the message in the "data" extra. Message types 7, 11 and 13
 * always launch SplashActivity without the message. Other types depend on how many of the app's
 * activities are running. With none, SplashActivity is started with the message under notice_info
 * and from_notice_open set to true. Otherwise startMessageIntent opens the message directly.
 */
package com.ralvotra.yzy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvotra.yzy.app.view.activity.SplashActivity;
import com.ralvotra.yzy.message.MessageIntentKt;
import com.ralvotra.yzy.message.model.GetuiProgressService;
import com.ralvotra.yzy.message.model.entity.MessageListTypeEntity;
import com.selrelor.lib.util.system.SystemUtil;

public class NotificationClickReceiver extends BroadcastReceiver {

    //需要个性化处理， 启动固定的界面
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            Intent startServiceIntent = new Intent(context, GetuiProgressService.class);
            context.startService(startServiceIntent);
        } else {
            // A missing extra gives null, and the broadcast is then ignored.
            MessageListTypeEntity data = (MessageListTypeEntity) intent.getSerializableExtra("data");
            if (data != null) {
                Intent openIntent = new  Intent();
                if (data.getMessagetype() == 7 || data.getMessagetype() == 11 || data.getMessagetype() == 13) {
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
                    // non-activity context.
                    openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    openIntent.setClass(context, SplashActivity.class);
                    context.startActivity(openIntent);
                } else {
                    // Zero running activities means the app is not in the foreground task, so it
                    // is started fresh through SplashActivity.
                    switch (SystemUtil.Companion.getRunningActivityCount(context)) {
                        case 0: // app未启动
                            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            openIntent.putExtra("from_notice_open",true);
                            openIntent.putExtra("notice_info",data);
                            openIntent.setClass(context, SplashActivity.class);
                            context.startActivity(openIntent);
                        break;
                    default:
                        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MessageIntentKt.startMessageIntent(context, data, Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                }
            }
        }
    }
}
}
