/*
 * Describes a calming factor by its text, two doubles named points and number, and an ordered map
 * of CompulsionInstance entries with string keys. The scalar fields go into a Parcel directly. The
 * map is written as one Gson JSON string and rebuilt from it, so its contents travel as JSON
 * rather than through their own Parcelable code.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class CalmingFactor implements Parcelable {

    private String calmingFactor;
    private double points;
    private double number;
    private LinkedHashMap<String, CompulsionInstance> compulsionUids;

    /**
     * The map reference is stored as given. A null map stays null, because getCompulsionUids has
     * no empty fallback.
     */
    public CalmingFactor(String calmingFactor, double points, double number, LinkedHashMap<String, CompulsionInstance> uniqueIds) {
        this.calmingFactor = calmingFactor;
        this.points = points;
        this.number = number;
        this.compulsionUids = uniqueIds;
    }

    public String getCalmingFactor() {
        return calmingFactor;
    }

    public double getPoints() {
        return points;
    }

    public double getNumber() {
        return number;
    }

    public void setCalmingFactor(String calmingFactor) {
        this.calmingFactor = calmingFactor;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public void setCompulsionUids(LinkedHashMap<String, CompulsionInstance> compulsionUids) {
        this.compulsionUids = compulsionUids;
    }

    public LinkedHashMap<String, CompulsionInstance> getCompulsionUids() {
        return compulsionUids;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes a string, two doubles and then the JSON string, in the same order the Parcel
        // constructor reads them.
        parcel.writeString(calmingFactor);
        parcel.writeDouble(points);
        parcel.writeDouble(number);
        Gson gson = new Gson();
        parcel.writeString(gson.toJson(compulsionUids));
    }

    public static final Creator<CalmingFactor> CREATOR = new Creator<CalmingFactor>() {
        @Override
        public CalmingFactor createFromParcel(Parcel parcel) {
            return new CalmingFactor(parcel);
        }

        @Override
        public CalmingFactor[] newArray(int i) {
            return new CalmingFactor[i];
        }
    };

    protected CalmingFactor(Parcel parcel) {
        this.calmingFactor = parcel.readString();
        this.points = parcel.readDouble();
        this.number = parcel.readDouble();
        Gson gson = new Gson();
        // The TypeToken keeps the generic parameters, so Gson rebuilds a LinkedHashMap with
        // CompulsionInstance values. A null map written as "null" reads back as null.
        Type type = new TypeToken<LinkedHashMap<String, CompulsionInstance>>(){}.getType();
        this.compulsionUids = gson.fromJson(parcel.readString(), type);
    }
}
