/*
 * Holds one user's profile, settings, flags, timestamps and logged records in a single Parcelable
 * object so it can be handed between Android components. Callers read and replace fields through
 * getters and setters. A few add and remove helpers put entries into the LinkedHashMap fields or
 * take them out, keyed by a value taken from the entry. writeToParcel flattens every field into a
 * Parcel, and the Parcel constructor, reached through CREATOR, reads them back in exactly the same
 * sequence. Every map field, plus cbt and moodEntry, goes through Gson JSON, while the other lists
 * use Parcel's list methods.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Plain data holder with no validation. Getters return the stored references themselves, so a
 * caller that changes a returned map or list changes this User's state directly.
 */
public class User implements Parcelable {
    private String userName;
    private int gender;
    private String uid;
    private int age;
    /**
     * Keyed by each Compulsion's unique id, which is the key addCompulsion and removeCompulsion
     * use. Being a LinkedHashMap, iteration follows insertion order, and Gson rebuilds it as a
     * LinkedHashMap in the order the entries were written.
     */
    private LinkedHashMap<String, Compulsion> compulsions;
    private LinkedHashMap<String, Therapist> therapists;
    private LinkedHashMap<String, SupportMember> supportMembers;
    private LinkedHashMap<String, Obsession> obsessions;
    private long signUpTime;
    private LinkedHashMap<String, DiaryEntry> diaryEntries;
    /**
     * Held separately from numberToday. No shown method moves a value between the two, so keeping
     * them consistent is up to the callers.
     */
    private LinkedHashMap<String, NumberOfCompulsionsDayItem> numbersOfCompulsions;
    private LinkedHashMap<String, EmotionInstance> emotionInstances;
    /**
     * Three maps of the same value type declared together. The parcel code writes and reads them
     * in the order short, medium, long, so swapping any two would load one list into another.
     */
    private LinkedHashMap<String, Goal> shortTermGoals, mediumTermGoals, longTermGoals;
    private SafetyPlan safetyPlan;
    private CBT cbt;
    private boolean notifySupportForOCDAttack;
    private boolean notifySupportForCompulsions;
    private boolean fingerprintUnlocking;
    private ArrayList<MoodInstance> moodEntry;
    /**
     * Stored as a list of Integer and parcelled with writeList. It comes back from readArrayList
     * as an untyped ArrayList, so element types are not checked on read.
     */
    private ArrayList<Integer> passcode;
    private TimeObject timeObject;
    private String timeOfTest;
    private LinkedHashMap<String, OCIRTest> ocirTests;
    /**
     * addWorryTimeInstance keys entries by the decimal string of the instance's time, so two
     * instances with the same time share one slot.
     */
    private LinkedHashMap<String, WorryTimeInstance> worryTimeInstances;
    private String ocirStatus;
    private boolean showCbtDialog, showResistingDialog;
    private int numberForResisting;
    private boolean reminders;
    private boolean notifications;
    private long checkInTime;
    private TimeObject exposureTime;
    private LinkedHashMap<String, ExposureTime> exposureTimes;
    private LinkedHashMap<String, Homework> homeworkAssignments;
    private boolean checkedIn;
    private TipPosition tipPosition;
    /**
     * Day counter changed in place by addNumberToday and removeNumberToday. It must be set to a
     * non-null item before either is called.
     */
    private NumberOfCompulsionsDayItem numberToday;
    private ArrayList<OCDAttack> ocdAttacks;
    private LinkedHashMap<String, Trigger> triggers;
    private LinkedHashMap<String, CalmingFactor> calmingFactors;

    /**
     * Five independent flags. Each is parcelled as its own byte, in the order they are declared
     * here.
     */
    private boolean worryTime, checkIn, ocir, emotion, good;
    /**
     * Three long timestamps, each with its own getter and setter, written and read in the order
     * worries, ocir, emotions.
     */
    private long lastTimeWorries, lastTimeOcir, lastTimeEmotions;

    private String type;

    private long lastTime;

    private boolean encrypted;

    private long lastCheckInTime;

    private boolean check, checked;

    private String htmlText;

    /**
     * A plain list of ids kept apart from the therapists map. Nothing shown keeps the two in step.
     */
    private ArrayList<String> therapistUids;

    /**
     * Four counters, each with its own getter and setter. They are parcelled in the order all,
     * two, one, panic, which differs from the declaration order.
     */
    private int notifyAllNumber, notifyTwoNumber, notifyOneNumber, panicNumber;

    private ArrayList<String> supportMemberUids;

    private boolean askEmail;

    private ArrayList<String> recentActivities;

