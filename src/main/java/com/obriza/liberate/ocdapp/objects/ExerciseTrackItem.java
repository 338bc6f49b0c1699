package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Represents an exercise
 */
public class ExerciseTrackItem implements Parcelable {

    private long seconds;
    private long time;
    private String activity;
    private String notes;
    private String text;
    private String uniqueId;
    private ArrayList<AnxietyLevel> anxietyLevels;
    private ArrayList<String> reasonsForStopping;


    /**
     * Creates a new tracking item for an exercise
     *
     * @param seconds The time in seconds
     * @param time The time
     * @param anxietyLevels The anxiety level
     * @param reasonsForStopping The reasons for stopping
     * @param activity The activity
     * @param uniqueId The unique ID
     * @param text The text
     * @param notes The notes
     */
    public ExerciseTrackItem(long seconds, long time ,ArrayList<AnxietyLevel> anxietyLevels, ArrayList<String> reasonsForStopping, String activity, String uniqueId, String text, String notes){
        // The uniqueId is stored as given; unlike Compulsion, no id is generated when it is null.
        // The constructor's parameter order differs from the parcel field order.
        this.seconds = seconds;
        this.time = time;
        this.anxietyLevels = anxietyLevels;
        this.reasonsForStopping = reasonsForStopping;
        this.activity = activity;
        this.uniqueId = uniqueId;
        this.text = text;
        this.notes = notes;
    }

    /**
     * Creates a new ExerciseTrackingItem
     * @param in The parcel
     */
    protected ExerciseTrackItem(Parcel in) {
        // Read order must match writeToParcel: seconds, time, anxiety levels, reasons for
        // stopping, activity, uniqueId, text, notes. This is not the constructor's parameter
        // order.
        seconds = in.readLong();
        time = in.readLong();
        // Lists are read with this class's loader so AnxietyLevel elements can be found. A list
        // written as null comes back null.
        anxietyLevels = in.readArrayList(ExerciseTrackItem.class.getClassLoader());
        reasonsForStopping = in.readArrayList(ExerciseTrackItem.class.getClassLoader());
        activity = in.readString();
        uniqueId = in.readString();
        text = in.readString();
        notes = in.readString();
    }

    /**
     * Gets the seconds
     *
     * @return The seconds
     */
    public long getSeconds() {
        return seconds;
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
     * Gets the anxiety levels
     *
     * @return The anxiety levels
     */
    public ArrayList<AnxietyLevel> getAnxietyLevels() {
        // May return null, because this getter does not create a list. Only addAnxietyLevel
        // creates one.
        return anxietyLevels;
    }

    /**
     * Gets the reasons for stopping
     *
     * @return The reasons for stopping
     */
    public ArrayList<String> getReasonsForStopping(){
        // May return null, because only addReasonForStopping creates the list.
        return reasonsForStopping;
    }

    /**
     * Gets the activity
     *
     * @return The activity
     */
    public String getActivity(){return activity;}

    /**
     * Gets the unique ID
     *
     * @return The unique ID
     */
    public String getUniqueId(){return uniqueId;}

    /**
     * Sets the seconds
     *
     * @param seconds The seconds
     */
    public void setSeconds(long seconds) {
        this.seconds = seconds;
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
     * Sets the reasons for stopping
     *
     * @param reasonsForStopping The reasons for stopping
     */
    public void setReasonsForStopping(ArrayList<String> reasonsForStopping){this.reasonsForStopping = reasonsForStopping;}

    /**
     * Adds an anxiety level
     *
     * @param anxietyLevel The anxiety level
     */
    public void addAnxietyLevel(AnxietyLevel anxietyLevel){
        // Creates the list on first add, so items can be added to an item built with a null list.
        if (anxietyLevels == null)
            this.anxietyLevels = new ArrayList<>();
        this.anxietyLevels.add(anxietyLevel);
    }

    /**
     * Adds a reason for stopping
     *
     * @param reasonForStopping The reason(String)
     */
    public void addReasonForStopping(String reasonForStopping){
        if (reasonsForStopping == null)
            this.reasonsForStopping = new ArrayList<>();
        this.reasonsForStopping.add(reasonForStopping);
    }

    /**
     * Sets the text
     *
     * @param text The text
     */
    public void setText(String text){this.text = text;}

    /**
     * Sets the notes
     *
     * @param notes The notes
     */
    public void setNotes(String notes){this.notes = notes;}

    /**
     * Gets the text
     *
     * @return The text
     */
    public String getText(){return text;}

    /**
     * Gets the notes
     *
     * @return The notes
     */
    public String getNotes(){return notes;}

    /**
     * Sets the unique ID
     *
     * @param uniqueId The unique ID
     */
    public void setUniqueId(String uniqueId){this.uniqueId = uniqueId;}

    /**
     * Sets the activity
     *
     * @param activity The activity
     */
    public void setActivity(String activity){this.activity = activity;}

    /**
     * Sets the anxiety levels
     *
     * @param anxietyLevels The anxiety levels
     */
    public void setAnxietyLevels(ArrayList<AnxietyLevel> anxietyLevels){this.anxietyLevels = anxietyLevels;}

    /**
     * Removes a reason for stopping
     *
     * @param item The reason to stop
     */
    public void removeReasonForStopping(String item) {
        // Requires a non-null list, since no list is created here. Only the first string equal to
        // item is removed, so duplicates stay.
        reasonsForStopping.remove(item);
    }

    /**
     * Gets the contents
     *
     * @return The contents
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write to parcel
     *
     * @param dest The destination parcel
     * @param flags The flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(seconds);
        dest.writeLong(time);
        // Elements must be types Parcel.writeList can write, such as Parcelable or String; the
        // parcel constructor reads them back in this same position.
        dest.writeList(anxietyLevels);
        dest.writeList(reasonsForStopping);
        dest.writeString(activity);
        dest.writeString(uniqueId);
        dest.writeString(text);
        dest.writeString(notes);
    }

    /** Creates an exercisetrackingitem from a parcel */
    public static final Creator<ExerciseTrackItem> CREATOR = new Creator<ExerciseTrackItem>() {
        /**
         * Creates a new ExerciseTrackItem
         * @param in The parcel
         * @return The object
         */
        @Override
        public ExerciseTrackItem createFromParcel(Parcel in) {
            return new ExerciseTrackItem(in);
        }

        /**
         * Creates an array
         *
         * @param size The size of the array
         * @return The array
         */
        @Override
        public ExerciseTrackItem[] newArray(int size) {
            return new ExerciseTrackItem[size];
        }
    };
}
