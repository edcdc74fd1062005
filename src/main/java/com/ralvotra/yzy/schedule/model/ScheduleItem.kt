/*
 * A schedule entry that also carries client and company display details, serves as a typed list
 * entry and travels between Android components through a Parcel. getItemType reports 4 for any
 * finished entry and the stored itemType otherwise. getContent and getIsremind turn a null value
 * into an empty string, while the Parcel methods keep the raw stored values. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, and the companion CREATOR
 * rebuilds instances from that stream. copyCompany copies only the company-related fields from
 * another entry.
 */
package com.ralvotra.yzy.schedule.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.chad.library.adapter.base.entity.MultiItemEntity

class ScheduleItem() : Parcelable, MultiItemEntity {
    var itemid = 0
    var addtime: String? = null //"添加时间",
    var client_id = 0 //"客户id"
    var type: String? = null //"事项类型"
    private var content: String? = null
    var formtime: String? = null; //"开始时间"
    var totime: String? = null //"结束时间"
    var remindtime: String? = null //"提醒时间"
    private var isremind: String? = null //"是否提醒"
    var isfinish = 0 //"是否完成"
    var add_uid = 0 //"添加人id"
    var inday = 0 //"当天标识"
    var beizhu: String? = null //备注
    var client_name: String? = null
    private var itemType = 0
    var num = 0

    /**
     * The finished flag overrides the stored type: isfinish 1 with itemType 2 gives 4, and
     * isfinish 0 with itemType 2 gives 2.
     */
    override fun getItemType(): Int = if (isfinish == 1) 4 else itemType  //完成分组 4

    /**
     * This stores the raw type, which getItemType only reports while isfinish is not 1.
     */
    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }

    // Empty or missing content is reported as ""
    fun getContent(): String {
        val content = this.content
        return if (content.isNullOrEmpty()) "" else content
    }

    fun setContent(content: String?) {
        this.content = content
    }

    // Empty or missing reminder flag is reported as ""
    fun getIsremind(): String {
        val isremind = this.isremind
        return if (isremind.isNullOrEmpty()) "" else isremind
    }

    fun setIsremind(isremind: String?) {
        this.isremind = isremind
    }

    var id = 0

    var user_nickname: String? = null

    var post: String? = null

    var image: String? = null

    var companyname: String? = null

    var provicename: String? = null

    var guoqiday //过期日期
            : String? = null

    /**
     * Only the five user and company display fields are copied, so the schedule fields, id, ismy
     * and client_phone keep this entry's own values.
     */
    fun copyCompany(item: ScheduleItem) {
        user_nickname = item.user_nickname
        post = item.post
        image = item.image
        companyname = item.companyname
        provicename = item.provicename
    }

    var ismy //是否是我的客户
            = 0

    /**
     * This is true for any non-empty guoqiday text, because the date is never compared with the
     * current time.
     */
    val isOverdue: Boolean
        get() = !TextUtils.isEmpty(guoqiday)

    var client_phone: String? = null

    /**
     * The write order must match the read order in the Parcel constructor. itemType is written raw
     * rather than through getItemType, so a finished entry keeps its stored group type after the
     * round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(itemid)
        dest.writeString(addtime)
        dest.writeInt(client_id)
        dest.writeString(type)
        dest.writeString(content)
        dest.writeString(formtime)
        dest.writeString(totime)
        dest.writeString(remindtime)
        dest.writeString(isremind)
        dest.writeInt(isfinish)
        dest.writeInt(add_uid)
        dest.writeInt(inday)
        dest.writeString(beizhu)
        dest.writeString(client_name)
        dest.writeInt(itemType)
        dest.writeInt(id)
        dest.writeInt(num)
        dest.writeString(user_nickname)
        dest.writeString(post)
        dest.writeString(image)
        dest.writeString(companyname)
        dest.writeString(provicename)
        dest.writeString(guoqiday)
        dest.writeInt(ismy)
        dest.writeString(client_phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are read in exactly the sequence writeToParcel writes them, and changing one side
     * without the other shifts values into the wrong fields.
     */
    protected constructor(`in`: Parcel) : this() {
        itemid = `in`.readInt()
        addtime = `in`.readString()
        client_id = `in`.readInt()
        type = `in`.readString()
        content = `in`.readString()
        formtime = `in`.readString()
        totime = `in`.readString()
        remindtime = `in`.readString()
        isremind = `in`.readString()
        isfinish = `in`.readInt()
        add_uid = `in`.readInt()
        inday = `in`.readInt()
        beizhu = `in`.readString()
        client_name = `in`.readString()
        itemType = `in`.readInt()
        id = `in`.readInt()
        num = `in`.readInt()
        user_nickname = `in`.readString()
        post = `in`.readString()
        image = `in`.readString()
        companyname = `in`.readString()
        provicename = `in`.readString()
        guoqiday = `in`.readString()
        ismy = `in`.readInt()
        client_phone = `in`.readString()
    }

    /**
     * Naming the companion CREATOR gives the class the static field that the Parcelable mechanism
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<ScheduleItem> {
        override fun createFromParcel(parcel: Parcel): ScheduleItem {
            return ScheduleItem(parcel)
        }

        override fun newArray(size: Int): Array<ScheduleItem?> {
            return arrayOfNulls(size)
        }
    }
}
