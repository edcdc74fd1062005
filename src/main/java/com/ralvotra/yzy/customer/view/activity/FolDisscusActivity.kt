/*
 * Shows a discussion screen for a follow-up record. It has a follow log, a list of viewers, a list
 * of comments, and an input bar for new comments or replies to a comment. initViews shows a
 * loading state and asks the presenter for the list. loadData then builds both lists from the
 * presenter's lookList and commentlist, and updateFollowLog fills the follow view. A
 * "notifi_fol_dis_add" bus event reloads the list, resets the input and posts to
 * "CustomerDetailActivity". The bus registration is made when the object is created and released
 * in onDestroy under the same key.
 */
package com.ralvotra.yzy.customer.view.activity

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.listener.OnBtnClickCallback
import com.ralvotra.yzy.customer.entity.FolEvaEntity
import com.ralvotra.yzy.customer.presenter.FolDisscusPresenter
import com.ralvotra.yzy.customer.view.widget.FolDisscusEditView
import com.ralvotra.yzy.customer.view.widget.FolDisscusListView
import com.selrelor.lib.date2.DensityUtils
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.lib.f.text.isValid
import com.selrelor.lib.util.rxjava.RxBus
import com.selrelor.lib.util.system.KeyBoardHelper
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.fol_discus_activity.*

// 评价详情页
class FolDisscusActivity : CustomBaseActivity<FolDisscusPresenter>() {

    // This subscription exists before onCreate runs. onDestroy unregisters it by this exact key
    // string, so both strings must stay identical.
    var refresh: Observable<String> = RxBus.getInstance().register<String>("notifi_fol_dis_add") // 刷新

    override fun applyImmersiveStatusBar() {
        presenter.setActivity(this)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fol_discus_activity
    }

    override fun isTitleBarHidden(titleBar: TitleBar): Boolean {
        // Setting the title here is a side effect of the check. Returning false keeps the title
        // bar shown.
        titleBar.setTitleText("评价详情")
        return false
    }

    override fun createPresenter(): FolDisscusPresenter {
        return FolDisscusPresenter()
    }

    override fun initViews() {
        rootView.showLoading()
        presenter.getDisscusList(false)
        viewSee.attachViewStates(FolDisscusListView.STATE_SEEN)
        viewEva.attachViewStates(FolDisscusListView.STATE_EVALUATED)
        // Pull-to-refresh reloads with the same false flag as the first load. loadData stops the
        // refresh animation.
        content_view.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                presenter.getDisscusList(false)
            }
        })
        // After a comment is added: reload with true, hide the keyboard, clear the input and
        // return to hint type FolDisscusEditView.TYPE_INPUT. Then notify "CustomerDetailActivity"
        // with an empty payload.
        refresh.subscribe(Consumer<String> {
            presenter.getDisscusList(true)
            closeKeyboard(this)
            editInput.clearInput()
            editInput.setHintType(FolDisscusEditView.TYPE_INPUT, "", "")
            RxBus.getInstance().post("CustomerDetailActivity","")
        })
        editInput.setHintType(FolDisscusEditView.TYPE_INPUT, "", "")
        val helper = KeyBoardHelper(this)
        helper.addOnKeyBoardListence(object : KeyBoardHelper.OnKeyBoardListence {
            override fun onKeyBoardShown(i: Int) {
                // The target offset adds the clicked comment's position, the comment list's title
                // height and the heights of the viewers view and the follow view. For example, 300
                // + 60 + 400 + 500 = 1260. On a 1920-pixel screen (half is 960) this scrolls to
                // 1260, but a total of 900 would not scroll.
                var pos = clickedItemTop + viewEva.getTitleHeigth() + viewSee.measuredHeight + viewFollow.measuredHeight
                if (pos > DensityUtils.screenHeight / 2)
                    vScroll.scrollTo(0, pos)
            }

            override fun onKeyBoardHidden() {
                // FolDisscusEditView.TYPE_REPLY (reply to a user) is set when a comment is clicked.
                // Hiding the keyboard drops back to the default FolDisscusEditView.TYPE_INPUT.
                editInput.setHintType(FolDisscusEditView.TYPE_INPUT, "", "")
            }
        })
        editInput.onDisCallback = object : OnBtnClickCallback<String> {
            override fun onClick(data: String) {
                // Invalid content only shows a toast and saves nothing. data comes from the edit
                // view's button and is passed to the presenter as the second argument.
                if (!isValid(editInput.getContent())) {
                    showShortToast("请输入评论内容")
                    return
                }
                showLoadingDialog()
                presenter.saveDisscusContent(editInput.getContent(), data)
            }
        }
    }


    // Switches from loading to content and stops the refresh animation. It then rebuilds both
    // lists from the presenter's current data. isAdd is not read here.
    fun loadData(isAdd: Boolean) {
        rootView.showContent()
        content_view.finishRefresh()
        viewSee.initSeeList(presenter.lookList)
        viewEva.initEvaList(presenter.commentlist, object : OnBtnClickCallback<FolEvaEntity> {
            override fun onClick(data: FolEvaEntity) {
                // Keeps the clicked position for the scroll offset computed when the keyboard
                // appears.
                clickedItemTop = data.position
                // Reply mode starts only after the follow log has loaded. Before that, a click
                // only records the position.
                presenter.followUpLogEntity?.let {
                    closeKeyboard(this@FolDisscusActivity, editInput.getInput())
                    // The keyboard is closed first. Then the hint changes to reply with the
                    // commenter's name and id, and input restarts.
                    editInput.setHintType(FolDisscusEditView.TYPE_REPLY, data?.usermodel?.fromusername, data?.usermodel?.fromuserid)
                    editInput.startInput()
                }
            }
        })
    }

    // 提示信息
    override fun showMessage(msg: String) {
        rootView.showByMessage(msg)
    }

    // 点击的评价项位置
    var clickedItemTop: Int = 0

    // 获取跟进及客户状态进展信息
    public fun updateFollowLog() {
        viewFollow.setFolLog(presenter.followUpLogEntity)
    }

    protected override fun onDestroy() {
        viewEva.onDestory()
        viewFollow.stop()
        // Releases the registration made in the field initializer. The comment and follow views
        // are stopped before the base teardown.
        RxBus.getInstance().unregister("notifi_fol_dis_add", refresh)
        super.onDestroy()
    }
}
