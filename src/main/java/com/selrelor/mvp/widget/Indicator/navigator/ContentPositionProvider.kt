/*
 * A title view that also reports the four edges of its content.
 */
package com.selrelor.mvp.widget.Indicator.navigator

interface ContentPositionProvider : TitleView {

    fun getContentLeft(): Int

    fun getContentTop(): Int

    fun getContentRight(): Int

    fun getContentBottom(): Int
}
