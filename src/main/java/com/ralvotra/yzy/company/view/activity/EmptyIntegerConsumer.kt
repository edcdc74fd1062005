/*
 * A no-op Consumer<Int>: every accepted value is ignored.
 */
package com.ralvotra.yzy.company.view.activity

import io.reactivex.functions.Consumer

internal object EmptyIntegerConsumer : Consumer<Int> {
    override fun accept(integer: Int) {
    }
}
