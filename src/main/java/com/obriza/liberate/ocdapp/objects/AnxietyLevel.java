/*
 * Pairs an integer anxiety rating with a long millisecond value and carries both through a Parcel.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class AnxietyLevel implements Parcelable {

    private int anxiety;
    private long millisFinished;

    public AnxietyLevel(int anxiety, long millisFinished) {
        this.anxiety = anxiety;
        this.millisFinished = millisFinished;
    }

    public int getAnxiety() {
        return anxiety;
    }

    public long getMillisFinished() {
        return millisFinished;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes an int and then a long. The Parcel constructor reads in that same order; swapping
        // either side would corrupt both values.
        parcel.writeInt(anxiety);
        parcel.writeLong(millisFinished);
    }

    public static final Creator<AnxietyLevel> CREATOR = new Creator<AnxietyLevel>() {
        @Override
        public AnxietyLevel createFromParcel(Parcel parcel) {
            return new AnxietyLevel(parcel);
        }

        @Override
        public AnxietyLevel[] newArray(int i) {
            return new AnxietyLevel[i];
        }
    };

    /**
     * Reads in the same int-then-long order that writeToParcel writes; it is reached through
     * CREATOR.
     */
    protected AnxietyLevel(Parcel parcel) {
        anxiety = parcel.readInt();
        millisFinished = parcel.readLong();
    }
}
