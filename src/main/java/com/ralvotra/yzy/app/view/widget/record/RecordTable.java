/*
 * Holds one saved recording, with its id, file name, path, duration in milliseconds and creation
 * time, and lets it pass through Android Parcels. writeToParcel and the Parcel constructor handle
 * the fields in the same order, so any change to one must be made in the other.
 */
package com.ralvotra.yzy.app.view.widget.record;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordTable implements Parcelable {
    public Long recordId; // 数据Id
    public String fileName; //文件名
    public String filePath; // 文件路径
    public long duration; // 时长
    public long createTime; // 录音时间

    public RecordTable(Long recordId, String fileName, String filePath, long duration, long createTime) {
        this.recordId = recordId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.duration = duration;
        this.createTime = createTime;
    }

    public RecordTable() {
    }


    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    /**
     * A primitive long argument selects this overload and is boxed; a Long object selects the one
     * above.
     */
    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in RecordTable(Parcel).
        dest.writeLong(this.recordId);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeLong(this.duration);
        dest.writeLong(this.createTime);
    }

    protected RecordTable(Parcel in) {
        this.recordId = in.readLong();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.duration = in.readLong();
        this.createTime = in.readLong();
    }

    /**
     * Android finds this field by its name CREATOR when it rebuilds the object from a Parcel.
     */
    public static final Creator<RecordTable> CREATOR = new Creator<RecordTable>() {
        @Override
        public RecordTable createFromParcel(Parcel source) {
            return new RecordTable(source);
        }

        @Override
        public RecordTable[] newArray(int size) {
            return new RecordTable[size];
        }
    };

}
