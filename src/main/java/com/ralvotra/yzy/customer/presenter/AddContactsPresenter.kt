/*
 * Backs the add/edit-contact screen with three server calls: load a contact, save the form and
 * delete a contact. Each call goes through requestSecondary with a RequestCallback, and the result
 * is pushed back to the AddContactsActivity held in mView. A successful save or delete sets
 * mView.isExit, posts RxBus refresh events and then finishes the screen. Saving reads three extra
 * fields (WeChat ID and two more mobile numbers) straight from the view's EditTexts, so it needs
 * the screen's layout to be inflated.
 */
package com.ralvotra.yzy.customer.presenter

import android.content.Intent
import android.widget.EditText
import com.ralvotra.yzy.R
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.customer.entity.ContactsEntity
import com.ralvotra.yzy.customer.view.activity.AddContactsActivity
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.view.ext.getValue
import com.selrelor.mvp.callback.RequestCallback
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter

class AddContactsPresenter : JmEasyPresenter<AddContactsActivity>() {
    override fun initBundle(intent: Intent) {}

    /**
     * Loads the contact whose id is given. If both the "model" and "data" parses come back null,
     * onSuccess leaves the view untouched.
     */
    fun getConstacts(id: Int) {
        mView.showLoadingDialog()
        val params = ApiRequests2.getClientContactModel(id)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // The response is parsed twice, the contact from "model" and the choices from
                // "data". An existing contact is shown with true, taking client_contact_post from
                // the "data" copy. A new one (no model) shows only the choices, with false.
                val contact = JsonUtil.parseObject(response, ContactsEntity::class.java, "model")
                val data =
                    JsonUtil.parseObject(response, ContactsEntity::class.java, "data")
                if (contact != null && data != null) {
                    contact.client_contact_post = data.client_contact_post
                    mView.initDefultUi(contact, true)
                } else if (data != null) {
                    mView.initDefultUi(data, false)
                }
            }

            // The error text is toasted only when it is non-null; the loading dialog is dismissed
            // either way.
            override fun onError(msg: String?) {
                mView.dismissLoadingDialog()
                msg?.let { mView.showShortToast(it) }
            }

        })
    }

    /**
     * id 0 means a new contact and any other id means an edit, which is what picks the toast text
     * on success. ismain is passed through unchanged.
     */
    fun saveConstacts(
        id: Int, client_id: Int, name: String, sex: String, phone: String,
        post: String?, cardid: String?, cardaddress: String?,
        other: String?, fax: String?, email: String?, ismain: Int
    ) {
        mView.showLoadingDialogWithMessage("正在提交")
        // These three values come from the view, not from the parameters: weixin is trimmed text,
        // and phone2 and phone3 use the getValue extension.
        val weixin =
            mView.findViewById<EditText>(R.id.et_contacts_weixin).text.toString().trim()
        val phone2 =
            mView.findViewById<EditText>(R.id.et_contacts_mobile2).getValue()
        val phone3 =
            mView.findViewById<EditText>(R.id.et_contacts_mobile3).getValue()
        // The form values and the three view-read values are all handed to saveClientContact in
        // one call.
        val params = ApiRequests2.saveClientContact(
            id, client_id, name, sex, phone,
            post, cardid, cardaddress, other, email, fax, ismain, phone2, phone3, weixin
        )
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                mView.dismissLoadingDialog()
                if (id == 0) mView.showShortToast("添加成功") else mView.showShortToast("修改成功")
                // The flag and both bus posts happen before finish(), so subscribers are notified
                // while this screen is still open.
                mView.isExit = true
                //刷新页面
                RxBus.getInstance().post("CustomerDetailActivity", "刷新联系人数据")
                RxBus.getInstance().post("新增修改筛选客户详情刷新列表", "刷新列表数据")
                mView.finish()
            }

            override fun onError(msg: String) {
                mView.dismissLoadingDialog()
                mView.showShortToast(msg)
            }
        })
    }

    /**
     * Success here matches saveConstacts, except that only the contact-detail refresh event is
     * posted, not the list refresh.
     */
    fun deleteConstact(id: Int) {
        val params = ApiRequests2.deleteClientContact(id)
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                mView.dismissLoadingDialog()
                mView.showShortToast("删除成功")
                mView.isExit = true
                //刷新页面
                RxBus.getInstance().post("CustomerDetailActivity", "刷新联系人数据")
                mView.finish()
            }

            override fun onError(msg: String) {
                mView.dismissLoadingDialog()
                mView.showShortToast(msg)
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }

        })
    }
}