    /**
     * Stores every argument as given, without copying or null checks. The argument order is not
     * the field order: age comes before gender, uid is the seventh argument, recentActivities
     * follows worryTimeInstances, and the add helpers need the maps they use to be non-null.
     */
    public User(String userName, int age, int gender, LinkedHashMap<String, Compulsion> compulsions, LinkedHashMap<String, Therapist> therapists, LinkedHashMap<String, SupportMember> supportMembers, String uid, LinkedHashMap<String, Obsession> obsessions, long signUpTime, LinkedHashMap<String, DiaryEntry> diaryEntries, LinkedHashMap<String, NumberOfCompulsionsDayItem> numbersOfCompulsions, LinkedHashMap<String, EmotionInstance> emotionInstances, LinkedHashMap<String, Goal> shortTermGoals, LinkedHashMap<String, Goal> mediumTermGoals, LinkedHashMap<String, Goal> longTermGoals, SafetyPlan safetyPlan, CBT cbt, boolean notifySupportForOCDAttack, boolean notifySupportForCompulsions, boolean fingerprintUnlocking, ArrayList<MoodInstance> moodEntry, ArrayList<Integer> passcode, TimeObject timeObject, String timeOfTest, LinkedHashMap<String, OCIRTest> ocirTests, LinkedHashMap<String, WorryTimeInstance> worryTimeInstances, ArrayList<String> recentActivities, String ocirStatus, boolean showCbtDialog, boolean showResistingDialog, int numberForResisting, boolean reminders, boolean notifications, long checkInTime, TimeObject exposureTime, LinkedHashMap<String, ExposureTime> exposureTimes, LinkedHashMap<String, Homework> homeworkAssignments, boolean checkedIn, TipPosition tipPosition, NumberOfCompulsionsDayItem numberToday, ArrayList<OCDAttack> ocdAttacks, LinkedHashMap<String, Trigger> triggers, LinkedHashMap<String, CalmingFactor> calmingFactors, boolean worryTime, boolean checkIn, boolean ocir, boolean emotion, boolean good, long lastTimeWorries, long lastTimeOcir, long lastTimeEmotions, String type, long lastTime, boolean encrypted, long lastCheckInTime, boolean check, boolean checked, String htmlText, ArrayList<String> therapistUids, int notifyAllNumber, int notifyTwoNumber, int notifyOneNumber, int panicNumber, ArrayList<String> supportMemberUids, boolean askEmail) {
        this.userName = userName;
        this.gender = gender;
        this.uid = uid;
        this.age = age;
        this.compulsions = compulsions;
        this.therapists = therapists;
        this.supportMembers = supportMembers;
        this.obsessions = obsessions;
        this.signUpTime = signUpTime;
        this.diaryEntries = diaryEntries;
        this.numbersOfCompulsions = numbersOfCompulsions;
        this.emotionInstances = emotionInstances;
        this.shortTermGoals = shortTermGoals;
        this.mediumTermGoals = mediumTermGoals;
        this.longTermGoals = longTermGoals;
        this.safetyPlan = safetyPlan;
        this.cbt = cbt;
        this.notifySupportForOCDAttack = notifySupportForOCDAttack;
        this.notifySupportForCompulsions = notifySupportForCompulsions;
        this.fingerprintUnlocking = fingerprintUnlocking;
        this.moodEntry = moodEntry;
        this.passcode = passcode;
        this.timeObject = timeObject;
        this.timeOfTest = timeOfTest;
        this.ocirTests = ocirTests;
        this.worryTimeInstances = worryTimeInstances;
        this.recentActivities = recentActivities;
        this.ocirStatus = ocirStatus;
        this.showCbtDialog = showCbtDialog;
        this.showResistingDialog = showResistingDialog;
        this.numberForResisting = numberForResisting;
        this.reminders = reminders;
        this.notifications = notifications;
        this.checkInTime = checkInTime;
        this.exposureTime = exposureTime;
        this.exposureTimes = exposureTimes;
        this.homeworkAssignments = homeworkAssignments;
        this.checkedIn = checkedIn;
        this.tipPosition = tipPosition;
        this.numberToday = numberToday;
        this.ocdAttacks = ocdAttacks;
        this.triggers = triggers;
        this.calmingFactors = calmingFactors;

        this.worryTime = worryTime;
        this.checkIn = checkIn;
        this.ocir = ocir;
        this.emotion = emotion;
        this.good = good;
        this.lastTimeWorries = lastTimeWorries;
        this.lastTimeOcir = lastTimeOcir;
        this.lastTimeEmotions = lastTimeEmotions;

        this.type = type;

        this.lastTime = lastTime;

        this.encrypted = encrypted;

        this.lastCheckInTime = lastCheckInTime;

        this.check = check;
        this.checked = checked;

        this.htmlText = htmlText;

        this.therapistUids = therapistUids;

        this.notifyAllNumber = notifyAllNumber;
        this.notifyTwoNumber = notifyTwoNumber;
        this.notifyOneNumber = notifyOneNumber;
        this.panicNumber = panicNumber;

        this.supportMemberUids = supportMemberUids;

        this.askEmail = askEmail;
    }

