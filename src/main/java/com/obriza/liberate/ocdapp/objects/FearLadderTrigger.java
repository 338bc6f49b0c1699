/*
 * Holds a trigger text, an ordered map of ExposureInstance keyed by string, a map of compulsion
 * uids, an anxiety int, a belief and an obsession uid, plus an id that is generated when none is
 * given. It is Parcelable, but both maps are sent as Gson JSON strings. The nested
 * ExposureInstance objects, including their lists, are therefore rebuilt by Gson from their fields
 * rather than by ExposureInstance's own Parcel code. Each write in writeToParcel must match a read
 * in the Parcel constructor, one for one and in the same order.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class FearLadderTrigger implements Parcelable {
    private String trigger;
    private LinkedHashMap<String, ExposureInstance> exposureInstances;
    private LinkedHashMap<String, String> compulsionUids;
    private String uniqueId;
    private String belief;
    private String obsessionUid;
    private int anxiety;
    public FearLadderTrigger(String trigger, LinkedHashMap<String, ExposureInstance> exposureInstances,
                             String uniqueId, int anxiety, LinkedHashMap<String, String> compulsionUids, String belief,
                             String obsessionUid) {
        this.trigger = trigger;
        this.exposureInstances = exposureInstances;
        // Only a null id is replaced, by Utils.generateUniqueId; any non-null value is kept as
        // given.
        if (uniqueId != null)
            this.uniqueId = uniqueId;
        else
            this.uniqueId = Utils.generateUniqueId();
        this.anxiety = anxiety;
        this.compulsionUids = compulsionUids;
        this.belief = belief;
        this.obsessionUid = obsessionUid;
    }


    protected FearLadderTrigger(Parcel in) {
        trigger = in.readString();
        // One Gson instance serves both maps. Each map needs its own TypeToken so that its value
        // type, ExposureInstance or String, survives generic erasure.
        Gson gson = new Gson();
        Type type = new TypeToken<LinkedHashMap<String, ExposureInstance>> () {}.getType();
        exposureInstances = gson.fromJson(in.readString(), type);
        uniqueId = in.readString();
        anxiety = in.readInt();
        Type type2 = new TypeToken<LinkedHashMap<String, String>> () {}.getType();
        compulsionUids = gson.fromJson(in.readString(), type2);
        belief = in.readString();
        obsessionUid = in.readString();
    }

    public static final Creator<FearLadderTrigger> CREATOR = new Creator<FearLadderTrigger>() {
        @Override
        public FearLadderTrigger createFromParcel(Parcel in) {
            return new FearLadderTrigger(in);
        }

        @Override
        public FearLadderTrigger[] newArray(int size) {
            return new FearLadderTrigger[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trigger);
        Gson gson = new Gson();
        dest.writeString(gson.toJson(exposureInstances));
        dest.writeString(uniqueId);
        dest.writeInt(anxiety);
        dest.writeString(gson.toJson(compulsionUids));
        dest.writeString(belief);
        dest.writeString(obsessionUid);

    }

    public void setExposureInstances(LinkedHashMap<String, ExposureInstance> exposureInstances) {
        this.exposureInstances = exposureInstances;
    }

    /**
     * Unlike FearLadderStep's getTriggers, this getter and getCompulsionUids return the field as
     * it is. They return null when the map was null at construction or was set to null through a
     * setter.
     */
    public LinkedHashMap<String, ExposureInstance> getExposureInstances() {
        return exposureInstances;
    }

    public String getObsessionUid() {
        return obsessionUid;
    }

    public void setObsessionUid(String obsessionUid) {
        this.obsessionUid = obsessionUid;
    }

    public void setAnxiety(int anxiety) {
        this.anxiety = anxiety;
    }

    public int getAnxiety() {
        return anxiety;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Skips the constructor's id generation, so a null set here stays null and is written to the
     * parcel as null.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setCompulsionUids(LinkedHashMap<String, String> compulsionUids) {
        this.compulsionUids = compulsionUids;
    }

    public String getBelief() {
        return belief;
    }

    public void setBelief(String belief) {
        this.belief = belief;
    }

    public LinkedHashMap<String, String> getCompulsionUids() {
        return compulsionUids;
    }


    /**
     * Zero means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
