/*
 * Reports whether external storage is mounted for reading and writing.
 */
package com.selrelor.lib.tools.file

import android.os.Environment

object SdCardUtil {
    val isSdcardMounted: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
}