    public String getUserName() {
        return userName;
    }

    public int getGender() {
        return gender;
    }

    public String getUid() {
        return uid;
    }

    public int getAge() {
        return age;
    }

    /**
     * Returns the live map, so edits by the caller, such as removing an entry, take effect on this
     * User without calling setCompulsions.
     */
    public LinkedHashMap<String, Compulsion> getCompulsions() {
        return compulsions;
    }

    public LinkedHashMap<String, Therapist> getTherapists() {
        return therapists;
    }

    public LinkedHashMap<String, SupportMember> getSupportMembers() {
        return supportMembers;
    }

    public LinkedHashMap<String, Obsession> getObsessions() {
        return obsessions;
    }

    public long getSignUpTime() {
        return signUpTime;
    }

    public LinkedHashMap<String, DiaryEntry> getDiaryEntries() {
        return diaryEntries;
    }

    public LinkedHashMap<String, NumberOfCompulsionsDayItem> getNumbersOfCompulsions() {
        return numbersOfCompulsions;
    }

    public LinkedHashMap<String, EmotionInstance> getEmotionInstances() {
        return emotionInstances;
    }

    public LinkedHashMap<String, Goal> getShortTermGoals() {
        return shortTermGoals;
    }

    public LinkedHashMap<String, Goal> getMediumTermGoals() {
        return mediumTermGoals;
    }

    public LinkedHashMap<String, Goal> getLongTermGoals() {
        return longTermGoals;
    }

    public SafetyPlan getSafetyPlan() {
        return safetyPlan;
    }

    public CBT getCbt() {
        return cbt;
    }

    public boolean isNotifySupportForOCDAttack() {
        return notifySupportForOCDAttack;
    }

    public boolean isNotifySupportForCompulsions() {
        return notifySupportForCompulsions;
    }

    public boolean isFingerprintUnlocking() {
        return fingerprintUnlocking;
    }

    public ArrayList<String> getSupportMemberUids() {
        return supportMemberUids;
    }

    public void setSupportMemberUids(ArrayList<String> supportMemberUids) {
        this.supportMemberUids = supportMemberUids;
    }

    public ArrayList<String> getTherapistUids() {
        return therapistUids;
    }

    public void setTherapistUids(ArrayList<String> therapistUids) {
        this.therapistUids = therapistUids;
    }

    public int getPanicNumber() {
        return panicNumber;
    }

    public void setPanicNumber(int panicNumber) {
        this.panicNumber = panicNumber;
    }

    public int getNotifyAllNumber() {
        return notifyAllNumber;
    }

    public int getNotifyOneNumber() {
        return notifyOneNumber;
    }

    public int getNotifyTwoNumber() {
        return notifyTwoNumber;
    }

    public void setNotifyAllNumber(int notifyAllNumber) {
        this.notifyAllNumber = notifyAllNumber;
    }

    public boolean isAskEmail() {
        return askEmail;
    }

    public void setAskEmail(boolean askEmail) {
        this.askEmail = askEmail;
    }

    public void setNotifyOneNumber(int notifyOneNumber) {
        this.notifyOneNumber = notifyOneNumber;
    }

