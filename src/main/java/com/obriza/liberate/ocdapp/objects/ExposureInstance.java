/*
 * Groups a type string, a list of ExerciseTrackItem, a list of Track and free-text notes into one
 * Parcelable. Writing and reading follow the same order: type, the item list, the media list, then
 * notes. When a list field is null, its getter creates an empty list and stores it, so callers can
 * add to the returned list and the change stays in this object.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ExposureInstance implements Parcelable {
    private ArrayList<ExerciseTrackItem> exerciseTrackItems;
    private String type;
    private ArrayList<Track> mediaFiles;
    private String notes;
    public ExposureInstance(String type, ArrayList<ExerciseTrackItem> exerciseTrackItems,
                            ArrayList<Track> mediaFiles, String notes) {
        this.type = type;
        this.exerciseTrackItems = exerciseTrackItems;
        this.mediaFiles = mediaFiles;
        this.notes = notes;
    }

    /**
     * Returns the stored list itself, not a copy. A null set through the setter or the constructor
     * is replaced here by a new empty list.
     */
    public ArrayList<ExerciseTrackItem> getExerciseTrackItems() {
        if (exerciseTrackItems == null)
            exerciseTrackItems = new ArrayList<>();

        return exerciseTrackItems;
    }

    public void setExerciseTrackItems(ArrayList<ExerciseTrackItem> exerciseTrackItems) {
        this.exerciseTrackItems = exerciseTrackItems;
    }

    protected ExposureInstance(Parcel in) {
        type = in.readString();
        // readArrayList builds each element from the type tag that writeList stored, using this
        // class's loader to find the element classes; the same loader reads both lists.
        exerciseTrackItems = in.readArrayList(ExposureInstance.class.getClassLoader());
        mediaFiles = in.readArrayList(ExposureInstance.class.getClassLoader());
        notes = in.readString();
    }

    public static final Creator<ExposureInstance> CREATOR = new Creator<ExposureInstance>() {
        @Override
        public ExposureInstance createFromParcel(Parcel in) {
            return new ExposureInstance(in);
        }

        @Override
        public ExposureInstance[] newArray(int size) {
            return new ExposureInstance[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getNotes() {
        return notes;
    }

    public ArrayList<Track> getMediaFiles() {
        if (mediaFiles == null)
            mediaFiles = new ArrayList<>();
        return mediaFiles;
    }

    public void setMediaFiles(ArrayList<Track> mediaFiles) {
        this.mediaFiles = mediaFiles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeList(exerciseTrackItems);
        dest.writeList(mediaFiles);
        dest.writeString(notes);
    }

}
