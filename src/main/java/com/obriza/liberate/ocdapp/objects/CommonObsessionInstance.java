/*
 * Pairs an obsession text with a category. Equality is by value over both fields, and equal
 * instances produce equal hash codes, so they can serve as keys in hash-based collections. It can
 * be written to and read from a Parcel.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonObsessionInstance implements Parcelable {

    private String obsession;
    private String category;

    public CommonObsessionInstance(String obsession, String category) {
        this.obsession = obsession;
        this.category = category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setObsession(String obsession) {
        this.obsession = obsession;
    }

    public String getObsession() {
        return obsession;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes obsession and then category, the order the Parcel constructor reads them.
        parcel.writeString(obsession);
        parcel.writeString(category);
    }

    @Override
    public int hashCode() {
        // Combines the two fields with multiplier 31, and a null field adds 0. For example,
        // obsession null and category "a" gives 31 * 0 + 97 = 97.
        int result = obsession != null ? obsession.hashCode() : 0;
        result = 31 * result + (category != null ? category.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null)
            return false;

        // Comparing getClass instead of using instanceof means a subclass instance never equals a
        // base-class instance.
        if (getClass() != obj.getClass())
            return false;

        CommonObsessionInstance other = (CommonObsessionInstance) obj;
        // Category is compared first and then obsession; both must match for the result to be
        // true.
        if (!category.equals(other.category))
            return false;

        if (!obsession.equals(other.obsession))
            return false;

        return true;
    }

    public static final Creator<CommonObsessionInstance> CREATOR = new Creator<CommonObsessionInstance>() {
        @Override
        public CommonObsessionInstance createFromParcel(Parcel parcel) {
            return new CommonObsessionInstance(parcel);
        }

        @Override
        public CommonObsessionInstance[] newArray(int i) {
            return new CommonObsessionInstance[i];
        }
    };

    protected CommonObsessionInstance(Parcel parcel) {
        this.obsession = parcel.readString();
        this.category = parcel.readString();
    }
}
