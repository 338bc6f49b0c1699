package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents a Compulsion for when one instance is done
 */
public class CompulsionInstance implements Parcelable{
    private int number;
    private double points;
    private String compulsionUid;



    /**
     * Creates a new CompulsionsInstance
     *
     * @param number The number
     * @param points The points
     * @param uniqueId The unique ID
     */
    public CompulsionInstance(int number, double points, String uniqueId){
        this.number = number;
        this.points = points;
        // The uniqueId argument is stored as compulsionUid.
        this.compulsionUid = uniqueId;
    }

    /**
     * Creates a new CompulsionInstance from a parcel
     *
     * @param in The parcel
     */
    protected CompulsionInstance(Parcel in) {
        // Read order must match writeToParcel: number, points, then uid.
        number = in.readInt();
        points = in.readDouble();
        compulsionUid = in.readString();
    }

    /**
     * Sets the number
     *
     * @param number The number
     */
    public void setNumber(int number){
        this.number = number;
    }

    /**
     * Gets the number
     *
     * @return The number
     */
    public int getNumber(){
        return number;
    }

    /**
     * Sets the points
     *
     * @param points The points
     */
    public void setPoints(double points){
        this.points = points;
    }

    /**
     * Sets the compulsion uid
     *
     * @param uid The uid
     */
    public void setCompulsionUid(String uid){
        this.compulsionUid = uid;
    }

    /**
     * Gets the uid
     *
     * @return The uid
     */
    public String getCompulsionUid(){return this.compulsionUid;}

    /**
     * Gets the points
     *
     * @return The points
     */
    public double getPoints(){
        return points;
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
     * Writes to a parcel
     *
     * @param dest The parcel
     * @param flags The flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the parcel constructor; a mismatch shifts every later
        // value.
        dest.writeInt(number);
        dest.writeDouble(points);
        dest.writeString(compulsionUid);
    }

    /** Creates a compulsionInstance from a parcel */
    public static final Creator<CompulsionInstance> CREATOR = new Creator<CompulsionInstance>() {
        /**
         * Creates a compulsion instance
         *
         * @param in The parcel
         * @return The object
         */
        @Override
        public CompulsionInstance createFromParcel(Parcel in) {
            return new CompulsionInstance(in);
        }

        /**
         * Creates an array
         *
         * @param size The size of the array
         * @return The array
         */
        @Override
        public CompulsionInstance[] newArray(int size) {
            return new CompulsionInstance[size];
        }
    };
}
