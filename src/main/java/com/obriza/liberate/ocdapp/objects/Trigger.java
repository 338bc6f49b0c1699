/*
 * Holds a trigger description with two double values, an anxiety level and an insertion-ordered
 * map of compulsion records keyed by compulsion id. Plain fields travel through the Parcel
 * directly, while the map is turned into a JSON string with Gson on write and parsed back on read.
 * The map may be null until it is first used, since the getter and addCompulsionUid both create an
 * empty one on demand.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class Trigger implements Parcelable{
    private String trigger;
    private double points;
    private double number;

    /**
     * Keys come from each record's getCompulsionUid, so the map holds at most one entry per
     * compulsion id.
     */
    private LinkedHashMap<String, CompulsionInstance> compulsionUids;
    private int anxiety;

    public Trigger(String trigger, double points, double number, LinkedHashMap<String, CompulsionInstance> compulsionUids, int anxiety) {
        this.trigger = trigger;
        this.points = points;
        this.number = number;
        this.compulsionUids = compulsionUids;
        this.anxiety = anxiety;
    }

    public String getTrigger() {
        return trigger;
    }

    public double getPoints() {
        return points;
    }

    public double getNumber() {
        return number;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    /**
     * Returns the field itself, so a caller's changes alter this trigger directly; a null map is
     * replaced by an empty one first.
     */
    public LinkedHashMap<String, CompulsionInstance> getCompulsionUids() {
        if (compulsionUids == null) {
            compulsionUids = new LinkedHashMap<>();
        }
        return compulsionUids;
    }

    public void setCompulsionUids(LinkedHashMap<String, CompulsionInstance> compulsionUids) {
        this.compulsionUids = compulsionUids;
    }

    public void addCompulsionUid(CompulsionInstance hmci) {
        if (compulsionUids == null) {
            compulsionUids = new LinkedHashMap<>();
        }
        // Putting an existing key replaces its value but keeps that key's original place in the
        // iteration order.
        compulsionUids.put(hmci.getCompulsionUid(), hmci);
    }

    public int getAnxiety() {
        return anxiety;
    }

    public void setAnxiety(int anxiety) {
        this.anxiety = anxiety;
    }

    protected Trigger(Parcel in) {
        trigger = in.readString();
        points = in.readDouble();
        number = in.readDouble();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic key and value types that erasure
        // would drop, so Gson builds CompulsionInstance values rather than plain nested maps.
        Type hashMapType = new TypeToken<LinkedHashMap<String, CompulsionInstance>>(){}.getType();
        // A map that was null when written arrives as the JSON text null, which Gson parses back
        // to a null map, so the lazy creation in the getter still applies.
        compulsionUids = gson.fromJson(in.readString(), hashMapType);
        anxiety = in.readInt();
    }

    public static final Creator<Trigger> CREATOR = new Creator<Trigger>() {
        @Override
        public Trigger createFromParcel(Parcel in) {
            return new Trigger(in);
        }

        @Override
        public Trigger[] newArray(int size) {
            return new Trigger[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(trigger);
        parcel.writeDouble(points);
        parcel.writeDouble(number);
        Gson gson = new Gson();
        // The JSON string sits between number and anxiety, the same place the Parcel constructor
        // reads it from.
        parcel.writeString(gson.toJson(compulsionUids));
        parcel.writeInt(anxiety);
    }
}
