package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable time of day as hours (0 to 23), minutes and seconds. A value of -1 means that part is
 * not set; -1:-1:-1 is a time the user has not chosen.
 */
public class TimeObject implements Parcelable {

    private int hours;
    private int minutes;
    private int seconds;

    public TimeObject(int hours, int minutes, int seconds) {
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    /**
     * Read order must match writeToParcel: hours, minutes, then seconds.
     */
    protected TimeObject(Parcel in) {
        hours = in.readInt();
        minutes = in.readInt();
        seconds = in.readInt();
    }

    public static final Creator<TimeObject> CREATOR = new Creator<TimeObject>() {
        @Override
        public TimeObject createFromParcel(Parcel in) {
            return new TimeObject(in);
        }

        @Override
        public TimeObject[] newArray(int size) {
            return new TimeObject[size];
        }
    };

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(hours);
        parcel.writeInt(minutes);
        parcel.writeInt(seconds);
    }
}
