package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Represents a diary entry
 */
public class DiaryEntry implements Parcelable{
    private String text;
    private long time;
    private long fineTime;
    private String title;
    private int anxiety;
    private ArrayList<Emotion> emotions;


    /**
     * Creates a diary entry
     *
     * @param text The text
     * @param time The time
     * @param fineTime The fine time
     * @param title The title
     * @param anxiety The anxiety
     * @param emotions The emotions
     */
    public DiaryEntry(String text, long time, long fineTime, String title, int anxiety, ArrayList<Emotion> emotions){
        this.text = text;
        this.time = time;
        this.fineTime = fineTime;
        this.title = title;
        this.anxiety = anxiety;
        this.emotions = emotions;
    }

    /**
     * Gets the text
     *
     * @return The text
     */
    public String getText() {
        return text;
    }

    /**
     * Gets the time
     *
     * @return The time
     */
    public long getTime() {
        return time;
    }

    /**
     * Gets the fine time
     *
     * @return the fine time
     */
    public long getFineTime() {
        return fineTime;
    }

    /**
     * Gets the title
     *
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the anxiety
     *
     * @return The anxiety
     */
    public int getAnxiety(){
        return anxiety;
    }

    /**
     * Gets the emotions
     *
     * @return The emotions
     */
    public ArrayList<Emotion> getEmotions() {
        // The empty list is stored in the field, so additions through the returned list persist.
        if (emotions == null)
            emotions = new ArrayList<>();
        return emotions;
    }

    /**
     * Sets the time
     *
     * @param time The time
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Sets the emotions
     *
     * @param emotions The emotions
     */
    public void setEmotions(ArrayList<Emotion> emotions) {
        this.emotions = emotions;
    }

    /**
     * Sets the fine time
     *
     * @param fineTime The fine time
     */
    public void setFineTime(long fineTime) {
        this.fineTime = fineTime;
    }

    /**
     * Sets the text
     *
     * @param text The text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Sets the title
     *
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the anxiety
     *
     * @param anxiety The anxiety
     */
    public void setAnxiety(int anxiety) {
        this.anxiety = anxiety;
    }

    /**
     * Creates a new diary entry from a parcel
     *
     * @param in The parcel
     */
    public DiaryEntry(Parcel in) {
        // Read order must match writeToParcel: text, time, fineTime, title, anxiety, emotions.
        text = in.readString();
        time = in.readLong();
        fineTime = in.readLong();
        title = in.readString();
        anxiety = in.readInt();
        // A null emotions list is written as null and read back as null; getEmotions() then
        // substitutes an empty list.
        emotions = in.readArrayList(DiaryEntry.class.getClassLoader());

    }

    /**
     * Get contents
     *
     * @return The contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write to a parcel
     *
     * @param dest The parcel
     * @param flags The flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeLong(time);
        dest.writeLong(fineTime);
        dest.writeString(title);
        dest.writeInt(anxiety);
        dest.writeList(emotions);
    }

    /**
     * Gets the hashcode
     *
     * @return The hashcode
     */
    @Override
    public int hashCode(){
        int result = text == null ? 0 : text.hashCode();
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + (int) (fineTime ^ (fineTime >>> 32));
        return result;
    }

    /**
     * Can be used to check equality
     *
     * @param obj The other object
     * @return True if they are the same class and have the same main attributes, false otherwise
     */
    @Override
    public boolean equals(Object obj){
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DiaryEntry e = (DiaryEntry) obj;
        // Entries are equal when text, time and fineTime all match. Title, anxiety and emotions
        // are ignored, so two entries that differ only in title compare equal. This entry's text
        // must be non-null.
        if (!this.text.equals(e.text))
            return false;
        if (this.time != e.time)
            return false;
        if (this.fineTime != e.fineTime)
            return false;

        return true;
    }

    /** Create diary entry from parcel */
    public static final Parcelable.Creator<DiaryEntry> CREATOR = new Parcelable.Creator<DiaryEntry>() {
        /**
         * Creates a diary entry
         *
         * @param in The parcel
         * @return The diary entry
         */
        @Override
        public DiaryEntry createFromParcel(Parcel in) {
            return new DiaryEntry(in);
        }

        /**
         * Creates an array
         *
         * @param size The size of the array
         * @return The array
         */
        @Override
        public DiaryEntry[] newArray(int size) {
            return new DiaryEntry[size];
        }
    };
}
