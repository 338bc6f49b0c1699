/*
 * A record with a unique id, a type string, a long time and the unique id of a related obsession,
 * and it can be written to and read from a Parcel. CBT stores these under their time rather than
 * their unique id.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class CBTInstance implements Parcelable {

    private String uniqueId;
    private String type;
    private long time;
    private String obsessionUniqueId;

    public CBTInstance(String uniqueId, String type, long time, String obsessionUniqueId) {
        this.uniqueId = uniqueId;
        this.type = type;
        this.time = time;
        this.obsessionUniqueId = obsessionUniqueId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public String getObsessionUniqueId() {
        return obsessionUniqueId;
    }

    public void setObsessionUniqueId(String obsessionUniqueId) {
        this.obsessionUniqueId = obsessionUniqueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes a string, a string, a long and a string. The Parcel constructor reads the same
        // sequence, so any added field must be changed on both sides together.
        parcel.writeString(uniqueId);
        parcel.writeString(type);
        parcel.writeLong(time);
        parcel.writeString(obsessionUniqueId);
    }

    public static final Creator<CBTInstance> CREATOR = new Creator<CBTInstance>() {
        @Override
        public CBTInstance createFromParcel(Parcel parcel) {
            return new CBTInstance(parcel);
        }

        @Override
        public CBTInstance[] newArray(int i) {
            return new CBTInstance[i];
        }
    };

    /**
     * Each read mirrors writeToParcel. Null strings are kept as null through the round trip.
     */
    protected CBTInstance(Parcel parcel) {
        this.uniqueId = parcel.readString();
        this.type = parcel.readString();
        this.time = parcel.readLong();
        this.obsessionUniqueId = parcel.readString();
    }
}
