package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * Represents a compulsion
 */
public class Compulsion  implements Parcelable{
    private String action;
    private int category;
    private LinkedHashMap<String, CalmingFactor> calmingFactors;
    private NumberOfCompulsionsDayItem numberToday;
    private ArrayList<NumberOfCompulsionsDayItem> numbersOfCompulsions;
    private ArrayList<String> tips;
    private String uniqueId;
    private LinkedHashMap<String, String> obsessions;
    private LinkedHashMap<String, Trigger> triggers;
    private double averageNumber;
    private ResistingCompulsion resistingCompulsion;
    private long creationTime;
    private ArrayList<InfoFearLadderTrigger> infoFearLadderTriggers;



    /**
     * Creates a Compulsion instance
     *
     * @param action The compulsion action
     * @param category The category
     * @param calmingFactors The calming factors
     * @param numberToday The number today
     * @param numbers The numbers
     * @param tips The tips
     * @param uniqueId The unique ID (generated if null is supplied)
     * @param obsessions The obsessions
     * @param triggers The triggers
     * @param averageNumber The average number
     * @param resistingCompulsion The resisting compulsion
     * @param creationTime The creation time
     * @param infoFearLadderTriggers The info fear ladder triggers
     */
    public Compulsion(String action, int category, LinkedHashMap<String, CalmingFactor> calmingFactors, NumberOfCompulsionsDayItem numberToday, ArrayList<NumberOfCompulsionsDayItem> numbers, ArrayList<String> tips, String uniqueId,
                      LinkedHashMap<String, String> obsessions, LinkedHashMap<String, Trigger> triggers, double averageNumber, ResistingCompulsion resistingCompulsion, long creationTime, ArrayList<InfoFearLadderTrigger> infoFearLadderTriggers){
        this.action = action;
        this.category = category;
        this.calmingFactors = calmingFactors;
        this.numberToday = numberToday;
        this.numbersOfCompulsions = numbers;
        this.tips = tips;
        // A non-null id is kept exactly as given, so an existing compulsion keeps its identity;
        // only null gets a fresh random id. equals() compares nothing but this id.
        if (uniqueId != null)
            this.uniqueId = uniqueId;
        else
            this.uniqueId = generateUniqueId();
        this.obsessions = obsessions;
        this.triggers = triggers;
        this.averageNumber = averageNumber;
        this.resistingCompulsion = resistingCompulsion;
        this.creationTime = creationTime;
        this.infoFearLadderTriggers = infoFearLadderTriggers;
    }

    /**
     * Generates a unique ID
     * @return the unique ID
     */
    private String generateUniqueId(){
        // Random (version 4) UUID string in the 36-character 8-4-4-4-12 hex form.
        return UUID.randomUUID().toString();
    }

    /**
     * Gets the compulsion action
     *
     * @return The compulsion action
     */
    public String getAction() {
        return action;
    }

    /**
     * Gets the category
     *
     * @return The category
     */
    public int getCategory() {
        return category;
    }

    /**
     * Gets the calming factors
     *
     * @return The calming factors
     */
    public LinkedHashMap<String, CalmingFactor> getCalmingFactors() {
        return calmingFactors;
    }

    /**
     * Gets the number today
     *
     * @return The number today
     */
    public NumberOfCompulsionsDayItem getNumberToday() {
        return numberToday;
    }

    /**
     * Gets the numbers of compulsions day item
     *
     * @return The numbers of compulsions
     */
    public ArrayList<NumberOfCompulsionsDayItem> getNumbersOfCompulsions(){
        // The empty list is stored back into the field, so items a caller adds to the returned
        // list stay on this compulsion.
        if (this.numbersOfCompulsions == null){
            this.numbersOfCompulsions = new ArrayList<>();
        }
        return this.numbersOfCompulsions;
    }

    /**
     * Gets the tips
     *
     * @return The tips
     */
    public ArrayList<String> getTips() {

        if (this.tips == null)
            this.tips = new ArrayList<>();

        return tips;
    }

    /**
     * Gets the unique ID
     *
     * @return The unique ID
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Gets the obsessions
     *
     * @return The obsessions
     */
    public LinkedHashMap<String, String> getObsessions() {
        if (this.obsessions == null)
            obsessions = new LinkedHashMap<>();
        return obsessions;
    }

