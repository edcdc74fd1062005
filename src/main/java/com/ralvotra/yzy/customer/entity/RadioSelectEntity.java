/*
 * A selectable option (value, code, id, position, role name and checked state) that Android can
 * pass between components as a Parcelable. writeToParcel and the Parcel constructor must read and
 * write the fields in the same order for it to round-trip.
 */
package com.ralvotra.yzy.customer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

public class RadioSelectEntity implements Parcelable {
    public String value;
    public int code;
    public int id;
    /**
     * -1 is the default before a position is assigned; it is written to and read back from the
     * Parcel like any other value.
     */
    public int position = -1;
    public String role_name;

    public boolean isSelect;

    public boolean getCheck() {
        return isSelect;
    }

    public void setCheck(boolean b)
    {
        this.isSelect = b;
    }

    @NotNull

    public String getDesc() {
        return null;
    }

    @NotNull
    public String getValue() {
        return this.value;
    }

    /**
     * Parcelable needs this static CREATOR: it rebuilds instances through the protected Parcel
     * constructor and allocates typed arrays.
     */
    public static final Creator<RadioSelectEntity> CREATOR = new Creator<RadioSelectEntity>() {
        @Override
        public RadioSelectEntity createFromParcel(Parcel in) {
            return new RadioSelectEntity(in);
        }

        @Override
        public RadioSelectEntity[] newArray(int size) {
            return new RadioSelectEntity[size];
        }
    };

    public RadioSelectEntity(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes value, isSelect, code, id, position and role_name in that order. The Parcel
     * constructor reads them in the same order, so a new field has to be added at the same place
     * in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        // The boolean goes out as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte((byte)(this.isSelect ? 1 : 0));
        dest.writeInt(this.code);
        dest.writeInt(this.id);
        dest.writeInt(this.position);
        dest.writeString(this.role_name);
    }

    protected RadioSelectEntity(Parcel in) {
        this.value = in.readString();
        this.isSelect = in.readByte() != 0;
        this.code = in.readInt();
        this.id = in.readInt();
        this.position = in.readInt();
        this.role_name = in.readString();
    }
}
