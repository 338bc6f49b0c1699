package com.obriza.liberate.ocdapp.objects;

import java.util.ArrayList;

/**
 * An example user
 */
public class ExampleUser {
    private boolean fingerprintUnlocking;
    private ArrayList<Compulsion> compulsions;
    private ArrayList<Therapist> therapists;
    private ArrayList<SupportMember> supportMembers;
    private ArrayList<Obsession> obsessions;
    private ArrayList<DiaryEntry> diaryEntries;
    private ArrayList<NumberOfCompulsionsDayItem> numberOfCompulsionsDayItems;
    private ArrayList<EmotionInstance> emotionInstances;
    private ArrayList<Goal> shortTermGoals;
    private ArrayList<Goal> mediumTermGoals;
    private ArrayList<Goal> longTermGoals;
    private SafetyPlan safetyPlan;
    private ArrayList<ThoughtAndAppraisal> therapeuticRecords;
    private ArrayList<ViciousFlower> viciousFlowers;
    private ArrayList<TheoryAB> theoryABS;
    private ArrayList<Integer> passcode;
    private TimeObject timeObject;
    private TimeObject exposureTime;
    private String timeOfTest;
    private ArrayList<OCIRTest> ocirTests;
    private ArrayList<WorryTimeInstance> worryTimeInstances;
    private boolean reminders;
    private boolean notifications;
    private ArrayList<Homework> homeworkAssignments;
    private ArrayList<OCDAttack> ocdAttacks;

    /**
     * Creates a new example user
     *
     * @param fingerprintUnlocking The fingerprint unlocking setting
     * @param compulsions The compulsions
     * @param therapists The therapists
     * @param supportMembers The support members
     * @param obsessions The obsessions
     * @param diaryEntries The diary entries
     * @param numberOfCompulsionsDayItems The compulsion day items
     * @param emotionInstances The emotion instances
     * @param shortTermGoals The short term goals
     * @param mediumTermGoals The medium term goals
     * @param longTermGoals The long term goals
     * @param safetyPlan The safety plan
     * @param therapeuticRecords The therapeutic records
     * @param viciousFlowers The vicious flowers
     * @param theoryABS The theory AB S
     * @param passcode The passcode
     * @param timeObject The time object
     * @param exposureTime The exposure time
     * @param timeOfTest The time of test
     * @param ocirTests The OCIR tests
     * @param worryTimeInstances The worry time instances
     * @param reminders The reminders
     * @param notifications The notifications
     * @param homeworkAssignments The homework assignments
     * @param ocdAttacks The OCD attacks
     */
    public ExampleUser(boolean fingerprintUnlocking, ArrayList<Compulsion> compulsions, ArrayList<Therapist> therapists, ArrayList<SupportMember> supportMembers, ArrayList<Obsession> obsessions,
                       ArrayList<DiaryEntry> diaryEntries,  ArrayList<NumberOfCompulsionsDayItem> numberOfCompulsionsDayItems, ArrayList<EmotionInstance> emotionInstances,
                       ArrayList<Goal> shortTermGoals, ArrayList<Goal> mediumTermGoals, ArrayList<Goal> longTermGoals, SafetyPlan safetyPlan, ArrayList<ThoughtAndAppraisal> therapeuticRecords, ArrayList<ViciousFlower> viciousFlowers,
                       ArrayList<TheoryAB> theoryABS, ArrayList<Integer> passcode, TimeObject timeObject, TimeObject exposureTime, String timeOfTest, ArrayList<OCIRTest> ocirTests,
                       ArrayList<WorryTimeInstance> worryTimeInstances, boolean reminders, boolean notifications, ArrayList<Homework> homeworkAssignments, ArrayList<OCDAttack> ocdAttacks){
        // Every list and object is stored by reference, not copied. Later changes a caller makes
        // to the passed lists show up in this user.
        this.fingerprintUnlocking = fingerprintUnlocking;
        this.compulsions = compulsions;
        this.therapists = therapists;
        this.supportMembers = supportMembers;
        this.obsessions = obsessions;
        this.diaryEntries = diaryEntries;
        this.numberOfCompulsionsDayItems = numberOfCompulsionsDayItems;
        this.emotionInstances = emotionInstances;
        this.shortTermGoals = shortTermGoals;
        this.mediumTermGoals = mediumTermGoals;
        this.longTermGoals = longTermGoals;
        this.safetyPlan = safetyPlan;
        // This object is not Parcelable, so it is passed around only as a plain Java object.
        this.therapeuticRecords = therapeuticRecords;
        this.viciousFlowers = viciousFlowers;
        this.theoryABS = theoryABS;
        this.passcode = passcode;
        this.timeObject = timeObject;
        this.exposureTime = exposureTime;
        this.timeOfTest = timeOfTest;
        this.ocirTests = ocirTests;
        this.worryTimeInstances = worryTimeInstances;
        this.reminders = reminders;
        this.notifications = notifications;
        this.homeworkAssignments = homeworkAssignments;
        this.ocdAttacks = ocdAttacks;
    }

    /**
     * Gets the passcode
     *
     * @return The passcode
     */
    public ArrayList<Integer> getPasscode() {
        // Returns the stored list itself, so changes to it alter this user's passcode. It is null
        // if null was passed to the constructor.
        return passcode;
    }
}
