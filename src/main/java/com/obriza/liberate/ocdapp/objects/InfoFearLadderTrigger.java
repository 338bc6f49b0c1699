/*
 * Holds three values, a unique id, an obsession unique id and an anxiety int, and makes them
 * Parcelable. Unlike FearLadderTrigger, it generates no id: whatever the constructor or
 * setUniqueId receives, null included, is stored and written as it is. The parcel order is
 * uniqueId, obsessionUniqueId, anxiety, matching the constructor, and the Parcel constructor reads
 * them back in that same order.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class InfoFearLadderTrigger implements Parcelable {
    private String uniqueId;
    private String obsessionUniqueId;
    private int anxiety;
    public InfoFearLadderTrigger(String uniqueId, String obsessionUniqueId, int anxiety) {
                 this.uniqueId = uniqueId;
                 this.obsessionUniqueId = obsessionUniqueId;
                 this.anxiety = anxiety;
    }


    protected InfoFearLadderTrigger(Parcel in) {
        uniqueId = in.readString();
        obsessionUniqueId = in.readString();
        anxiety = in.readInt();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild single instances from a
     * Parcel and to create typed arrays of them.
     */
    public static final Creator<InfoFearLadderTrigger> CREATOR = new Creator<InfoFearLadderTrigger>() {
        @Override
        public InfoFearLadderTrigger createFromParcel(Parcel in) {
            return new InfoFearLadderTrigger(in);
        }

        @Override
        public InfoFearLadderTrigger[] newArray(int size) {
            return new InfoFearLadderTrigger[size];
        }
    };

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getAnxiety() {
        return anxiety;
    }

    public void setAnxiety(int anxiety) {
        this.anxiety = anxiety;
    }

    public void setObsessionUniqueId(String obsessionUniqueId) {
        this.obsessionUniqueId = obsessionUniqueId;
    }

    public String getObsessionUniqueId() {
        return obsessionUniqueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueId);
        dest.writeString(obsessionUniqueId);
        dest.writeInt(anxiety);
    }
}
