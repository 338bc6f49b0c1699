/*
 * Stores a day label as a String and a double value, and writes both to a Parcel so the entry can
 * be sent between Android components.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class OCDEntry implements Parcelable {

    private String day;
    private double number;

    public OCDEntry(String day, double number) {
        this.day = day;
        this.number = number;
    }

    public double getNumber() {
        return number;
    }

    /**
     * Takes an int and widens it into the double field, so a fractional value can only come from
     * the constructor or a Parcel.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Reads the string and then the double, matching writeToParcel; a null day written there reads
     * back as null.
     */
    protected OCDEntry(Parcel in) {
        day = in.readString();
        number = in.readDouble();
    }

    public static final Creator<OCDEntry> CREATOR = new Creator<OCDEntry>() {
        @Override
        public OCDEntry createFromParcel(Parcel in) {
            return new OCDEntry(in);
        }

        @Override
        public OCDEntry[] newArray(int size) {
            return new OCDEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(day);
        dest.writeDouble(number);
    }
}
