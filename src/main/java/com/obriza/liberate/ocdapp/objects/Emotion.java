package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pair of an emotion's name and its type: 0 good, 1 bad, -1 when not stored. Two
 * emotions are equal when both name and type match, so a freshly built Emotion finds the stored
 * one in indexOf and remove.
 */
public class Emotion implements Parcelable {
    private String emotion;

    private int type;

    public Emotion(String emotion, int type) {
        this.emotion = emotion;
        this.type = type;
    }

    /**
     * Reads the string and then the int, in the order writeToParcel writes them.
     */
    protected Emotion(Parcel in) {
        emotion = in.readString();
        type = in.readInt();
    }

    public static final Creator<Emotion> CREATOR = new Creator<Emotion>() {
        @Override
        public Emotion createFromParcel(Parcel in) {
            return new Emotion(in);
        }

        @Override
        public Emotion[] newArray(int size) {
            return new Emotion[size];
        }
    };

    public String getEmotion() {
        return emotion;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return 31 * (emotion == null ? 0 : emotion.hashCode()) + type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Emotion other = (Emotion) obj;
        if (emotion == null ? other.emotion != null : !emotion.equals(other.emotion))
            return false;
        if (type != other.type)
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(emotion);
        dest.writeInt(type);
    }
}