    /**
     * Gets the triggers
     *
     * @return The triggers
     */
    public LinkedHashMap<String, Trigger> getTriggers() {
        if (this.triggers == null)
            this.triggers = new LinkedHashMap<>();
        return triggers;
    }

    /**
     * Gets the average number
     *
     * @return The average number
     */
    public double getAverageNumber(){
        return averageNumber;
    }

    /**
     * Gets the info fear ladder triggers
     *
     * @return The info fear ladder triggers
     */
    public ArrayList<InfoFearLadderTrigger> getInfoFearLadderTriggers(){
        if (infoFearLadderTriggers == null)
            infoFearLadderTriggers = new ArrayList<>();
        return infoFearLadderTriggers;
    }

    /**
     * Sets the info fear ladder triggers
     *
     * @param triggers The info fear ladder triggers
     */
    public void setInfoFearLadderTriggers(ArrayList<InfoFearLadderTrigger> triggers){
        this.infoFearLadderTriggers = triggers;
    }

    /**
     * Sets the numbers of compulsions
     *
     * @param items The numbers of compulsions
     */
    public void setNumbersOfCompulsions(ArrayList<NumberOfCompulsionsDayItem> items){
        this.numbersOfCompulsions = items;
    }

    /**
     * Sets the average number
     *
     * @param averageNumber The average number
     */
    public void setAverageNumber(double averageNumber){this.averageNumber = averageNumber;}

    /**
     * Adds a number today to the compulsion's number
     */
    public void addNumberToday(){
        // Requires numberToday to be set; unlike the list getters, nothing creates it here.
        this.numberToday.setNumber(this.numberToday.getNumber() + 1);
    }

    /**
     * Sets the unique id
     *
     * @param uniqueId The unique id
     */
    public void setUniqueId(String uniqueId){this.uniqueId = uniqueId;}

    /**
     * Sets the triggers
     *
     * @param triggers The triggers
     */
    public void setTriggers(LinkedHashMap<String, Trigger> triggers){this.triggers = triggers;}

    /**
     * Sets the calming factors
     *
     * @param calmingFactors The calming factors
     */
    public void setCalmingFactors(LinkedHashMap<String, CalmingFactor> calmingFactors){this.calmingFactors = calmingFactors;}

    /**
     * Sets the obsessions
     *
     * @param obsessions The obsessions
     */
    public void setObsessions(LinkedHashMap<String, String> obsessions){this.obsessions = obsessions;}

    /**
     * Gets the creation time
     *
     * @return The creation time
     */
    public long getCreationTime(){return creationTime;}

    /**
     * Sets the creation time
     *
     * @param time The creation time
     */
    public void setCreationTime(long time){this.creationTime = time;}

    /**
     * Sets the tips
     *
     * @param tips The tips
     */
    public void setTips(ArrayList<String> tips){this.tips = tips;}

    /**
     * Gets the resisting compulsion
     *
     * @return The resisting compulsion
     */
    public ResistingCompulsion getResistingCompulsion(){return resistingCompulsion;}

    /**
     * Sets the action
     *
     * @param action The action
     */
    public void setAction(String action){this.action = action;}

    /**
     * Sets the category
     *
     * @param category The category
     */
    public void setCategory(int category){this.category = category;}

    /**
     * Sets the number today
     *
     * @param numberToday The number today
     */
    public void setNumberToday(NumberOfCompulsionsDayItem numberToday){this.numberToday = numberToday;}

    /**
     * Sets the resisting compulsion
     *
     * @param resistingCompulsion The resisting compulsion
     */
    public void setResistingCompulsion(ResistingCompulsion resistingCompulsion){this.resistingCompulsion = resistingCompulsion;}

    /**
     * Removes a number today from the compulsion's number
     */
    public void removeNumberToday() {
        // Decrements with no lower bound: a count of 0 becomes -1.
        this.numberToday.setNumber(this.numberToday.getNumber() - 1);
    }

