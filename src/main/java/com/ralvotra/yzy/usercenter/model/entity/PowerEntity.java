/*
 * Carries a role together with its linked brand entries and travels between Android components as
 * a Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them: id, name, description, position, brand list, flag and brand ids. A field added to or moved
 * in one method must change the same way in the other.
 */
package com.ralvotra.yzy.usercenter.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PowerEntity implements Parcelable {
    public int id;

    /**
     * -1 means no position has been assigned, and it survives parcelling as a plain int.
     */
    public int position = -1;
    public String role_name;
    public String role_describe;
    public List<YzyBrandEntity> data = new ArrayList<>();
    public boolean isYzy;
    public String brandIds;

    protected PowerEntity(Parcel in) {
        id = in.readInt();
        role_name = in.readString();
        role_describe = in.readString();
        position = in.readInt();
        // createTypedArrayList returns null when a null list was written, which is why getData
        // rebuilds the list.
        data = in.createTypedArrayList(YzyBrandEntity.CREATOR);
        // The boolean travels as one byte: 1 for true and 0 for false.
        isYzy = in.readByte() != 0;
        brandIds = in.readString();
    }

    /**
     * Replaces a null list with an empty one, so callers can iterate or add to it without a null
     * check.
     */
    public List<YzyBrandEntity> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public static final Creator<PowerEntity> CREATOR = new Creator<PowerEntity>() {
        @Override
        public PowerEntity createFromParcel(Parcel in) {
            return new PowerEntity(in);
        }

        @Override
        public PowerEntity[] newArray(int size) {
            return new PowerEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(role_name);
        dest.writeString(role_describe);
        dest.writeInt(position);
        dest.writeTypedList(data);
        dest.writeByte((byte) (isYzy ? 1 : 0));
        dest.writeString(brandIds);
    }
}
