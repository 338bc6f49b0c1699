/*
 * Pairs two long values, time and milliseconds, as a Parcelable. Both are written and read as
 * longs in the order time, then milliseconds; swapping the order on only one side would silently
 * exchange the two values at the receiving end.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ExposureTime implements Parcelable {
    private long time;
    private long milliseconds;
    public ExposureTime(long time, long milliseconds) {
        this.time = time;
        this.milliseconds = milliseconds;
    }

    /**
     * Reads back what writeToParcel wrote, so any new field must be appended to both methods at
     * the same position.
     */
    protected ExposureTime(Parcel in) {
        time = in.readLong();
        milliseconds = in.readLong();
    }

    public static final Creator<ExposureTime> CREATOR = new Creator<ExposureTime>() {
        @Override
        public ExposureTime createFromParcel(Parcel in) {
            return new ExposureTime(in);
        }

        @Override
        public ExposureTime[] newArray(int size) {
            return new ExposureTime[size];
        }
    };

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setMilliseconds(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    public long getMilliseconds() {
        return milliseconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeLong(milliseconds);
    }
}
