/*
 * Keeps one record of a thought, how it was appraised and the emotional and behavioural responses
 * to it, with a time, a name and the id of the obsession it belongs to. It moves between Android
 * components as a Parcelable; the public constructor generates an id when given null, while the
 * Parcel constructor restores whatever id was written.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriza.liberate.ocdapp.utils.Utils;

public class ThoughtAndAppraisal implements android.os.Parcelable {

    private String thought;
    private String appraisal;
    private String emotionalResponse;
    private String behavioralResponse;
    /**
     * Stored as given; the constructor neither sets it to the current time nor checks it.
     */
    private long time;
    private String  uniqueId;
    /**
     * References an obsession only by id string, with no check here that it exists.
     */
    private String obsessionUniqueId;
    private String name;


    /**
     * The record's own id precedes the obsession id, and both are strings, so swapped arguments
     * compile but store the wrong links.
     */
    public ThoughtAndAppraisal(String thought, String appraisal, String emotionalResponse, String behavioralResponse, long time, String uniqueId, String obsessionUniqueId, String name) {
        this.thought = thought;
        this.appraisal = appraisal;
        this.emotionalResponse = emotionalResponse;
        this.behavioralResponse = behavioralResponse;
        this.time = time;
        // Null is the only value that triggers generation, so a record rebuilt with its saved id
        // keeps matching anything that refers to that id.
        if (uniqueId != null) {
            this.uniqueId = uniqueId;
        } else {
            this.uniqueId = Utils.generateUniqueId();
        }
        this.obsessionUniqueId = obsessionUniqueId;
        this.name = name;
    }

    public String getThought() {
        return thought;
    }

    public String getAppraisal() {
        return appraisal;
    }

    public String getEmotionalResponse() {
        return emotionalResponse;
    }

    public String getBehavioralResponse() {
        return behavioralResponse;
    }

    public long getTime() {
        return time;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setThought(String thought) {
        this.thought = thought;
    }

    public void setAppraisal(String appraisal) {
        this.appraisal = appraisal;
    }

    public void setEmotionalResponse(String emotionalResponse) {
        this.emotionalResponse = emotionalResponse;
    }

    public void setBehavioralResponse(String behavioralResponse) {
        this.behavioralResponse = behavioralResponse;
    }

    public void setObsessionUniqueId(String obsessionUniqueId) {
        this.obsessionUniqueId = obsessionUniqueId;
    }

    public String getObsessionUniqueId() {
        return obsessionUniqueId;
    }

    /**
     * Skips the generation step, so a null passed here stays null.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads four strings, the time as a long, then three strings, the same order writeToParcel
     * uses; changing one side alone corrupts every later field.
     */
    protected ThoughtAndAppraisal(android.os.Parcel in) {
        thought = in.readString();
        appraisal = in.readString();
        emotionalResponse = in.readString();
        behavioralResponse = in.readString();
        time = in.readLong();
        uniqueId = in.readString();
        obsessionUniqueId = in.readString();
        name = in.readString();
    }

    /**
     * Android uses createFromParcel to rebuild an instance and newArray to allocate typed arrays.
     */
    public static final Creator<ThoughtAndAppraisal> CREATOR = new Creator<ThoughtAndAppraisal>() {
        @Override
        public ThoughtAndAppraisal createFromParcel(android.os.Parcel in) {
            return new ThoughtAndAppraisal(in);
        }

        @Override
        public ThoughtAndAppraisal[] newArray(int size) {
            return new ThoughtAndAppraisal[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The flags argument plays no part in what is written.
     */
    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeString(thought);
        parcel.writeString(appraisal);
        parcel.writeString(emotionalResponse);
        parcel.writeString(behavioralResponse);
        parcel.writeLong(time);
        parcel.writeString(uniqueId);
        parcel.writeString(obsessionUniqueId);
        parcel.writeString(name);
    }
}
