/*
 * Records one shortening entry: a list of TimeInstance values, a type string, a time value, one
 * predicted AnxietyLevel and a list of recorded AnxietyLevel values. Parcel writing and reading
 * follow the same five-field order, with the predicted level sent as a single Parcelable and the
 * two lists sent through writeList. The list getters create empty lists when the fields are null,
 * while getPredictedAnxiety may return null.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShorteningCompulsionItem implements Parcelable {
    private ArrayList<TimeInstance> timeInstances;
    private String type;
    private long time;
    private AnxietyLevel predictedAnxiety;
    private ArrayList<AnxietyLevel> anxietyLevels;

    public ShorteningCompulsionItem(ArrayList<TimeInstance> timeInstances, String type, long time,
                                    AnxietyLevel predictedAnxiety, ArrayList<AnxietyLevel> anxietyLevels) {
        this.timeInstances = timeInstances;
        this.type = type;
        this.time = time;
        this.predictedAnxiety = predictedAnxiety;
        this.anxietyLevels = anxietyLevels;
    }

    /**
     * The order must match writeToParcel exactly: list, string, long, Parcelable, list.
     */
    protected ShorteningCompulsionItem(Parcel in) {
        timeInstances = in.readArrayList(ShorteningCompulsionItem.class.getClassLoader());
        type = in.readString();
        time = in.readLong();
        // readParcelable uses the class name written by writeParcelable, together with this
        // loader, to recreate the AnxietyLevel; a null written there reads back as null.
        predictedAnxiety = in.readParcelable(ShorteningCompulsionItem.class.getClassLoader());
        anxietyLevels = in.readArrayList(ShorteningCompulsionItem.class.getClassLoader());
    }

    public static final Creator<ShorteningCompulsionItem> CREATOR = new Creator<ShorteningCompulsionItem>() {
        @Override
        public ShorteningCompulsionItem createFromParcel(Parcel in) {
            return new ShorteningCompulsionItem(in);
        }

        @Override
        public ShorteningCompulsionItem[] newArray(int size) {
            return new ShorteningCompulsionItem[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the created list, so additions made through the returned reference are kept.
     */
    public ArrayList<TimeInstance> getTimeInstances() {
        if (timeInstances == null) timeInstances = new ArrayList<>();
        return timeInstances;
    }

    public void setTimeInstances(ArrayList<TimeInstance> timeInstances) {
        this.timeInstances = timeInstances;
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(timeInstances);
        dest.writeString(type);
        dest.writeLong(time);
        // Flags 0 means no special write flags; the class name is written before the object so the
        // reader knows what to build.
        dest.writeParcelable(predictedAnxiety, 0);
        dest.writeList(anxietyLevels);
    }
}
