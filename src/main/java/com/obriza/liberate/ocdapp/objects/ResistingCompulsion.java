/*
 * Groups four separate lists of records under one compulsion id, one list per kind: changing,
 * shortening, postponing and slowing-down items. It is passed between Android components as a
 * Parcel, in which each list is written in turn and rebuilt from the element types recorded by
 * writeList. Each list getter creates and stores an empty list when the field is null. A freshly
 * unparcelled or partly constructed object can therefore be filled by adding to the returned
 * lists, without calling a setter.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResistingCompulsion implements Parcelable {
    private String compulsionUid;
    private ArrayList<ChangingCompulsionItem> changingCompulsionItems;
    private ArrayList<ShorteningCompulsionItem> shorteningCompulsionItems;
    private ArrayList<PostponingCompulsionItem> postponingCompulsionItems;
    private ArrayList<SlowingDownCompulsionItem> slowingDownCompulsionItems;

    public ResistingCompulsion(String compulsionUid, ArrayList<ChangingCompulsionItem> changingCompulsionItems,
                               ArrayList<ShorteningCompulsionItem> shorteningCompulsionItems,
                               ArrayList<PostponingCompulsionItem> postponingCompulsionItems,
                               ArrayList<SlowingDownCompulsionItem> slowingDownCompulsionItems) {
        this.compulsionUid = compulsionUid;
        this.changingCompulsionItems = changingCompulsionItems;
        this.shorteningCompulsionItems = shorteningCompulsionItems;
        this.postponingCompulsionItems = postponingCompulsionItems;
        this.slowingDownCompulsionItems = slowingDownCompulsionItems;
    }

    /**
     * Creating the list here means a null from the constructor or the Parcel never reaches callers
     * of this getter, and the same list instance is returned on every later call.
     */
    public ArrayList<ChangingCompulsionItem> getChangingCompulsionItems() {
        if(changingCompulsionItems == null) changingCompulsionItems = new ArrayList<>();
        return changingCompulsionItems;
    }

    public ArrayList<ShorteningCompulsionItem> getShorteningCompulsionItems() {
        if(shorteningCompulsionItems == null) shorteningCompulsionItems = new ArrayList<>();
        return shorteningCompulsionItems;
    }

    public ArrayList<SlowingDownCompulsionItem> getSlowingDownCompulsionItems() {
        if(slowingDownCompulsionItems == null) slowingDownCompulsionItems = new ArrayList<>();
        return slowingDownCompulsionItems;
    }

    public ArrayList<PostponingCompulsionItem> getPostponingCompulsionItems() {
        if(postponingCompulsionItems == null) postponingCompulsionItems = new ArrayList<>();
        return postponingCompulsionItems;
    }

    public String getCompulsionUid() {
        return compulsionUid;
    }

    /**
     * Setters store the given reference as is; null is accepted, and the next getter call replaces
     * it with an empty list.
     */
    public void setChangingCompulsionItems(ArrayList<ChangingCompulsionItem> changingCompulsionItems) {
        this.changingCompulsionItems = changingCompulsionItems;
    }

    public void setCompulsionUid(String compulsionUid) {
        this.compulsionUid = compulsionUid;
    }

    public void setPostponingCompulsionItems(ArrayList<PostponingCompulsionItem> postponingCompulsionItems) {
        this.postponingCompulsionItems = postponingCompulsionItems;
    }

    public void setShorteningCompulsionItems(ArrayList<ShorteningCompulsionItem> shorteningCompulsionItems) {
        this.shorteningCompulsionItems = shorteningCompulsionItems;
    }

    public void setSlowingDownCompulsionItems(ArrayList<SlowingDownCompulsionItem> slowingDownCompulsionItems) {
        this.slowingDownCompulsionItems = slowingDownCompulsionItems;
    }

    /**
     * Reads the id and then the four lists in the same order writeToParcel writes them. Because
     * readArrayList returns a raw list, swapping two of these lines would fill one list field with
     * elements of another item type without any compile error.
     */
    protected ResistingCompulsion(Parcel in) {
        compulsionUid = in.readString();
        // The loader is used to resolve the class recorded for each element when the item objects
        // are recreated.
        changingCompulsionItems = in.readArrayList(ResistingCompulsion.class.getClassLoader());
        shorteningCompulsionItems = in.readArrayList(ResistingCompulsion.class.getClassLoader());
        postponingCompulsionItems = in.readArrayList(ResistingCompulsion.class.getClassLoader());
        slowingDownCompulsionItems = in.readArrayList(ResistingCompulsion.class.getClassLoader());
    }

    public static final Creator<ResistingCompulsion> CREATOR = new Creator<ResistingCompulsion>() {
        @Override
        public ResistingCompulsion createFromParcel(Parcel in) {
            return new ResistingCompulsion(in);
        }

        @Override
        public ResistingCompulsion[] newArray(int size) {
            return new ResistingCompulsion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(compulsionUid);
        dest.writeList(changingCompulsionItems);
        dest.writeList(shorteningCompulsionItems);
        dest.writeList(postponingCompulsionItems);
        dest.writeList(slowingDownCompulsionItems);
    }
}
