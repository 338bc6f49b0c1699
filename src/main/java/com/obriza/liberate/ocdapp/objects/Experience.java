/*
 * Holds a text value and an int type and lets Android pass them between components as a
 * Parcelable. The parcel constructor reads the string and then the int, in the same order that
 * writeToParcel writes them. equals and hashCode both compare those two fields, so instances can
 * serve as HashMap keys or set members as long as neither field is changed.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Experience implements Parcelable {
    private String experience;

    private int type;

    public Experience(String experience, int type) {
        this.experience = experience;
        this.type = type;
    }


    protected Experience(Parcel in) {
        experience = in.readString();
        type = in.readInt();
    }

    public static final Creator<Experience> CREATOR = new Creator<Experience>() {
        @Override
        public Experience createFromParcel(Parcel in) {
            return new Experience(in);
        }

        @Override
        public Experience[] newArray(int size) {
            return new Experience[size];
        }
    };

    public String getExperience() {
        return experience;
    }

    /**
     * Combines the string hash and the type the way Java's own hashes do. For "a" (hash 97) and
     * type 2, the result is 31 * 97 + 2 = 3009. A null string counts as 0.
     */
    @Override
    public int hashCode() {
        int result = experience == null ? 0 : experience.hashCode();
        return 31 * result + type;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Experience other = (Experience) obj;
        if (!experience.equals(other.experience))
            return false;
        if (type != other.type)
            return false;
        return true;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(experience);
        dest.writeInt(type);
    }
}
