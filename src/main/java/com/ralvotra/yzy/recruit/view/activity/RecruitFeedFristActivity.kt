/*
 * A feedback form screen: the "type" intent extra picks which input panel is shown and which
 * presenter post call a submission reaches. initTitle stores that extra in title, and initEvent
 * branches on it; any other value matches no branch. Two radio buttons switch between viewFollow
 * and viewRepid. When the media view's submit or picture buttons are clicked, recording is paused
 * or stopped in whichever panel is visible. picCallback then sends that panel's fields to the
 * matching presenter method.
 */
package com.ralvotra.yzy.recruit.view.activity

import android.view.View

import com.ralvotra.yzy.R
import com.ralvotra.yzy.app.view.activity.CustomBaseActivity
import com.ralvotra.yzy.app.view.widget.TitleBar
import com.ralvotra.yzy.app.view.widget.mediaLog.MediaLogSink
import com.ralvotra.yzy.customer.view.widget.ArrowTipsPopup
import com.ralvotra.yzy.callback2.RecruitTextListener
import com.ralvotra.yzy.callback2.RecruitViewCallback
import com.ralvotra.yzy.recruit.present.RecruitFristFeedPresenter
import com.selrelor.lib.android.closeKeyboard
import com.selrelor.lib.view.ext.getStringRes
import com.selrelor.lib.f.text.isValid
import kotlinx.android.synthetic.main.recruit_feed_frist_activity.*

class RecruitFeedFristActivity : CustomBaseActivity<RecruitFristFeedPresenter>() {
	// Set from the "type" extra in initTitle; initEvent compares it against four fixed strings.
	var title = ""

	// One popup serves every tip anchor, and each show first replaces its message; created in
	// initEvent before setClick wires the listeners that use it.
	private lateinit var tipsMessagePop: ArrowTipsPopup

	override fun attachView() {
		presenter.setActivity(this)
	}

	override fun initTitle(titleBar: TitleBar): Boolean {
		title = intent.getStringExtra("type")
		titleBar.setTitleText(title)
		return false
	}

	override fun getContentView(): Int {
		return R.layout.recruit_feed_frist_activity
	}

	// presenter.detail is read null-safely on the second line, so a null detail sets visitStatuses
	// to null.
	fun refreshDetails() {
		feedSuccessHead.bindListEntity(presenter.detail, true, -1)
		viewFollow.visitStatuses = presenter.detail?.agentChooseVisitStatuss
	}

	override fun onDestroy() {
		super.onDestroy()
		// viewFollow is released on every destroy, whatever branch chose the visible panel.
		viewFollow.release()
	}

	override fun initEvent() {
		tipsMessagePop = ArrowTipsPopup(context)
		setClick()

		// No else branch: an unmatched title leaves layout visibility as inflated and
		// presenter.isfrist unset.
		when (title) {
			"首轮反馈" -> {
				llSelector.visibility = View.VISIBLE
				llCheckBox.visibility = View.VISIBLE

				viewDisssent.visibility = View.GONE

				presenter.isfrist = "1"
				// Checks the first radio button, which shows viewFollow and hides viewRepid, so
				// this branch opens on the follow panel.
				setunRepid()
			}
			"跟进反馈" -> {
				llSelector.visibility = View.GONE
				llCheckBox.visibility = View.GONE

				viewFollow.visibility = View.VISIBLE
				viewRepid.visibility  = View.GONE
				viewDisssent.visibility = View.GONE

				presenter.isfrist = "0"
			}
			"重名单申报" -> {
				llSelector.visibility = View.GONE
				llCheckBox.visibility = View.GONE

				viewFollow.visibility = View.GONE
				viewRepid.visibility  = View.VISIBLE
				viewDisssent.visibility = View.GONE

				presenter.isfrist = "0"
			}
			"异议名单申报" -> {
				llSelector.visibility = View.GONE
				llCheckBox.visibility = View.GONE

				viewFollow.visibility = View.GONE
				viewRepid.visibility  = View.GONE
				viewDisssent.visibility = View.VISIBLE

				// Unlike the other branches, isfrist is not assigned here; the selector starts
				// from presenter.dissent.
				viewDisssent.selectItem = presenter.dissent
			}
		}

		// Runs after the branch for every title.
		addMediaView.resetRecording()
		addMediaView.buttonText = "提交"
	}

	override fun createPresenter(): RecruitFristFeedPresenter {
		return RecruitFristFeedPresenter()
	}

