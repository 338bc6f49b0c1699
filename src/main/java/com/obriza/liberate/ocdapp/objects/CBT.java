/*
 * Holds four ordered maps with string keys: thoughts and appraisals, theory A/B entries, CBT
 * instances and vicious flowers. ThoughtAndAppraisal entries are keyed by unique id, while
 * TheoryAB and CBTInstance entries are keyed by their time written as a decimal string. Each
 * remove method rebuilds the key from the object passed in. For parcelling, each map becomes one
 * Gson JSON string, written in a fixed order and read back in the same order by the Parcel
 * constructor.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class CBT implements Parcelable {

        private LinkedHashMap<String, ThoughtAndAppraisal> thoughtsAndAppraisals;
        private LinkedHashMap<String, TheoryAB> theoryABs;
        private LinkedHashMap<String, CBTInstance> cbtInstances;
        private LinkedHashMap<String, ViciousFlower> viciousFlowers;

        public CBT(LinkedHashMap<String, ThoughtAndAppraisal> thoughtsAndAppraisals, LinkedHashMap<String, TheoryAB> theoryABs, LinkedHashMap<String, CBTInstance> cbtInstances, LinkedHashMap<String, ViciousFlower> viciousFlowers) {
            this.thoughtsAndAppraisals = thoughtsAndAppraisals;
            this.theoryABs = theoryABs;
            this.cbtInstances = cbtInstances;
            this.viciousFlowers = viciousFlowers;
        }

        public void setThoughtsAndAppraisals(LinkedHashMap<String, ThoughtAndAppraisal> thoughtsAndAppraisals) {
            this.thoughtsAndAppraisals = thoughtsAndAppraisals;
        }

        /**
         * The getters replace a null map with an empty one and store it. The add methods go
         * through the getters; the remove methods use the fields directly.
         */
        public LinkedHashMap<String, TheoryAB> getTheoryABs() {
            if (theoryABs == null)
                theoryABs = new LinkedHashMap<>();
            return theoryABs;
        }

        public LinkedHashMap<String, ThoughtAndAppraisal> getThoughtsAndAppraisals() {
            if (thoughtsAndAppraisals == null)
                thoughtsAndAppraisals = new LinkedHashMap<>();
            return thoughtsAndAppraisals;
        }

        public void setTheoryABs(LinkedHashMap<String, TheoryAB> theoryABs) {
            this.theoryABs = theoryABs;
        }

        public void addThoughtAndAppraisal(ThoughtAndAppraisal thoughtAndAppraisal) {
            // Putting an id that is already present replaces the old value but keeps that entry's
            // original place in LinkedHashMap iteration order.
            getThoughtsAndAppraisals().put(thoughtAndAppraisal.getUniqueId(), thoughtAndAppraisal);
        }

        public void addTheoryAB(TheoryAB theoryAB) {
            // The key is the time as a decimal string, so a time of 1500 becomes "1500". Two
            // entries with equal times share a key, and the later one overwrites the earlier.
            getTheoryABs().put(String.valueOf(theoryAB.getTime()), theoryAB);
        }

        public void removeThoughtAndAppraisal(ThoughtAndAppraisal thoughtAndAppraisal) {
            thoughtsAndAppraisals.remove(thoughtAndAppraisal.getUniqueId());
        }

        public void removeTheoryAB(TheoryAB theoryAB) {
            // Removal matches on the key built from the time, so any TheoryAB with the same time
            // removes the stored entry, even if it is a different object.
            theoryABs.remove(String.valueOf(theoryAB.getTime()));
        }

        public LinkedHashMap<String, CBTInstance> getCbtInstances() {
            if (cbtInstances == null)
                cbtInstances = new LinkedHashMap<>();
            return cbtInstances;
        }

        public void setCbtInstances(LinkedHashMap<String, CBTInstance> cbtInstances) {
            this.cbtInstances = cbtInstances;
        }

        public void addCbtInstance(CBTInstance cbtInstance) {
            // Uses the same time-derived key as addTheoryAB, so CBT instances with equal times
            // overwrite one another.
            getCbtInstances().put(String.valueOf(cbtInstance.getTime()), cbtInstance);
        }

        public void removeCbtInstance(CBTInstance cbtInstance) {
            cbtInstances.remove(String.valueOf(cbtInstance.getTime()));
        }

        public LinkedHashMap<String, ViciousFlower> getViciousFlowers() {
            if (viciousFlowers == null)
                viciousFlowers = new LinkedHashMap<>();
            return viciousFlowers;
        }

        public void setViciousFlowers(LinkedHashMap<String, ViciousFlower> viciousFlowers) {
            this.viciousFlowers = viciousFlowers;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            Gson gson = new Gson();
            // Gson turns a null map into the string "null", which fromJson reads back as null. The
            // getters then substitute empty maps.
            parcel.writeString(gson.toJson(thoughtsAndAppraisals));
            parcel.writeString(gson.toJson(theoryABs));
            parcel.writeString(gson.toJson(cbtInstances));
            parcel.writeString(gson.toJson(viciousFlowers));
        }

        public static final Creator<CBT> CREATOR = new Creator<CBT>() {
            @Override
            public CBT createFromParcel(Parcel parcel) {
                return new CBT(parcel);
            }

            @Override
            public CBT[] newArray(int i) {
                return new CBT[i];
            }
        };

        protected CBT(Parcel parcel) {
            Gson gson = new Gson();
            // The TypeToken keeps the full generic type, so Gson rebuilds a LinkedHashMap with
            // typed values instead of generic objects. Each readString pairs with the matching
            // writeString in writeToParcel.
            Type type = new TypeToken<LinkedHashMap<String, ThoughtAndAppraisal>>(){}.getType();
            this.thoughtsAndAppraisals = gson.fromJson(parcel.readString(), type);
            type = new TypeToken<LinkedHashMap<String, TheoryAB>>(){}.getType();
            this.theoryABs = gson.fromJson(parcel.readString(), type);
            type = new TypeToken<LinkedHashMap<String, CBTInstance>>(){}.getType();
            this.cbtInstances = gson.fromJson(parcel.readString(), type);
            type = new TypeToken<LinkedHashMap<String, ViciousFlower>>(){}.getType();
            this.viciousFlowers = gson.fromJson(parcel.readString(), type);
        }
}
