/*
 * Describes one step with an ordered map of FearLadderTrigger keyed by string, a position, an
 * obsession uid and two flags, and makes it Parcelable. Rather than writing the triggers one by
 * one, it turns the whole map into a JSON string with Gson and parses it back on the other side.
 * The parcel order is triggers, obsessionUid, position, introDone, done, which differs from the
 * constructor's argument order, so the two parcel methods must be kept in step with each other,
 * not with the constructor.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class FearLadderStep implements Parcelable {
    private LinkedHashMap<String, FearLadderTrigger> triggers;
    private int position;
    private String obsessionUid;
    private boolean introDone;
    private boolean done;
    public FearLadderStep(LinkedHashMap<String, FearLadderTrigger> triggers, int position, String obsessionUid, boolean introDone, boolean done) {
        this.triggers = triggers;
        this.position = position;
        this.obsessionUid = obsessionUid;
        this.introDone = introDone;
        this.done = done;
    }

    protected FearLadderStep(Parcel in) {
        Gson gson = new Gson();
        // The TypeToken subclass keeps the generic map type at runtime, so Gson builds a
        // LinkedHashMap of FearLadderTrigger values rather than plain maps. Gson fills those
        // triggers from their fields, not through their Parcel code.
        Type type = new TypeToken<LinkedHashMap<String, FearLadderTrigger>> () {}.getType();
        triggers = gson.fromJson(in.readString(), type);
        obsessionUid = in.readString();
        position = in.readInt();
        // Booleans travel as a byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        introDone = in.readByte() != 0;
        done = in.readByte() != 0;
    }

    public static final Creator<FearLadderStep> CREATOR = new Creator<FearLadderStep>() {
        @Override
        public FearLadderStep createFromParcel(Parcel in) {
            return new FearLadderStep(in);
        }

        @Override
        public FearLadderStep[] newArray(int size) {
            return new FearLadderStep[size];
        }
    };

    public int getPosition() {
        return position;
    }

    public String getObsessionUid() {
        return obsessionUid;
    }

    public void setTriggers(LinkedHashMap<String, FearLadderTrigger> triggers) {
        this.triggers = triggers;
    }
    public LinkedHashMap<String, FearLadderTrigger> getTriggers() {
        if (triggers == null)
            triggers = new LinkedHashMap<>();
        return triggers;
    }
    public void setPosition(int position) {
        this.position = position;
    }

    public void setObsessionUid(String obsessionUid) {
        this.obsessionUid = obsessionUid;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isIntroDone() { return introDone; }

    public void setIntroDone(boolean introDone) { this.introDone = introDone; }

    public boolean isDone() {
        return done;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();
        dest.writeString(gson.toJson(triggers));
        dest.writeString(obsessionUid);
        dest.writeInt(position);
        dest.writeByte((byte) (introDone ? 1 : 0));
        dest.writeByte((byte) (done ? 1 : 0));
    }
}
