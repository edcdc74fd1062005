/*
 * Walks the user through a help article one step at a time, then offers to finish or move on to
 * the next category. setViewPagerViews takes the step list, resets the position, copies the steps
 * into data and starts image loading. Image loading runs on ImageHandlerThread through uiHandler:
 * the first load starts the thread, and each MSG_LOOPER_PREPARED makes uiHandler queue one load
 * message per step, while MSG_DONE sets isFinish. Each next event from helpImageView advances
 * currentIndex, and passing the last step asks HelpCenterCache for the next category, whose catid
 * sbHelpNext passes to the presenter. onDestroy sends the worker a quit message.
 */
package com.ralvotra.yzy.usercenter.view.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.MultipleStatusActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.usercenter.model.entity.HelpEntity
import com.ralvotra.yzy.usercenter.model.entity.HelpValue
import com.ralvotra.yzy.usercenter.presenter.HelpCenterDetailPresenter
import com.ralvotra.yzy.customer.sort.HelpCenterCache
import com.ralvotra.yzy.customer.sort.ImageHandlerThread
import com.ralvotra.yzy.usercenter.view.widget.helpdetail.HelpDetailImageLayout
import com.selrelor.lib.view.ext.hide
import com.selrelor.lib.view.ext.show
import com.selrelor.mvp.jumeimvp.base.IView
import kotlinx.android.synthetic.main.help_center_activity.*

/**
 * 帮助中心详情界面
 */
class HelpCenterDetailActivity : MultipleStatusActivity<HelpCenterDetailPresenter>(), IView {
    private val data: MutableList<HelpValue> = mutableListOf()
    // Created with the activity but started only by the first loadImages call.
    private var handlerThread = ImageHandlerThread()
    private var isFinish = false
    private var uiHandler: Handler? = null
    private var title: String? = ""
    // Runs from 0 to size while stepping; a value equal to size means the end panel is showing.
    private var currentIndex = 0
    private var size = 0
    // Cleared for every new non-empty list and set only when the user steps past the last step.
    private var nextEntity: HelpEntity? = null
    private var titleBar: TitleBar? = null
    override fun attachView() {
        presenter.attachView(this)
    }

    override fun createPresenter(): HelpCenterDetailPresenter {
        return HelpCenterDetailPresenter()
    }

    override fun getContentView(): Int {
        return R.layout.help_center_activity
    }

    override fun initTitle(titleBar: TitleBar): Boolean {
        // Taken from the "value" extra; next() can later replace it with the next category's name.
        title = intent.getStringExtra("value")
        this.titleBar = titleBar
        return titleBar.setTitleText(title ?: "")
    }

    override fun reload() {
        showLoadingStatus()
        presenter.loadArticles(presenter.articleId)
    }

    override fun initEvent() {
        showLoadingStatus()
        presenter.loadArticles(presenter.articleId)
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call means no quit message is sent if the thread has no work handler.
        handlerThread.getWorkHandler()?.sendEmptyMessage(ImageHandlerThread.MSG_QUIT)
    }

    // First call creates uiHandler and starts the thread with it. Later calls post MSG_LOOPER_PREPARED to
    // uiHandler, which re-queues one MSG_LOAD_IMAGE message per item.
    private fun loadImages(){
        // A null uiHandler means the thread has not been started yet, so only the first list
        // starts it and later lists reuse it.
        if (uiHandler == null) {
            initUiHandler()
            uiHandler?.let {
                handlerThread.setUiHandler(it)
                handlerThread.start()
            }
        }else{
            uiHandler?.let {
                it.sendEmptyMessage(ImageHandlerThread.MSG_LOOPER_PREPARED)
            }
        }
    }
    private fun initListeners() {
        sbHelpStudy.setOnClickListener {
            flStudy.hide()
        }
        sbHelpNext.setOnClickListener {
            // The button text also holds the end state: "完成" is set only when HelpCenterCache
            // returned no further category.
            if ("完成" == sbHelpNext.text) {
                finish()
            } else {
                showLoadingStatus()
                flNext.hide()
                // By now next() has set title to the next category's name, so the bar shows the
                // category being loaded.
                titleBar?.setTitleText(title ?: "帮助中心")
                this.presenter.loadArticles(nextEntity?.catid)
            }
        }
        helpImageView.setOnNextListener {
            next()
        }
    }

