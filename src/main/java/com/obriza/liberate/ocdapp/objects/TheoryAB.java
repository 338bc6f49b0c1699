/*
 * Stores a worksheet that sets two competing theories side by side, each with its evidence,
 * immediate consequences, further consequences and meaning, plus a name, a time, a progress count
 * and the id of the obsession it belongs to. Instances pass between Android components through a
 * Parcel, and the Parcel constructor and writeToParcel share one fixed field order. The public
 * constructor fills in a generated id when none is supplied, while a restored instance keeps the
 * id that was written.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.obriza.liberate.ocdapp.utils.Utils;

public class TheoryAB implements Parcelable {
    private String theoryA;
    private String theoryB;
    private String evidenceTheoryA;
    private String evidenceTheoryB;
    private String immediateConsequencesTheoryA;
    private String immediateConsequencesTheoryB;
    private String consequencesTheoryA;
    private String consequencesTheoryB;
    private String meaningTheoryA;
    private String meaningTheoryB;
    private String uniqueId;
    /**
     * Stored as a plain long; no unit is set or checked here.
     */
    private long time;
    /**
     * Kept and restored unchanged; nothing here limits its range.
     */
    private int stepsDone;
    /**
     * Links to an obsession only by its id string; nothing here checks that the target exists.
     */
    private String obsessionUniqueId;
    private String name;

    /**
     * The record's own id comes before the obsession id in this argument list, and both are
     * strings, so swapping them compiles but stores the wrong links; text arguments may be null,
     * since writeString and readString carry null through a round trip.
     */
    public TheoryAB(String theoryA, String theoryB, String evidenceTheoryA, String evidenceTheoryB, String immediateConsequencesTheoryA, String immediateConsequencesTheoryB, String consequencesTheoryA, String consequencesTheoryB, String meaningTheoryA, String meaningTheoryB, String uniqueId, long time, int stepsDone, String obsessionUniqueId, String name) {
        this.theoryA = theoryA;
        this.theoryB = theoryB;
        this.evidenceTheoryA = evidenceTheoryA;
        this.evidenceTheoryB = evidenceTheoryB;
        this.consequencesTheoryA = consequencesTheoryA;
        this.consequencesTheoryB = consequencesTheoryB;
        this.immediateConsequencesTheoryA = immediateConsequencesTheoryA;
        this.immediateConsequencesTheoryB = immediateConsequencesTheoryB;
        this.meaningTheoryA = meaningTheoryA;
        this.meaningTheoryB = meaningTheoryB;
        // A non-null id is kept, so a record rebuilt from stored data keeps its identity; only
        // null gets a new one.
        if (uniqueId != null) {
            this.uniqueId = uniqueId;
        } else {
            this.uniqueId = Utils.generateUniqueId();
        }
        this.time = time;
        this.stepsDone = stepsDone;
        this.obsessionUniqueId = obsessionUniqueId;
        this.name = name;
    }

    public String getEvidenceTheoryA() {
        return evidenceTheoryA;
    }

    public String getConsequencesTheoryA() {
        return consequencesTheoryA;
    }

    public String getConsequencesTheoryB() {
        return consequencesTheoryB;
    }

    public String getEvidenceTheoryB() {
        return evidenceTheoryB;
    }

    public String getImmediateConsequencesTheoryA() {
        return immediateConsequencesTheoryA;
    }

    public String getImmediateConsequencesTheoryB() {
        return immediateConsequencesTheoryB;
    }

    public String getMeaningTheoryA() {
        return meaningTheoryA;
    }

    public String getMeaningTheoryB() {
        return meaningTheoryB;
    }

    public String getTheoryA() {
        return theoryA;
    }

    public String getTheoryB() {
        return theoryB;
    }

    public int getStepsDone() {
        return stepsDone;
    }

    /**
     * Set as given, with no bounds check.
     */
    public void setStepsDone(int stepsDone) {
        this.stepsDone = stepsDone;
    }

    public void setConsequencesTheoryA(String consequencesTheoryA) {
        this.consequencesTheoryA = consequencesTheoryA;
    }

    public void setConsequencesTheoryB(String consequencesTheoryB) {
        this.consequencesTheoryB = consequencesTheoryB;
    }

    public void setEvidenceTheoryA(String evidenceTheoryA) {
        this.evidenceTheoryA = evidenceTheoryA;
    }

    public void setEvidenceTheoryB(String evidenceTheoryB) {
        this.evidenceTheoryB = evidenceTheoryB;
    }

    public void setImmediateConsequencesTheoryA(String immediateConsequencesTheoryA) {
        this.immediateConsequencesTheoryA = immediateConsequencesTheoryA;
    }

    public void setImmediateConsequencesTheoryB(String immediateConsequencesTheoryB) {
        this.immediateConsequencesTheoryB = immediateConsequencesTheoryB;
    }

    public void setMeaningTheoryA(String meaningTheoryA) {
        this.meaningTheoryA = meaningTheoryA;
    }

    public void setMeaningTheoryB(String meaningTheoryB) {
        this.meaningTheoryB = meaningTheoryB;
    }

    public void setTheoryA(String theoryA) {
        this.theoryA = theoryA;
    }

    public void setTheoryB(String theoryB) {
        this.theoryB = theoryB;
    }

    /**
     * Bypasses the constructor's generation step, so a null passed here stays null.
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getObsessionUniqueId() {
        return obsessionUniqueId;
    }

    public void setObsessionUniqueId(String obsessionUniqueId) {
        this.obsessionUniqueId = obsessionUniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Order is ten text fields, the id, the time as a long, the step count as an int, then the
     * obsession id and the name; it must match writeToParcel exactly or every following value is
     * misread.
     */
    protected TheoryAB(Parcel in) {
        theoryA = in.readString();
        theoryB = in.readString();
        evidenceTheoryA = in.readString();
        evidenceTheoryB = in.readString();
        immediateConsequencesTheoryA = in.readString();
        immediateConsequencesTheoryB = in.readString();
        consequencesTheoryA = in.readString();
        consequencesTheoryB = in.readString();
        meaningTheoryA = in.readString();
        meaningTheoryB = in.readString();
        uniqueId = in.readString();
        // The long and the int must be read with the same widths they were written with, or the
        // remaining string reads shift.
        time = in.readLong();
        stepsDone = in.readInt();
        obsessionUniqueId = in.readString();
        name = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray when it needs a typed
     * array of them.
     */
    public static final Creator<TheoryAB> CREATOR = new Creator<TheoryAB>() {
        @Override
        public TheoryAB createFromParcel(Parcel in) {
            return new TheoryAB(in);
        }

        @Override
        public TheoryAB[] newArray(int size) {
            return new TheoryAB[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero tells Android the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The flags argument is ignored; the output depends only on the fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(theoryA);
        parcel.writeString(theoryB);
        parcel.writeString(evidenceTheoryA);
        parcel.writeString(evidenceTheoryB);
        parcel.writeString(immediateConsequencesTheoryA);
        parcel.writeString(immediateConsequencesTheoryB);
        parcel.writeString(consequencesTheoryA);
        parcel.writeString(consequencesTheoryB);
        parcel.writeString(meaningTheoryA);
        parcel.writeString(meaningTheoryB);
        parcel.writeString(uniqueId);
        parcel.writeLong(time);
        parcel.writeInt(stepsDone);
        parcel.writeString(obsessionUniqueId);
        parcel.writeString(name);
    }
}
