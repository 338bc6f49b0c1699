/*
 * Records an int score with a long time value and makes the pair Parcelable. The Parcel
 * constructor reads time and then score, the order writeToParcel writes them, and the setters let
 * callers change either field after creation.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class OCIRTest implements Parcelable {

    private long time;
    private int score;

    public OCIRTest(long time, int score) {
        this.time = time;
        this.score = score;
    }

    /**
     * Must stay in step with writeToParcel; reading score first would mix the long's bytes into
     * the score.
     */
    protected OCIRTest(Parcel in) {
        time = in.readLong();
        score = in.readInt();
    }

    public static final Creator<OCIRTest> CREATOR = new Creator<OCIRTest>() {
        @Override
        public OCIRTest createFromParcel(Parcel in) {
            return new OCIRTest(in);
        }

        @Override
        public OCIRTest[] newArray(int size) {
            return new OCIRTest[size];
        }
    };

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeInt(score);
    }
}
