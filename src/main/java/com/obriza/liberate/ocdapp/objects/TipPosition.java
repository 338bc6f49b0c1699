/*
 * Pairs an integer position with a long time and carries them between components as a Parcelable;
 * both values are stored and restored unchanged.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class TipPosition implements Parcelable {


    private int position;
    private long time;

    public TipPosition(int position, long time) {
        this.position = position;
        this.time = time;
    }

    /**
     * Reads the int before the long, just as writeToParcel writes them; swapping either order
     * misreads both fields.
     */
    protected TipPosition(Parcel in) {
        position = in.readInt();
        time = in.readLong();
    }

    /**
     * Android uses createFromParcel to rebuild one instance and newArray to allocate typed arrays.
     */
    public static final Creator<TipPosition> CREATOR = new Creator<TipPosition>() {
        @Override
        public TipPosition createFromParcel(Parcel in) {
            return new TipPosition(in);
        }

        @Override
        public TipPosition[] newArray(int size) {
            return new TipPosition[size];
        }
    };

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(position);
        parcel.writeLong(time);
    }
}
