/*
 * Pairs a setting label with an int drawable value and passes both through a Parcel, the string
 * first and then the int.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Setting implements Parcelable {
    private String setting;
    private int drawable;

    public Setting(String setting, int drawable) {
        this.setting = setting;
        this.drawable = drawable;
    }

    protected Setting(Parcel in) {
        setting = in.readString();
        drawable = in.readInt();
    }

    /**
     * Android finds this public static field by name when recreating a Setting from a Parcel.
     */
    public static final Creator<Setting> CREATOR = new Creator<Setting>() {
        @Override
        public Setting createFromParcel(Parcel in) {
            return new Setting(in);
        }

        @Override
        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };

    public String getSetting() {
        return setting;
    }

    public int getDrawable() {
        return drawable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(setting);
        dest.writeInt(drawable);
    }
}
