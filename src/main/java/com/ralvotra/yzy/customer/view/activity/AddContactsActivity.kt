/*
 * Lets the user create a contact for a client or edit an existing one. The intent's id picks the
 * mode, where 0 means new. The presenter is asked to load the contact, and initDefultUi fills the
 * form and the post buttons from a ContactsEntity. contactsClick validates the form and passes it
 * to presenter.saveConstacts, or asks before calling deleteConstact. Typing in watched fields, sex
 * taps and main-contact changes raise dataChanged, which initDefultUi clears after filling the
 * form. finish checks dataChanged and shows a give-up dialog unless isExit is set. A voice overlay
 * bound to the remark field hides the bottom bars while active and restores the mode's bar when it
 * closes.
 */
package com.ralvotra.yzy.customer.view.activity

import android.support.v7.widget.AppCompatCheckBox
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.adjustbutton.AdjustGroupLinearLayout
import com.ralvotra.yzy.app.view.widget.adjustbutton.AdjustLineLinearLayout
import com.ralvotra.yzy.app.view.widget.buttonbuild.getButtonBuild
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.app.view.widget.voice.FloatingLayout
import com.ralvotra.yzy.app.view.widget.voice.VoiceAdapter
import com.ralvotra.yzy.customer.entity.ContactsEntity
import com.ralvotra.yzy.customer.presenter.AddContactsPresenter
import com.ralvotra.yzy.customer.utils.isRightMobile
import com.selrelor.lib.date2.ClickThrottle
import com.selrelor.lib.view.ext.getValue
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.jumeimvp.base.IView
import com.selrelor.mvp.widget.StateButton

/**
 * Registers itself as the TextWatcher for five EditText fields, so typing in any of them marks the
 * form as changed.
 */
class AddContactsActivity : CustomBaseActivity<AddContactsPresenter>(), IView, TextWatcher {

    internal var contactId = 0 // 联系人id 新增为0
    internal var clientId = 0 // 客户id
    /**
     * Selected post label. It is null until the entity supplies one or a post button is tapped,
     * and a null or empty value blocks saving.
     */
    private var post: String? = null
    /**
     * 1 when the contact should be the main contact, 0 otherwise. It is sent as the last argument
     * of saveConstacts.
     */
    private var mainFlag = 0
    private var sex = "男" // 默认为男
    /**
     * Set by the give-up dialog's confirm action. When true, finish skips the unsaved-change
     * check.
     */
    var isExit = false
    /**
     * finish reads this flag to decide whether to ask before closing.
     */
    private var dataChanged = false
    /**
     * Mirrors the loaded entity's ismain == 1. While true, the main-contact box cannot be
     * unchecked.
     */
    private var isMainContact = false

    /**
     * This base-class hook is used to give the presenter its reference to this activity.
     */
    override fun applyImmersiveStatusBar() {
        presenter.setActivity(this)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.add_contacts_activity_layout
    }

