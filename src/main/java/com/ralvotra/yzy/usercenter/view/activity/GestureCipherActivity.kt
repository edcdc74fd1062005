/*
 * Sets or verifies a gesture lock pattern, with the mode taken from the intent extra "statue". In
 * MODE_SET the user draws a pattern of at least 4 cells, then draws it again, and it is saved only
 * when both drawings are equal. Any other non-zero mode checks each drawing against the stored
 * "shoushimima" string, and on success opens the main screen and possibly a notice. A mode of 0
 * shows an error toast and leaves the view without a listener. updateStatue and updateStatusForSet
 * turn local status codes into the prompt text, its color and the view's display mode. The forgot
 * link clears the pattern and the login.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.view.activity.MainFragmentActivity
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.GestureUnlock.LockPatternView
import com.ralvotra.yzy.app.view.widget.GestureUnlock.PatternUtils
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.login.LoginActivity
import com.ralvotra.yzy.message.model.entity.MessageListTypeEntity
import com.ralvotra.yzy.message.startMessageIntent
import com.ralvotra.yzy.usercenter.dialog.ForgetGestureDialog
import com.selrelor.lib.base.BaseDialog

import kotlinx.android.synthetic.main.draweroption_gesturecipher_activity_layout.*

class GestureCipherActivity : QuickCustomBaseActivity(), LockPatternView.OnPatternListener {




    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitle("手势密码","")
        titleBar.setBackgroundColor(Color.WHITE)
        return false
    }

    override fun getContentView()= R.layout.draweroption_gesturecipher_activity_layout

    // Holds the first drawing in set mode and stays null until a drawing of at least 4 cells
    // arrives. It is not cleared after a mismatch, so each later drawing is compared against this
    // first one.
    private var mChosenPattern: List<LockPatternView.Cell>? = null
    // Mode read from the intent, with 0 meaning the extra was missing. Any value other than
    // MODE_SET is treated as verification.
    private var statue= 0

    override fun onPatternComplete(pattern: List<LockPatternView.Cell>?) {

        if(pattern != null){
            // With 3 cells, the drawing is too short and mChosenPattern stays null. With 5 cells,
            // the drawing is stored and the user is asked to draw again. If the next drawing
            // equals it, the pattern is saved and the screen closes, otherwise a mismatch is
            // shown.
            if (statue == MODE_SET) {
                if (mChosenPattern == null && pattern.size >= 4) {
                    // The cells are copied into a new list, so the stored first drawing is a
                    // separate list object from the one passed in.
                    mChosenPattern = ArrayList(pattern)
                    updateStatusForSet(MSG_DRAW_AGAIN)
                } else if (mChosenPattern == null && pattern.size < 4) {
                    updateStatusForSet(MSG_TOO_SHORT)
                } else {
                    mChosenPattern?.let {
                        // List == compares size and then each element in order with equals, so the
                        // same cells drawn in another order do not match.
                        if (it == pattern) {
                            showLoadingDialogWithMessage("正在设置,请稍后")
                            PatternUtils.savePattern(pattern)
                            dismissLoadingDialog()
                            updateStatusForSet(MSG_SUCCESS)
                            showShortToast("设置成功")
                            finish()
                        } else {
                            updateStatusForSet(MSG_MISMATCH)
                        }
                    }
                }
            } else {
                // If no pattern is stored, a drawing does nothing and no message appears.
                val gesturePwd = appHelper.getString("shoushimima", "")
                if (!TextUtils.isEmpty(gesturePwd)) {
                    if (PatternUtils.verifyPattern(pattern, gesturePwd)) {
                        // Verified at the start: the app goes on to its main screen.
                        updateStatue(MSG_DRAW_AGAIN)
                        openActivity(MainFragmentActivity::class.java)
                        val notice = intent.getSerializableExtra("notice_info") as? MessageListTypeEntity
                        // The notice opens only when the flag is true and the extra is a
                        // MessageListTypeEntity.
                        if (intent.getBooleanExtra("from_notice_open", false) && notice != null) startMessageIntent(notice)
                        finish()
                    } else {
                        updateStatue(MSG_WRONG_PASSWORD)
                    }
                }
            }
        }

    }

    // Set mode also returns the view to DEFAULT, which removes the ERROR look left by a mismatch.
    override fun onPatternStart() {
        if (statue == MODE_SET) {
            gesture.resetPattern()
            gesture.setDisplayMode(LockPatternView.DisplayMode.DEFAULT)
        } else {
            gesture.resetPattern()
        }
    }

    override fun initEvent() {
        statue = intent.getIntExtra("statue",0)
        // 0 is the default when the extra is absent. Returning here skips attaching the listener,
        // so drawing has no effect.
        if (statue ==0){
            showShortToast("验证错误,请联系管理员")
            return
        }
        if (statue == MODE_SET) {
            updateStatusForSet(MSG_DRAW)
        } else {
            updateStatue(MSG_DRAW)
        }
        gesture.setOnPatternListener(this)
        tv_gesture_forgetpwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ForgetGestureDialog(context, object : BaseDialog.OnActionListener {
                    override fun onConfirm() {
                        // Confirming "forgot gesture" drops the gesture and the login, and sends the user to
                        // the login screen.
                        PatternUtils.clearPattern()
                        BaseApp.getInstence().userInfo.outHttpLogin()
                        openActivity(LoginActivity::class.java)
                        finish()
                    }

                    override fun onCancel() {

                    }
                }).show()
            }
        })
    }

    // Prompts for verify mode. Only three codes are handled, and any other code leaves the view
    // unchanged.
    private fun updateStatue(status: Int){
        when(status){
            MSG_DRAW -> {
                gesture.setDisplayMode(LockPatternView.DisplayMode.DEFAULT)
                tv_guesture_statuemessage.text="请输入手势密码"
                tv_guesture_statuemessage.setTextColor(resources.getColor(R.color.guesture_999999))
            }
            MSG_DRAW_AGAIN -> {
                gesture.setDisplayMode(LockPatternView.DisplayMode.DEFAULT)
                tv_guesture_statuemessage.text="验证成功"
                tv_guesture_statuemessage.setTextColor(resources.getColor(R.color.guesture_999999))
            }
            MSG_WRONG_PASSWORD -> {
                gesture.setDisplayMode(LockPatternView.DisplayMode.ERROR)
                // The red error pattern is cleared after ERROR_DELAY_MS, which is 600 ms.
                gesture.clearPatternDelayed(ERROR_DELAY_MS)
                tv_guesture_statuemessage.text="密码错误，请重新输入"
                tv_guesture_statuemessage.setTextColor(resources.getColor(R.color.guesture_FF5D5D))
            }
        }
    }

    // Prompts for set mode, with red text for a too-short drawing and for a mismatch.
    private fun updateStatusForSet(status: Int){
        when(status){
            MSG_DRAW ->{
                gesture.setDisplayMode(LockPatternView.DisplayMode.DEFAULT)
                tv_guesture_statuemessage.setTextColor(resources.getColor(R.color.guesture_999999))
                tv_guesture_statuemessage.text="绘制解锁图案"
            }
            MSG_DRAW_AGAIN ->{
                gesture.setDisplayMode(LockPatternView.DisplayMode.DEFAULT)
                tv_guesture_statuemessage.setTextColor(resources.getColor(R.color.guesture_999999))
                tv_guesture_statuemessage.text="再次绘制解锁图案"
            }
            MSG_TOO_SHORT -> {
                gesture.setDisplayMode(LockPatternView.DisplayMode.DEFAULT)
                tv_guesture_statuemessage.setTextColor(resources.getColor(R.color.guesture_FF5D5D))
                tv_guesture_statuemessage.text="至少连接4个点,请重新输入"
            }
            MSG_MISMATCH -> {
                gesture.setDisplayMode(LockPatternView.DisplayMode.ERROR)
                gesture.clearPatternDelayed(ERROR_DELAY_MS)
                tv_guesture_statuemessage.setTextColor(resources.getColor(R.color.guesture_FF5D5D))
                tv_guesture_statuemessage.text="与上一次绘制不一致,请重新绘制"
            }
            MSG_SUCCESS ->{
                gesture.setDisplayMode(LockPatternView.DisplayMode.DEFAULT)
                tv_guesture_statuemessage.setTextColor(resources.getColor(R.color.guesture_999999))
                tv_guesture_statuemessage.text="设置成功"
            }
        }
    }

    companion object {

        /**
         * Delay in milliseconds before an error pattern is cleared.
         */
        private val ERROR_DELAY_MS = 600L

        /**
         * Local status codes that feed only the two update methods, kept apart from the mode
         * values 1 and 2.
         */
        private val MSG_DRAW = 100
        private val MSG_DRAW_AGAIN = 101
        private val MSG_TOO_SHORT = 102
        private val MSG_MISMATCH = 103
        private val MSG_SUCCESS = 104
        private val MSG_WRONG_PASSWORD=105

        /**
         * Values expected in the "statue" extra, with 0 left for a missing extra.
         */
        const val MODE_VERIFY=2
        const val MODE_SET=1
    }
}
