/*
 * Holds one daily emotion check: a time, an anxiety value, lists of emotions and experiences, and
 * two integer counters. The getters and add methods create missing lists on first use, so callers
 * receive an empty list rather than null. Parcelling writes the fields in the same order that the
 * parcel constructor reads them back, and CREATOR connects the two for Android.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A class that incorporates an emotion daily checker
 */
public class EmotionInstance implements Parcelable {
    private long time;
    private int anxiety;
    private ArrayList<Emotion> emotions;
    private ArrayList<Experience> experiences;
    private int numberDone;
    private int emotionNumber;

    /**
     * Creates an EmotionInstance
     *
     * @param time The time
     * @param anxiety The anxiety
     * @param emotions The emotions
     * @param experiences The experiences
     * @param numberDone The done state
     * @param emotionNumber The emotion number
     */
    public EmotionInstance(long time, int anxiety, ArrayList<Emotion> emotions, ArrayList<Experience> experiences, int numberDone, int emotionNumber){
        this.time = time;
        this.anxiety = anxiety;
        this.emotions = emotions;
        this.experiences = experiences;
        this.numberDone = numberDone;
        this.emotionNumber = emotionNumber;
    }

    /**
     * Reconstructs an EmotionInstance from a parcel
     *
     * @param in The parcel
     */
    protected EmotionInstance(Parcel in) {
        // The reads must follow the exact order and types used in writeToParcel (long, int, list,
        // list, int, int). Reordering either side shifts every later field.
        time = in.readLong();
        anxiety = in.readInt();
        // Uses this class's loader to resolve the element classes that writeList stored. A list
        // written as null comes back as null, which the lazy getters later replace.
        emotions = in.readArrayList(EmotionInstance.class.getClassLoader());
        experiences = in.readArrayList(EmotionInstance.class.getClassLoader());
        numberDone = in.readInt();
        emotionNumber = in.readInt();
    }

    public long getTime() {
        return time;
    }

    public int getAnxiety() {
        return anxiety;
    }

    /**
     * Stores the new empty list in the field, so anything the caller adds to the returned list
     * stays on this instance.
     */
    public ArrayList<Emotion> getEmotions() {
        if (emotions == null)
            emotions = new ArrayList<>();
        return emotions;
    }

    public ArrayList<Experience> getExperiences() {
        if (experiences == null)
            experiences = new ArrayList<>();
        return experiences;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setAnxiety(int anxiety) {
        this.anxiety = anxiety;
    }

    /**
     * Creates the list lazily in the same way as the getter, so the first add works even when the
     * constructor received null.
     */
    public void addEmotion(Emotion emotion){
        if (this.emotions == null)
            emotions = new ArrayList<>();
        this.emotions.add(emotion);
    }

    public void addExperience(Experience experience){
        if (this.experiences == null)
            experiences = new ArrayList<>();
        this.experiences.add(experience);
    }

    public void removeEmotion(Emotion emotion){
        // ArrayList.remove(Object) drops only the first element equal to the argument, matched by
        // equals.
        this.emotions.remove(emotion);
    }

    public void removeExperience(Experience experience){
        this.experiences.remove(experience);
    }

    public int getNumberDone() {
        return numberDone;
    }

    public void setEmotions(ArrayList<Emotion> emotions) {
        this.emotions = emotions;
    }

    public void setExperiences(ArrayList<Experience> experiences) {
        this.experiences = experiences;
    }

    public int getEmotionNumber() {
        return emotionNumber;
    }

    public void setEmotionNumber(int emotionNumber) {
        this.emotionNumber = emotionNumber;
    }

    public void setNumberDone(int numberDone) {
        this.numberDone = numberDone;
    }

    /**
     * Writes to a parcel
     *
     * @param dest The destination parcel
     * @param flags The flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the read order in the parcel constructor. Any field added here must also be read
        // there at the same position.
        dest.writeLong(time);
        dest.writeInt(anxiety);
        dest.writeList(emotions);
        dest.writeList(experiences);
        dest.writeInt(numberDone);
        dest.writeInt(emotionNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls this to rebuild instances through the protected parcel constructor.
     */
    public static final Creator<EmotionInstance> CREATOR = new Creator<EmotionInstance>() {
        @Override
        public EmotionInstance createFromParcel(Parcel in) {
            return new EmotionInstance(in);
        }

        @Override
        public EmotionInstance[] newArray(int size) {
            return new EmotionInstance[size];
        }
    };
}
