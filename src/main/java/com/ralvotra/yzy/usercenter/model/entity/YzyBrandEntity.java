/*
 * A brand carried between screens as a Parcelable and listed by ScreenView under its name through
 * getValue. The parcel holds id, then name, then ischoose as one byte. The protected constructor
 * reads them back in exactly that order, so writeToParcel and the constructor must change
 * together. Only ischoose has a setter; id and name have none.
 */
package com.ralvotra.yzy.usercenter.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvotra.yzy.app.view.widget.screen.ScreenView;

/**
 * 易招赢品牌 (yzy getBrandList.html): shown by name in the brand chooser; ischoose marks a brand
 * granted to the staff member.
 */
public class YzyBrandEntity implements Parcelable, ScreenView.ScreenValue {
    private int id;
    private String name;
    private boolean ischoose;

    protected YzyBrandEntity(Parcel in) {
        id = in.readInt();
        name = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 written below.
        ischoose = in.readByte() != 0;
    }

    public static final Creator<YzyBrandEntity> CREATOR = new Creator<YzyBrandEntity>() {
        @Override
        public YzyBrandEntity createFromParcel(Parcel in) {
            return new YzyBrandEntity(in);
        }

        @Override
        public YzyBrandEntity[] newArray(int size) {
            // Array slots start null; Parcel fills them through createFromParcel.
            return new YzyBrandEntity[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getIschoose() {
        return ischoose;
    }

    public void setIschoose(boolean ischoose) {
        this.ischoose = ischoose;
    }

    @Override
    public String getValue() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeByte((byte) (ischoose ? 1 : 0));
    }
}
