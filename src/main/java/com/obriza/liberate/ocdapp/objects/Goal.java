/*
 * Holds a goal text, an int time period, a completed flag and a unique id, and makes them
 * Parcelable. The id is fixed at construction: a null argument gets a generated one. There is no
 * setter for the id or the time period, so only the text and the completed flag can change
 * afterwards. The parcel carries goal, timePeriod, completed as a byte and then uniqueId, and
 * reads them back in that order.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriza.liberate.ocdapp.utils.Utils;

public class Goal implements Parcelable {
    private String goal;
    private int timePeriod;
    private boolean completed;
    private String uniqueId;

    public Goal(String goal, int timePeriod, boolean completed, String uniqueId) {
        this.goal = goal;
        this.timePeriod = timePeriod;
        this.completed = completed;
        if (uniqueId != null)
            this.uniqueId = uniqueId;
        else
            this.uniqueId = Utils.generateUniqueId();
    }
    protected Goal(Parcel in) {
        goal = in.readString();
        timePeriod = in.readInt();
        // The byte written as 1 or 0 becomes a boolean again; any non-zero value reads as true.
        completed = in.readByte() != 0;
        uniqueId = in.readString();
    }

    public static final Creator<Goal> CREATOR = new Creator<Goal>() {
        @Override
        public Goal createFromParcel(Parcel in) {
            return new Goal(in);
        }

        @Override
        public Goal[] newArray(int size) {
            return new Goal[size];
        }
    };

    public String getGoal() {
        return goal;
    }

    public int getTimePeriod() {
        return timePeriod;
    }

    public boolean getCompleted() {
        return completed;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }


    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goal);
        dest.writeInt(timePeriod);
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeString(uniqueId);
    }
}
