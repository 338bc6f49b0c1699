/*
 * Holds a safety plan made of support members, keyed by their unique id in insertion order, plus
 * lists of warning signs, coping strategies and motivation text. When parcelled, the support
 * member map is turned into a JSON string with Gson, while the three string lists use Parcel's
 * native string list methods. Getters and add methods create missing collections on demand; the
 * remove methods do not.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SafetyPlan implements Parcelable {

    private LinkedHashMap<String, SupportMember> supportMembers;
    private ArrayList<String> warningSigns;
    private ArrayList<String> copingStrategies;
    private ArrayList<String> motivation;

    public SafetyPlan(LinkedHashMap<String, SupportMember> supportMembers, ArrayList<String> warningSigns,
                      ArrayList<String> copingStrategies, ArrayList<String> motivation) {
        this.supportMembers = supportMembers;
        this.warningSigns = warningSigns;
        this.copingStrategies = copingStrategies;
        this.motivation = motivation;
    }

    protected SafetyPlan(Parcel in) {
        Gson gson = new Gson();
        // The TypeToken keeps the full generic map type, so Gson builds a LinkedHashMap with
        // SupportMember values rather than generic maps. The JSON string is read first, matching
        // the write order.
        Type type = new TypeToken<LinkedHashMap<String, SupportMember>>() {}.getType();
        supportMembers = gson.fromJson(in.readString(), type);
        warningSigns = in.createStringArrayList();
        copingStrategies = in.createStringArrayList();
        motivation = in.createStringArrayList();
    }

    public static final Creator<SafetyPlan> CREATOR = new Creator<SafetyPlan>() {
        @Override
        public SafetyPlan createFromParcel(Parcel in) {
            return new SafetyPlan(in);
        }

        @Override
        public SafetyPlan[] newArray(int size) {
            return new SafetyPlan[size];
        }
    };

    public ArrayList<String> getWarningSigns() {
        if (warningSigns == null) warningSigns = new ArrayList<>();
        return warningSigns;
    }

    public ArrayList<String> getCopingStrategies() {
        if (copingStrategies == null) copingStrategies = new ArrayList<>();
        return copingStrategies;
    }

    public LinkedHashMap<String, SupportMember> getSupportMembers() {
        if (supportMembers == null) supportMembers = new LinkedHashMap<>();
        return supportMembers;
    }

    public void setMotivation(ArrayList<String> motivation) {
        this.motivation = motivation;
    }

    public void setSupportMembers(LinkedHashMap<String, SupportMember> supportMembers) {
        this.supportMembers = supportMembers;
    }

    public ArrayList<String> getMotivation() {
        if (motivation == null) motivation = new ArrayList<>();
        return motivation;
    }

    public void setCopingStrategies(ArrayList<String> copingStrategies) {
        this.copingStrategies = copingStrategies;
    }

    public void setWarningSigns(ArrayList<String> warningSigns) {
        this.warningSigns = warningSigns;
    }

    public void addWarningSign(String item) {
        if (warningSigns == null) warningSigns = new ArrayList<>();
        warningSigns.add(item);
    }

    public void addCopingStrategy(String item) {
        if (copingStrategies == null) copingStrategies = new ArrayList<>();
        copingStrategies.add(item);
    }

    /**
     * Keys each member by getUniqueId, so adding a member whose id is already present replaces
     * that entry and keeps its original position. For example, re-adding id "a" to a map ordered
     * a, b leaves the order a, b with the new value.
     */
    public void addSupportMember(SupportMember supportMember) {
        if (supportMembers == null) supportMembers = new LinkedHashMap<>();
        supportMembers.put(supportMember.getUniqueId(), supportMember);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal string, so one of two duplicate signs
     * stays. This method expects the list to exist already, as it does after getWarningSigns or
     * addWarningSign.
     */
    public void removeWarningSign(String item) {
        warningSigns.remove(item);
    }

    public void removeCopingStrategy(String item) {
        copingStrategies.remove(item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Gson gson = new Gson();
        // Gson writes a null map as the JSON text null, which reads back as null and is then
        // replaced by getSupportMembers.
        dest.writeString(gson.toJson(supportMembers));
        dest.writeStringList(warningSigns);
        dest.writeStringList(copingStrategies);
        dest.writeStringList(motivation);
    }
}
