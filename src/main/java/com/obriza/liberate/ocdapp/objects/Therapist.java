package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriza.liberate.ocdapp.utils.Utils;

/**
 * Parcelable record of one therapist. Name, email and phone number are stored encrypted, as the
 * callers pass them. sendEmail tells whether reports are mailed to this therapist.
 */
public class Therapist implements Parcelable {
    private String name;
    private String email;
    private String phoneNumber;
    private String uniqueId;
    private boolean sendEmail;

    public Therapist(String name, String email, String phoneNumber, String uniqueId, boolean sendEmail) {
        this.name = name;
        this.email = email;
        this.phoneNumber = phoneNumber;
        // A null id is replaced with a freshly generated one, as for SupportMember. Pass the stored
        // id when rebuilding an existing therapist to keep its identity.
        if (uniqueId != null) {
            this.uniqueId = uniqueId;
        } else {
            this.uniqueId = Utils.generateUniqueId();
        }
        this.sendEmail = sendEmail;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. The id is taken as written,
     * without the null fallback.
     */
    protected Therapist(Parcel in) {
        name = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        uniqueId = in.readString();
        sendEmail = in.readByte() != 0;
    }

    public static final Creator<Therapist> CREATOR = new Creator<Therapist>() {
        @Override
        public Therapist createFromParcel(Parcel in) {
            return new Therapist(in);
        }

        @Override
        public Therapist[] newArray(int size) {
            return new Therapist[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public boolean isSendEmail() {
        return sendEmail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeString(phoneNumber);
        parcel.writeString(uniqueId);
        parcel.writeByte((byte) (sendEmail ? 1 : 0));
    }
}
