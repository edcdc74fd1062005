/*
 * Shows the signed-in user's profile and lets them log out or replace their avatar. initEvent
 * wires the click handlers, shows the loading state, registers the activity in ActivityStack and
 * requests the user info, and attachView hands the presenter this activity. A new avatar comes
 * from the gallery or camera, goes to Crop, returns through onActivityResult into handleCrop, and
 * is compressed with Tiny before presenter.uploadImg. photoUri carries the camera target from
 * launch to result, and pic carries the cropped image to uploadSuccess.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast
import com.zxy.tiny.Tiny
import com.zxy.tiny.callback.FileCallback
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.application.BaseApp
import com.ralvotra.yzy.app.utils.ImageLoadUtils
import com.ralvotra.yzy.app.utils.crop.Crop
import com.ralvotra.yzy.app.view.activity.MultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.app.view.widget.pop.ImagePickPopup
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.login.LoginActivity
import com.ralvotra.yzy.usercenter.model.entity.UserInfo
import com.ralvotra.yzy.usercenter.presenter.UserCenterPersenter
import com.ralvotra.yzy.customer.sort.ActivityStack
import com.igexin.sdk.PushManager
import com.selrelor.lib.util2.FileUtil
import com.selrelor.mvp.analytics.JmClickAgent
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlinx.android.synthetic.main.user_center_activity_layout.*
import java.io.File

/**
 * 个人中心
 */

class UserCenterInfoActivity : MultipleStatusActivity<UserCenterPersenter>() {
    override fun attachView() {
        presenter.setActivity(this@UserCenterInfoActivity)
    }

    override fun reload() {
        // Shows the loading view again and repeats the profile request made in initEvent.
        showLoadingStatus()
        presenter.getUserInfo()
    }

    override fun createPresenter(): UserCenterPersenter {
        return UserCenterPersenter()
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        titleBar.setTitleText("个人信息")
        return false

    }

    fun loginout() {
        // Uploads the page log and turns off push before outHttpLogin clears the local login. It
        // then dismisses the logout dialog, starts LoginActivity, and only after that finishes the
        // activities tracked in ActivityStack.
        JmClickAgent.upload(ApiRequests2.uploadPageLog())
        PushManager.getInstance().turnOffPush(context)
        dismissLoadingDialog()
        BaseApp.getInstance().userInfo.outHttpLogin()
        openActivity(LoginActivity::class.java)
        ActivityStack.finishAll()
    }

