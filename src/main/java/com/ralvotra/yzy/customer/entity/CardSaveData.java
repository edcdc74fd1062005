/*
 * Moves the seven strings of a recognised card between screens as a Parcelable. writeToParcel
 * writes name, mobile, email, fax, address, area and areaid in that order, and the Parcel
 * constructor reads them back in the same order. Adding or moving a field therefore means changing
 * both together.
 */
package com.ralvotra.yzy.customer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a recognised business card fills into the card-save form.
 */
public class CardSaveData implements Parcelable {
    public String name;
    public String mobile;
    public String email;
    public String fax;
    public String address;
    public String area;
    public String areaid;

    public CardSaveData() {
    }

    protected CardSaveData(Parcel in) {
        name = in.readString();
        mobile = in.readString();
        email = in.readString();
        fax = in.readString();
        address = in.readString();
        area = in.readString();
        areaid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(fax);
        dest.writeString(address);
        dest.writeString(area);
        dest.writeString(areaid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field that the Parcelable mechanism looks up to rebuild single
     * instances and arrays from a Parcel.
     */
    public static final Creator<CardSaveData> CREATOR = new Creator<CardSaveData>() {
        @Override
        public CardSaveData createFromParcel(Parcel in) {
            return new CardSaveData(in);
        }

        @Override
        public CardSaveData[] newArray(int size) {
            return new CardSaveData[size];
        }
    };
}
