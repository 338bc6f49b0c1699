/*
 * Pairs a long time value with an int count, carries the pair through a Parcel, and compares by
 * value so the pair works as a list element or a hash key.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class NumberOfCompulsionsDayItem implements Parcelable {

    private long time;
    private int number;

    public NumberOfCompulsionsDayItem(long time, int number) {
        this.time = time;
        this.number = number;
    }

    /**
     * Reads the long and then the int, the same order writeToParcel writes them.
     */
    public NumberOfCompulsionsDayItem(Parcel in) {
        time = in.readLong();
        number = in.readInt();
    }

    public long getTime() {
        return time;
    }

    public int getNumber() {
        return number;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeInt(number);
    }

    public static final Creator<NumberOfCompulsionsDayItem> CREATOR = new Creator<NumberOfCompulsionsDayItem>() {
        @Override
        public NumberOfCompulsionsDayItem createFromParcel(Parcel in) {
            return new NumberOfCompulsionsDayItem(in);
        }

        @Override
        public NumberOfCompulsionsDayItem[] newArray(int size) {
            return new NumberOfCompulsionsDayItem[size];
        }
    };

    @Override
    public int hashCode() {
        // Folds the 64-bit time into 32 bits by XORing its high and low halves, then mixes in
        // number. Example: time 4294967301 (2^32 + 5) folds to 1 XOR 5 = 4, so number 2 hashes to
        // 31*4 + 2 = 126.
        int result = (int) (time ^ (time >>> 32));
        result = 31 * result + number;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals this one. Both fields
        // must then match, which agrees with hashCode.
        if (getClass() != obj.getClass())
            return false;
        NumberOfCompulsionsDayItem compulsionsDayItem = (NumberOfCompulsionsDayItem) obj;
        if (time != compulsionsDayItem.time)
            return false;
        if (number != compulsionsDayItem.number)
            return false;
        return true;
    }
}
