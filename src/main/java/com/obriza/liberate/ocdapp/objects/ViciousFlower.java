/*
 * Stores one formulation that links an intrusive thought to assumptions, interpretations,
 * emotional response, neutralising actions, safety strategies and attention biases, with a time, a
 * name and the id of the obsession it belongs to. It is passed between Android components as a
 * Parcelable, with the Parcel constructor and writeToParcel sharing one fixed field order. The
 * public constructor supplies a generated id when passed null, and restoring from a Parcel keeps
 * the id that was written.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriza.liberate.ocdapp.utils.Utils;

public class ViciousFlower implements Parcelable {
    private String assumptions;
    private String intrusiveThought;
    private String interpretations;
    private String emotionalResponse;
    private String neutralisingActions;
    private String safetyStrategies;
    private String attentionBiases;
    /**
     * Stored as a long with no unit enforced here.
     */
    private long time;
    /**
     * Links to an obsession only by id string; nothing here checks that it exists.
     */
    private String obsessionUid;
    private String uniqueId;
    private String name;

    /**
     * Here the obsession id comes before the record's own id, the reverse of the other records'
     * constructors, and both are strings, so swapped arguments compile but store the wrong links.
     */
    public ViciousFlower(String assumptions, String intrusiveThought, String interpretations, String emotionalResponse, String neutralisingActions, String safetyStrategies, String attentionBiases, long time, String obsessionUid, String uniqueId, String name) {
        this.assumptions = assumptions;
        this.intrusiveThought = intrusiveThought;
        this.interpretations = interpretations;
        this.emotionalResponse = emotionalResponse;
        this.neutralisingActions = neutralisingActions;
        this.safetyStrategies = safetyStrategies;
        this.attentionBiases = attentionBiases;
        this.time = time;
        this.obsessionUid = obsessionUid;
        // Only null gets a generated id; any other value, including an empty string, is kept.
        if (uniqueId != null) {
            this.uniqueId = uniqueId;
        } else {
            this.uniqueId = Utils.generateUniqueId();
        }
        this.name = name;
    }

    public String getAssumptions() {
        return assumptions;
    }

    public String getAttentionBiases() {
        return attentionBiases;
    }

    public String getEmotionalResponse() {
        return emotionalResponse;
    }

    public String getInterpretations() {
        return interpretations;
    }

    public String getIntrusiveThought() {
        return intrusiveThought;
    }

    public String getNeutralisingActions() {
        return neutralisingActions;
    }

    public String getSafetyStrategies() {
        return safetyStrategies;
    }

    public void setAssumptions(String assumptions) {
        this.assumptions = assumptions;
    }

    public void setAttentionBiases(String attentionBiases) {
        this.attentionBiases = attentionBiases;
    }

    public void setEmotionalResponse(String emotionalResponse) {
        this.emotionalResponse = emotionalResponse;
    }

    public void setInterpretations(String interpretations) {
        this.interpretations = interpretations;
    }

    public void setIntrusiveThought(String intrusiveThought) {
        this.intrusiveThought = intrusiveThought;
    }

    public void setNeutralisingActions(String neutralisingActions) {
        this.neutralisingActions = neutralisingActions;
    }

    public void setSafetyStrategies(String safetyStrategies) {
        this.safetyStrategies = safetyStrategies;
    }

    public String getObsessionUid() {
        return obsessionUid;
    }

    public void setObsessionUid(String obsessionUid) {
        this.obsessionUid = obsessionUid;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Bypasses the constructor's generation step, so a null passed here stays null.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads seven text fields, the time as a long, the obsession id, the record's own id and the
     * name, in the order writeToParcel writes them; reading the two ids in swapped order would
     * silently exchange them, since both are strings.
     */
    protected ViciousFlower(Parcel in) {
        assumptions = in.readString();
        intrusiveThought = in.readString();
        interpretations = in.readString();
        emotionalResponse = in.readString();
        neutralisingActions = in.readString();
        safetyStrategies = in.readString();
        attentionBiases = in.readString();
        time = in.readLong();
        obsessionUid = in.readString();
        uniqueId = in.readString();
        name = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray when it needs a typed
     * array.
     */
    public static final Creator<ViciousFlower> CREATOR = new Creator<ViciousFlower>() {
        @Override
        public ViciousFlower createFromParcel(Parcel in) {
            return new ViciousFlower(in);
        }

        @Override
        public ViciousFlower[] newArray(int size) {
            return new ViciousFlower[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero tells Android that no file descriptors are written.
        return 0;
    }

    /**
     * The flags argument is ignored; only the fields decide the output.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(assumptions);
        parcel.writeString(intrusiveThought);
        parcel.writeString(interpretations);
        parcel.writeString(emotionalResponse);
        parcel.writeString(neutralisingActions);
        parcel.writeString(safetyStrategies);
        parcel.writeString(attentionBiases);
        parcel.writeLong(time);
        parcel.writeString(obsessionUid);
        parcel.writeString(uniqueId);
        parcel.writeString(name);
    }
}
