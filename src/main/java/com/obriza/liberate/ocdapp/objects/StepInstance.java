/*
 * Holds one step's text with four int values (number, target, done and position) and passes them
 * through a Parcel in that field order. Setters accept any int, including negatives, and no code
 * here ties done to target or position to a list.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class StepInstance implements Parcelable {
    private String step;
    private int number;
    private int target;
    private int done;
    private int position;

    public StepInstance(String step, int number, int target, int done, int position) {
        this.step = step;
        this.number = number;
        this.target = target;
        this.done = done;
        this.position = position;
    }

    /**
     * Reads the string and then the four ints in the same order writeToParcel writes them. Since
     * all four are ints, swapping two reads would silently exchange their values.
     */
    protected StepInstance(Parcel in) {
        step = in.readString();
        number = in.readInt();
        target = in.readInt();
        done = in.readInt();
        position = in.readInt();
    }

    /**
     * Android looks this field up by name when recreating a StepInstance from a Parcel.
     */
    public static final Creator<StepInstance> CREATOR = new Creator<StepInstance>() {
        @Override
        public StepInstance createFromParcel(Parcel in) {
            return new StepInstance(in);
        }

        @Override
        public StepInstance[] newArray(int size) {
            return new StepInstance[size];
        }
    };

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(step);
        dest.writeInt(number);
        dest.writeInt(target);
        dest.writeInt(done);
        dest.writeInt(position);
    }
}
