/*
 * Holds a technique name, a description, a type string and an int image resource, and carries them
 * across Android components as a Parcelable. The constructor takes them in the order technique,
 * description, type, image, which differs from the field order. The parcel uses that constructor
 * order, and the Parcel constructor must read in exactly the order writeToParcel writes, or fields
 * land in the wrong slots.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class ExposureTechnique implements Parcelable {
    private String type;
    private String description;
    private int imageRes;
    private String technique;
    public ExposureTechnique(String technique, String description, String type, int imageRes) {
        this.type = type;
        this.description = description;
        this.technique = technique;
        this.imageRes = imageRes;
    }

    protected ExposureTechnique(Parcel in) {
        technique = in.readString();
        description = in.readString();
        type = in.readString();
        imageRes = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances, and typed
     * arrays of them, from a Parcel.
     */
    public static final Creator<ExposureTechnique> CREATOR = new Creator<ExposureTechnique>() {
        @Override
        public ExposureTechnique createFromParcel(Parcel in) {
            return new ExposureTechnique(in);
        }

        @Override
        public ExposureTechnique[] newArray(int size) {
            return new ExposureTechnique[size];
        }
    };


    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getTechnique() {
        return technique;
    }

    public void setTechnique(String technique) {
        this.technique = technique;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(technique);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeInt(imageRes);
    }
}
