/*
 * Holds one support contact's details and carries them between Android components as a Parcelable.
 * A null id given to the public constructor is replaced by a generated one, while the Parcel
 * constructor restores the written id as is. Equality and hashing look only at name, relation and
 * degree, so two entries that differ just in email, id or the contact flag count as equal.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriza.liberate.ocdapp.utils.Utils;

public class SupportMember implements Parcelable {
    private String name;
    private String relation;
    private int degree;
    private boolean contactInCaseOfAttack;
    private String uniqueId;
    private String email;

    public SupportMember(String name, String relation, int degree, boolean contactInCaseOfAttack, String uniqueId, String email) {
        this.name = name;
        this.relation = relation;
        this.degree = degree;
        this.contactInCaseOfAttack = contactInCaseOfAttack;
        // Only null triggers generation; an empty string is kept as given.
        if (uniqueId != null) {
            this.uniqueId = uniqueId;
        } else {
            this.uniqueId = Utils.generateUniqueId();
        }
        this.email = email;

    }

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public int getDegree() {
        return degree;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setContactInCaseOfAttack(boolean contactInCaseOfAttack) {
        this.contactInCaseOfAttack = contactInCaseOfAttack;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isContactInCaseOfAttack() {
        return contactInCaseOfAttack;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * without the other shifts every later value.
     */
    protected SupportMember(Parcel in) {
        name = in.readString();
        relation = in.readString();
        degree = in.readInt();
        // The flag travels as one byte, written as 1 or 0, and any nonzero byte reads back as
        // true.
        contactInCaseOfAttack = in.readByte() != 0;
        uniqueId = in.readString();
        email = in.readString();
    }

    public static final Creator<SupportMember> CREATOR = new Creator<SupportMember>() {
        @Override
        public SupportMember createFromParcel(Parcel in) {
            return new SupportMember(in);
        }

        @Override
        public SupportMember[] newArray(int size) {
            return new SupportMember[size];
        }
    };

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, counting a null string as 0; for
        // example null name, null relation and degree 3 give 31 * (31 * 0 + 0) + 3 = 3.
        return 31 * (31 * (name == null ? 0 : name.hashCode()) + (relation == null ? 0 : relation.hashCode())) + degree;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so a subclass instance never equals a base instance.
        if (getClass() != obj.getClass())
            return false;
        SupportMember other = (SupportMember) obj;
        if (!name.equals(other.name))
            return false;
        if (!relation.equals(other.relation))
            return false;
        if (degree != other.degree)
            return false;

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(relation);
        parcel.writeInt(degree);
        parcel.writeByte((byte) (contactInCaseOfAttack ? 1 : 0));
        parcel.writeString(uniqueId);
        parcel.writeString(email);
    }

}
