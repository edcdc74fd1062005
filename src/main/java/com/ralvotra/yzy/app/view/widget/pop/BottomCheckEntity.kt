/*
 * Holds one selectable choice whose id is kept in two forms, text in postId and number in checkId,
 * which the secondary constructors keep in step. It implements CheckEntity, so check adapters read
 * and set the tick through getCheck and setCheck. writeToParcel writes name, postId, checkId and
 * checked in that order, and CREATOR reads them back in the same order.
 */
package com.ralvotra.yzy.app.view.widget.pop

import android.os.Parcel
import android.os.Parcelable
import com.selrelor.mvp.widget.checkable.view.CheckEntity

/**
 * One choice of a bottom list or screen: its shown name, its id (as text in postId, as a number in
 * checkId) and whether it is ticked. Parcelable, so lists of choices can travel in intents.
 */
class BottomCheckEntity(var checkName: String) : CheckEntity, Parcelable {
    var postId: String = ""
    var checkId: Int = 0
    var checked: Boolean = false

    override fun getCheck(): Boolean = checked

    override fun setCheck(check: Boolean) {
        checked = check
    }

    constructor(checkName: String, postId: String) : this(checkName) {
        this.postId = postId
        // A non-numeric id such as "A1" leaves checkId at 0, while "12" gives 12.
        this.checkId = postId.toIntOrNull() ?: 0
    }

    constructor(checkName: String, checkId: Int) : this(checkName) {
        this.checkId = checkId
        // checkId 7 gives postId "7", so both forms match.
        this.postId = checkId.toString()
    }

    constructor(checkName: String, checked: Boolean, checkId: Int) : this(checkName, checkId) {
        this.checked = checked
    }

    val name: String get() = checkName
    val text: String get() = checkName
    val value: String get() = postId
    val id: String get() = postId

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(checkName)
        dest.writeString(postId)
        dest.writeInt(checkId)
        dest.writeByte(if (checked) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BottomCheckEntity> {
            override fun createFromParcel(source: Parcel): BottomCheckEntity =
                BottomCheckEntity(source.readString() ?: "").apply {
                    postId = source.readString() ?: ""
                    checkId = source.readInt()
                    checked = source.readByte().toInt() != 0
                }

            override fun newArray(size: Int): Array<BottomCheckEntity?> = arrayOfNulls(size)
        }
    }
}
