/*
 * Models one obsession: short text fields, category and distress ints, lists of triggers, calming
 * factors, fear ladder steps and tips, a goal, a position, and a map of linked compulsions keyed
 * by their unique ids. Construction always assigns an id, using Utils.generateUniqueId when none
 * is passed. Getters replace null collections with empty ones, and the whole object travels
 * through a Parcel, with the compulsion map encoded as Gson JSON. Equality and hashing use brief,
 * distress and the identity of the triggers and calming-factor lists.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriza.liberate.ocdapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Obsession implements Parcelable {

    private String brief;
    private int category;
    private int distress;
    private ArrayList<Trigger> triggers;
    private ArrayList<CalmingFactor> calmingFactors;
    private String imageRes;
    private String explanation;
    private String example;
    private String uniqueId;
    private ArrayList<FearLadderStep> fearLadderSteps;
    private String goal;
    private ArrayList<String> tips;
    private int position;

    /**
     * The compulsions parameter sits between uniqueId and fearLadderSteps, though its field is
     * declared further down. Every list and the map are kept by reference, not copied.
     */
    public Obsession(String brief, ArrayList<Trigger> triggers, int distress, ArrayList<CalmingFactor> calmingFactors,
                     int category, String imageRes, String explanation, String example, String uniqueId,
                     LinkedHashMap<String,String> compulsions, ArrayList<FearLadderStep> fearLadderSteps,
                     int position, String goal, ArrayList<String> tips) {

        this.brief = brief;
        this.category = category;
        this.distress = distress;
        this.triggers = triggers;
        this.calmingFactors = calmingFactors;
        this.imageRes = imageRes;
        this.explanation = explanation;
        this.example = example;
        // A null id gets a fresh one from Utils, so an instance built here never starts with a
        // null uniqueId; setUniqueId can still set null later.
        if (uniqueId!= null) this.uniqueId = uniqueId; else this.uniqueId = Utils.generateUniqueId();
        this.compulsions = compulsions;
        this.fearLadderSteps = fearLadderSteps;
        this.position = position;
        this.goal = goal;
        this.tips = tips;
    }

    /**
     * Reads in exactly the order writeToParcel writes. The list reads use this class's loader to
     * resolve element classes, so every element must be a type Parcel.writeValue can write.
     */
    public Obsession(Parcel in) {
        brief = in.readString();
        category = in.readInt();
        distress = in.readInt();
        triggers = in.readArrayList(Obsession.class.getClassLoader());
        calmingFactors = in.readArrayList(Obsession.class.getClassLoader());
        imageRes = in.readString();
        explanation = in.readString();
        example  = in.readString();
        uniqueId = in.readString();
        Gson gson = new Gson();
        // The TypeToken makes Gson build a LinkedHashMap<String,String>, so compulsion ids keep
        // their insertion order after the trip.
        Type type = new TypeToken<LinkedHashMap<String,String>>() {}.getType();
        compulsions = gson.fromJson(in.readString(), type);
        fearLadderSteps = in.readArrayList(Obsession.class.getClassLoader());
        position = in.readInt();
        goal = in.readString();
        tips = in.readArrayList(Obsession.class.getClassLoader());
    }

    public static final Parcelable.Creator<Obsession> CREATOR = new Parcelable.Creator<Obsession>() {
        @Override
        public Obsession createFromParcel(Parcel in) {
            return new Obsession(in);
        }

        @Override
        public Obsession[] newArray(int size) {
            return new Obsession[size];
        }
    };

    public String getBrief() {
        return brief;
    }

    public int getCategory() { return category; }

    public int getDistress() {
        return distress;
    }

    /**
     * Creates and keeps an empty list when the field is null. The returned list is live, so adding
     * to it changes this obsession. The other collection getters below work the same way.
     */
    public ArrayList<Trigger> getTriggers() {
        if (triggers == null) {
            triggers = new ArrayList<>();
        }
        return triggers;
    }

    public ArrayList<CalmingFactor> getCalmingFactors() {
        if (calmingFactors == null) {
            calmingFactors = new ArrayList<>();
        }
        return calmingFactors;
    }

    public String getImageRes() {
        return imageRes;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getExample() {
        return example;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Maps a compulsion's unique id to a value. addCompulsion always stores an empty string, so
     * only the keys carry the link.
     */
    private LinkedHashMap<String,String> compulsions;

    public LinkedHashMap<String,String> getCompulsions() {
        if (compulsions == null) {
            compulsions = new LinkedHashMap<>();
        }
        return compulsions;
    }

    public void setTips(ArrayList<String> tips) {
        this.tips = tips;
    }

    public ArrayList<String> getTips() {
        if (tips == null) {
            tips = new ArrayList<>();
        }
        return tips;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<FearLadderStep> getFearLadderSteps() {
        if (fearLadderSteps == null) {
            fearLadderSteps = new ArrayList<>();
        }
        return fearLadderSteps;
    }

    public void setFearLadderSteps(ArrayList<FearLadderStep> fearLadderSteps) {
        this.fearLadderSteps = fearLadderSteps;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDistress(int distress) {
        this.distress = distress;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /**
     * Keyed by the compulsion's id, so adding the same compulsion twice leaves one entry at its
     * first position. The compulsion must be non-null because its id is read directly.
     */
    public void addCompulsion(Compulsion compulsion) {
        if (compulsions == null) {
            compulsions = new LinkedHashMap<>();
        }
        compulsions.put(compulsion.getUniqueId(), "");
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setImageRes(String imageRes) {
        this.imageRes = imageRes;
    }

    public void setCompulsions(LinkedHashMap<String,String> compulsions) {
        this.compulsions = compulsions;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCalmingFactors(ArrayList<CalmingFactor> calmingFactors) {
        this.calmingFactors = calmingFactors;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setTriggers(ArrayList<Trigger> triggers) {
        this.triggers = triggers;
    }

    public void removeCompulsion(Compulsion compulsion) {
        // Does nothing when the map was never created or the id is absent.
        if (compulsions != null) compulsions.remove(compulsion.getUniqueId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brief);
        dest.writeInt(category);
        dest.writeInt(distress);
        // writeList writes a null list as a null marker, so a null field reads back as null and
        // the getters later turn it into an empty list.
        dest.writeList(triggers);
        dest.writeList(calmingFactors);
        dest.writeString(imageRes);
        dest.writeString(explanation);
        dest.writeString(example);
        dest.writeString(uniqueId);
        Gson gson = new Gson();
        dest.writeString(gson.toJson(compulsions));
        dest.writeList(fearLadderSteps);
        dest.writeInt(position);
        dest.writeString(goal);
        dest.writeList(tips);
    }

    @Override
    public int hashCode() {
        // Combines brief, distress and the identity hashes of the two lists, which mirrors equals:
        // separate lists with equal contents hash differently, just as they compare unequal.
        int result = brief != null ? brief.hashCode() : 0;
        result = 31 * result + distress;
        result = 31 * result + System.identityHashCode(triggers);
        result = 31 * result + System.identityHashCode(calmingFactors);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Obsession obsession = (Obsession) obj;
        if (brief == null ? obsession.brief != null : !brief.equals(obsession.brief))
            return false;
        if (distress != obsession.distress)
            return false;
        // The triggers and calmingFactors lists are compared by reference, not by content. A copy
        // rebuilt from a Parcel gets new lists, so it equals its source only where both lists are
        // null.
        if (triggers != obsession.triggers)
            return false;
        if (calmingFactors != obsession.calmingFactors)
            return false;
        return true;
    }
}
