/*
 * Groups a header, a description, an int image resource and a list of CommonObsession items into
 * one Parcelable category. The Parcel constructor reads the four values back in the order
 * writeToParcel writes them.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ObsessionCategory implements Parcelable {

    private String header;
    private String description;
    private int imageRes;
    private ArrayList<CommonObsession> obsessions;

    public ObsessionCategory(String header, String description, int imageRes, ArrayList<CommonObsession> obsessions) {
        this.header = header;
        this.description = description;
        this.imageRes = imageRes;
        this.obsessions = obsessions;
    }

    public String getHeader() {
        return header;
    }

    public String getDescription() {
        return description;
    }

    public int getImageRes() {
        return imageRes;
    }

    /**
     * Replaces a null list with an empty one and keeps it, so callers get a live list whose
     * changes stay on this category.
     */
    public ArrayList<CommonObsession> getObsessions() {
        if (obsessions == null) {
            obsessions = new ArrayList<>();
        }
        return obsessions;
    }

    protected ObsessionCategory(Parcel in) {
        header = in.readString();
        description = in.readString();
        imageRes = in.readInt();
        // Uses this class's loader to resolve the element classes written by writeList. A null
        // list written in writeToParcel reads back as null until getObsessions replaces it.
        obsessions = in.readArrayList(ObsessionCategory.class.getClassLoader());
    }

    public static final Creator<ObsessionCategory> CREATOR = new Creator<ObsessionCategory>() {
        @Override
        public ObsessionCategory createFromParcel(Parcel in) {
            return new ObsessionCategory(in);
        }

        @Override
        public ObsessionCategory[] newArray(int size) {
            return new ObsessionCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(header);
        dest.writeString(description);
        dest.writeInt(imageRes);
        dest.writeList(obsessions);
    }
}
