/*
 * A long-running service that turns pushed task messages into notifications. From onCreate to
 * onDestroy it listens for the get-task broadcast and parses its payload into a
 * MessageListTypeEntity. It then posts a notification whose tap broadcasts the message, as the
 * data extra, to NotificationClickReceiver. The receiver registered in onCreate must be
 * unregistered in onDestroy.
 */
package com.ralvotra.yzy.message.model

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import com.google.gson.Gson
import com.ralvotra.yzy.R
import com.ralvotra.yzy.message.model.entity.MessageListTypeEntity
import com.ralvotra.yzy.receiver.NotificationClickReceiver
import com.selrelor.mvp.push.PushActions
import com.selrelor.mvp.push.PushHelper

/**
 * 推送常驻服务：透传消息（action_get_task）转成通知，点击通知交给 NotificationClickReceiver
 */
class GetuiProgressService : Service() {

    private val taskReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the payload extra is dropped silently, and so is one whose JSON
            // cannot be parsed or parses to null.
            val data = intent.getStringExtra(PushHelper.TASK_DATA_KEY) ?: return
            // The payload is one message of the message list; anything else is not shown.
            val message = try {
                Gson().fromJson(data, MessageListTypeEntity::class.java)
            } catch (e: Exception) {
                null
            } ?: return
            notify(message)
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerReceiver(taskReceiver, IntentFilter(PushActions.ACTION_GET_TASK))
    }

    /**
     * START_STICKY asks the system to recreate the service after killing it, and onCreate then
     * registers the receiver again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        unregisterReceiver(taskReceiver)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private fun notify(message: MessageListTypeEntity) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val click = Intent(this, NotificationClickReceiver::class.java).setAction(PushActions.ACTION_NOTIFY_DATA).putExtra("data", message)
        // The message id serves both as the request code here and as the notification id, which
        // keeps one notification per id. A second message with id 7 replaces the first, and a
        // message with no id in its JSON falls to 0 and shares that slot.
        val pending = PendingIntent.getBroadcast(this, message.id, click, PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.app_icon_angle)
                .setContentTitle(message.title.ifEmpty { getString(R.string.app_name) })
                .setContentText(message.content)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build()
        manager.notify(message.id, notification)
    }

    companion object {
        private const val CHANNEL = "push"
    }
}
