/*
 * Emits the current search box text into an RxJava stream on every change, so callers can debounce
 * it.
 */
package com.ralvotra.yzy.workbench.sign

import com.selrelor.lib.widget.text.SimpleTextWatcher

import io.reactivex.ObservableEmitter

//监听搜索输入框
class SearchTextWatcher internal constructor(private val emitter: ObservableEmitter<String>) : SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        emitter.onNext(s.toString())
    }

}
