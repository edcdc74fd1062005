/*
 * Shows the files for the id passed in the intent and lets the user search them, download one at a
 * time, and share a downloaded file to WeChat. getFileList parses the server JSON and collects
 * picture paths. refreshFileList then runs FileListSupplier in the background to mark entries
 * already present in the download directory, and only after that swaps them into mainData for the
 * adapter. downloadStatue is the state shared by DownloadCallback, download(), the refresh
 * listener and finish(); it decides whether a new download may start, whether the progress panel
 * stays visible, and whether leaving needs confirmation.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.QuickCustomBaseActivity
import com.ralvotra.yzy.app.view.widget.ArcProgress
import com.ralvotra.yzy.app.view.widget.AutoRefreshView
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.ninegridlayout.Post
import com.ralvotra.yzy.app.view.widget.pop.BottomListDataPopWindow
import com.ralvotra.yzy.app.view.widget.pop.ConfirmPopup
import com.ralvotra.yzy.api.ApiRequests2
import com.ralvotra.yzy.usercenter.model.entity.DataBaseFileEntity
import com.ralvotra.yzy.usercenter.view.adapter.UserCenterFileInfoAdapter
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.share.ShareCallback
import com.selrelor.lib.share.ShareParams
import com.selrelor.lib.share.ShareUtils
import com.selrelor.lib.util2.FileUtil
import com.selrelor.lib.util2.HttpUtil
import com.selrelor.lib.date2.JsonUtil
import com.selrelor.lib.widget.text.SimpleTextWatcher
import com.selrelor.lib.util.rxjava.TimerUtils
import com.selrelor.mvp.analytics.JmClickAgent
import com.selrelor.mvp.callback.RequestCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import core.base.net.callback.FileDownloadCallback
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Registers itself with the adapter as moreListence, so tapping a row's more control calls
 * onItemMore with that row's entity and index.
 */
class UserCenterFileInfoActicity:QuickCustomBaseActivity(), UserCenterFileInfoAdapter.moreListence{

    private lateinit var mAdapter:UserCenterFileInfoAdapter
    /**
     * Only one download is tracked at a time. DownloadCallback is the only code that writes this
     * value after it is first set.
     */
    private var downloadStatue=0//0 未开始  1正在下载  2下载完成 3下载错误
    /**
     * Set only by the exit confirmation, so that the finish() call made from inside the dialog
     * closes the page instead of opening the dialog again.
     */
    private var isExit=false//是否退出页面
    /**
     * The adapter is built on this same list instance, so updates clear it and refill it in place
     * rather than replacing it.
     */
    private var mainData = arrayListOf<DataBaseFileEntity>()

    /**
     * Holds the last debounced search text, or an empty string, so that pull-to-refresh repeats
     * the current filter.
     */
    private var keyword=""
    private val popList = ArrayList<String>()
    /**
     * Used as the HttpUtil cancel tag, so it must be the same string that was passed to
     * HttpUtil.get for the running download.
     */
    private var downloadUrl:String?=""

    /**
     * On confirm it cancels the request tagged with downloadUrl and sets isExit, so the nested
     * finish() reaches super.finish().
     */
    private fun showUploadWakeDialog(){
        ConfirmPopup(context, "当前文件正在下载中,确认退出?"){
            HttpUtil.cancelTag(downloadUrl)
            isExit=true
            finish()
        }.show()
    }

    /**
     * While downloadStatue is 1, a back press only shows the confirmation and the activity stays
     * open; states 0, 2 and 3 close at once.
     */
    override fun finish() {
        when {
            isExit -> {
                super.finish()
            }
            downloadStatue==1 -> {
                showUploadWakeDialog()
            }
            else -> {
                super.finish()
            }
        }
    }


