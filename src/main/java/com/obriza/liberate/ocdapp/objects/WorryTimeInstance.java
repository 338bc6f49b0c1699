/*
 * Holds one worry-time record: a long timestamp, a long count of milliseconds done, an obsession
 * identifier string and free-text notes. Android can pass it between components as a Parcelable.
 * writeToParcel writes time, millisecondsDone, obsessionUid and notes in that order, and the
 * Parcel constructor reads them back in exactly that order, so adding or reordering a field means
 * changing both together. CREATOR rebuilds instances through that constructor.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class WorryTimeInstance implements Parcelable {

    public static final Creator<WorryTimeInstance> CREATOR = new Creator<WorryTimeInstance>() {
        @Override
        public WorryTimeInstance createFromParcel(Parcel in) {
            return new WorryTimeInstance(in);
        }

        @Override
        public WorryTimeInstance[] newArray(int size) {
            return new WorryTimeInstance[size];
        }
    };

    private long time;
    private String obsessionUid;
    private String notes;
    private long millisecondsDone;

    /**
     * Arguments come as time, millisecondsDone, obsessionUid, notes, which differs from the field
     * declaration order but matches the parcel order.
     */
    public WorryTimeInstance(long time, long millisecondsDone, String obsessionUid, String notes) {

        this.time = time;
        this.millisecondsDone = millisecondsDone;
        this.obsessionUid = obsessionUid;
        this.notes = notes;
    }

    protected WorryTimeInstance(Parcel in) {
        time = in.readLong();
        millisecondsDone = in.readLong();
        obsessionUid = in.readString();
        notes = in.readString();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setObsessionUid(String obsessionUid) {
        this.obsessionUid = obsessionUid;
    }

    public String getObsessionUid() {
        return obsessionUid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public long getMillisecondsDone() {
        return millisecondsDone;
    }

    public void setMillisecondsDone(long millisecondsDone) {
        this.millisecondsDone = millisecondsDone;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only longs and strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(time);
        parcel.writeLong(millisecondsDone);
        parcel.writeString(obsessionUid);
        parcel.writeString(notes);
    }
}