    /**
     * Sets the title from the intent's title extra and records a click event. Returning false
     * keeps the title bar shown.
     */
    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        val title = intent.getStringExtra("title")
        titleBar.setTitleText(title)
        JmClickAgent.save("5")
        return false
    }

    /**
     * Reads both ids from the intent and requests the contact. It then wires the main-contact box,
     * the mode's bottom bar, the text watchers and the voice overlay.
     */
    override fun initViews() {
        contactId = intent.getIntExtra("id", 0)
        clientId = intent.getIntExtra("client_id", 0)
        presenter.getConstacts(contactId)
        // The click listener runs after the box has toggled, so isChecked already holds the new
        // state. For example, tapping an unchecked box sets mainFlag to 1.
        findViewById<AppCompatCheckBox>(R.id.check_contacts_select).setOnClickListener {
            if (contactId != 0) {
                if (!isMainContact) {
                    mainFlag = if (findViewById<AppCompatCheckBox>(R.id.check_contacts_select).isChecked) 1 else 0
                    dataChanged = true
                } else {
                    //一个客户必须要有一个主联系人，不可取消
                    findViewById<AppCompatCheckBox>(R.id.check_contacts_select).isChecked = true
                    showShortToast("客户必须要有一个主联系人，不可取消")
                }
            } else {
                // A new contact has no loaded main state to protect, so the box can be set either
                // way.
                mainFlag = if (findViewById<AppCompatCheckBox>(R.id.check_contacts_select).isChecked) 1 else 0
                dataChanged = true
            }
        }
        //控制保存按钮的显示
        if (contactId == 0) {
            //新增，默认显示保存按钮
            findViewById<StateButton>(R.id.sb_contacts_save).visibility = View.VISIBLE
            // New contacts show only the single save button; the edit bar and its divider line are
            // hidden.
            findViewById<LinearLayout>(R.id.ll_constance_edit).visibility = View.GONE
            findViewById<View>(R.id.view_bottom_line).visibility = View.GONE
        } else {
            //编辑模式
            findViewById<StateButton>(R.id.sb_contacts_save).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_constance_edit).visibility = View.VISIBLE
            findViewById<View>(R.id.view_bottom_line).visibility = View.VISIBLE
        }

        // Only these five fields are watched. Edits to the mobile, email and WeChat fields do not
        // raise dataChanged by themselves.
        findViewById<EditText>(R.id.et_contacts_name).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_contacts_idcard).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_contacts_idcardAddress).addTextChangedListener(this)
        findViewById<EditText>(R.id.et_contacts_remind).addTextChangedListener(this)
        findViewById<EditText>(R.id.etContactfox).addTextChangedListener(this)
        initVoice()
    }

    private fun initVoice() {
        findViewById<FloatingLayout>(R.id.voice_view).setListence(object : VoiceAdapter() {
            // Each change hides whichever bottom bar is showing. If the keyboard is up while the
            // remark field is being edited, the form slides up by 300 pixels.
            override fun onChanged(isKeyboard: Boolean) {
                if (findViewById<StateButton>(R.id.sb_contacts_save).visibility == View.VISIBLE) {
                    findViewById<StateButton>(R.id.sb_contacts_save).visibility = View.GONE
                } else if (findViewById<LinearLayout>(R.id.ll_constance_edit).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.ll_constance_edit).visibility = View.GONE
                    findViewById<View>(R.id.view_bottom_line).visibility = View.GONE
                }
                if (isKeyboard && findViewById<FloatingLayout>(R.id.voice_view).isEditing(findViewById<EditText>(R.id.et_contacts_remind))) {
                    findViewById<LinearLayout>(R.id.llContactsParent).animate().translationY(-300f).start()
                }
            }
            // Restores the bar that matches the mode, as initViews does, and moves the form back
            // to translation 0.
            override fun close() {
                if (contactId == 0) {
                    findViewById<StateButton>(R.id.sb_contacts_save).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_constance_edit).visibility = View.GONE
                    findViewById<View>(R.id.view_bottom_line).visibility = View.GONE
                } else {
                    findViewById<StateButton>(R.id.sb_contacts_save).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_constance_edit).visibility = View.VISIBLE
                    findViewById<View>(R.id.view_bottom_line).visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.llContactsParent).animate().translationY(0f).start()
            }
        })
        // Voice input is bound to the remark field only.
        findViewById<FloatingLayout>(R.id.voice_view).bindEditTexts(arrayOf(findViewById<EditText>(R.id.et_contacts_remind)), null)
    }

    override fun createPresenter() = AddContactsPresenter()

    /**
     * This also fires for setText calls made by initDefultUi, which is why that method clears the
     * flag afterwards.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        dataChanged = true
    }

    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }


    /**
     * When canSave is true, fills every field from the entity. If client_contact_post is present,
     * builds the post buttons from it with the entity's post preselected. The loading dialog is
     * dismissed in every case.
     */
    fun initDefultUi(entity: ContactsEntity, canSave: Boolean) {
        if (canSave) {
            // Takes clientId from the entity, replacing the value read from the intent.
            clientId = entity.client_id
            findViewById<EditText>(R.id.et_contacts_name).setText(entity.name)
            val name = entity.name
            if (name != null) {
                //处理名字过长
                if (name.length > 20) {
                    entity.name = name.substring(0, 20)
                }
                findViewById<EditText>(R.id.et_contacts_name).setSelection(entity.name!!.length)
            }
            // An empty or null sex falls back to 男, so the !! on the next line cannot fail.
            if (TextUtils.isEmpty(entity.sex)) {
                entity.sex = "男"
            }
            sex = entity.sex!!
            if (entity.sex == "男") {
                findViewById<TextView>(R.id.tv_contacts_man).setBackgroundResource(R.drawable.icon_man_active)
                findViewById<TextView>(R.id.tv_contacts_woman).setBackgroundResource(R.drawable.icon_woman_default)
            } else {
                findViewById<TextView>(R.id.tv_contacts_man).setBackgroundResource(R.drawable.icon_man_default)
                findViewById<TextView>(R.id.tv_contacts_woman).setBackgroundResource(R.drawable.icon_woman_active)
            }
            //设置传真
            findViewById<EditText>(R.id.etContactfox).setText(entity.fax)
            //设置邮箱
            findViewById<EditText>(R.id.etContactsEmail).setText(entity.email)
            //设置微信号
            findViewById<EditText>(R.id.et_contacts_weixin).setText(entity.weixin)
            post = entity.post
            findViewById<EditText>(R.id.et_contacts_mobile).setText(entity.phone)
            findViewById<EditText>(R.id.et_contacts_mobile2).setText(entity.phone2)
            findViewById<EditText>(R.id.et_contacts_mobile3).setText(entity.phone3)
            if (!TextUtils.isEmpty(entity.cardid)) {
                findViewById<EditText>(R.id.et_contacts_idcard).setText(entity.cardid)
            }
            if (!TextUtils.isEmpty(entity.cardaddress)) {
                findViewById<EditText>(R.id.et_contacts_idcardAddress).setText(entity.cardaddress)
            }
            if (!TextUtils.isEmpty(entity.other)) {
                findViewById<EditText>(R.id.et_contacts_remind).setText(entity.other)
            }
            // Any ismain value other than 1 is treated as not main.
            if (entity.ismain == 1) {
                //主联系人
                findViewById<AppCompatCheckBox>(R.id.check_contacts_select).isChecked = true
                isMainContact = true
            } else {
                findViewById<AppCompatCheckBox>(R.id.check_contacts_select).isChecked = false
                isMainContact = false
            }
            mainFlag = entity.ismain
            // Text loaded above is not a user edit.
            dataChanged = false
        }
        //初始化岗位信息
        if (entity.client_contact_post != null) {
            // Keeps the last index whose label equals entity.post; for example, post "B" in [A, B,
            // C] gives 1. It stays -1 when post is empty or not in the list, and -1 is passed on
            // as is.
            var position = -1
            for (i in entity.client_contact_post.indices) {
                if (!TextUtils.isEmpty(entity.post) && entity.client_contact_post[i] == entity.post) {
                    position = i
                }
            }
            findViewById<AdjustGroupLinearLayout>(R.id.adjust_select_post).setConfig(
                    getButtonBuild()
                            .setSelectedIndex(position)
                            .setItemCount(entity.client_contact_post.size)
                            .setClickListener(object : AdjustLineLinearLayout.ItemClickListener {
                                override fun onItemClick(currentView: View?, previousView: View?, position: Int) {
                                    // The tapped position indexes straight into
                                    // client_contact_post, so post always matches the tapped
                                    // label's list entry.
                                    post = entity.client_contact_post[position]
                                }
                            })
            )

            // Labels are copied by index, so this relies on the manager having exactly
            // client_contact_post.size buttons, as set by setItemCount.
            for ((index, button) in findViewById<AdjustGroupLinearLayout>(R.id.adjust_select_post).manager.textViews.withIndex()) {
                button.text = entity.client_contact_post[index]
            }
        } else {
            // Without a post list no post button can set post. Saving then passes the post check
            // only if a post was taken from the entity above.
            showShortToast("职务数据加载失败")
        }
        dismissLoadingDialog()
    }

    /**
     * Dispatches taps by view id: the sex buttons, both save buttons and delete.
     */
    fun contactsClick(view: View) {
        when (view.id) {
            R.id.tv_contacts_man -> {
                sex = "男"
                dataChanged = true
                findViewById<TextView>(R.id.tv_contacts_man).setBackgroundResource(R.drawable.icon_man_active)
                findViewById<TextView>(R.id.tv_contacts_woman).setBackgroundResource(R.drawable.icon_woman_default)
            }
            R.id.tv_contacts_woman -> {
                dataChanged = true
                sex = "女"
                findViewById<TextView>(R.id.tv_contacts_man).setBackgroundResource(R.drawable.icon_man_default)
                findViewById<TextView>(R.id.tv_contacts_woman).setBackgroundResource(R.drawable.icon_woman_active)
            }
            R.id.sb_contacts_save2, R.id.sb_contacts_save -> {
                // Ignores taps that ClickThrottle judges too rapid, so a quick double press does
                // not send two saves.
                if (ClickThrottle.isRapidClick()) {
                    return
                }
                // Checks run in order: name, sex, post, mobile present, mobile format. The first
                // failure shows a toast and stops the save.
                val name = findViewById<EditText>(R.id.et_contacts_name).text.toString()
                if (TextUtils.isEmpty(name)) {
                    showShortToast("请输入姓名")
                    return
                }
                if (TextUtils.isEmpty(sex)) {
                    showShortToast("请选择性别")
                    return
                }
                if (TextUtils.isEmpty(post)) {
                    showShortToast("请选择职务")
                    return
                }
                val mobile = findViewById<EditText>(R.id.et_contacts_mobile).text.toString()
                if (TextUtils.isEmpty(mobile)) {
                    showShortToast("请输入手机号")
                    return
                }
                if (!mobile.isRightMobile()) {
                    showShortToast("请输入正确的手机号")
                    return
                }
                // contactId 0 marks a new contact, as the field comment says. post is non-empty
                // after the check above, so the elvis only satisfies the nullable type. Fax and
                // email are read with getValue; the other fields use their raw text.
                presenter.saveConstacts(contactId, clientId, name, sex, mobile, post
                        ?: "", findViewById<EditText>(R.id.et_contacts_idcard).text.toString(), findViewById<EditText>(R.id.et_contacts_idcardAddress).text.toString(), findViewById<EditText>(R.id.et_contacts_remind).text.toString(), findViewById<EditText>(R.id.etContactfox).getValue(), findViewById<EditText>(R.id.etContactsEmail).getValue(), mainFlag)

            }
            //删除
            R.id.sb_contacts_delete -> {
                showDeleteDialog()

            }
            else -> {
            }
        }
    }

    /**
     * Dismisses any loading dialog before showing the message, so an error does not leave the
     * spinner up.
     */
    override fun showMessage(errorMsg: String) {
        dismissLoadingDialog()
        showShortToast(errorMsg)
    }


    /**
     * Every close through finish passes this check. With unsaved edits the dialog opens instead;
     * its confirm sets isExit and calls finish again, which then reaches super.finish.
     */
    override fun finish() {
        if (!isExit) {
            if (dataChanged) {
                //没有处于放弃编辑的状态
                showGiveUpEditDialog()
            } else {
                super.finish()
            }
        } else {
            super.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the voice overlay after the base class has run its own teardown.
        findViewById<FloatingLayout>(R.id.voice_view).release()

    }

    /**
     * Deletion starts only when the popup is confirmed. It shows a loading dialog that showMessage
     * dismisses.
     */
    private fun showDeleteDialog() {
        ConfirmPopup(context, "是否删除该联系人？", {
            showLoadingDialogWithMessage("正在删除")
            presenter.deleteConstact(contactId)
        }).showPopup()

    }

    /**
     * Confirming sets isExit before calling finish, so that call does not reopen this dialog.
     */
    private fun showGiveUpEditDialog() {
        ConfirmPopup(context, "是否放弃本次编辑", {
            isExit = true
            finish()
        }).showPopup()
    }
}
