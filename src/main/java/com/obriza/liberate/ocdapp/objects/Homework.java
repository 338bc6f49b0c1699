/*
 * Holds a homework assignment with a long time, a completed flag, a unique id, a showInList flag
 * and a long completedTime, and makes it Parcelable. The constructor generates an id when it gets
 * null, but setUniqueId can later replace that id with any value. The two booleans travel as bytes
 * and the two longs as longs. The parcel order time, assignment, completed, uniqueId, showInList,
 * completedTime follows the constructor's arguments, and the Parcel constructor reads the values
 * back in exactly that order.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriza.liberate.ocdapp.utils.Utils;

public class Homework implements Parcelable {
    private long time;
    private boolean completed;
    private String assignment;
    private String uniqueId;
    private boolean showInList;
    private long completedTime;
    public Homework(long time, String assignment, boolean completed, String uniqueId, boolean showInList, long completedTime) {
        this.time = time;
        this.assignment = assignment;
        this.completed = completed;
        // Only a null id triggers Utils.generateUniqueId; any id that is given is kept unchanged.
        if (uniqueId != null)
            this.uniqueId = uniqueId;
        else
            this.uniqueId = Utils.generateUniqueId();
        this.showInList = showInList;
        this.completedTime = completedTime;
    }


    protected Homework(Parcel in) {
        time = in.readLong();
        assignment = in.readString();
        completed = in.readByte() != 0;
        uniqueId = in.readString();
        showInList = in.readByte() != 0;
        completedTime = in.readLong();
    }

    public static final Creator<Homework> CREATOR = new Creator<Homework>() {
        @Override
        public Homework createFromParcel(Parcel in) {
            return new Homework(in);
        }

        @Override
        public Homework[] newArray(int size) {
            return new Homework[size];
        }
    };

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isCompleted() {
        return completed;
    }

    public String getAssignment() {
        return assignment;
    }

    public long getCompletedTime() {
        return completedTime;
    }

    /**
     * Neither this setter nor setCompleted touches the other field, so completed and completedTime
     * change only where a caller sets each one.
     */
    public void setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
    }

    public void setAssignment(String assignment) {
        this.assignment = assignment;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId;}

    public boolean isShowInList() {
        return showInList;
    }

    public void setShowInList(boolean showInList) {
        this.showInList = showInList;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeString(assignment);
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeString(uniqueId);
        dest.writeByte((byte) (showInList ? 1 : 0));
        dest.writeLong(completedTime);
    }
}
