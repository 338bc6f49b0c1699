/*
 * Holds a long time value and an int count that addNumber raises one step at a time. It crosses
 * component boundaries as a Parcelable, writing the long before the int and reading them back in
 * that same order.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class OCDAttack implements Parcelable {

    private long time;
    private int number;

    public OCDAttack(long time, int number) {
        this.time = time;
        this.number = number;
    }

    protected OCDAttack(Parcel in) {
        time = in.readLong();
        number = in.readInt();
    }

    public static final Creator<OCDAttack> CREATOR = new Creator<OCDAttack>() {
        @Override
        public OCDAttack createFromParcel(Parcel in) {
            return new OCDAttack(in);
        }

        @Override
        public OCDAttack[] newArray(int size) {
            return new OCDAttack[size];
        }
    };

    /**
     * A plain increment with no upper bound; setNumber can reset or overwrite the count.
     */
    public void addNumber() {
        number++;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNumber() {
        return number;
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
}
