/*
 * Drives the user profile on UserCenterInfoActivity: it fetches the user's info, logs out and
 * replaces the avatar. uploadImg sends a local file through QiniuUploader, and each URL reported
 * back goes to upload, which saves it with ApiRequests2.saveUserImage and then tells the view. Of
 * all the failures here, only an upload error reaches the view.
 */
package com.ralvotra.yzy.usercenter.presenter

import android.content.Intent
import com.ralvotra.yzy.app.utils.QiniuUploader
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.usercenter.api.UserCenterParams
import com.ralvotra.yzy.usercenter.model.entity.UserInfo
import com.ralvotra.yzy.usercenter.view.activity.UserCenterInfoActivity
import com.selrelor.lib.util.GsonHolder
import com.selrelor.lib.util.getJsonToString
import com.selrelor.mvp.jumeimvp.mvp.JmEasyPresenter
import com.selrelor.mvp.callback.RequestCallback
import java.text.SimpleDateFormat
import java.util.Date

class UserCenterPersenter : JmEasyPresenter<UserCenterInfoActivity>() {

    /**
     * 生成头像图片文件名
     */
    fun getPhotoFileName(): String {
        val date = Date(System.currentTimeMillis())
        // Uses the default locale and time zone, so the name is "IMG_" followed by the local date,
        // an underscore and the time to the second. Two calls within the same second give the same
        // name.
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
        return "IMG_" + dateFormat.format(date)
    }

    fun getUserInfo() {
        requestPrimary(UserCenterParams.getMyInfo(), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                var info: UserInfo? = null
                try {
                    // The user object is nested under "data" and then "usermodel"; if either step
                    // gives null, Gson is handed a null string and info stays null.
                    val data = response.getJsonToString("data")?.let {
                        it.getJsonToString("usermodel")
                    }
                    info = GsonHolder.gsonFor().fromJson(data, UserInfo::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The view is updated only when parsing produced a UserInfo, so a bad reply leaves
                // the screen unchanged.
                info?.let {
                    view.initUserInfo(info)
                }
            }

            override fun onError(msg: String) {

            }

            override fun onLoading(msg: String) {

            }

            override fun onComplete() {

            }
        })
    }

    fun loginout() {
        val params = ApiRequests2.logout()
        requestSecondary(params, object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                // The view logs out only after the server accepts the request; an error leaves the
                // screen as it was.
                view.loginout()
            }

            override fun onError(msg: String) {

            }

            override fun onLoading(msg: String) {

            }

            override fun onComplete() {

            }
        })
    }

    override fun initBundle(intent: Intent) {

    }

    /**
     * 上传图片
     * @param path 图片路径
     */
    fun uploadImg(path: String) {
        QiniuUploader.getInstance().upload(path, object : QiniuUploader.UploadCallback {
            override fun onError(msg: String) {
                view.showMessage(msg)
            }

            override fun onProgress(key: String, percent: Double) {
            }

            // Each success callback starts its own save request with the URL it carries; index is
            // ignored.
            override fun onSuccess(url: String, index: Int) {
                upload(url)
            }

            override fun onStart(count: Int) {
            }
        })
    }

    /**
     * 保存用户头像
     */
    private fun upload(result: String) {
        requestSecondary(ApiRequests2.saveUserImage(result), object : RequestCallback<String> {
            override fun onSuccess(response: String) {
                view.uploadSuccess()
            }

            override fun onError(msg: String) {
            }

            override fun onLoading(msg: String) {
            }

            override fun onComplete() {
            }
        })
    }
}
