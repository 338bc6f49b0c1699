/*
 * Records one slowing-down entry: an ordered list of step strings, a time value, a millisecond
 * duration, one predicted AnxietyLevel and a list of recorded AnxietyLevel values. The Parcel
 * constructor reads the five fields in the same order writeToParcel writes them, so a change to
 * one side must be mirrored on the other. The steps getter and the anxiety level getter create and
 * store an empty list when the field is null; getPredictedAnxiety can return null.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SlowingDownCompulsionItem implements Parcelable {
    private ArrayList<String> steps;
    private long time;
    private long milliseconds;
    private AnxietyLevel predictedAnxiety;
    private ArrayList<AnxietyLevel> anxietyLevels;

    public SlowingDownCompulsionItem(ArrayList<String> steps, long time,
                                     long milliseconds,
                                     AnxietyLevel predictedAnxiety,
                                     ArrayList<AnxietyLevel> anxietyLevels) {
        this.steps = steps;
        this.time = time;
        this.milliseconds = milliseconds;
        this.predictedAnxiety = predictedAnxiety;
        this.anxietyLevels = anxietyLevels;
    }

    protected SlowingDownCompulsionItem(Parcel in) {
        // readArrayList rebuilds the step strings from the type markers that writeList wrote; a
        // list written as null is read back as null.
        steps = in.readArrayList(SlowingDownCompulsionItem.class.getClassLoader());
        time = in.readLong();
        milliseconds = in.readLong();
        // When reading the predicted level and the anxiety list, only AnxietyLevel has to be found
        // through this loader.
        predictedAnxiety = in.readParcelable(ShorteningCompulsionItem.class.getClassLoader());
        anxietyLevels = in.readArrayList(ShorteningCompulsionItem.class.getClassLoader());
    }

    public static final Creator<SlowingDownCompulsionItem> CREATOR = new Creator<SlowingDownCompulsionItem>() {
        @Override
        public SlowingDownCompulsionItem createFromParcel(Parcel in) {
            return new SlowingDownCompulsionItem(in);
        }

        @Override
        public SlowingDownCompulsionItem[] newArray(int size) {
            return new SlowingDownCompulsionItem[size];
        }
    };

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setSteps(ArrayList<String> steps) {
        this.steps = steps;
    }

    /**
     * The stored list is created on demand, so callers need no null check and can append steps to
     * it directly.
     */
    public ArrayList<String> getSteps() {
        if (steps == null) steps = new ArrayList<>();
        return steps;
    }

    public long getMilliseconds() {
        return milliseconds;
    }

    public void setMilliseconds(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    public ArrayList<AnxietyLevel> getAnxietyLevels() {
        if (anxietyLevels == null) anxietyLevels = new ArrayList<>();
        return anxietyLevels;
    }

    public void setAnxietyLevels(ArrayList<AnxietyLevel> anxietyLevels) {
        this.anxietyLevels = anxietyLevels;
    }

    public AnxietyLevel getPredictedAnxiety() {
        return predictedAnxiety;
    }

    public void setPredictedAnxiety(AnxietyLevel predictedAnxiety) {
        this.predictedAnxiety = predictedAnxiety;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(steps);
        dest.writeLong(time);
        dest.writeLong(milliseconds);
        dest.writeParcelable(predictedAnxiety, 0);
        dest.writeList(anxietyLevels);
    }
}
