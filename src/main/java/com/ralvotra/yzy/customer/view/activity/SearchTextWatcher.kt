/*
 * Converts each text change into a whitespace-stripped string and pushes it into an RxJava
 * emitter, so subscribers receive every edit as it happens.
 */
package com.ralvotra.yzy.customer.view.activity

import com.selrelor.lib.util.removeWhitespace
import com.selrelor.lib.widget.text.SimpleTextWatcher
import io.reactivex.ObservableEmitter

class SearchTextWatcher(private val observer : ObservableEmitter<String>) : SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // 处理搜索编辑框中的输入文本并发送给观察者
        s.toString().removeWhitespace()
            .run {
                // The watcher never calls onComplete or onError on the emitter.
                observer.onNext(this.toString())
            }
    }
}