    fun setOnclick() {
        sb_usercenter_loginout.setOnClickListener {
            val confirmPopup = ConfirmPopup(context, "您确定要退出登录吗？") {
                // Shows the "正在退出" dialog, which loginout and showError each dismiss, then asks
                // the presenter to log out.
                showLoadingDialogWithMessage("正在退出")
                presenter.loginout()
            }
            confirmPopup.show()
        }
        fl_upload_headimg.setOnClickListener {
            ImagePickPopup(context, object : ImagePickPopup.Listener {
                override fun onGallery() {
                    Crop.pickImage(this@UserCenterInfoActivity)
                }

                override fun onCamera() {
                    AndPermission.with(context)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA)
                            .onGranted(object : Action {
                                override fun onAction(permissions: List<String>?) {
                                    // Without mounted external storage, the granted branch does
                                    // nothing and shows no message.
                                    if (Environment.getExternalStorageState() ==
                                            Environment.MEDIA_MOUNTED) {
                                        val saveDir = File(path)
                                        if (!saveDir.exists()) {
                                            saveDir.mkdir()
                                        }
                                        val photoName = presenter.getPhotoFileName() + ".jpg"
                                        // 激活相机
                                        val intent = Intent("android.media.action.IMAGE_CAPTURE")
                                        // The target is stored in photoUri before launch because
                                        // the camera may return no data, and onActivityResult then
                                        // crops this saved Uri instead.
                                        photoUri = FileUtil.getUriForFile(context, File(path + photoName))
                                        // 将拍照结果保存至photoUri中
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                                        // 跳转回调
                                        startActivityForResult(intent, REQUEST_CODE)
                                    }
                                }

                            }).onDenied(object : Action {
                        override fun onAction(permissions: List<String>?) {
                            showShortToast("未授予相关权限")
                        }

                    }).start()


                }
            }).show()
        }
    }


    internal var photoUri: Uri? = null
    private var pic: Uri? = null
    /**
     * Builds the external storage root followed by DCIM and a trailing separator, so a file name
     * can be appended directly, as in path + photoName.
     */
    private val path = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator
    /**
     * This code must differ from Crop.REQUEST_PICK and Crop.REQUEST_CROP, because onActivityResult
     * tells the three flows apart only by request code.
     */
    private val REQUEST_CODE = 123 // 相机返回码

    fun uploadSuccess() {
        showShortToast("头像修改成功")
        // pic is the cropped Uri stored by handleCrop, so the avatar shows the local crop.
        civUsercenterHeadview.setImageURI(pic)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {

        // Cancelled results are dropped; a crop error still reaches handleCrop.
        if (resultCode != Activity.RESULT_OK && !(requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR)) {
            return
        }

        if (requestCode == Crop.REQUEST_PICK) {
            beginCrop(result!!.data)
        } else if (requestCode == Crop.REQUEST_CROP) {
            // Each crop writes the same cache file, so pic is the same Uri every time. Clearing
            // the avatar first makes the later setImageURI start from an empty view.
            if (resultCode == Activity.RESULT_OK) civUsercenterHeadview.setImageDrawable(null)
            handleCrop(resultCode, result)
        } else if (requestCode == REQUEST_CODE) {// 相机返回码
            // 相机未返回数据时，裁剪拍照前指定的photoUri
            var returnedUri: Uri? = null
            if (result != null && result.data != null) {
                returnedUri = result.data
            }
            // If neither the result data nor photoUri is set, nothing is cropped.
            if (returnedUri == null) {
                val savedUri = this.photoUri
                if (savedUri != null) {
                    beginCrop(savedUri)
                }
            } else {
                beginCrop(returnedUri)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with ActivityStack.addActivity in initEvent, which keeps the destroyed screen out
        // of the stack that loginout finishes.
        ActivityStack.removeActivity(this)
    }

    override fun getContentView(): Int {
        return R.layout.user_center_activity_layout
    }

    override fun initEvent() {
        setOnclick()
        showLoadingStatus()
        ActivityStack.addActivity(this)
        presenter.getUserInfo()
    }


    private fun beginCrop(source: Uri?) {
        // The destination is always cacheDir/cropped, which each crop overwrites, and asSquare
        // fixes a 1:1 aspect ratio.
        val destination = Uri.fromFile(File(cacheDir, "cropped"))
        Crop.of(source, destination).asSquare().start(this)
    }

    override fun showError(errorMsg: String) {
        showStatusByError(errorMsg)
        // Also dismisses any open loading dialog, such as the logout one.
        dismissLoadingDialog()
        showShortToast(errorMsg)
    }

    fun initUserInfo(info: UserInfo) {
        showContent()
        ImageLoadUtils.loadAvatar(context, info.image, civUsercenterHeadview)
        tvUsercenterName.text = info.name
        tvUsercenterPhone.text = info.mobile
        tvUsercenterPost.text = info.post
        // TextUtils.isEmpty treats null and "" alike, so a user without a department name sees
        // "全部部门".
        if (!TextUtils.isEmpty(info.structurename)) {
            tvUsercenterBumen.text = info.structurename
        } else {
            tvUsercenterBumen.text = "全部部门"
        }
        tvUsercenterArea.text = info.areaname
        tv_usercenter_fuzebumen.text = info.fuzestructure
    }


    private fun handleCrop(resultCode: Int, result: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            pic = Crop.getOutput(result!!)
            // Compression runs asynchronously. On success the compressed file path is uploaded
            // rather than pic, and on failure the exception message is toasted.
            Tiny.getInstance().source(pic).asFile().withOptions(Tiny.FileCompressOptions())
                    .compress(object : FileCallback {
                        override fun callback(success: Boolean, outfile: String?, ex: Throwable?) {
                            if (success) {
                                presenter?.uploadImg(outfile!!)
                            } else {
                                Toast.makeText(this@UserCenterInfoActivity, ex!!.message, Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        } else if (resultCode == Crop.RESULT_ERROR) {
            // This branch is reached only for Crop.RESULT_ERROR, which the guard in
            // onActivityResult lets through.
            Toast.makeText(this, Crop.getError(result!!).message, Toast.LENGTH_SHORT).show()
        }
    }
}
