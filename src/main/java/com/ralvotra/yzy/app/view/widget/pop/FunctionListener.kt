/*
 * Adapts a Kotlin lambda to the wheel window's onClickListence. It passes strings, WheelItems,
 * other CharSequences and numbers on to the lambda and throws IllegalArgumentException for
 * anything else.
 */
package com.ralvotra.yzy.app.view.widget.pop

import com.selrelor.mvp.widget.wheelview.WheelItem

/**
 * 描述：扩展方法封装
 */
internal class FunctionListener<T>(private val function:(T)->Unit):BottomWheelWindow.onClickListence<T>{
    override fun onEvent(t: T) {
        when(t){
            is String,is WheelItem,is CharSequence,is Number-> function.invoke(t)
            else -> throw IllegalArgumentException("指定的类型必须实现WheelItem接口或是字符串类型")
        }
    }
}
