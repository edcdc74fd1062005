/*
 * Carries one image URL and the screen bounds of its thumbnail for the preview widget, and can be
 * written to a Parcel to pass between components. The bounds stay null until setBounds is called.
 */
package com.ralvotra.yzy.app.model.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvotra.yzy.app.view.widget.previewlibrary.enitity.IThumbViewInfo;

public class PicThumbInfoEntity implements IThumbViewInfo {
    private Rect mBounds;
    private String url;

    public PicThumbInfoEntity(String url) {
        this.url = url;
    }

    @Override
    public Rect getBounds() {
        return mBounds;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads url first and bounds second, so this write order must stay
        // the same. writeParcelable also records a null Rect, which reads back as null.
        dest.writeString(this.url);
        dest.writeParcelable(this.mBounds, flags);
    }

    protected PicThumbInfoEntity(Parcel in) {
        this.url = in.readString();
        this.mBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public static final Parcelable.Creator<PicThumbInfoEntity> CREATOR = new Parcelable.Creator<PicThumbInfoEntity>() {
        @Override
        public PicThumbInfoEntity createFromParcel(Parcel source) {
            return new PicThumbInfoEntity(source);
        }

        @Override
        public PicThumbInfoEntity[] newArray(int size) {
            return new PicThumbInfoEntity[size];
        }
    };
}