	private fun setClick() {
		// Radio buttons and their row containers share the same two handlers, so either tap target
		// flips the selection.
		unRepidRadioSelect.setOnClickListener { setunRepid() }
		repidRadioSelect.setOnClickListener { setRepid() }

		rlRepidView.setOnClickListener { setRepid() }
		rlUnrepidView.setOnClickListener { setunRepid() }

		feedFristTip.setOnClickListener {
			closeKeyboard()
			tipsMessagePop.setMessage(getStringRes(R.string.recruithastips))
			tipsMessagePop.showAtAnchor(feedFristTip)
		}

		viewRepid.setRecruitViewCallback(object : RecruitViewCallback<String> {
			override fun onViewClick(view: View) {
				tipsMessagePop.setMessage(getStringRes(R.string.recruitpictips))
				tipsMessagePop.showAtAnchor(view)
			}
		})

		viewDisssent.setRecruitViewCallback(object : RecruitViewCallback<View> {
			override fun onValueSelected(view: View, tips: String) {
				tipsMessagePop.setMessage(tips)
				tipsMessagePop.showAtAnchor(view)
			}
		})

		addMediaView.setListence(object : MediaLogSink {
			override fun start() {}
			override fun reset() {}
			override fun onSubmitClick() {
				// Only a visible panel that is currently recording is paused; hidden panels are
				// left alone.
				if (viewFollow.visibility == View.VISIBLE
						&& viewFollow.isRecording) {
					viewFollow.pauseRecord()
				}
				if (viewRepid.visibility == View.VISIBLE
						&& viewRepid.isRecording) {
					viewRepid.pauseRecord()
				}
				if (viewDisssent.visibility == View.VISIBLE
						&& viewDisssent.isRecording) {
					viewDisssent.pauseRecord()
				}
			}

			// Visible panels are stopped without checking isRecording first.
			override fun onPictureClick() {
				if (viewFollow.visibility == View.VISIBLE) {
					viewFollow.stopRecord()
				}

				if (viewRepid.visibility == View.VISIBLE) {
					viewRepid.stopRecord()
				}

				if (viewDisssent.visibility == View.VISIBLE) {
					viewDisssent.stopRecord()
				}
			}

			override fun onRecordSaved(audioFilePath: String, recordTimes: String) {}
		})
		// All three panels share one listener, so its visibility checks decide which post request
		// runs.
		viewFollow.setPicCallback(picCallback)
		viewRepid.setRecruitPicCallback(picCallback)
		viewDisssent.setRecruitPicCallback(picCallback)
	}

	// Property initializers run at construction, so this object already exists when setClick
	// passes it.
	private var picCallback = object : RecruitTextListener {
		override fun onTextSelected(text: String?) {
			// A valid text is only toasted. Otherwise a visible viewRepid gets a failure toast,
			// while follow or dissent panels still post with empty paths, e.g. postDissent(type,
			// content, "").
			if (text.isValid()) {
				showShortToast(text)
			} else {
				if (viewRepid.visibility == View.VISIBLE) {
					showShortToast("上传图片失败")
				} else if (viewFollow.visibility == View.VISIBLE) {
					presenter.postFolFrist(
							viewFollow.followStatus, viewFollow.followContent, "")
				} else if (viewDisssent.visibility == View.VISIBLE) {
					presenter.postDissent(viewDisssent.dissentType, viewDisssent.dissentContent, "")
				}
			}
		}

		override fun onTextInput(paths: String) {
			// viewRepid is tested first, so it takes priority if several panels were visible;
			// paths is passed through unchanged.
			if (viewRepid.visibility == View.VISIBLE) {
				presenter.postNotFrist(viewRepid.content, viewRepid.time, viewRepid.area, paths)
			} else if (viewFollow.visibility == View.VISIBLE) {
				presenter.postFolFrist(
						viewFollow.followStatus, viewFollow.followContent, paths)
			} else if (viewDisssent.visibility == View.VISIBLE) {
				presenter.postDissent(viewDisssent.dissentType, viewDisssent.dissentContent, paths)
			}
		}
	}

	private fun setRepid() {
		unRepidRadioSelect.isChecked = false
		repidRadioSelect.isChecked = true
		switchView()
	}

	private fun setunRepid() {
		unRepidRadioSelect.isChecked = true
		repidRadioSelect.isChecked = false
		switchView()
	}

	// setRepid and setunRepid always leave exactly one button checked, so only one of the two
	// blocks takes effect.
	private fun switchView() {
		if (unRepidRadioSelect.isChecked) {
			viewFollow.visibility = View.VISIBLE
			viewRepid.visibility = View.GONE
		}

		if (repidRadioSelect.isChecked) {
			viewFollow.visibility = View.GONE
			viewRepid.visibility = View.VISIBLE
		}
	}

}
