/*
 * Asks the user to turn on location services in a dialog that cannot be dismissed by back press or
 * outside touch. Declining finishes the calling activity, and confirming opens the system location
 * settings screen. showLocationInfoDialog is the public entry point and forwards to the private
 * builder.
 */
package com.ralvotra.yzy.app.utils.map

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View

import com.ralvotra.yzy.app.view.widget.dialog.effects.dialog.EffectDialog

fun showLocationInfoDialog(activity: Activity) {
    //如果定位功能没有打开
    showLocationSettingsDialog(activity)
}

private fun showLocationSettingsDialog(activity: Activity) {
    val dialog = EffectDialog.newInstance(activity)
    dialog.withTitle(null).withMessage(
        "检测到您未开启位置服务,是否现在开启？"
    ).withCancelable(false).withCanceledOnTouchOutside(false)
        .setCancelClick(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.cancel()
                // Refusing ends the calling activity as well as the dialog.
                activity.finish()
            }
        })
        .setConfirmClick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                )
                activity.startActivity(intent)
                // The settings screen is launched first and then the dialog closes, but the
                // activity stays open.
                dialog.cancel()
            }
        }).show()
}
