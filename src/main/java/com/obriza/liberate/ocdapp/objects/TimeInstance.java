/*
 * Records timing for one step as a time value, a target, an amount done and a position, passed
 * between Android components as a Parcelable. Nothing here relates done to target or validates
 * position, so the units and meaning come from the callers.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeInstance implements Parcelable {

    private String step;
    private long time;
    private long target;
    private long done;
    private int position;


    /**
     * All values are stored as given, with no range checks, so done may exceed target or be
     * negative.
     */
    public TimeInstance(String step, long time, long target, long done, int position) {
        this.step = step;
        this.time = time;
        this.target = target;
        this.done = done;
        this.position = position;
    }

    /**
     * Reads a string, three longs and an int, matching writeToParcel; any change to the order has
     * to be made on both sides.
     */
    protected TimeInstance(Parcel in) {
        step = in.readString();
        time = in.readLong();
        target = in.readLong();
        done = in.readLong();
        position = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray for typed arrays.
     */
    public static final Creator<TimeInstance> CREATOR = new Creator<TimeInstance>() {
        @Override
        public TimeInstance createFromParcel(Parcel in) {
            return new TimeInstance(in);
        }

        @Override
        public TimeInstance[] newArray(int size) {
            return new TimeInstance[size];
        }
    };

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }


    public void setDone(long done) {
        this.done = done;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTarget(long target) {
        this.target = target;
    }

    public long getDone() {
        return done;
    }

    public int getPosition() {
        return position;
    }

    public long getTarget() {
        return target;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(step);
        parcel.writeLong(time);
        parcel.writeLong(target);
        parcel.writeLong(done);
        parcel.writeInt(position);
    }
}
