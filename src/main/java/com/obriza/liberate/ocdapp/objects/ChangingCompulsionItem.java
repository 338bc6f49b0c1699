/*
 * Groups a list of StepInstance entries with a long time and two AnxietyLevel values, predicted
 * and final, and moves them through a Parcel. The list goes through Parcel's generic list methods
 * and the two levels through writeParcelable. The Parcel constructor reads the four values back in
 * the order they were written.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChangingCompulsionItem implements Parcelable {

    private ArrayList<StepInstance> stepInstances;
    private long time;
    private AnxietyLevel predictedAnxiety;
    private AnxietyLevel finalAnxiety;

    public ChangingCompulsionItem(ArrayList<StepInstance> stepInstances, long time, AnxietyLevel predictedAnxiety, AnxietyLevel finalAnxiety) {
        this.stepInstances = stepInstances;
        this.time = time;
        this.predictedAnxiety = predictedAnxiety;
        this.finalAnxiety = finalAnxiety;
    }

    public ArrayList<StepInstance> getStepInstances() {
        // When no list was set, an empty list is stored in the field and returned, so steps added
        // to it are kept.
        if (stepInstances == null)
            stepInstances = new ArrayList<>();
        return stepInstances;
    }

    public void setStepInstances(ArrayList<StepInstance> stepInstances) {
        this.stepInstances = stepInstances;
    }

    public void setPredictedAnxiety(AnxietyLevel predictedAnxiety) {
        this.predictedAnxiety = predictedAnxiety;
    }

    public AnxietyLevel getPredictedAnxiety() {
        return predictedAnxiety;
    }

    public AnxietyLevel getFinalAnxiety() {
        return finalAnxiety;
    }

    public void setFinalAnxiety(AnxietyLevel finalAnxiety) {
        this.finalAnxiety = finalAnxiety;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeList writes each element with its type information. An element type that Parcel
        // cannot write makes this throw at runtime.
        parcel.writeList(stepInstances);
        parcel.writeLong(time);
        // writeParcelable writes the class name before the data, so a null level is written as a
        // null marker and reads back as null.
        parcel.writeParcelable(predictedAnxiety, 0);
        parcel.writeParcelable(finalAnxiety, 0);
    }

    public static final Creator<ChangingCompulsionItem> CREATOR = new Creator<ChangingCompulsionItem>() {
        @Override
        public ChangingCompulsionItem createFromParcel(Parcel parcel) {
            return new ChangingCompulsionItem(parcel);
        }

        @Override
        public ChangingCompulsionItem[] newArray(int i) {
            return new ChangingCompulsionItem[i];
        }
    };

    protected ChangingCompulsionItem(Parcel parcel) {
        // The class loader is used to resolve the element classes named in the parcelled list.
        this.stepInstances = parcel.readArrayList(ChangingCompulsionItem.class.getClassLoader());
        this.time = parcel.readLong();
        // The loader resolves the AnxietyLevel class name that writeParcelable recorded.
        this.predictedAnxiety = parcel.readParcelable(ShorteningCompulsionItem.class.getClassLoader());
        this.finalAnxiety = parcel.readParcelable(ShorteningCompulsionItem.class.getClassLoader());
    }
}
