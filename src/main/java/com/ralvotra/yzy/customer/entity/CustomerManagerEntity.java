/*
 * One customer-list row that implements RefreshItem and can be passed between components as a
 * Parcelable. getLastAddTime and getLastId supply addtime and id for the RefreshItem contract.
 * getName and getSource shorten their fields for display, while getFullName returns the stored
 * name. writeToParcel and the Parcel constructor carry the same fields in the same order.
 * client_follow_level_value and isSelect are not written, so a rebuilt instance has them null and
 * false. The only declared constructor reads from a Parcel.
 */
package com.ralvotra.yzy.customer.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvotra.yzy.app.view.widget.refresh.entity.RefreshItem;

import org.jetbrains.annotations.NotNull;

public class CustomerManagerEntity implements RefreshItem,Parcelable {
    public String client_follow_level_value;
    public String sex;
    public String name;
    public String phone;
    public String level;
    public String status;
    /**
     * Private, unlike its neighbours, so outside code reaches it only through setSource and the
     * shortening getSource.
     */
    private String source;
    public String area;
    public String shop;
    public String shop_address;
    public String shop_size;
    public String addtime;
    public int id;
    public String follow_name;
    public String follow_structure;
    public int position;
    public int code;
    public String agent_level;
    public String nexttime;
    public boolean isSelect;


    public void setName(String name){
        this.name=name;
    }
    public void setSource(String source){
        this.source=source;
    }

    /**
     * The limit here is 4 characters: a longer name gives its first 4 plus '..', e.g. 'ABCDE'
     * gives 'ABCD..'. Null or empty gives ''.
     */
    public String getName() {

        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 4) {
                return name.substring(0, 4) + "..";
            } else {
                return name;
            }
        }
        return "";
    }
    /** The whole name, where getName shortens it. */
    public String getFullName() {
        return name;
    }

    /**
     * Same effect as a test for more than 5: 6 or more characters give the first 5 plus '..', e.g.
     * 'ABCDEF' gives 'ABCDE..', while a 5-character source is returned whole.
     */
    public String getSource() {
        if (!TextUtils.isEmpty(source)) {
            if (source.length() >= 6) {
                return source.substring(0, 5) + "..";
            } else {
                return source;
            }
        }
        return "";
    }

    /**
     * Returns addtime exactly as stored, with no formatting.
     */
    @NotNull
    @Override
    public String getLastAddTime() {
        return addtime;
    }

    @Override
    public int getLastId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. CustomerManagerEntity(Parcel) reads the same fields in
        // the same order, using readString for each writeString and readInt for each writeInt.
        dest.writeString(this.sex);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.level);
        dest.writeString(this.status);
        dest.writeString(this.source);
        dest.writeString(this.area);
        dest.writeString(this.shop);
        dest.writeString(this.shop_address);
        dest.writeString(this.shop_size);
        dest.writeString(this.addtime);
        dest.writeInt(this.id);
        dest.writeString(this.follow_name);
        dest.writeString(this.follow_structure);
        dest.writeInt(this.position);
        dest.writeInt(this.code);
        dest.writeString(this.agent_level);
        dest.writeString(this.nexttime);
    }

    protected CustomerManagerEntity(Parcel in) {
        this.sex = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
        this.level = in.readString();
        this.status = in.readString();
        this.source = in.readString();
        this.area = in.readString();
        this.shop = in.readString();
        this.shop_address = in.readString();
        this.shop_size = in.readString();
        this.addtime = in.readString();
        this.id = in.readInt();
        this.follow_name = in.readString();
        this.follow_structure = in.readString();
        this.position = in.readInt();
        this.code = in.readInt();
        this.agent_level = in.readString();
        this.nexttime = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor, which is the way other packages
     * obtain them.
     */
    public static final Creator<CustomerManagerEntity> CREATOR = new Creator<CustomerManagerEntity>() {
        @Override
        public CustomerManagerEntity createFromParcel(Parcel source) {
            return new CustomerManagerEntity(source);
        }

        @Override
        public CustomerManagerEntity[] newArray(int size) {
            return new CustomerManagerEntity[size];
        }
    };
}