    public void setNotifyTwoNumber(int notifyTwoNumber) {
        this.notifyTwoNumber = notifyTwoNumber;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getLastCheckInTime() {
        return lastCheckInTime;
    }

    public void setLastCheckInTime(long lastCheckInTime) {
        this.lastCheckInTime = lastCheckInTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public long getLastTimeWorries() {
        return lastTimeWorries;
    }

    public long getLastTimeEmotions() {
        return lastTimeEmotions;
    }

    public long getLastTimeOcir() {
        return lastTimeOcir;
    }

    public void setLastTimeEmotions(long lastTimeEmotions) {
        this.lastTimeEmotions = lastTimeEmotions;
    }

    public String getHtmlText() {
        return htmlText;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setLastTimeOcir(long lastTimeOcir) {
        this.lastTimeOcir = lastTimeOcir;
    }

    public void setLastTimeWorries(long lastTimeWorries) {
        this.lastTimeWorries = lastTimeWorries;
    }

    public void setEmotion(boolean emotion) {
        this.emotion = emotion;
    }

    public boolean isCheckIn() {
        return checkIn;
    }

    public boolean isEmotion() {
        return emotion;
    }

    public boolean isOcir() {
        return ocir;
    }

    public boolean isWorryTime() {
        return worryTime;
    }

    public void setCheckIn(boolean checkIn) {
        this.checkIn = checkIn;
    }

    public void setOcir(boolean ocir) {
        this.ocir = ocir;
    }

    public void setWorryTime(boolean worryTime) {
        this.worryTime = worryTime;
    }

    public LinkedHashMap<String, Homework> getHomeworkAssignments() {
        return homeworkAssignments;
    }

    public LinkedHashMap<String, OCIRTest> getOcirTests() {
        return ocirTests;
    }

    public void setTriggers(LinkedHashMap<String, Trigger> triggers) {
        this.triggers = triggers;
    }

    public void setCalmingFactors(LinkedHashMap<String, CalmingFactor> calmingFactors) {
        this.calmingFactors = calmingFactors;
    }

    /**
     * Returns the stored list itself. A caller that edits it changes the passcode this User holds
     * and later parcels.
     */
    public ArrayList<Integer> getPasscode() {
        return passcode;
    }

    public LinkedHashMap<String, CalmingFactor> getCalmingFactors() {
        return calmingFactors;
    }

    public LinkedHashMap<String, Trigger> getTriggers() {
        return triggers;
    }

    public String getOcirStatus() {
        return ocirStatus;
    }

    public ArrayList<OCDAttack> getOcdAttacks() {
        return ocdAttacks;
    }

    public void setOcdAttacks(ArrayList<OCDAttack> ocdAttacks) {
        this.ocdAttacks = ocdAttacks;
    }

    public void setOcirTests(LinkedHashMap<String, OCIRTest> ocirTests) {
        this.ocirTests = ocirTests;
    }

    public void setHomeworkAssignments(LinkedHashMap<String, Homework> homeworkAssignments) {
        this.homeworkAssignments = homeworkAssignments;
    }

    public void setNumberToday(NumberOfCompulsionsDayItem numberToday) {
        this.numberToday = numberToday;
    }

    public NumberOfCompulsionsDayItem getNumberToday() {
        return numberToday;
    }

    public TimeObject getExposureTime() {
        return exposureTime;
    }

    public void setExposureTime(TimeObject exposureTime) {
        this.exposureTime = exposureTime;
    }

    public boolean isGood() {
        return good;
    }

    public void setGood(boolean good) {
        this.good = good;
    }

    public boolean isNotifications() {
        return notifications;
    }

    public long getCheckInTime() {
        return checkInTime;
    }

    public void setCheckInTime(long checkInTime) {
        this.checkInTime = checkInTime;
    }

    public void setNotifications(boolean notifications) {
        this.notifications = notifications;
    }

    public boolean isShowCbtDialog() {
        return showCbtDialog;
    }

    public boolean isShowResistingDialog() {
        return showResistingDialog;
    }

    public int getNumberForResisting() {
        return numberForResisting;
    }

    public boolean isReminders() {
        return reminders;
    }

    public LinkedHashMap<String, ExposureTime> getExposureTimes() {
        return exposureTimes;
    }

    public void setExposureTimes(LinkedHashMap<String, ExposureTime> exposureTimes) {
        this.exposureTimes = exposureTimes;
    }

    public TipPosition getTipPosition() {
        return tipPosition;
    }

    public void setTipPosition(TipPosition tipPosition) {
        this.tipPosition = tipPosition;
    }

    public void setReminders(boolean reminders) {
        this.reminders = reminders;
    }

    public void setNumberForResisting(int numberForResisting) {
        this.numberForResisting = numberForResisting;
    }

    public void setShowCbtDialog(boolean showCbtDialog) {
        this.showCbtDialog = showCbtDialog;
    }

    public void setShowResistingDialog(boolean showResistingDialog) {
        this.showResistingDialog = showResistingDialog;
    }

    public LinkedHashMap<String, WorryTimeInstance> getWorryTimeInstances() {
        return worryTimeInstances;
    }

    /**
     * Reads the current count and writes back one more, for example 3 becomes 4. Throws if
     * numberToday is null.
     */
    public void addNumberToday() {
        numberToday.setNumber(numberToday.getNumber() + 1);
    }

    /**
     * Reads the current count and writes back one less. Nothing stops it going below zero, so a
     * count of 0 becomes -1.
     */
    public void removeNumberToday() {
        numberToday.setNumber(numberToday.getNumber() - 1);
    }

    /**
     * Returns the same field as getOcirStatus. Both spellings see the same value.
     */
    public String getOCIRStatus() {
        return ocirStatus;
    }

    public void setOcirStatus(String ocirStatus) {
        this.ocirStatus = ocirStatus;
    }

    public ArrayList<String> getRecentActivities() {
        return recentActivities;
    }

    public void setRecentActivities(ArrayList<String> recentActivities) {
        this.recentActivities = recentActivities;
    }

    public void setWorryTimeInstances(LinkedHashMap<String, WorryTimeInstance> worryTimeInstances) {
        this.worryTimeInstances = worryTimeInstances;
    }

    /**
     * The key comes from String.valueOf of the instance's time. For a time of 1500 the key is
     * "1500", and a second instance with time 1500 replaces the first while keeping the first
     * one's position in iteration order.
     */
    public void addWorryTimeInstance(WorryTimeInstance worryTimeInstance) {
        worryTimeInstances.put(String.valueOf(worryTimeInstance.getTime()), worryTimeInstance);
    }

    /**
     * Same field as getOcirTests and setOcirTests. Either pair reads and writes one map.
     */
    public LinkedHashMap<String, OCIRTest> getOCIRTests() {
        return ocirTests;
    }

    public void setOCIRTests(LinkedHashMap<String, OCIRTest> ocirTests) {
        this.ocirTests = ocirTests;
    }

    public String getTimeOfTest() {
        return timeOfTest;
    }

    public void setTimeOfTest(String timeOfTest) {
        this.timeOfTest = timeOfTest;
    }

    public TimeObject getTimeObject() {
        return timeObject;
    }

    public void setTimeObject(TimeObject timeObject) {
        this.timeObject = timeObject;
    }

    public void setPasscode(ArrayList<Integer> passcode) {
        this.passcode = passcode;
    }

    public void setCompulsions(LinkedHashMap<String, Compulsion> compulsions) {
        this.compulsions = compulsions;
    }

    public void setTherapists(LinkedHashMap<String, Therapist> therapists) {
        this.therapists = therapists;
    }

    /**
     * put replaces any therapist already stored under the same unique id. Because the map is a
     * LinkedHashMap, a replaced entry keeps its original position. Throws if therapists is null.
     */
    public void addTherapist(Therapist therapist) {
        therapists.put(therapist.getUniqueId(), therapist);
    }

    /**
     * Removal matches on the unique id only, so any Therapist object with the same id removes the
     * stored one. It does nothing if the id is absent.
     */
    public void removeTherapist(Therapist therapist) {
        therapists.remove(therapist.getUniqueId());
    }

    public void setSupportMembers(LinkedHashMap<String, SupportMember> supportMembers) {
        this.supportMembers = supportMembers;
    }

    public ArrayList<MoodInstance> getMoodEntry() {
        return moodEntry;
    }

    public void setDiaryEntries(LinkedHashMap<String, DiaryEntry> diaryEntries) {
        this.diaryEntries = diaryEntries;
    }

    public void setEmotionInstances(LinkedHashMap<String, EmotionInstance> emotionInstances) {
        this.emotionInstances = emotionInstances;
    }

    public void setLongTermGoals(LinkedHashMap<String, Goal> longTermGoals) {
        this.longTermGoals = longTermGoals;
    }

    public void setMediumTermGoals(LinkedHashMap<String, Goal> mediumTermGoals) {
        this.mediumTermGoals = mediumTermGoals;
    }

    public void setMoodEntry(ArrayList<MoodInstance> moodEntry) {
        this.moodEntry = moodEntry;
    }

    public void setObsessions(LinkedHashMap<String, Obsession> obsessions) {
        this.obsessions = obsessions;
    }

    public void setSafetyPlan(SafetyPlan safetyPlan) {
        this.safetyPlan = safetyPlan;
    }

    public void setShortTermGoals(LinkedHashMap<String, Goal> shortTermGoals) {
        this.shortTermGoals = shortTermGoals;
    }

    public void setCbt(CBT cbt) {
        this.cbt = cbt;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSignUpTime(long signUpTime) {
        this.signUpTime = signUpTime;
    }

    public void setNumbersOfCompulsions(LinkedHashMap<String, NumberOfCompulsionsDayItem> numbersOfCompulsions) {
        this.numbersOfCompulsions = numbersOfCompulsions;
    }

    public void setNotifySupportForOCDAttack(boolean notifySupportForOCDAttack) {
        this.notifySupportForOCDAttack = notifySupportForOCDAttack;
    }

    public void setNotifySupportForCompulsions(boolean notifySupportForCompulsions) {
        this.notifySupportForCompulsions = notifySupportForCompulsions;
    }

    public void setFingerprintUnlocking(boolean fingerprintUnlocking) {
        this.fingerprintUnlocking = fingerprintUnlocking;
    }

    /**
     * Keyed by the compulsion's unique id. Adding a compulsion whose id is already present
     * overwrites the earlier entry rather than adding a second one.
     */
    public void addCompulsion(Compulsion compulsion) {
        compulsions.put(compulsion.getUniqueId(), compulsion);
    }

    public void addObsession(Obsession obsession) {
        obsessions.put(obsession.getUniqueId(), obsession);
    }

    /**
     * The three goal helpers differ only in the target map. Each keys by the goal's unique id, so
     * one goal added to two maps appears in both.
     */
    public void addShortTermGoal(Goal goal) {
        shortTermGoals.put(goal.getUniqueId(), goal);
    }

    public void addMediumTermGoal(Goal goal) {
        mediumTermGoals.put(goal.getUniqueId(), goal);
    }

    public void addLongTermGoal(Goal goal) {
        this.longTermGoals.put(goal.getUniqueId(), goal);
    }

    /**
     * Keyed by unique id like the other add helpers. There is no matching remove helper, so
     * removal goes through the map returned by getSupportMembers.
     */
    public void addSupportMember(SupportMember supportMember) {
        supportMembers.put(supportMember.getUniqueId(), supportMember);
    }

    /**
     * Looks up by unique id, so the argument only needs the right id, not the same object. It does
     * nothing if no entry has that id.
     */
    public void removeCompulsion(Compulsion compulsion) {
        compulsions.remove(compulsion.getUniqueId());
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    // Map and list fields travel through the parcel as Gson JSON strings.
    public User(Parcel in) {
        // Every read below must match writeToParcel call for call and type for type. Reading one
        // field out of sequence shifts every later value into the wrong field.
        userName = in.readString();
        gender = in.readInt();
        uid = in.readString();
        age = in.readInt();
        // Each TypeToken is an anonymous subclass that captures the full generic type. With it,
        // Gson builds values of the declared element class instead of generic maps.
        Gson gson = new Gson();
        Type compulsionsType = new TypeToken<LinkedHashMap<String, Compulsion>>() {
        }.getType();
        this.compulsions = gson.fromJson(in.readString(), compulsionsType);
        Type therapistsType = new TypeToken<LinkedHashMap<String, Therapist>>() {
        }.getType();
        this.therapists = gson.fromJson(in.readString(), therapistsType);
        Type supportMembersType = new TypeToken<LinkedHashMap<String, SupportMember>>() {
        }.getType();
        this.supportMembers = gson.fromJson(in.readString(), supportMembersType);
        Type obsessionsType = new TypeToken<LinkedHashMap<String, Obsession>>() {
        }.getType();
        this.obsessions = gson.fromJson(in.readString(), obsessionsType);
        this.signUpTime = in.readLong();
        Type diaryEntriesType = new TypeToken<LinkedHashMap<String, DiaryEntry>>() {
        }.getType();
        this.diaryEntries = gson.fromJson(in.readString(), diaryEntriesType);
        Type numbersOfCompulsionsType = new TypeToken<LinkedHashMap<String, NumberOfCompulsionsDayItem>>() {
        }.getType();
        this.numbersOfCompulsions = gson.fromJson(in.readString(), numbersOfCompulsionsType);
        Type emotionInstancesType = new TypeToken<LinkedHashMap<String, EmotionInstance>>() {
        }.getType();
        this.emotionInstances = gson.fromJson(in.readString(), emotionInstancesType);
        // One TypeToken serves all three goal maps. The three strings are consumed in the same
        // order writeToParcel produced them.
        Type goalType = new TypeToken<LinkedHashMap<String, Goal>>() {
        }.getType();
        this.shortTermGoals = gson.fromJson(in.readString(), goalType);
        this.mediumTermGoals = gson.fromJson(in.readString(), goalType);
        this.longTermGoals = gson.fromJson(in.readString(), goalType);
        // The class loader is used to find the nested type's CREATOR when it is unparcelled. The
        // same loader is passed for the other readParcelable and readArrayList calls.
        this.safetyPlan = in.readParcelable(User.class.getClassLoader());
        Type cbtType = new TypeToken<CBT>(){}.getType();
        this.cbt = gson.fromJson(in.readString(), cbtType);
        // Booleans come back as bytes. Any nonzero byte reads as true, and writeToParcel only ever
        // writes 1 or 0.
        this.notifySupportForOCDAttack = in.readByte() != 0;
        this.notifySupportForCompulsions = in.readByte() != 0;
        this.fingerprintUnlocking = in.readByte() != 0;
        Type moodEntryType = new TypeToken<ArrayList<MoodInstance>>(){}.getType();
        this.moodEntry = gson.fromJson(in.readString(), moodEntryType);
        // readArrayList returns a raw ArrayList, assigned here without a type check. An element of
        // the wrong type would only fail later, when a caller uses it as an Integer.
        this.passcode = in.readArrayList(User.class.getClassLoader());
        this.timeObject = in.readParcelable(User.class.getClassLoader());
        this.timeOfTest = in.readString();
        Type ocirTestsType = new TypeToken<LinkedHashMap<String, OCIRTest>>(){}.getType();
        this.ocirTests = gson.fromJson(in.readString(), ocirTestsType);
        Type worryTimeInstancesType = new TypeToken<LinkedHashMap<String, WorryTimeInstance>>() {
        }.getType();
        this.worryTimeInstances = gson.fromJson(in.readString(), worryTimeInstancesType);
        this.recentActivities = in.readArrayList(User.class.getClassLoader());
        this.ocirStatus = in.readString();
        this.showCbtDialog = in.readByte() != 0;
        this.showResistingDialog = in.readByte() != 0;
        this.numberForResisting = in.readInt();
        this.reminders = in.readByte() != 0;
        this.notifications = in.readByte() != 0;
        this.checkInTime = in.readLong();
        this.exposureTime = in.readParcelable(User.class.getClassLoader());
        Type exposureTimesType = new TypeToken<LinkedHashMap<String, ExposureTime>>() {
        }.getType();
        this.exposureTimes = gson.fromJson(in.readString(), exposureTimesType);
        Type homeworkAssignmentsType = new TypeToken<LinkedHashMap<String, Homework>>() {}.getType();
        this.homeworkAssignments = gson.fromJson(in.readString(), homeworkAssignmentsType);
        this.checkedIn = in.readByte() != 0;
        this.tipPosition = in.readParcelable(User.class.getClassLoader());
        this.numberToday = in.readParcelable(User.class.getClassLoader());
        // The list is read back with writeValue's format, so each OCDAttack is rebuilt through
        // whatever Parcel mechanism wrote it.
        this.ocdAttacks = in.readArrayList(User.class.getClassLoader());
        Type triggersType = new TypeToken<LinkedHashMap<String, Trigger>>() {
        }.getType();
        this.triggers = gson.fromJson(in.readString(), triggersType);
        Type calmingFactorsType = new TypeToken<LinkedHashMap<String, CalmingFactor>>() {
        }.getType();
        this.calmingFactors = gson.fromJson(in.readString(), calmingFactorsType);

        // These five flags must follow the same order as writeToParcel: worryTime, checkIn, ocir,
        // emotion, good.
        this.worryTime = in.readByte() != 0;
        this.checkIn = in.readByte() != 0;
        this.ocir = in.readByte() != 0;
        this.emotion = in.readByte() != 0;
        this.good = in.readByte() != 0;

        this.lastTimeWorries = in.readLong();
        this.lastTimeOcir = in.readLong();
        this.lastTimeEmotions = in.readLong();

        this.type = in.readString();

        this.lastTime = in.readLong();

        this.encrypted = in.readByte() != 0;

        this.lastCheckInTime = in.readLong();

        this.check = in.readByte() != 0;
        this.checked = in.readByte() != 0;

        this.htmlText = in.readString();

        // Fields from here to the end were appended after the earlier block, and their order
        // matters just as much. In particular, the notify counters are read as all, two, one,
        // panic.
        this.therapistUids = in.readArrayList(User.class.getClassLoader());

        this.notifyAllNumber = in.readInt();

        this.notifyTwoNumber = in.readInt();

        this.notifyOneNumber = in.readInt();

        this.panicNumber = in.readInt();

        this.supportMemberUids = in.readArrayList(User.class.getClassLoader());

        // This must be the final read because it is the final write. Any new field needs to be
        // added after it in both places.
        this.askEmail = in.readByte() != 0;
    }

    /**
     * Returns 0, declaring that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the exact sequence the Parcel constructor reads them. Any change here needs
     * the same change there, or every later field is read misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeInt(gender);
        dest.writeString(uid);
        dest.writeInt(age);
        // A new Gson instance is created per call and serialises the value classes by reflection
        // over their fields. Their field names and types therefore form part of the parcel
        // content.
        Gson gson = new Gson();
        dest.writeString(gson.toJson(compulsions));
        dest.writeString(gson.toJson(therapists));
        dest.writeString(gson.toJson(supportMembers));
        dest.writeString(gson.toJson(obsessions));
        dest.writeLong(signUpTime);
        dest.writeString(gson.toJson(diaryEntries));
        dest.writeString(gson.toJson(numbersOfCompulsions));
        dest.writeString(gson.toJson(emotionInstances));
        dest.writeString(gson.toJson(shortTermGoals));
        dest.writeString(gson.toJson(mediumTermGoals));
        dest.writeString(gson.toJson(longTermGoals));
        // writeParcelable with flags 0 records the nested object's class so that readParcelable
        // can find its CREATOR.
        dest.writeParcelable(safetyPlan, 0);
        dest.writeString(gson.toJson(cbt));
        // Booleans are written as a single byte each, 1 for true and 0 for false.
        dest.writeByte((byte) (notifySupportForOCDAttack ? 1 : 0));
        dest.writeByte((byte) (notifySupportForCompulsions ? 1 : 0));
        dest.writeByte((byte) (fingerprintUnlocking ? 1 : 0));
        dest.writeString(gson.toJson(moodEntry));
        // writeList writes each element with Parcel's generic value encoding. Integer and String
        // elements are supported directly.
        dest.writeList(passcode);
        dest.writeParcelable(timeObject, 0);
        dest.writeString(timeOfTest);
        dest.writeString(gson.toJson(ocirTests));
        dest.writeString(gson.toJson(worryTimeInstances));
        dest.writeList(recentActivities);
        dest.writeString(ocirStatus);
        dest.writeByte((byte) (showCbtDialog ? 1 : 0));
        dest.writeByte((byte) (showResistingDialog ? 1 : 0));
        dest.writeInt(numberForResisting);
        dest.writeByte((byte) (reminders ? 1 : 0));
        dest.writeByte((byte) (notifications ? 1 : 0));
        dest.writeLong(checkInTime);
        dest.writeParcelable(exposureTime, 0);
        dest.writeString(gson.toJson(exposureTimes));
        dest.writeString(gson.toJson(homeworkAssignments));
        dest.writeByte((byte) (checkedIn ? 1 : 0));
        dest.writeParcelable(tipPosition, 0);
        dest.writeParcelable(numberToday, 0);
        // Each OCDAttack element must be a type Parcel.writeValue can handle, such as a Parcelable
        // or Serializable, or this call throws at runtime.
        dest.writeList(ocdAttacks);
        dest.writeString(gson.toJson(triggers));
        dest.writeString(gson.toJson(calmingFactors));

        dest.writeByte((byte) (worryTime ? 1 : 0));
        dest.writeByte((byte) (checkIn ? 1 : 0));
        dest.writeByte((byte) (ocir ? 1 : 0));
        dest.writeByte((byte) (emotion ? 1 : 0));
        dest.writeByte((byte) (good ? 1 : 0));

        dest.writeLong(lastTimeWorries);
        dest.writeLong(lastTimeOcir);
        dest.writeLong(lastTimeEmotions);
        dest.writeString(type);

        dest.writeLong(lastTime);

        dest.writeByte((byte) (encrypted ? 1 : 0));

        dest.writeLong(lastCheckInTime);

        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeByte((byte) (checked ? 1 : 0));

        dest.writeString(htmlText);

        dest.writeList(therapistUids);

        dest.writeInt(notifyAllNumber);

        dest.writeInt(notifyTwoNumber);

        dest.writeInt(notifyOneNumber);

        dest.writeInt(panicNumber);

        dest.writeList(supportMemberUids);

        // The last field written, matching the last read in the Parcel constructor.
        dest.writeByte((byte) (askEmail ? 1 : 0));
    }

    /**
     * Android finds this static field by reflection when it unparcels a User. The annotation only
     * silences the unused warning, since no shown code reads it.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        // Delegates to the Parcel constructor, which consumes the fields in the order
        // writeToParcel wrote them.
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        // Returns an array of the requested size with every slot null. The framework fills it when
        // it unparcels arrays of User.
        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Defers to Object, so the hash is identity-based and does not depend on any field.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Defers to Object, so two User objects are equal only when they are the same instance. A user
     * rebuilt from a parcel is never equal to the original.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