    @SuppressLint("CheckResult")
    override fun initEvent() {
        // Defaults to 0 when the extra is missing, and the same id is used for every list request.
        val id = intent.getIntExtra("id", 0)
        mAdapter=UserCenterFileInfoAdapter(mainData)
        findViewById<AutoRefreshView>(R.id.arvDatabasefileList).getRecyclerView()
            .let { mAdapter.bindToRecyclerView(it) }
        mAdapter.setListence(this)
        findViewById<AutoRefreshView>(R.id.arvDatabasefileList).setEnableLoadMore(false)
        // A refresh hides the download panel unless a download is still running, so a finished or
        // failed panel is cleared by pulling to refresh.
        findViewById<AutoRefreshView>(R.id.arvDatabasefileList).setOnRefreshListener {
            getFileList(id,keyword)
            if(downloadStatue!=1){
                findViewById<FrameLayout>(R.id.flUploadLook).visibility= View.GONE
            }
        }
        // Must follow setOnRefreshListener, because the first load runs through that listener.
        findViewById<AutoRefreshView>(R.id.arvDatabasefileList).autoRefresh()

        mAdapter.emptyView= findViewById<AutoRefreshView>(R.id.arvDatabasefileList).createEmptyView("暂无文件")
        // Order matters: onItemMore() dispatches on the index, with 0 for share and 1 for download.
        popList.add("分享到微信")
        popList.add("下载")

        // The emitter is captured by the text watcher, and each edit emits the whole current text.
        Observable.create(ObservableOnSubscribe<String> {
                emitter ->
            findViewById<EditText>(R.id.etDatabasefileSearch).addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    emitter.onNext(s.toString())
                }
            })
        })
            .subscribeOn(Schedulers.newThread())
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                    // With the 500 ms debounce, typing "abc" quickly sends one request for "abc".
                    // Text that fails isValid becomes an empty keyword, which requests the list
                    // without a filter.
                    t ->
                keyword= (if((t?.isValid()) == true) t else "") ?:""
                getFileList(id,keyword)
            }
        // Matches the percentages computed from fraction * 100 in onDownloadProgress.
        findViewById<ArcProgress>(R.id.arcProgress).max=100

    }

    //点击微信分享，如果该文件还未下载
    private fun showShareUploadDialog(item: DataBaseFileEntity,position: Int){
        // Confirming goes through download(), so the permission request and the
        // one-download-at-a-time check still apply.
        ConfirmPopup(context,"文件需要下载后才能分享，请先下载","下载",object :ConfirmPopup.ConfirmCallback{
            override fun onConfirm() {
                download(item,position)
            }
        }).show()
    }

    /**
     * 下载文件
     */
    private fun download(item: DataBaseFileEntity,position: Int){
        // A second download is refused while one is running (state 1). States 2 and 3 allow a new
        // one.
        if(downloadStatue!=1){
            AndPermission.with(context)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted(object : Action {
                    override fun onAction(permissions: MutableList<String>?) {
                        // An entry already marked as downloaded offers to open its local file
                        // instead of fetching it again.
                        if(!item.isupload){
                            // Recorded before the request starts, so a back press during the
                            // download can cancel it by this tag.
                            downloadUrl=item.downloadUrl
                            // Saves into the download directory under the entity's filename, which
                            // is the name FileListSupplier later matches against.
                            HttpUtil.get(item.downloadUrl, DownloadCallback(item,position,FileUtil.getDownloadDir(),item.filename))
                        }else{
                            ConfirmPopup(context,"检测到文件已下载，是否直接打开？"){
                                FileUtil.openFile(context,item.file)
                            }.show()
                        }

                    }
                }).onDenied(object : Action {
                    override fun onAction(permissions: MutableList<String>?) {
                        showShortToast("权限被禁用,无法下载文件")
                    }
                })
                .start()
        }else{
            showShortToast("文件正在下载中,请稍后再试")
        }
    }

    /**
     * position is the row index when the download started. onSuccess marks the entity itself and
     * refreshes its row if it is still in mainData.
     */
    inner class DownloadCallback(val entity: DataBaseFileEntity,val position: Int,path: String, name: String): FileDownloadCallback(path, name){

        /**
         * Resets the panel to 0% and fills it with this entity's picture, name and time, showing
         * "未知" for an empty name or time.
         */
        override fun onStart(request: Request<File, out Request<*, *>>?) {
            downloadStatue=1
            findViewById<FrameLayout>(R.id.flUploadLook).visibility= View.VISIBLE
            findViewById<FrameLayout>(R.id.flUploadLook).setBackgroundColor(Color.parseColor("#D8ECFF"))
            findViewById<FrameLayout>(R.id.fl_upload_progress).visibility= View.VISIBLE
            findViewById<ArcProgress>(R.id.arcProgress).progress=0
            findViewById<TextView>(R.id.tv_upload_progress).text="0%"
            findViewById<TextView>(R.id.tvProgressFail).visibility=View.GONE
            showShortToast("开始下载")
            mAdapter?.getPic(findViewById<ImageView>(R.id.ivUploadImg),entity)
            if(TextUtils.isEmpty(entity.filename)){
                findViewById<TextView>(R.id.tvUploadName).text="未知"
            }else{
                findViewById<TextView>(R.id.tvUploadName).text=entity.filename
            }
            if(TextUtils.isEmpty(entity.time)){
                findViewById<TextView>(R.id.tvUploadTime).text="未知"
            }else{
                findViewById<TextView>(R.id.tvUploadTime).text=entity.time
            }

        }

        /**
         * After a refresh, mainData holds newly parsed objects, so the identity search returns -1
         * and no row is redrawn. That entry is then marked on the next refresh, by filename
         * through FileListSupplier.
         */
        override fun onSuccess(response: Response<File>) {
            showShortToast("下载完成")
            findViewById<ArcProgress>(R.id.arcProgress).progress=100
            findViewById<TextView>(R.id.tv_upload_progress).text="100%"
            downloadStatue=2
            findViewById<FrameLayout>(R.id.flUploadLook).visibility= View.GONE
            entity.isupload=true
            entity.file=response.body()
            val index=mainData.indexOfFirst { it===entity }
            if(index>=0){
                mAdapter.notifyItemChanged(index)
            }
        }

        /**
         * fraction runs from 0 to 1 and is truncated, so 0.374 shows as "37%" and draws an arc of
         * 37 out of 100.
         */
        override fun onDownloadProgress(progress: Progress?) {
            downloadStatue=1
            if(progress!=null){
                findViewById<TextView>(R.id.tv_upload_progress).text= "${(progress.fraction * 100).toInt()}" + "%"
                findViewById<ArcProgress>(R.id.arcProgress).progress=(progress.fraction*100).toInt()
            }
        }

        /**
         * State 3 lets download() start again and lets finish() close without asking. The panel
         * stays visible with the failure text until a refresh hides it.
         */
        override fun onError(response: Response<File>) {
            downloadStatue=3
            showShortToast("下载出错,msg:${response.message()}")
            findViewById<FrameLayout>(R.id.fl_upload_progress).visibility= View.GONE
            findViewById<TextView>(R.id.tvProgressFail).visibility=View.VISIBLE
            findViewById<FrameLayout>(R.id.flUploadLook).setBackgroundColor(Color.parseColor("#FFDFDF"))
        }
    }


    /**
     * mainData is replaced only in onNext, after the background marking, so the adapter never
     * shows a partly marked list. On error the old list stays.
     */
    private fun refreshFileList(data: MutableList<DataBaseFileEntity>, picList: MutableList<Post>) {
        //在后台标记已下载的文件，再刷新列表
        TimerUtils.runAsync(FileListSupplier(data), object : TimerUtils.ResultCallback {
            override fun onNext(`object`: Any) {
                mainData.clear()
                mainData.addAll(data)
                mAdapter.setPiclist(picList)
                mAdapter.notifyDataSetChanged()
            }

            override fun onError(ex: String) {
            }
        })
    }

    /**
     * Does not reference the activity. It marks entities in place and returns the same list. Every
     * entity with a non-empty filename is compared against all files, so "a.pdf" matches both
     * "a.pdf" and "copy_a.pdf", and the last match in listFiles order becomes entity.file.
     */
    class FileListSupplier(private val list: MutableList<DataBaseFileEntity>): TimerUtils.Task{
        override fun call(): MutableList<DataBaseFileEntity> {
            val downloadDirPath= FileUtil.getDownloadDir()
            val downloadDir = File(downloadDirPath)
            if (!downloadDir.exists()) {
                downloadDir.mkdir()
            }
            if(downloadDir.exists()){
                var files=downloadDir.listFiles()
                // With no files to match, the list is returned unmarked.
                if (null==files||files.isEmpty()){
                    return list
                }
                list.forEach { entity->
                    files.forEach { file ->
                        if(!TextUtils.isEmpty(entity.filename)&&file.name.contains(entity.filename)){
                            entity.isupload=true
                            entity.file=file
                        }
                    }
                }
                return list
            }else{
                return list
            }
        }

    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        // The title comes from the "title" intent extra.
        val title = intent.getStringExtra("title")
        titleBar.setTitle(title)
        return false
    }


    /**
     * keyword may be empty or null. onComplete always ends the refresh spinner, and errors leave
     * the current list unchanged.
     */
    private fun getFileList(id:Int, keyword:String?){
        observeData(ApiRequests2.getFileList(id, keyword), object : RequestCallback<String> {
                override fun onLoading(statusMsg: String) {

                }

                override fun onSuccess(data: String) {
                    val list: MutableList<DataBaseFileEntity> = JsonUtil.getListData<DataBaseFileEntity>(data, DataBaseFileEntity::class.java,ArrayList<DataBaseFileEntity>())
                    val picList= arrayListOf<Post>()
                    // picList holds only picture entries, so its indices differ from row indices;
                    // for example, rows [doc, pic, pic] give two posts.
                    list.iterator().forEach {
                        if(it.ispic){
                            picList.add(Post(it.filepath))
                        }
                    }
                    refreshFileList(list,picList)
                }


                override fun onComplete() {
                    findViewById<AutoRefreshView>(R.id.arvDatabasefileList).finishRefresh()
                }

                override fun onError(errorMessage: String) {

                }
            })

    }

    /**
     * Index 0 shares and index 1 downloads, following the order of popList. Sharing needs a
     * downloaded file and WeChat installed. Pictures go through ShareWx and other files through
     * ShareFileIntent, while an entry that is not downloaded first offers to download it.
     */
    override fun onItemMore(item: DataBaseFileEntity, position: Int) {
        BottomListDataPopWindow(context, popList, object : BottomListDataPopWindow.OnSelectListener {
            override fun onSelect(value: String, index: Int) {
                when(index){
                    0->{//分享
                        JmClickAgent.save("55")
                        if(item.isupload){//已下载，可以分享
                            if(ShareUtils.isWeChatInstalled(context)){
                                if(item.ispic){//图片
                                    ShareWx(item.file)
                                }else{
                                    ShareFileIntent(item.extension,item.file)
                                }
                            }else{
                                showShortToast("检测到您手机未安装微信，分享失败")
                            }
                        }else{
                            showShareUploadDialog(item,position)
                        }
                    }
                    1->{//下载
                        download(item,position)
                    }
                }
            }

            override fun onCancel() {

            }
        }).show()
    }


    /**
     * 分享文件到微信
     * @param extension 文件扩展名
     * @param file 要分享的文件
     */
    private fun ShareFileIntent(extension: String,file: File?){
        // A missing extension or file shows a failure toast and sends nothing.
        if(TextUtils.isEmpty(extension)||file==null){
            showShortToast("分享失败")
            return
        }
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"//此处可发送多种文件
        //内部存储文件
        val fileUri: Uri = FileUtil.getUri(context, file)
        // The file is shared as a content Uri from FileUtil.getUri, passed as EXTRA_STREAM.
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        // The explicit component sends the intent straight to that activity in the com.tencent.mm
        // package, with no app chooser.
        shareIntent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        startActivity(shareIntent)
    }

    //分享图片到微信
    private fun ShareWx(file: File?) {
        // Returns without a toast when the file is null.
        if(file==null)
        {
            return
        }
        val shareParams=ShareParams(activity)
        // The same file is used for both the shared image and its thumbnail.
        val umImage=UMImage(context,file)
        umImage.setThumb(UMImage(context,file))
        shareParams.image = umImage
        shareParams.platform = SHARE_MEDIA.WEIXIN
        ShareUtils.shareImage(shareParams, object : ShareCallback {
            override fun onSuccess(shareMedia: String) {
                showShortToast("分享成功")
            }

            // Share errors and cancellations are not reported to the user; only success shows a
            // toast.
            override fun onError(shareMedia: String, throwable: Throwable) {

            }

            override fun onCancel(shareMedia: String) {

            }
        })
    }

    override fun getContentView(): Int {
        return R.layout.databasefile_activity_layout
    }
}
