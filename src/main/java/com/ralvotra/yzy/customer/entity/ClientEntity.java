/*
 * Holds one client record in public fields and can be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order with matching types, and CREATOR rebuilds instances through that constructor. contactlist,
 * optionslist and followlist are not written to the parcel, so a rebuilt instance has null
 * contactlist and optionslist and an empty followlist. getName and getSource return
 * display-shortened copies, while setName and setSource store values unchanged.
 */
package com.ralvotra.yzy.customer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientEntity implements Parcelable {

    public int itemid;
    public String name;
    public String sex;
    public String post;
    public String phone;
    public int areaid;
    public String source;
    public String hangye;
    public String product;
    public String product_level;
    public String level;
    public String agent_level;
    public String brand_level;
    public String intention_brand;
    public String jingying_type;
    public int fund;
    public String old_hangye;
    public String workyear;
    public String team;
    public int hasshop;
    public String shop;
    public String shop_address;
    public String shop_des;
    public String shop_size;
    public String opentime;
    public String besttime;
    public String addtime;
    public int follow_uid;
    public String follow_lasttime;
    public String follow_laststatus;
    public String follow_lastlevel;
    public String other;
    public String update_time;
    public String areaname;
    public String follow_name;
    public String follow_structure;
    public String status;
    public List<ContactsEntity> contactlist;
    public String user_phone;
    public String user_nickname;
    public String user_post;
    public String user_image;
    public String client_follow_level_value;
    public List<CustomProxyEntity> optionslist;
    public boolean hasyizhaoying;

    public int yizhaoyingid;
    public String yizhaoyingcompanyid;
    public int yizhaoyingtimestamp;
    public String yizhaoyingtoken;

    /**
     * False for a new instance; it crosses the parcel as the last byte.
     */
    public boolean showlinkmanpanel = false;

    public String[] yizhaoyingliuyans;
    /**
     * The initializer also runs for instances rebuilt from a Parcel, so followlist is never null
     * unless it is reassigned.
     */
    public List<FollowUpLogEntity> followlist = new ArrayList<>();

    /**
     * Null or empty gives "". Names longer than 5 characters become their first 5 characters plus
     * "..", e.g. "ABCDEF" gives "ABCDE..".
     */
    public String getName() {
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 5) {
                return name.substring(0, 5) + "..";
            } else {
                return name;
            }
        }
        return "";
    }
    /**
     * Shortened like getName: more than 5 characters become the first 5 plus '..', e.g. 'ABCDEFG'
     * gives 'ABCDE..'. Null or empty gives ''.
     */
    public String getSource() {
        if (!TextUtils.isEmpty(source)) {
            if (source.length() > 5) {
                return source.substring(0, 5) + "..";
            } else {
                return source;
            }
        }
        return "";
    }

    /**
     * The raw value is stored; the shortening happens only when getName and getSource read it
     * back.
     */
    public void setName(String name){
        this.name=name;
    }
    public void setSource(String source){
        this.source=source;
    }
    /**
     * Fields keep their Java defaults, apart from showlinkmanpanel and followlist, which have
     * their own initializers.
     */
    public ClientEntity() {
    }

    @Override
    public int describeContents() {
        // Nothing here writes a file descriptor, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. Each write has a matching read at the same place
        // in ClientEntity(Parcel), and a mismatch shifts every later field.
        dest.writeInt(this.itemid);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.post);
        dest.writeString(this.phone);
        dest.writeInt(this.areaid);
        dest.writeString(this.source);
        dest.writeString(this.hangye);
        dest.writeString(this.product);
        dest.writeString(this.product_level);
        dest.writeString(this.level);
        dest.writeString(this.agent_level);
        dest.writeString(this.brand_level);
        dest.writeString(this.intention_brand);
        dest.writeString(this.jingying_type);
        dest.writeInt(this.fund);
        dest.writeString(this.old_hangye);
        dest.writeString(this.workyear);
        dest.writeString(this.team);
        dest.writeInt(this.hasshop);
        dest.writeString(this.shop);
        dest.writeString(this.shop_address);
        dest.writeString(this.shop_des);
        dest.writeString(this.shop_size);
        dest.writeString(this.opentime);
        dest.writeString(this.besttime);
        dest.writeString(this.addtime);
        dest.writeInt(this.follow_uid);
        dest.writeString(this.follow_lasttime);
        dest.writeString(this.follow_laststatus);
        dest.writeString(this.follow_lastlevel);
        dest.writeString(this.other);
        dest.writeString(this.update_time);
        dest.writeString(this.areaname);
        dest.writeString(this.follow_name);
        dest.writeString(this.follow_structure);
        dest.writeString(this.status);
        dest.writeString(this.client_follow_level_value);
        // A boolean goes as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.hasyizhaoying ? (byte) 1 : (byte) 0);
        dest.writeInt(this.yizhaoyingid);
        dest.writeString(this.yizhaoyingcompanyid);
        dest.writeInt(this.yizhaoyingtimestamp);
        dest.writeString(this.yizhaoyingtoken);
        dest.writeString(this.user_phone);
        dest.writeString(this.user_nickname);
        dest.writeString(this.user_post);
        dest.writeString(this.user_image);
        // writeStringArray records a null array as well, and createStringArray reads it back as
        // null.
        dest.writeStringArray(this.yizhaoyingliuyans);
        dest.writeByte(this.showlinkmanpanel ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the write order, using readInt where writeInt was used and readString where
     * writeString was used.
     */
    protected ClientEntity(Parcel in) {
        this.itemid = in.readInt();
        this.name = in.readString();
        this.sex = in.readString();
        this.post = in.readString();
        this.phone = in.readString();
        this.areaid = in.readInt();
        this.source = in.readString();
        this.hangye = in.readString();
        this.product = in.readString();
        this.product_level = in.readString();
        this.level = in.readString();
        this.agent_level = in.readString();
        this.brand_level = in.readString();
        this.intention_brand = in.readString();
        this.jingying_type = in.readString();
        this.fund = in.readInt();
        this.old_hangye = in.readString();
        this.workyear = in.readString();
        this.team = in.readString();
        this.hasshop = in.readInt();
        this.shop = in.readString();
        this.shop_address = in.readString();
        this.shop_des = in.readString();
        this.shop_size = in.readString();
        this.opentime = in.readString();
        this.besttime = in.readString();
        this.addtime = in.readString();
        this.follow_uid = in.readInt();
        this.follow_lasttime = in.readString();
        this.follow_laststatus = in.readString();
        this.follow_lastlevel = in.readString();
        this.other = in.readString();
        this.update_time = in.readString();
        this.areaname = in.readString();
        this.follow_name = in.readString();
        this.follow_structure = in.readString();
        this.status = in.readString();
        this.client_follow_level_value = in.readString();
        this.hasyizhaoying = in.readByte() != 0;
        this.yizhaoyingid = in.readInt();
        this.yizhaoyingcompanyid = in.readString();
        this.yizhaoyingtimestamp = in.readInt();
        this.yizhaoyingtoken = in.readString();
        this.user_phone = in.readString();
        this.user_nickname = in.readString();
        this.user_post = in.readString();
        this.user_image = in.readString();
        this.yizhaoyingliuyans = in.createStringArray();
        this.showlinkmanpanel = in.readByte() != 0;
    }

    /**
     * Parcelable requires this: createFromParcel rebuilds through the protected Parcel
     * constructor, and newArray makes the typed array the framework asks for.
     */
    public static final Creator<ClientEntity> CREATOR = new Creator<ClientEntity>() {
        @Override
        public ClientEntity createFromParcel(Parcel source) {
            return new ClientEntity(source);
        }

        @Override
        public ClientEntity[] newArray(int size) {
            return new ClientEntity[size];
        }
    };
}
