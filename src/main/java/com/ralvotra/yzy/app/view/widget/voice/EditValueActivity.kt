/*
 * Full-screen screen for editing one text value. It fills the field from the "defult" extra.
 * Cancel and save both post an EditValueEntity with the current text on RxBus under TAG, then
 * finish. Subscribers on TAG receive both outcomes and tell them apart by the boolean flag.
 */
package com.ralvotra.yzy.app.view.widget.voice

import android.os.Build
import android.view.View
import android.widget.LinearLayout
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.lib.extra.delegateExtra
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.system.StatusBarUtils
import com.selrelor.lib.view.ext.setCompatText
import kotlinx.android.synthetic.main.editvalue_activity_layout.*

class EditValueActivity : QuickCustomBaseActivity() {

    private val defultValue by delegateExtra("defult", "")

    companion object {
        const val TAG = "EditValueActivity"
    }

    override fun finish() {
        super.finish()
        // The keyboard is closed after super.finish() so it does not stay open once the screen is
        // gone.
        this.closeKeyboard()
    }

    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        return true
    }

    override fun getContentLayoutId(): Int {
        return R.layout.editvalue_activity_layout
    }

    override fun shouldUseImmersiveStatusBar(): Boolean {
        return true
    }

    override fun initViews() {

        // Because content is drawn under the status bar, the title row is pushed down by the
        // status bar height so it is not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            var params: LinearLayout.LayoutParams =
                rltitle.layoutParams as LinearLayout.LayoutParams;
            params.topMargin = StatusBarUtils.getStatusBarHeight(context)
            rltitle.layoutParams = params
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            var decorView: View = window.decorView;
            // Lets content draw under the status bar and asks for dark status bar icons, a flag
            // that needs API 23.
            decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // An empty or missing value leaves the field as the layout defines it.
        if (!defultValue.isNullOrEmpty()) {
            etValue.setCompatText(defultValue)
        }

        tvValueCancel.setOnClickListener {
            val value = etValue.text.toString()
            // Cancel still sends the typed text, flagged false, so subscribers must check the flag
            // before using the value.
            RxBus.getInstance().post(TAG, EditValueEntity(value, false))
            finish()

        }
        tvValueSave.setOnClickListener {
            val value = etValue.text.toString()
            RxBus.getInstance().post(TAG, EditValueEntity(value, true))
            finish()

        }
    }
}