    /**
     * Creates a new compulsion from a parcel
     *
     * @param parcel The parcel
     */
    public Compulsion(Parcel parcel) {
        // Reads must follow the exact order of writeToParcel: action, category, calming factors
        // JSON, numberToday, numbers list, tips, uniqueId, obsessions JSON, triggers JSON,
        // average, resisting compulsion, creation time, fear ladder triggers. Changing the order
        // on either side shifts every later field.
        action = parcel.readString();
        category = parcel.readInt();

        Gson gson = new Gson();

        // calming factors
        Type calmingFactorsType = new TypeToken<LinkedHashMap<String, CalmingFactor>>() {}.getType();
        calmingFactors = gson.fromJson(parcel.readString(), calmingFactorsType );

        numberToday = parcel.readParcelable(Compulsion.class.getClassLoader());
        // These lists are read with this class's loader so their element classes can be found.
        // Elements must be types Parcel.writeList can write, such as Parcelable or String. A list
        // written as null comes back null, and the lazy getters then replace it.
        numbersOfCompulsions = parcel.readArrayList(Compulsion.class.getClassLoader());
        tips = parcel.readArrayList(Compulsion.class.getClassLoader());
        uniqueId = parcel.readString();

        // obsessions
        Type obsessionsType = new TypeToken<LinkedHashMap<String, String>>() {}.getType();
        obsessions = gson.fromJson(parcel.readString(), obsessionsType );

        // triggers
        Type triggersType = new TypeToken<LinkedHashMap<String, Trigger>>() {}.getType();
        triggers = gson.fromJson(parcel.readString(), triggersType );

        averageNumber = parcel.readDouble();
        resistingCompulsion = parcel.readParcelable(Compulsion.class.getClassLoader());
        creationTime = parcel.readLong();

        infoFearLadderTriggers = parcel.readArrayList(Compulsion.class.getClassLoader());
    }


    /**
     * Gets the hashcode
     *
     * @return The hashcode
     */
    @Override
    public int hashCode(){
        return uniqueId == null ? 0 : uniqueId.hashCode();
    }

    /**
     * Checks for equality
     *
     * @param obj Object to compare to
     * @return True if they are equal, false otherwise
     */
    @Override
    public boolean equals(Object obj){
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Compulsion compulsion = (Compulsion) obj;

        // Equality rests only on uniqueId, so two objects with different actions or counts are
        // still equal when the ids match. This side's uniqueId must be non-null.
        if (!this.uniqueId.equals(compulsion.uniqueId))
            return false;

        return true;
    }

    /**
     * Get the contents
     *
     * @return the contents
     */
    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    /**
     * Writes to a parcel
     *
     * @param dest The parcel
     * @param flags The flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeInt(category);

        Gson gson = new Gson();

        // Calming factors
        String calmingFactorsString = gson.toJson(calmingFactors);
        dest.writeString(calmingFactorsString);


        // Nested parcelables are written with flags 0, not with the incoming flags.
        dest.writeParcelable(numberToday, 0);
        dest.writeList(numbersOfCompulsions);
        dest.writeList(tips);
        dest.writeString(uniqueId);

        // obsessions
        String obsessionsString = gson.toJson(obsessions);
        // Written as JSON to match the Gson read in the parcel constructor. The TypeToken there
        // must name the same key and value types as this map.
        dest.writeString(obsessionsString);

        // triggers
        String triggersString = gson.toJson(triggers);
        dest.writeString(triggersString);


        dest.writeDouble(averageNumber);
        dest.writeParcelable(resistingCompulsion, 0);
        dest.writeLong(creationTime);

        dest.writeList(infoFearLadderTriggers);
    }

    /** Creates a Compulsion from a Parcel */
    public static final Parcelable.Creator<Compulsion> CREATOR = new Parcelable.Creator<Compulsion>() {
        /**
         * Creates from a parcel
         *
         * @param in The parcel
         * @return The compulsion
         */
        @Override
        public Compulsion createFromParcel(Parcel in) {
            return new Compulsion(in);
        }

        /**
         * Creates an array of compulsions
         *
         * @param size The size of the array
         * @return The array of compulsions
         */
        @Override
        public Compulsion[] newArray(int size) {
            return new Compulsion[size];
        }
    };


}