    private fun initUiHandler() {
        uiHandler = object : Handler() {
            override fun handleMessage(msg: Message?) {
                when (msg?.what) {
                    ImageHandlerThread.MSG_LOOPER_PREPARED -> {
                        // reset is called before every batch, so each list is queued from a fresh
                        // start.
                        handlerThread.reset()
                        val workHandler = handlerThread.getWorkHandler()
                        // If the work handler is still null, nothing is queued and isFinish keeps
                        // its old value.
                        workHandler?.apply {
                            // maxCount must match the number of MSG_LOAD_IMAGE messages queued below.
                            handlerThread.setMax(data.size)
                            data.forEach {
                                val messageInner = Message().apply {
                                    what = ImageHandlerThread.MSG_LOAD_IMAGE
                                    val bundle = Bundle().apply {
                                        putString("url", it.thumb)
                                    }
                                    data = bundle
                                }
                                sendMessage(messageInner)
                            }
                            // Only a MSG_DONE message sets isFinish back to true.
                            isFinish = false
                        }
                    }
                    ImageHandlerThread.MSG_DONE -> {
                        isFinish = true
                    }
                }
            }
        }
    }

    /**
     * 显示下一步
     */
    private fun next() {
        try {
            // With size 0 there are no steps, so next events are ignored.
            if (size > 0) {
                currentIndex++
                if (currentIndex == size) {
                    nextEntity = HelpCenterCache.nextHelpEntity()
                    // A null result means there is no further category, so the panel offers only
                    // to finish.
                    if (null == nextEntity) {
                        helpImageView.setStatue(2)
                        flNext.show()
                        flStudy.hide()
                        tvHelpNext.text = "恭喜您，完成“$title”功能学习"
                        sbHelpNext.text = "完成"
                    } else {
                        helpImageView.setStatue(2)
                        flNext.show()
                        flStudy.hide()
                        val cn = nextEntity?.catname ?: ""
                        tvHelpNext.text = "恭喜您，完成“$title”功能学习"
                        sbHelpNext.text = "继续体验$cn"
                        // Changing title here means the button handler shows this name in the
                        // title bar, and the next article's end text uses it too.
                        title = cn
                    }
                } else if (currentIndex < size) {
                    flStudy.hide()
                    flNext.hide()
                    helpImageView.setStatue(1)
                    helpImageView.setEntity(data[currentIndex])
                    refreshValue()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 刷新界面值
     */
    private fun refreshValue() {
        if (size > 0) {
            HelpCenterCache.mode = currentIndex + 1
            // The caption describes the step currently shown. Example: size 5, currentIndex 2 gives
            // mode 3, caption "(3/5)" from data[2].
            tvHelpIndex.text = "${data[currentIndex].catdes}\t(${HelpCenterCache.mode}/$size)"
        }
    }

    fun setViewPagerViews(list: List<HelpValue>) {
        showContent()
        // size is stored before the empty check, so an empty list also makes next and refreshValue
        // do nothing.
        size = list.size
        if (size > 0) {
            currentIndex = 0
            nextEntity = null
            data.clear()
            data.addAll(list)
            loadImages()
            flStudy.show()
            // Status 0 is used on the first step, 1 on later steps and 2 on the end panel, as set
            // in next().
            helpImageView.setStatue(0)
            helpImageView.setEntity(data[currentIndex])
            refreshValue()
        } else {
            // An empty list shows the error status and leaves data and currentIndex from the
            // previous list unchanged.
            showErrorStatus()
        }
    }
}
