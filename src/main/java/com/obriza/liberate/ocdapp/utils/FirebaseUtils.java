/*
 * Turns the nested HashMap trees that Firebase Realtime Database snapshots yield into the app's
 * model objects, and writes a User back one field at a time. getUserFromHashMap is the root: it
 * reads every user key, fills absent ones with fixed defaults, and hands each nested map to a
 * smaller per-type parser, which calls deeper parsers down to leaves such as AnxietyLevel or
 * CompulsionInstance. A boolean encrypted flag read from the user record is passed down to the
 * therapist, support member, obsession and track parsers; when it is false, stored text there goes
 * through Utils.oldDecrypt and then Utils.encrypt. Loading is not read-only: several parsers write
 * derived or missing values back under users/<current uid>, so they need a signed-in FirebaseAuth
 * user. createUserInFirebase registers an account, then an AsyncTask sets the profile, saves the
 * User through setValueOfUserInFirebase and opens BreakIntroScreen.
 */
package com.obriza.liberate.ocdapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import com.obriza.liberate.ocdapp.objects.AnxietyLevel;
import com.obriza.liberate.ocdapp.objects.CBT;
import com.obriza.liberate.ocdapp.objects.CBTInstance;
import com.obriza.liberate.ocdapp.objects.CalmingFactor;
import com.obriza.liberate.ocdapp.objects.ChangingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.Compulsion;
import com.obriza.liberate.ocdapp.objects.CompulsionInstance;
import com.obriza.liberate.ocdapp.objects.DiaryEntry;
import com.obriza.liberate.ocdapp.objects.Emotion;
import com.obriza.liberate.ocdapp.objects.EmotionInstance;
import com.obriza.liberate.ocdapp.objects.ExerciseTrackItem;
import com.obriza.liberate.ocdapp.objects.Experience;
import com.obriza.liberate.ocdapp.objects.ExposureInstance;
import com.obriza.liberate.ocdapp.objects.ExposureTime;
import com.obriza.liberate.ocdapp.objects.FearLadderStep;
import com.obriza.liberate.ocdapp.objects.FearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.Goal;
import com.obriza.liberate.ocdapp.objects.Homework;
import com.obriza.liberate.ocdapp.objects.InfoFearLadderTrigger;
import com.obriza.liberate.ocdapp.objects.MoodInstance;
import com.obriza.liberate.ocdapp.objects.NumberOfCompulsionsDayItem;
import com.obriza.liberate.ocdapp.objects.OCDAttack;
import com.obriza.liberate.ocdapp.objects.OCIRTest;
import com.obriza.liberate.ocdapp.objects.Obsession;
import com.obriza.liberate.ocdapp.objects.PostponingCompulsionItem;
import com.obriza.liberate.ocdapp.objects.ResistingCompulsion;
import com.obriza.liberate.ocdapp.objects.SafetyPlan;
import com.obriza.liberate.ocdapp.objects.ShorteningCompulsionItem;
import com.obriza.liberate.ocdapp.objects.SlowingDownCompulsionItem;
import com.obriza.liberate.ocdapp.objects.StepInstance;
import com.obriza.liberate.ocdapp.objects.SupportMember;
import com.obriza.liberate.ocdapp.objects.TheoryAB;
import com.obriza.liberate.ocdapp.objects.Therapist;
import com.obriza.liberate.ocdapp.objects.ThoughtAndAppraisal;
import com.obriza.liberate.ocdapp.objects.TimeInstance;
import com.obriza.liberate.ocdapp.objects.TimeObject;
import com.obriza.liberate.ocdapp.objects.Tip;
import com.obriza.liberate.ocdapp.objects.TipPosition;
import com.obriza.liberate.ocdapp.objects.Track;
import com.obriza.liberate.ocdapp.objects.Trigger;
import com.obriza.liberate.ocdapp.objects.User;
import com.obriza.liberate.ocdapp.objects.ViciousFlower;
import com.obriza.liberate.ocdapp.objects.WorryTimeInstance;
import com.obriza.liberate.ocdapp.user.intro.BreakIntroScreen;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only static members and keeps no state between calls, so each parser works on the map it
 * is given plus the shared FirebaseDatabase and FirebaseAuth instances.
 */
public class FirebaseUtils {

	/**
	 * Casts the snapshot's value straight to a HashMap, so the snapshot must point at a user
	 * object. A leaf value makes the cast throw ClassCastException. A missing node yields null,
	 * which then fails on the first get inside getUserFromHashMap.
	 */
	public static User getUserFromDataSnapshot(DataSnapshot dataSnapshot){
		HashMap<Object, Object> preHashMap = (HashMap<Object, Object>) dataSnapshot.getValue();
		return getUserFromHashMap(preHashMap);
	}
	
	/**
	 * Builds a User from the raw map of one user node. Every scalar follows one pattern: if the
	 * key is present, its value is turned to text and parsed; otherwise a fixed default is used,
	 * mostly -1 for numbers and times, false for flags and null for text. Parsing through toString
	 * lets a number arrive as Long, Integer or String alike. Text that is not a plain integer, for
	 * example 3.5, makes Integer.parseInt throw NumberFormatException and stops the whole load.
	 */
	public static User getUserFromHashMap(HashMap<Object, Object> hashMap){
		// The encrypted flag is read first because the therapist, support member, obsession and
		// safety plan parsers below need it. An absent flag counts as false, which sends those
		// values through the old-to-new conversion and triggers the write-back at the end of this
		// method.
		boolean encrypted = (hashMap.get("encrypted") != null)? Boolean.parseBoolean(hashMap.get("encrypted").toString()):false;
		int age = (hashMap.get("age") != null)? Integer.parseInt(hashMap.get("age").toString()):-1;
		int gender = (hashMap.get("gender") != null)? Integer.parseInt(hashMap.get("gender").toString()):-1;
		String userName = (hashMap.get("userName") != null)? hashMap.get("userName").toString():null;
		// Keyed collections are copied into LinkedHashMaps under their original child keys.
		// Iteration order is whatever the source HashMap yields, so it need not follow key order
		// or insertion order in the database. An absent key leaves an empty map rather than null,
		// so code reading the User can iterate without a null check.
		LinkedHashMap<String, Therapist> therapists = new LinkedHashMap<>();
		if(hashMap.get("therapists") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("therapists")).entrySet()){
				// Each therapist map is parsed with the user's encrypted flag. A therapist stored
				// without uniqueId receives a freshly generated id there, and the therapistUids
				// fallback further down then collects that id.
				therapists.put(entry.getKey().toString(), getPsychiatristFromHashMap((HashMap<Object, Object>)entry.getValue(), encrypted));
			}
		}
		LinkedHashMap<String, SupportMember> supportMembers = new LinkedHashMap<>();
		if(hashMap.get("supportMembers") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("supportMembers")).entrySet()){
				supportMembers.put(entry.getKey().toString(), getSupportMemberFromHashMap((HashMap<Object, Object>) entry.getValue(), encrypted));
			}
		}
		String uid = (hashMap.get("uid") != null)? hashMap.get("uid").toString():null;
		// signUpTime, like every timestamp in these parsers, is parsed as a long and falls back to
		// -1 when the key is absent.
		long signUpTime = (hashMap.get("signUpTime") != null)? Long.parseLong(hashMap.get("signUpTime").toString()):-1;
		LinkedHashMap<String, DiaryEntry> diaryEntries = new LinkedHashMap<>();
		if(hashMap.get("diaryEntries") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("diaryEntries")).entrySet()){
				diaryEntries.put(entry.getKey().toString(), getDiaryEntryFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, NumberOfCompulsionsDayItem> numbersOfCompulsions = new LinkedHashMap<>();
		if(hashMap.get("numbersOfCompulsions") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("numbersOfCompulsions")).entrySet()){
				numbersOfCompulsions.put(entry.getKey().toString(), getNumberOfCompulsionsDayItemFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, EmotionInstance> emotionInstances = new LinkedHashMap<>();
		if(hashMap.get("emotionInstances") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("emotionInstances")).entrySet()){
				emotionInstances.put(entry.getKey().toString(), getEmotionInstanceFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, Goal> shortTermGoals = new LinkedHashMap<>();
		if(hashMap.get("shortTermGoals") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("shortTermGoals")).entrySet()){
				shortTermGoals.put(entry.getKey().toString(), getGoalFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, Goal> mediumTermsGoals = new LinkedHashMap<>();
		if(hashMap.get("mediumTermsGoals") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("mediumTermsGoals")).entrySet()){
				mediumTermsGoals.put(entry.getKey().toString(), getGoalFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, Goal> longTermGoals = new LinkedHashMap<>();
		if(hashMap.get("longTermGoals") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("longTermGoals")).entrySet()){
				longTermGoals.put(entry.getKey().toString(), getGoalFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		// A missing safety plan becomes an empty one, with no support members and three empty
		// string lists, so the User always receives a non-null SafetyPlan.
		SafetyPlan safetyPlan;
		if(hashMap.get("safetyPlan") != null){
			safetyPlan = getSafetyPlanFromHashMap((HashMap<Object, Object>) hashMap.get("safetyPlan"), encrypted);
		} else {
			safetyPlan = new SafetyPlan(new LinkedHashMap<String, SupportMember>(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>());
		}
		// CBT is defaulted the same way: four empty maps stand in for thoughts and appraisals,
		// theory A/B records, CBT instances and vicious flowers, matching the shape
		// getCBTFromHashMap returns.
		CBT cbt;
		if(hashMap.get("cbt") != null){
			cbt = getCBTFromHashMap((HashMap<Object, Object>) hashMap.get("cbt"));
		} else {
			cbt = new CBT(new LinkedHashMap<String, ThoughtAndAppraisal>(), new LinkedHashMap<String, TheoryAB>(),
					new LinkedHashMap<String, CBTInstance>(), new LinkedHashMap<String, ViciousFlower>());
		}
		boolean notifySupportForOCDAttack = (hashMap.get("notifySupportForOCDAttack") != null)?
				Boolean.parseBoolean(hashMap.get("notifySupportForOCDAttack").toString()):false;
		boolean notifySupportForCompulsions = (hashMap.get("notifySupportForCompulsions") != null)?
				Boolean.parseBoolean(hashMap.get("notifySupportForCompulsions").toString()):false;
		boolean fingerprintUnlocking = (hashMap.get("fingerprintUnlocking") != null)?
				Boolean.parseBoolean(hashMap.get("fingerprintUnlocking").toString()):false;
		// Compulsions go through getActionFromHashMap, which may itself write a creationTime back
		// to the database for any entry that lacks one, so parsing this map can cause database
		// writes.
		LinkedHashMap<String, Compulsion> compulsions = new LinkedHashMap<>();
		if(hashMap.get("compulsions") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("compulsions")).entrySet()){
				compulsions.put(entry.getKey().toString(), getActionFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, Obsession> obsessions = new LinkedHashMap<>();
		if(hashMap.get("obsessions") != null) {
			for (Map.Entry<Object, Object> entry : ((HashMap<Object, Object>) hashMap.get("obsessions")).entrySet()) {
				obsessions.put(entry.getKey().toString(), getObsessionFromHashMap((HashMap<Object, Object>) entry.getValue(), encrypted));
			}
		}
		// moodEntry is stored as an ordered list rather than a keyed map, so the snapshot delivers
		// an ArrayList of maps, and each element is parsed in stored order.
		ArrayList<MoodInstance> moodEntry = new ArrayList<>();
		if(hashMap.get("moodEntry") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("moodEntry")){
				moodEntry.add(getMoodInstanceFromHashMap(item));
			}
		} else {
			// With no stored mood entries, four placeholder MoodInstances are created with
			// timeDuringDay 0, 1, 2 and 3, zero counts and patterns, timeThisTime -1, not done,
			// and empty number maps. The list therefore starts with four slots instead of being
			// empty.
			Log.v("NULL", "yes");
			moodEntry.add(new MoodInstance(0, 0, 0, 0, 0, -1, false, 0, new LinkedHashMap<String, Integer>(),
					new LinkedHashMap<String, Integer>()));
			moodEntry.add(new MoodInstance(1, 0, 0, 0, 0, -1, false, 0, new LinkedHashMap<String, Integer>(),
					new LinkedHashMap<String, Integer>()));
			moodEntry.add(new MoodInstance(2, 0, 0, 0, 0, -1, false, 0, new LinkedHashMap<String, Integer>(),
					new LinkedHashMap<String, Integer>()));
			moodEntry.add(new MoodInstance(3, 0, 0, 0, 0, -1, false, 0, new LinkedHashMap<String, Integer>(),
					new LinkedHashMap<String, Integer>()));
		}
		ArrayList<Integer> passcode = new ArrayList<>();
		if(hashMap.get("passcode") != null){
			// Passcode digits may arrive as Long values. Each one is converted through its text to
			// an int, so a stored [1, 2, 3, 4] becomes the Integer list 1, 2, 3, 4. An absent
			// passcode leaves an empty list.
			for(Object item: (ArrayList<Object>) hashMap.get("passcode")){
				passcode.add(Integer.parseInt(item.toString()));
			}
		}
		// A missing time object becomes TimeObject(-1, -1, -1), with -1 in every part, rather than
		// leaving the field null.
		TimeObject timeObject;
		if(hashMap.get("timeObject") != null){
			timeObject = getTimeObjectFromHashMap((HashMap<Object, Object>) hashMap.get("timeObject"));
		} else {
			timeObject = new TimeObject(-1, -1, -1);
		}
		// timeOfTest falls back to the text morning when absent, unlike the other text fields of
		// the user, which fall back to null.
		String timeOfTest = (hashMap.get("timeOfTest") != null)? hashMap.get("timeOfTest").toString():"morning";
		LinkedHashMap<String, OCIRTest> ocirTests = new LinkedHashMap<>();
		if(hashMap.get("ocirTests") != null) {
			for (Map.Entry<Object, Object> entry : ((HashMap<Object, Object>) hashMap.get("ocirTests")).entrySet()) {
				ocirTests.put(entry.getKey().toString(), getOCIRTestFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, WorryTimeInstance> worryTimeInstances = new LinkedHashMap<>();
		if(hashMap.get("worryTimeInstances") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("worryTimeInstances")).entrySet()){
				// Worry-time sessions are keyed like the other collections; getWorryTimeInstance
				// returns one session per map with its duration defaulting to 0.
				worryTimeInstances.put(entry.getKey().toString(), getWorryTimeInstance((HashMap<Object, Object>) entry.getValue()));
			}
		}
		// When present, the list from the snapshot is cast and used directly, not copied, so the
		// User holds the same ArrayList instance the snapshot produced.
		ArrayList<String> recentActivities = new ArrayList<>();
		if(hashMap.get("recentActivities") != null){
			recentActivities = (ArrayList<String>) hashMap.get("recentActivities");
		}
		String ocirStatus = (hashMap.get("ocirStatus") != null)? hashMap.get("ocirStatus").toString():null;
		// The flag defaults differ: showCbtDialog and notifications start true when absent, while
		// showResistingDialog and reminders start false.
		boolean showCbtDialog = (hashMap.get("showCbtDialog") != null)? Boolean.parseBoolean(hashMap.get("showCbtDialog").toString()):true;
		boolean showResistingDialog = (hashMap.get("showResistingDialog") != null)? Boolean.parseBoolean(hashMap.get("showResistingDialog").toString()):false;
		int numberForResisting = (hashMap.get("numberForResisting") != null)? Integer.parseInt(hashMap.get("numberForResisting").toString()):0;
		boolean reminders = (hashMap.get("reminders") != null)? Boolean.parseBoolean(hashMap.get("reminders").toString()):false;
		boolean notifications = (hashMap.get("notifications") != null)? Boolean.parseBoolean(hashMap.get("notifications").toString()):true;
		long checkInTime = (hashMap.get("checkInTime") != null)? Long.parseLong(hashMap.get("checkInTime").toString()):-1;
		// exposureTime, unlike timeObject above, stays null when absent, so code reading it from
		// the User has to handle null.
		TimeObject exposureTime = (hashMap.get("exposureTime") != null)? getTimeObjectFromHashMap((HashMap<Object, Object>) hashMap.get("exposureTime")):null;
		LinkedHashMap<String, ExposureTime> exposureTimes = new LinkedHashMap<>();
		if(hashMap.get("exposureTimes") != null) {
			for (Map.Entry<Object, Object> entry : ((HashMap<Object, Object>) hashMap.get("exposureTimes")).entrySet()) {
				exposureTimes.put(entry.getKey().toString(), getExposureTimeFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, Homework> homeworkAssignments = new LinkedHashMap<>();
		if(hashMap.get("homeworkAssignments") != null) {
			for (Map.Entry<Object, Object> entry : ((HashMap<Object, Object>) hashMap.get("homeworkAssignments")).entrySet()) {
				homeworkAssignments.put(entry.getKey().toString(), getHomeworkFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		boolean checkedIn = (hashMap.get("checkedIn") != null)? Boolean.parseBoolean(hashMap.get("checkedIn").toString()):false;
		// Both defaults are created before the presence check, so they are built on every load
		// even when the stored value wins. The fallback tip position comes from
		// Utils.getRandomTipPosition and is dated with Utils.getDateMillisFromCurrentMillis
		// applied to the current clock.
		TipPosition tipPositionDefault = new TipPosition(Utils.getRandomTipPosition(), Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()));
		TipPosition tipPosition = (hashMap.get("tipPosition") != null)? getTipPosition((HashMap<Object, Object>) hashMap.get("tipPosition")):tipPositionDefault;
		// When numberToday is absent, the counter starts at zero for the date the same Utils
		// helper computes from now. A compulsion without this key gets null instead, as
		// getActionFromHashMap shows.
		NumberOfCompulsionsDayItem numberTodayDefault = new NumberOfCompulsionsDayItem(Utils.getDateMillisFromCurrentMillis(System.currentTimeMillis()), 0);
		NumberOfCompulsionsDayItem numberToday = (hashMap.get("numberToday") != null)?
				getNumberOfCompulsionsDayItemFromHashMap((HashMap<Object, Object>) hashMap.get("numberToday")):numberTodayDefault;
		// ocdAttacks is stored as a list, so elements are read in stored order. Each becomes an
		// OCDAttack with time -1 and number 0 for any missing field.
		ArrayList<OCDAttack> ocdAttacks = new ArrayList<>();
		if(hashMap.get("ocdAttacks") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("ocdAttacks")){
				ocdAttacks.add(getOCDAttackFromHashMap(item));
			}
		}
		// User-level calming factors and triggers are keyed maps, parsed by the same leaf parsers
		// that getObsessionFromHashMap feeds from plain lists.
		LinkedHashMap<String, CalmingFactor> calmingFactors = new LinkedHashMap<>();
		if(hashMap.get("calmingFactors") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("calmingFactors")).entrySet()){
				calmingFactors.put(entry.getKey().toString(), getCalmingFactorFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, Trigger> triggers = new LinkedHashMap<>();
		if(hashMap.get("triggers") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("triggers")).entrySet()){
				triggers.put(entry.getKey().toString(), getTriggerFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		// These flags default to false and the last-time stamps below to -1 when their keys are
		// absent.
		boolean worryTime = (hashMap.get("worryTime") != null)? Boolean.parseBoolean(hashMap.get("worryTime").toString()):false;
		boolean checkIn = (hashMap.get("checkIn") != null)? Boolean.parseBoolean(hashMap.get("checkIn").toString()):false;
		boolean ocir = (hashMap.get("ocir") != null)? Boolean.parseBoolean(hashMap.get("ocir").toString()):false;
		boolean emotion = (hashMap.get("emotion") != null)? Boolean.parseBoolean(hashMap.get("emotion").toString()):false;
		boolean good = (hashMap.get("good") != null)? Boolean.parseBoolean(hashMap.get("good").toString()):false;
		long lastTimeWorries = (hashMap.get("lastTimeWorries") != null)? Long.parseLong(hashMap.get("lastTimeWorries").toString()):-1;
		long lastTimeOcir = (hashMap.get("lastTimeOcir") != null)? Long.parseLong(hashMap.get("lastTimeOcir").toString()):-1;
		long lastTimeEmotions = (hashMap.get("lastTimeEmotions") != null)? Long.parseLong(hashMap.get("lastTimeEmotions").toString()):-1;
		String type = (hashMap.get("type") != null)? hashMap.get("type").toString():"";
		// type falls back to an empty string, and lastTime to the current clock, so a record
		// without lastTime gets the moment of loading as its value.
		long lastTime = (hashMap.get("lastTime") != null)? Long.parseLong(hashMap.get("lastTime").toString()):System.currentTimeMillis();
		long lastCheckInTime = (hashMap.get("lastCheckInTime") != null)? Long.parseLong(hashMap.get("lastCheckInTime").toString()):-1;
		boolean check = (hashMap.get("check") != null)? Boolean.parseBoolean(hashMap.get("check").toString()):false;
		boolean checked = (hashMap.get("checked") != null)? Boolean.parseBoolean(hashMap.get("checked").toString()):false;
		String htmlText = (hashMap.get("htmlText") != null)? hashMap.get("htmlText").toString():null;
		// When present, the stored list is used as is. The fallback's database write goes through
		// FirebaseAuth's current user, so loading a record without this key while nobody is signed
		// in throws a NullPointerException at getCurrentUser().getUid().
		ArrayList<String> therapistUids = new ArrayList<>();
		if(hashMap.get("therapistUids") != null){
			therapistUids = (ArrayList<String>) hashMap.get("therapistUids");
		} else {
			// Build the uid list from the therapists and store it for later loads
            for(Therapist therapist: new ArrayList<>(therapists.values())){
                therapistUids.add(therapist.getUniqueId());
            }
            // The write is not awaited; setValue's returned task is ignored, so the User is
            // returned whether or not the write succeeds.
            FirebaseDatabase.getInstance().getReference().child("users")
                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("therapistUids").setValue(therapistUids);
        }
		// The four notify and panic counters default to 0 when absent.
		int notifyAllNumber = (hashMap.get("notifyAllNumber") != null)? Integer.parseInt(hashMap.get("notifyAllNumber").toString()):0;
		int notifyTwoNumber = (hashMap.get("notifyTwoNumber") != null)? Integer.parseInt(hashMap.get("notifyTwoNumber").toString()):0;
		int notifyOneNumber = (hashMap.get("notifyOneNumber") != null)? Integer.parseInt(hashMap.get("notifyOneNumber").toString()):0;
		int panicNumber = (hashMap.get("panicNumber") != null)? Integer.parseInt(hashMap.get("panicNumber").toString()):0;
		// Support member uids follow the same pattern as therapistUids: a stored list is used
		// directly, otherwise a list is rebuilt from the support members' unique ids in map order
		// and written under users/<current uid>/supportMemberUids, so the next load takes the
		// first branch.
		ArrayList<String> supportMemberUids = new ArrayList<>();
		if(hashMap.get("supportMemberUids") != null){
			supportMemberUids = (ArrayList<String>) hashMap.get("supportMemberUids");
		} else {
			for(SupportMember member: new ArrayList<>(supportMembers.values())){
				supportMemberUids.add(member.getUniqueId());
			}
			FirebaseDatabase.getInstance().getReference().child("users")
					.child(FirebaseAuth.getInstance().getCurrentUser().getUid())
					.child("supportMemberUids").setValue(supportMemberUids);
		}
		// askEmail defaults to true when absent, like showCbtDialog and notifications.
		boolean askEmail = (hashMap.get("askEmail") != null)? Boolean.parseBoolean(hashMap.get("askEmail").toString()):true;

		// The constructor arguments are positional, and many neighbours share a type (booleans,
		// longs, and three maps of Goal), so swapping two of them still compiles. The literal true
		// between lastTime and lastCheckInTime sits in the position that matches the encrypted key
		// in setValueOfUserInFirebase's write order.
		User user = new User(userName, age, gender, compulsions, therapists, supportMembers, uid, obsessions, signUpTime, diaryEntries, numbersOfCompulsions, emotionInstances, shortTermGoals, mediumTermsGoals,
				longTermGoals, safetyPlan, cbt, notifySupportForOCDAttack, notifySupportForCompulsions, fingerprintUnlocking, moodEntry, passcode,
				timeObject, timeOfTest, ocirTests, worryTimeInstances, recentActivities, ocirStatus, showCbtDialog, showResistingDialog, numberForResisting,
                reminders, notifications, checkInTime, exposureTime ,exposureTimes, homeworkAssignments, checkedIn, tipPosition, numberToday, ocdAttacks, triggers,
                calmingFactors, worryTime, checkIn, ocir, emotion, good, lastTimeWorries, lastTimeOcir, lastTimeEmotions, type, lastTime, true, lastCheckInTime, check,
				checked, htmlText, therapistUids, notifyAllNumber, notifyTwoNumber, notifyOneNumber, panicNumber, supportMemberUids, askEmail);
		// Data loaded from an unencrypted record is written back re-encrypted
		if(!encrypted) {
			// The write targets the signed-in user's node, not the uid field read from the map,
			// and it rewrites every key that setValueOfUserInFirebase lists. The values were
			// already converted by the parsers above, so the stored record gets the converted
			// text.
			setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid()));
		}
		return user;
	}

	/**
	 * Parses one entry of the ocdAttacks list: a missing time gives -1 and a missing number gives
	 * 0.
	 */
	public static OCDAttack getOCDAttackFromHashMap(HashMap<Object, Object> hashMap){
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		int number = (hashMap.get("number") != null)? Integer.parseInt(hashMap.get("number").toString()):0;
		return new OCDAttack(time, number);
	}

	/**
	 * Reads the stored tip pointer. An absent position falls back to 0 and an absent time to -1;
	 * this differs from the random, dated default getUserFromHashMap uses when the whole
	 * tipPosition node is missing.
	 */
	public static TipPosition getTipPosition(HashMap<Object, Object> hashMap){
		int position = (hashMap.get("position") != null)? Integer.parseInt(hashMap.get("position").toString()):0;
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		return new TipPosition(position, time);
	}

	/**
	 * Builds one Tip per child of the snapshot, in the order getChildren returns them. A child
	 * whose value is null is skipped. A child holding a plain value rather than an object makes
	 * the cast throw ClassCastException. A missing position gives 0, and missing name or
	 * description stay null.
	 */
	public static ArrayList<Tip> getTipsFromDataSnapshot(DataSnapshot dataSnapshot){
		ArrayList<Tip> tips = new ArrayList<>();
		for(DataSnapshot snapshot: dataSnapshot.getChildren()){
			HashMap<Object, Object> hashMap = (HashMap<Object, Object>)snapshot.getValue();
			if(hashMap != null){
				String name = (hashMap.get("name") != null)? hashMap.get("name").toString():null;
				String description = (hashMap.get("description") != null)? hashMap.get("description").toString():null;
				int position = (hashMap.get("position") != null)? Integer.parseInt(hashMap.get("position").toString()):0;
				tips.add(new Tip(name, description, position));
			}
		}
		return tips;
	}

	/**
	 * Parses one homework assignment. showInList defaults to true, so an entry without the key is
	 * treated as listed, while completed defaults to false and completedTime to -1.
	 */
	public static Homework getHomeworkFromHashMap(HashMap<Object, Object> hashMap){
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		String assignment = (hashMap.get("assignment") != null)? hashMap.get("assignment").toString():null;
		boolean completed = (hashMap.get("completed") != null)? Boolean.parseBoolean(hashMap.get("completed").toString()):false;
		String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():null;
		boolean showInList = (hashMap.get("showInList") != null)? Boolean.parseBoolean(hashMap.get("showInList").toString()):true;
		long completedTime = (hashMap.get("completedTime") != null)? Long.parseLong(hashMap.get("completedTime").toString()):-1;
		return new Homework(time, assignment, completed, uniqueId, showInList, completedTime);
	}

	/**
	 * An exposure time pairs a timestamp with a duration; a missing duration counts as 0
	 * milliseconds and a missing timestamp as -1.
	 */
	public static ExposureTime getExposureTimeFromHashMap(HashMap<Object, Object> hashMap){
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		long milliseconds = (hashMap.get("milliseconds") != null)? Long.parseLong(hashMap.get("milliseconds").toString()):0;
		return new ExposureTime(time, milliseconds);
	}

	/**
	 * Parses one worry-time session: millisecondsDone defaults to 0, and obsessionUid and notes
	 * stay null when absent.
	 */
	public static WorryTimeInstance getWorryTimeInstance(HashMap<Object, Object> hashMap){
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		long millisecondsDone = (hashMap.get("millisecondsDone") != null)? Long.parseLong(hashMap.get("millisecondsDone").toString()):0;
		String obsessionUid = (hashMap.get("obsessionUid") != null)? hashMap.get("obsessionUid").toString():null;
		String notes = (hashMap.get("notes") != null)? hashMap.get("notes").toString():null;
		return new WorryTimeInstance(time, millisecondsDone, obsessionUid, notes);
	}

	/**
	 * A missing score parses as 0, the same value a stored zero gives, so score alone cannot tell
	 * them apart; time -1 is the only sign of a record without a timestamp.
	 */
	public static OCIRTest getOCIRTestFromHashMap(HashMap<Object, Object> hashMap){
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		int score = (hashMap.get("score") != null)? Integer.parseInt(hashMap.get("score").toString()):0;
		return new OCIRTest(time, score);
	}

	/**
	 * Each part defaults to -1 on its own, so a map holding only hours 9 gives TimeObject(9, -1,
	 * -1).
	 */
	public static TimeObject getTimeObjectFromHashMap(HashMap<Object, Object> hashMap){
		int hours = (hashMap.get("hours") != null)? Integer.parseInt(hashMap.get("hours").toString()):-1;
		int minutes = (hashMap.get("minutes") != null)? Integer.parseInt(hashMap.get("minutes").toString()):-1;
		int seconds = (hashMap.get("seconds") != null)? Integer.parseInt(hashMap.get("seconds").toString()):-1;
		return new TimeObject(hours, minutes, seconds);
	}

	/**
	 * Builds one mood slot. The two patterns parse as doubles with -1 as the fallback, while the
	 * counts default to 0 and timeThisTime to -1. The compulsion and emotion number maps are
	 * copied into new LinkedHashMaps, so later changes to the MoodInstance's maps do not touch the
	 * snapshot map. A missing map becomes an empty one.
	 */
	public static MoodInstance getMoodInstanceFromHashMap(HashMap<Object, Object> hashMap){
		int timeDuringDay = (hashMap.get("timeDuringDay") != null)? Integer.parseInt(hashMap.get("timeDuringDay").toString()):0;
		double compulsionsPattern = (hashMap.get("compulsionsPattern") != null)? Double.parseDouble(hashMap.get("compulsionsPattern").toString()):-1;
		double emotionsPattern = (hashMap.get("emotionsPattern") != null)? Double.parseDouble(hashMap.get("emotionsPattern").toString()):-1;
		int numbersOfCompulsions = (hashMap.get("numbersOfCompulsions") != null)? Integer.parseInt(hashMap.get("numbersOfCompulsions").toString()):0;
		int numbersOfEmotions = (hashMap.get("numbersOfEmotions") != null)? Integer.parseInt(hashMap.get("numbersOfEmotions").toString()):0;
		long timeThisTime = (hashMap.get("timeThisTime") != null)? Long.parseLong(hashMap.get("timeThisTime").toString()):-1;
		boolean doneForToday = (hashMap.get("doneForToday") != null)? Boolean.parseBoolean(hashMap.get("doneForToday").toString()):false;
		int lastNumber = (hashMap.get("lastNumber") != null)? Integer.parseInt(hashMap.get("lastNumber").toString()):0;
		LinkedHashMap<String, Integer> compulsionNumbersDefault = new LinkedHashMap<>();
		LinkedHashMap<String, Integer> compulsionNumbers = (hashMap.get("compulsionNumbers") != null)?
				new LinkedHashMap<>((HashMap<String, Integer>) hashMap.get("compulsionNumbers")):compulsionNumbersDefault;
		LinkedHashMap<String, Integer> emotionNumbersDefault = new LinkedHashMap<>();
		LinkedHashMap<String, Integer> emotionNumbers = (hashMap.get("emotionNumbers") != null)?
				new LinkedHashMap<>((HashMap<String, Integer>) hashMap.get("emotionNumbers")):emotionNumbersDefault;
		return new MoodInstance(timeDuringDay, compulsionsPattern, emotionsPattern, numbersOfCompulsions, numbersOfEmotions, timeThisTime,
				doneForToday, lastNumber, compulsionNumbers, emotionNumbers);
	}

	/**
	 * Parses the CBT node by running each of its four keyed sub-maps through its own parser. Any
	 * missing sub-map becomes an empty LinkedHashMap, giving the same shape as the empty CBT that
	 * getUserFromHashMap builds when the whole node is absent.
	 */
	public static CBT getCBTFromHashMap(HashMap<Object, Object> hashMap){
		LinkedHashMap<String, ThoughtAndAppraisal> thoughtsAndAppraisals = new LinkedHashMap<>();
		if(hashMap.get("thoughtsAndAppraisals") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("thoughtsAndAppraisals")).entrySet()){
				thoughtsAndAppraisals.put(entry.getKey().toString(), getThoughtAndAppraisalFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, TheoryAB> theoryABs = new LinkedHashMap<>();
		if(hashMap.get("theoryABs") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("theoryABs")).entrySet()){
				theoryABs.put(entry.getKey().toString(), getTheoryABFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, CBTInstance> cbtInstances = new LinkedHashMap<>();
		if(hashMap.get("cbtInstances") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("cbtInstances")).entrySet()){
				cbtInstances.put(entry.getKey().toString(), getCBTInstanceFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, ViciousFlower> viciousFlowers = new LinkedHashMap<>();
		if(hashMap.get("viciousFlowers") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("viciousFlowers")).entrySet()){
				viciousFlowers.put(entry.getKey().toString(), getViciousFlowerFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		return new CBT(thoughtsAndAppraisals, theoryABs, cbtInstances, viciousFlowers);
	}

	/**
	 * Copies a vicious flower record field by field: text fields fall back to null and time to -1.
	 * The constructor takes time before obsessionUid, an order different from the reads above, so
	 * the arguments must be kept in the constructor's order.
	 */
	public static ViciousFlower getViciousFlowerFromHashMap(HashMap<Object, Object> hashMap){
		String assumptions = (hashMap.get("assumptions") != null)? hashMap.get("assumptions").toString():null;
		String intrusiveThought = (hashMap.get("intrusiveThought") != null)? hashMap.get("intrusiveThought").toString():null;
		String interpretations = (hashMap.get("interpretations") != null)? hashMap.get("interpretations").toString():null;
		String emotionalResponse = (hashMap.get("emotionalResponse") != null)? hashMap.get("emotionalResponse").toString():null;
		String neutralisingActions = (hashMap.get("neutralisingActions") != null)? hashMap.get("neutralisingActions").toString():null;
		String safetyStrategies = (hashMap.get("safetyStrategies") != null)? hashMap.get("safetyStrategies").toString():null;
		String attentionBiases = (hashMap.get("attentionBiases") != null)? hashMap.get("attentionBiases").toString():null;
		String obsessionUid = (hashMap.get("obsessionUid") != null)? hashMap.get("obsessionUid").toString():null;
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():null;
		String name = (hashMap.get("name") != null)? hashMap.get("name").toString():null;
		return new ViciousFlower(assumptions, intrusiveThought, interpretations, emotionalResponse, neutralisingActions, safetyStrategies,
				attentionBiases, time, obsessionUid, uniqueId, name);
	}

	/**
	 * A CBT instance links an entry to an obsession through obsessionUniqueId; missing text fields
	 * stay null and time is -1.
	 */
	public static CBTInstance getCBTInstanceFromHashMap(HashMap<Object, Object> hashMap){
		String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():null;
		String type = (hashMap.get("type") != null)? hashMap.get("type").toString():null;
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		String obsessionUniqueId = (hashMap.get("obsessionUniqueId") != null)? hashMap.get("obsessionUniqueId").toString():null;
		return new CBTInstance(uniqueId, type, time, obsessionUniqueId);
	}

	/**
	 * Reads a theory A/B worksheet: paired text fields for each theory, with missing text as null,
	 * time -1, and stepsDone 0 when absent.
	 */
	public static TheoryAB getTheoryABFromHashMap(HashMap<Object, Object> hashMap){
		String theoryA = (hashMap.get("theoryA") != null)? hashMap.get("theoryA").toString():null;
		String theoryB = (hashMap.get("theoryB") != null)? hashMap.get("theoryB").toString():null;
		String evidenceTheoryA = (hashMap.get("evidenceTheoryA") != null)? hashMap.get("evidenceTheoryA").toString():null;
		String evidenceTheoryB = (hashMap.get("evidenceTheoryB") != null)? hashMap.get("evidenceTheoryB").toString():null;
		String immediateConsequencesTheoryA = (hashMap.get("immediateConsequencesTheoryA") != null)? hashMap.get("immediateConsequencesTheoryA").toString():null;
		String immediateConsequencesTheoryB = (hashMap.get("immediateConsequencesTheoryB") != null)? hashMap.get("immediateConsequencesTheoryB").toString():null;
		String consequencesTheoryA = (hashMap.get("consequencesTheoryA") != null)? hashMap.get("consequencesTheoryA").toString():null;
		String consequencesTheoryB = (hashMap.get("consequencesTheoryB") != null)? hashMap.get("consequencesTheoryB").toString():null;
		String meaningTheoryA = (hashMap.get("meaningTheoryA") != null)? hashMap.get("meaningTheoryA").toString():null;
		String meaningTheoryB = (hashMap.get("meaningTheoryB") != null)? hashMap.get("meaningTheoryB").toString():null;
		String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():null;
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		int stepsDone = (hashMap.get("stepsDone") != null)? Integer.parseInt(hashMap.get("stepsDone").toString()):0;
		String obsessionUniqueId = (hashMap.get("obsessionUniqueId") != null)? hashMap.get("obsessionUniqueId").toString():null;
		String name = (hashMap.get("name") != null)? hashMap.get("name").toString():null;
		return new TheoryAB(theoryA, theoryB, evidenceTheoryA, evidenceTheoryB, immediateConsequencesTheoryA, immediateConsequencesTheoryB, consequencesTheoryA,
				consequencesTheoryB, meaningTheoryA, meaningTheoryB, uniqueId, time, stepsDone, obsessionUniqueId, name);
	}

	/**
	 * A thought and appraisal record follows the same pattern, with every text field null and time
	 * -1 when absent.
	 */
	public static ThoughtAndAppraisal getThoughtAndAppraisalFromHashMap(HashMap<Object, Object> hashMap){
		String thought = (hashMap.get("thought") != null)? hashMap.get("thought").toString():null;
		String appraisal = (hashMap.get("appraisal") != null)? hashMap.get("appraisal").toString():null;
		String emotionalResponse = (hashMap.get("emotionalResponse") != null)? hashMap.get("emotionalResponse").toString():null;
		String behavioralResponse = (hashMap.get("behavioralResponse") != null)? hashMap.get("behavioralResponse").toString():null;
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():null;
		String obsessionUniqueId = (hashMap.get("obsessionUniqueId") != null)? hashMap.get("obsessionUniqueId").toString():null;
		String name = (hashMap.get("name") != null)? hashMap.get("name").toString():null;
		return new ThoughtAndAppraisal(thought, appraisal, emotionalResponse, behavioralResponse, time, uniqueId, obsessionUniqueId, name);
	}

	/**
	 * Support members inside the safety plan are parsed with the user's encrypted flag, so their
	 * names and emails get the same conversion as the top-level support members. The three string
	 * lists are cast from the snapshot without copying, and absent lists become new empty
	 * ArrayLists.
	 */
	public static SafetyPlan getSafetyPlanFromHashMap(HashMap<Object, Object> hashMap, boolean encrypted){
		LinkedHashMap<String, SupportMember> supportMembers = new LinkedHashMap<>();
		if(hashMap.get("supportMembers") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("supportMembers")).entrySet()){
				supportMembers.put(entry.getKey().toString(), getSupportMemberFromHashMap((HashMap<Object, Object>) entry.getValue(), encrypted));
			}
		}
		ArrayList<String> warningSigns = new ArrayList<>();
		if(hashMap.get("warningSigns") != null){
			warningSigns = (ArrayList<String>) hashMap.get("warningSigns");
		}
		ArrayList<String> copingStrategies = new ArrayList<>();
		if(hashMap.get("copingStrategies") != null){
			copingStrategies = (ArrayList<String>) hashMap.get("copingStrategies");
		}
		ArrayList<String> motivation = new ArrayList<>();
		if(hashMap.get("motivation") != null){
			motivation = (ArrayList<String>) hashMap.get("motivation");
		}
		return new SafetyPlan(supportMembers, warningSigns, copingStrategies, motivation);
	}

	/**
	 * One parser serves short, medium and long term goals; which bucket a goal belongs to depends
	 * only on the user key its map came from. timePeriod defaults to -1 and completed to false.
	 */
	public static Goal getGoalFromHashMap(HashMap<Object, Object> hashMap){
		String goal = (hashMap.get("goal") != null)? hashMap.get("goal").toString():null;
		int timePeriod = (hashMap.get("timePeriod") != null)? Integer.parseInt(hashMap.get("timePeriod").toString()):-1;
		boolean completed = (hashMap.get("completed") != null)? Boolean.parseBoolean(hashMap.get("completed").toString()):false;
		String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():null;
		return new Goal(goal, timePeriod, completed, uniqueId);
	}

	/**
	 * Diary entries keep two timestamps, time and fineTime, each defaulting to -1 on its own.
	 * Emotions are parsed in list order through getEmotionFromHashMap, and anxiety defaults to -1.
	 */
	public static DiaryEntry getDiaryEntryFromHashMap(HashMap<Object, Object> hashMap){
		String text = (hashMap.get("text") != null)? hashMap.get("text").toString():null;
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		long fineTime = (hashMap.get("fineTime") != null)? Long.parseLong(hashMap.get("fineTime").toString()):-1;
		String title = (hashMap.get("title") != null)? hashMap.get("title").toString():null;
		int anxiety = (hashMap.get("anxiety") != null)? Integer.parseInt(hashMap.get("anxiety").toString()):-1;
		ArrayList<Emotion> emotions = new ArrayList<>();
		if(hashMap.get("emotions") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("emotions")){
				emotions.add(getEmotionFromHashMap(item));
			}
		}
		return new DiaryEntry(text, time, fineTime, title, anxiety, emotions);
	}

	/**
	 * Builds an obsession. Its triggers and calming factors arrive as lists here, whereas the
	 * user-level ones are keyed maps, so the same leaf parsers are fed from containers of
	 * different shape.
	 */
	public static Obsession getObsessionFromHashMap(HashMap<Object, Object> hashMap, boolean encrypted){
		String brief = (hashMap.get("brief") != null)? hashMap.get("brief").toString():null;
		int category = (hashMap.get("category") != null)? Integer.parseInt(hashMap.get("category").toString()):-1;
		int distress = (hashMap.get("distress") != null)? Integer.parseInt(hashMap.get("distress").toString()):-1;
		ArrayList<Trigger> triggers = new ArrayList<>();
		if(hashMap.get("triggers") != null) {
			for (HashMap<Object, Object> item : (ArrayList<HashMap<Object, Object>>) hashMap.get("triggers")) {
				triggers.add(getTriggerFromHashMap(item));
			}
		}
		ArrayList<CalmingFactor> calmingFactors = new ArrayList<>();
		if(hashMap.get("calmingFactors") != null){
			for(HashMap<Object, Object> item : (ArrayList<HashMap<Object, Object>>) hashMap.get("calmingFactors")){
				calmingFactors.add(getCalmingFactorFromHashMap(item));
			}
		}
		String imageRes = (hashMap.get("imageRes") != null)? hashMap.get("imageRes").toString():null;
		String explanation = (hashMap.get("explanation") != null)? hashMap.get("explanation").toString():null;
		String example = (hashMap.get("example") != null)? hashMap.get("example").toString():null;
		// uniqueId is read before the fear ladder so that the default steps built below can point
		// back to this obsession.
		final String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():null;
		// Only the keys of the compulsions sub-map are kept; every value is replaced by an empty
		// string, so the map serves as a set of linked compulsion ids.
		LinkedHashMap<String, String> compulsions = new LinkedHashMap<>();
		if(hashMap.get("compulsions") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("compulsions")).entrySet()){
				compulsions.put(entry.getKey().toString(), "");
			}
		}
		ArrayList<FearLadderStep> fearLadderSteps = new ArrayList<>();
		if(hashMap.get("fearLadderSteps") != null){
			for(HashMap<Object, Object> item : (ArrayList<HashMap<Object, Object>>) hashMap.get("fearLadderSteps")){
				fearLadderSteps.add(getFearLadderStepFromHashMap(item, encrypted));
			}
		} else {
			// With no stored ladder, ten empty steps are created with positions 0 through 9, each
			// pointing at this obsession's uniqueId, with introDone and done false and no
			// triggers.
			for(int i = 0; i < 10; i++){
				fearLadderSteps.add(new FearLadderStep(new LinkedHashMap<String, FearLadderTrigger>(), i, uniqueId, false, false));
			}
		}
		// position falls back to 1 here, not to -1 or 0 as in most other parsers. goal stays null,
		// and tips is the snapshot list itself when present.
		int position = (hashMap.get("position") != null)? Integer.parseInt(hashMap.get("position").toString()):1;
		String goal = (hashMap.get("goal") != null)? hashMap.get("goal").toString():null;
		ArrayList<String> tips = new ArrayList<>();
		if(hashMap.get("tips") != null){
			tips = (ArrayList<String>) hashMap.get("tips");
		}
		return new Obsession(brief, triggers, distress, calmingFactors, category, imageRes, explanation, example, uniqueId, compulsions,
				fearLadderSteps, position, goal, tips);
	}

	/**
	 * A ladder step holds its triggers keyed by id. The encrypted flag is passed down only so that
	 * the media tracks under each trigger's exposures can be converted.
	 */
	public static FearLadderStep getFearLadderStepFromHashMap(HashMap<Object, Object> hashMap, boolean encrypted){
		LinkedHashMap<String, FearLadderTrigger> triggers = new LinkedHashMap<>();
		if(hashMap.get("triggers") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("triggers")).entrySet()){
				triggers.put(entry.getKey().toString(), getFearLadderTriggerFromHashMap((HashMap<Object, Object>) entry.getValue(), encrypted));
			}
		}
		String obsessionUid = (hashMap.get("obsessionUid") != null)? hashMap.get("obsessionUid").toString():null;
		int position = (hashMap.get("position") != null)? Integer.parseInt(hashMap.get("position").toString()):-1;
		boolean introDone = (hashMap.get("introDone") != null)? Boolean.parseBoolean(hashMap.get("introDone").toString()):false;
		boolean done = (hashMap.get("done") != null)? Boolean.parseBoolean(hashMap.get("done").toString()):false;
		return new FearLadderStep(triggers, position, obsessionUid, introDone, done);
	}

	/**
	 * Parses one fear ladder trigger with its exposures keyed by id; anxiety defaults to -1 and
	 * the text fields to null.
	 */
	public static FearLadderTrigger getFearLadderTriggerFromHashMap(HashMap<Object, Object> hashMap, boolean encrypted){
		String trigger = (hashMap.get("trigger") != null)? hashMap.get("trigger").toString():null;
		LinkedHashMap<String, ExposureInstance> exposureInstances = new LinkedHashMap<>();
		if(hashMap.get("exposureInstances") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("exposureInstances")).entrySet()){
				exposureInstances.put(entry.getKey().toString(), getExposureInstanceFromHashMap((HashMap<Object, Object>) entry.getValue(), encrypted));
			}
		}
		String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():null;
		int anxiety = (hashMap.get("anxiety") != null)? Integer.parseInt(hashMap.get("anxiety").toString()):-1;
		// compulsionUids here keeps both key and value as text, unlike the obsession and
		// compulsion parsers, which keep only the keys.
		LinkedHashMap<String, String> compulsionUids = new LinkedHashMap<>();
		if(hashMap.get("compulsionUids") != null){
			for(Map.Entry<Object, Object> entry: ((HashMap<Object, Object>)hashMap.get("compulsionUids")).entrySet()){
				compulsionUids.put(entry.getKey().toString(), entry.getValue().toString());
			}
		}
		String belief = (hashMap.get("belief") != null)? hashMap.get("belief").toString():null;
		String obsessionUid = (hashMap.get("obsessionUid") != null)? hashMap.get("obsessionUid").toString():null;
		return new FearLadderTrigger(trigger, exposureInstances, uniqueId, anxiety, compulsionUids, belief, obsessionUid);
	}

	/**
	 * An exposure instance carries exercise tracking items and media tracks in list order; only
	 * the tracks depend on the encrypted flag.
	 */
	public static ExposureInstance getExposureInstanceFromHashMap(HashMap<Object, Object> hashMap, boolean encrypted){
		String type = (hashMap.get("type") != null)? hashMap.get("type").toString():null;
		ArrayList<ExerciseTrackItem> exerciseTrackItems = new ArrayList<>();
		if(hashMap.get("exerciseTrackItems") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("exerciseTrackItems")){
				exerciseTrackItems.add(getExerciseTrackItemFromHashMap(item));
			}
		}
		ArrayList<Track> mediaFiles = new ArrayList<>();
		if(hashMap.get("mediaFiles") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("mediaFiles")){
				mediaFiles.add(getTrackFromHashMap(item, encrypted));
			}
		}
		String notes = (hashMap.get("notes") != null)? hashMap.get("notes").toString():null;
		return new ExposureInstance(type, exerciseTrackItems, mediaFiles, notes);
	}

	/**
	 * Parses one compulsion, deriving averageNumber when the stored map lacks it and writing a
	 * creationTime back to the database when that is missing.
	 */
	public static Compulsion getActionFromHashMap(HashMap<Object, Object> hashMap) {
		String action = (hashMap.get("action") != null) ? hashMap.get("action").toString() : null;
		int numberOfTimesPerDay = 0;
		if (hashMap.get("numberOfTimesPerDay") != null) {
			numberOfTimesPerDay = Integer.parseInt(hashMap.get("numberOfTimesPerDay").toString());
		}
		int category = (hashMap.get("category") != null) ? Integer.parseInt(hashMap.get("category").toString()) : -1;
		// numberToday stays null when absent, unlike the user-level counter, which gets a dated
		// zero default.
		NumberOfCompulsionsDayItem numberToday = (hashMap.get("numberToday") != null) ?
				getNumberOfCompulsionsDayItemFromHashMap((HashMap<Object, Object>) hashMap.get("numberToday")) : null;
		ArrayList<NumberOfCompulsionsDayItem> numbersOfCompulsions = new ArrayList<>();
		if (hashMap.get("numbersOfCompulsions") != null) {
			for (HashMap<Object, Object> item : (ArrayList<HashMap<Object, Object>>) hashMap.get("numbersOfCompulsions")) {
				numbersOfCompulsions.add(getNumberOfCompulsionsDayItemFromHashMap(item));
			}
		}
		ArrayList<String> tips = new ArrayList<>();
		if (hashMap.get("tips") != null) {
			tips = (ArrayList<String>) hashMap.get("tips");
		}
		String uniqueId = (hashMap.get("uniqueId") != null) ? hashMap.get("uniqueId").toString() : null;
		// As in getObsessionFromHashMap, linked obsession ids are kept as keys with empty string
		// values.
		LinkedHashMap<String, String> obsessions = new LinkedHashMap<>();
		if (hashMap.get("obsessions") != null) {
			for (Map.Entry<Object, Object> entry : ((HashMap<Object, Object>) hashMap.get("obsessions")).entrySet()) {
				obsessions.put(entry.getKey().toString(), "");
			}
		}
		LinkedHashMap<String, CalmingFactor> calmingFactors = new LinkedHashMap<>();
		if (hashMap.get("calmingFactors") != null) {
			for (Map.Entry<Object, Object> entry : ((HashMap<Object, Object>) hashMap.get("calmingFactors")).entrySet()) {
				calmingFactors.put(entry.getKey().toString(), getCalmingFactorFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		LinkedHashMap<String, Trigger> triggers = new LinkedHashMap<>();
		if (hashMap.get("triggers") != null) {
			for (Map.Entry<Object, Object> entry : ((HashMap<Object, Object>) hashMap.get("triggers")).entrySet()) {
				triggers.put(entry.getKey().toString(), getTriggerFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		double averageNumber = 0;
		if (hashMap.get("averageNumber") != null) {
			averageNumber = Double.parseDouble(hashMap.get("averageNumber").toString());
		} else {
			// Average over the last seven days, or over all days if there are fewer
			if (numbersOfCompulsions.size() > 7) {
				// Example with ten stored days whose last seven counts are 3, 5, 2, 4, 6, 1 and 7:
				// the sum is 28 and the average 28 / 7.0 = 4.0, while the three oldest days are
				// ignored. In this branch the size exceeds 7, so Math.max(size - 7, 0) always
				// equals size - 7.
				int total = 0;
				ArrayList<NumberOfCompulsionsDayItem> numberOfCompulsionsLast7Days = new ArrayList<>(numbersOfCompulsions.subList(Math.max(numbersOfCompulsions.size() - 7, 0), numbersOfCompulsions.size()));
				for (NumberOfCompulsionsDayItem item : numberOfCompulsionsLast7Days) {
					total += item.getNumber();
				}
				averageNumber = total / 7.0;
			} else {
				// With seven or fewer days, every day counts: counts 2, 3 and 5 give 10 / 3, about
				// 3.33, and exactly seven days give the same result the seven-day branch would. An
				// empty list skips the division and leaves the average at 0 instead of dividing by
				// zero.
				if (numbersOfCompulsions.size() > 0) {
					int totalAverage = 0;
					for(NumberOfCompulsionsDayItem item: numbersOfCompulsions){
						totalAverage += item.getNumber();
					}
					averageNumber = (double) totalAverage / numbersOfCompulsions.size();
				}
			}
		}
		// resistingCompulsion stays null when the key is absent, so code reading it from the
		// Compulsion has to handle null.
		ResistingCompulsion resistingCompulsion = (hashMap.get("resistingCompulsion") != null)? getResistingCompulsionFromHashMap((HashMap<Object, Object>) hashMap.get("resistingCompulsion")):null;
		// A compulsion without creationTime is stamped with the current time, both in the returned
		// object and in the database under users/<current
		// uid>/compulsions/<uniqueId>/creationTime, so later loads keep that first stamp. This
		// path needs a signed-in user, and the write lands beside the right entry only if the
		// compulsion's uniqueId equals its key under compulsions.
		long creationTime;
		if(hashMap.get("creationTime") != null){
			creationTime = Long.parseLong(hashMap.get("creationTime").toString());
		} else {
			creationTime = System.currentTimeMillis();
			FirebaseDatabase.getInstance().getReference().child("users")
					.child(FirebaseAuth.getInstance().getCurrentUser().getUid())
			.child("compulsions")
			.child(uniqueId)
			.child("creationTime")
			.setValue(creationTime);
		}
		ArrayList<InfoFearLadderTrigger> infoFearLadderTriggers = new ArrayList<>();
		if(hashMap.get("infoFearLadderTriggers") != null){
			for(HashMap<Object, Object> item : (ArrayList<HashMap<Object, Object>>) hashMap.get("infoFearLadderTriggers")){
				infoFearLadderTriggers.add(getInfoFearLadderTriggerFromHashMap(item));
			}
		}
		return new Compulsion(action, category, calmingFactors, numberToday, numbersOfCompulsions, tips, uniqueId, obsessions,
				triggers, averageNumber, resistingCompulsion, creationTime, infoFearLadderTriggers);
	}

	/**
	 * A small reference from a compulsion to a fear ladder trigger: the trigger id, its obsession
	 * id and an anxiety rating defaulting to -1.
	 */
	public static InfoFearLadderTrigger getInfoFearLadderTriggerFromHashMap(HashMap<Object, Object> hashMap){
		String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():null;
		String obsessionUniqueId = (hashMap.get("obsessionUniqueId") != null)? hashMap.get("obsessionUniqueId").toString():null;
		int anxiety = (hashMap.get("anxiety") != null)? Integer.parseInt(hashMap.get("anxiety").toString()):-1;
		return new InfoFearLadderTrigger(uniqueId, obsessionUniqueId, anxiety);
	}

	/**
	 * Parses the four resisting techniques. Each is a list parsed in stored order by its own leaf
	 * parser, and an absent list becomes empty. compulsionUid stays null when absent.
	 */
	public static ResistingCompulsion getResistingCompulsionFromHashMap(HashMap<Object, Object> hashMap){
		String compulsionUid = (hashMap.get("compulsionUid") != null)? hashMap.get("compulsionUid").toString():null;
		ArrayList<ChangingCompulsionItem> changingCompulsionItems = new ArrayList<>();
		if(hashMap.get("changingCompulsionItems") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("changingCompulsionItems")){
				changingCompulsionItems.add(getChangingCompulsionItemFromHashMap(item));
			}
		}
		ArrayList<ShorteningCompulsionItem> shorteningCompulsionItems = new ArrayList<>();
		if(hashMap.get("shorteningCompulsionItems") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("shorteningCompulsionItems")){
				// Shortening items are parsed by getChangingTimeCompulsionItemFromHashMap, which
				// returns ShorteningCompulsionItem despite the different name.
				shorteningCompulsionItems.add(getChangingTimeCompulsionItemFromHashMap(item));
			}
		}
		ArrayList<PostponingCompulsionItem> postponingCompulsionItems = new ArrayList<>();
		if(hashMap.get("postponingCompulsionItems") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("postponingCompulsionItems")){
				postponingCompulsionItems.add(getPostponingCompulsionItemFromHashMap(item));
			}
		}
		ArrayList<SlowingDownCompulsionItem> slowingDownCompulsionItems = new ArrayList<>();
		if(hashMap.get("slowingDownCompulsionItems") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("slowingDownCompulsionItems")){
				slowingDownCompulsionItems.add(getSlowingDownCompulsionItemFromHashMap(item));
			}
		}
		return new ResistingCompulsion(compulsionUid, changingCompulsionItems, shorteningCompulsionItems, postponingCompulsionItems,
				slowingDownCompulsionItems);
	}

	/**
	 * steps is the snapshot list itself when present. predictedAnxiety stays null when absent,
	 * while the recorded anxiety levels default to an empty list; milliseconds defaults to 0.
	 */
	public static SlowingDownCompulsionItem getSlowingDownCompulsionItemFromHashMap(HashMap<Object, Object> hashMap){
		ArrayList<String> stepsDefault = new ArrayList<>();
		ArrayList<String> steps = (hashMap.get("steps") != null)? (ArrayList<String>) hashMap.get("steps"):stepsDefault;
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		long milliseconds = (hashMap.get("milliseconds") != null)? Long.parseLong(hashMap.get("milliseconds").toString()):0;
		AnxietyLevel predictedAnxiety = (hashMap.get("predictedAnxiety") != null)? getAnxietyLevelFromHashMap((HashMap<Object, Object>) hashMap.get("predictedAnxiety")):null;
		ArrayList<AnxietyLevel> anxietyLevels = new ArrayList<>();
		if(hashMap.get("anxietyLevels") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("anxietyLevels")){
				anxietyLevels.add(getAnxietyLevelFromHashMap(item));
			}
		}
		return new SlowingDownCompulsionItem(steps, time, milliseconds, predictedAnxiety, anxietyLevels);
	}

	/**
	 * finalAnxiety falls back to the predicted level, so an item without a recorded end value
	 * reports its prediction as final. In that case both fields hold the same AnxietyLevel object,
	 * and both are null when neither key exists.
	 */
	public static ChangingCompulsionItem getChangingCompulsionItemFromHashMap(HashMap<Object, Object> hashMap){
		ArrayList<StepInstance> stepInstances = new ArrayList<>();
		if(hashMap.get("stepInstances") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("stepInstances")){
				stepInstances.add(getStepInstanceFromHashMap(item));
			}
		}
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		AnxietyLevel predictedAnxiety = (hashMap.get("predictedAnxiety") != null)? getAnxietyLevelFromHashMap((HashMap<Object, Object>) hashMap.get("predictedAnxiety")):null;
		AnxietyLevel finalAnxiety = (hashMap.get("finalAnxiety") != null)? getAnxietyLevelFromHashMap((HashMap<Object, Object>) hashMap.get("finalAnxiety")):predictedAnxiety;
		return new ChangingCompulsionItem(stepInstances, time, predictedAnxiety, finalAnxiety);
	}

	/**
	 * type stays null when absent. Time instances and anxiety levels are parsed in stored order,
	 * and predictedAnxiety stays null when absent.
	 */
	public static ShorteningCompulsionItem getChangingTimeCompulsionItemFromHashMap(HashMap<Object, Object> hashMap){
		ArrayList<TimeInstance> timeInstances = new ArrayList<>();
		if(hashMap.get("timeInstances") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("timeInstances")){
				timeInstances.add(getTimeInstanceFromHashMap(item));
			}
		}
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		String type = (hashMap.get("type") != null)? hashMap.get("type").toString():null;
		AnxietyLevel predictedAnxiety = (hashMap.get("predictedAnxiety") != null)? getAnxietyLevelFromHashMap((HashMap<Object, Object>) hashMap.get("predictedAnxiety")):null;
		ArrayList<AnxietyLevel> anxietyLevels = new ArrayList<>();
		if(hashMap.get("anxietyLevels") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("anxietyLevels")){
				anxietyLevels.add(getAnxietyLevelFromHashMap(item));
			}
		}
		return new ShorteningCompulsionItem(timeInstances, type, time, predictedAnxiety, anxietyLevels);
	}

	public static PostponingCompulsionItem getPostponingCompulsionItemFromHashMap(HashMap<Object, Object> hashMap){
		// Both durations default to 0, and the activity, reward and motivation texts default to
		// null.
		long millisecondsSet = (hashMap.get("millisecondsSet") != null)? Long.parseLong(hashMap.get("millisecondsSet").toString()):0;
		long millisecondsDone = (hashMap.get("millisecondsDone") != null)? Long.parseLong(hashMap.get("millisecondsDone").toString()):0;
		String activity = (hashMap.get("activity") != null)? hashMap.get("activity").toString():null;
		String reward = (hashMap.get("reward") != null)? hashMap.get("reward").toString():null;
		ArrayList<AnxietyLevel> anxietyLevels = new ArrayList<>();
		if(hashMap.get("anxietyLevels") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("anxietyLevels")){
				anxietyLevels.add(getAnxietyLevelFromHashMap(item));
			}
		}
		// time is required here: it is parsed without a presence check, so a stored postponing
		// item without time throws NullPointerException and aborts the load of the whole user.
		long time = Long.parseLong(hashMap.get("time").toString());
		String rewardImageRes = (hashMap.get("rewardImageRes") != null)? hashMap.get("rewardImageRes").toString():null;
		String motivationImageRes = (hashMap.get("motivationImageRes") != null)? hashMap.get("motivationImageRes").toString():null;
		String motivation = (hashMap.get("motivation") != null)? hashMap.get("motivation").toString():null;
		ArrayList<String> reasonsForStoppingDefault = new ArrayList<>();
		ArrayList<String> reasonsForStopping = (hashMap.get("reasonsForStopping") != null)? (ArrayList<String>) hashMap.get("reasonsForStopping"):reasonsForStoppingDefault;
		return new PostponingCompulsionItem(millisecondsSet, millisecondsDone, activity, reward, anxietyLevels, time, rewardImageRes, motivationImageRes, motivation, reasonsForStopping);
	}

	/**
	 * The step counts number, target and done default to 0, and position defaults to -1.
	 */
	public static StepInstance getStepInstanceFromHashMap(HashMap<Object, Object> hashMap){
		String step = (hashMap.get("step") != null)? hashMap.get("step").toString():null;
		int number = (hashMap.get("number") != null)? Integer.parseInt(hashMap.get("number").toString()):0;
		int target = (hashMap.get("target") != null)? Integer.parseInt(hashMap.get("target").toString()):0;
		int done = (hashMap.get("done") != null)? Integer.parseInt(hashMap.get("done").toString()):0;
		int position = (hashMap.get("position") != null)? Integer.parseInt(hashMap.get("position").toString()):-1;
		return new StepInstance(step, number, target, done, position);
	}

	public static TimeInstance getTimeInstanceFromHashMap(HashMap<Object, Object> hashMap){
		String step = (hashMap.get("step") != null)? hashMap.get("step").toString():null;
		// time, target and done are parsed with Integer.parseInt and then widened to long, so
		// their stored values must fit in an int; a value such as 3000000000 throws
		// NumberFormatException.
		long time = (hashMap.get("time") != null)? Integer.parseInt(hashMap.get("time").toString()):0;
		long target = (hashMap.get("target") != null)? Integer.parseInt(hashMap.get("target").toString()):0;
		long done = (hashMap.get("done") != null)? Integer.parseInt(hashMap.get("done").toString()):0;
		int position = (hashMap.get("position") != null)? Integer.parseInt(hashMap.get("position").toString()):-1;
		return new TimeInstance(step, time, target, done, position);
	}

	/**
	 * Calming factors and triggers share one shape: a text label, points and number as doubles,
	 * and a map of CompulsionInstance keyed by compulsion id. Parsing as double accepts both whole
	 * and fractional stored values, for example 4 and 2.5.
	 */
	public static CalmingFactor getCalmingFactorFromHashMap(HashMap<Object, Object> hashMap){
		String calmingFactor = (hashMap.get("calmingFactor") != null)? hashMap.get("calmingFactor").toString():null;
		double points = (hashMap.get("points") != null)? Double.parseDouble(hashMap.get("points").toString()):0;
		double number = (hashMap.get("number") != null)? Double.parseDouble(hashMap.get("number").toString()):0;
		LinkedHashMap<String, CompulsionInstance> compulsionUids = new LinkedHashMap<>();
		if(hashMap.get("compulsionUids") != null) {
			for (Map.Entry<Object, Object> entry : ((HashMap<Object, Object>) hashMap.get("compulsionUids")).entrySet()) {
				compulsionUids.put(entry.getKey().toString(), getCompulsionInstanceFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		return new CalmingFactor(calmingFactor, points, number, compulsionUids);
	}

	/**
	 * A trigger has the same shape as a calming factor, plus an anxiety rating that defaults to
	 * -1.
	 */
	public static Trigger getTriggerFromHashMap(HashMap<Object, Object> hashMap){
		String trigger = (hashMap.get("trigger") != null)? hashMap.get("trigger").toString():null;
		double points = (hashMap.get("points") != null)? Double.parseDouble(hashMap.get("points").toString()):0;
		double number = (hashMap.get("number") != null)? Double.parseDouble(hashMap.get("number").toString()):0;
		LinkedHashMap<String, CompulsionInstance> compulsionUids = new LinkedHashMap<>();
		if(hashMap.get("compulsionUids") != null) {
			for (Map.Entry<Object, Object> entry : ((HashMap<Object, Object>) hashMap.get("compulsionUids")).entrySet()) {
				compulsionUids.put(entry.getKey().toString(), getCompulsionInstanceFromHashMap((HashMap<Object, Object>) entry.getValue()));
			}
		}
		int anxiety = (hashMap.get("anxiety") != null)? Integer.parseInt(hashMap.get("anxiety").toString()):-1;
		return new Trigger(trigger, points, number, compulsionUids, anxiety);
	}

	/**
	 * A per-compulsion tally inside a trigger or calming factor: count 0, points 0 and a null
	 * compulsion id when absent.
	 */
	public static CompulsionInstance getCompulsionInstanceFromHashMap(HashMap<Object, Object> hashMap){
		int number = (hashMap.get("number") != null)? Integer.parseInt(hashMap.get("number").toString()):0;
		double points = (hashMap.get("points") != null)? Double.parseDouble(hashMap.get("points").toString()):0;
		String compulsionUid = (hashMap.get("compulsionUid") != null)? hashMap.get("compulsionUid").toString():null;
		return new CompulsionInstance(number, points, compulsionUid);
	}

	/**
	 * Parses one emotion check-in with its emotions and experiences in stored order; time and
	 * anxiety default to -1.
	 */
	public static EmotionInstance getEmotionInstanceFromHashMap(HashMap<Object, Object> hashMap){
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		int anxiety = (hashMap.get("anxiety") != null)? Integer.parseInt(hashMap.get("anxiety").toString()):-1;
		ArrayList<Emotion> emotions = new ArrayList<>();
		if(hashMap.get("emotions") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("emotions")){
				emotions.add(getEmotionFromHashMap(item));
			}
		}
		ArrayList<Experience> experiences = new ArrayList<>();
		if(hashMap.get("experiences") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("experiences")){
				experiences.add(getExperienceFromHashMap(item));
			}
		}
		// numberDone defaults to 1, so an entry without the key counts as one.
		int numberDone = (hashMap.get("numberDone") != null)? Integer.parseInt(hashMap.get("numberDone").toString()):1;
		// emotionNumber falls back to the anxiety rating when that is set: anxiety 7 gives 7,
		// while a missing anxiety of -1 gives 0 instead of a negative number.
		int emotionNumberDefault = anxiety > -1? anxiety:0;
		int emotionNumber = (hashMap.get("emotionNumber") != null)? Integer.parseInt(hashMap.get("emotionNumber").toString()):emotionNumberDefault;
		return new EmotionInstance(time, anxiety, emotions, experiences, numberDone, emotionNumber);
	}

	/**
	 * Emotion and Experience are matching two-field leaves: a text label and a type code that
	 * defaults to -1.
	 */
	public static Emotion getEmotionFromHashMap(HashMap<Object, Object> hashMap){
		String emotion = (hashMap.get("emotion") != null)? hashMap.get("emotion").toString():null;
		int type = (hashMap.get("type") != null)? Integer.parseInt(hashMap.get("type").toString()):-1;
		return new Emotion(emotion, type);
	}

	public static Experience getExperienceFromHashMap(HashMap<Object, Object> hashMap){
		String experience = (hashMap.get("experience") != null)? hashMap.get("experience").toString():null;
		int type = (hashMap.get("type") != null)? Integer.parseInt(hashMap.get("type").toString()):-1;
		return new Experience(experience, type);
	}

	/**
	 * A track's text is converted only when it is present and the record is not marked encrypted.
	 * The duration comes from the milliseconds key and defaults to 0, and script stays null when
	 * absent.
	 */
	public static Track getTrackFromHashMap(HashMap<Object, Object> hashMap, boolean encrypted){
		String track;
		if(hashMap.get("track") != null){
			track = hashMap.get("track").toString();
			// Values stored with the old scheme are re-encrypted with the current one
			if(!encrypted){
				track = Utils.encrypt(Utils.oldDecrypt(track.getBytes()));
			}
		} else {
			track = null;
		}
		long seconds = (hashMap.get("milliseconds") != null)? Long.parseLong(hashMap.get("milliseconds").toString()):0;
		String script = (hashMap.get("script") != null)? hashMap.get("script").toString():null;
		return new Track(track, seconds, script);
	}

	/**
	 * Exercise tracking item: seconds default to 0 and time to -1. reasonsForStopping is the
	 * snapshot list itself when present, otherwise a new empty list.
	 */
	public static ExerciseTrackItem getExerciseTrackItemFromHashMap(HashMap<Object, Object> hashMap){
		long seconds = (hashMap.get("seconds") != null)? Long.parseLong(hashMap.get("seconds").toString()):0;
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		ArrayList<AnxietyLevel> anxietyLevels = new ArrayList<>();
		if(hashMap.get("anxietyLevels") != null){
			for(HashMap<Object, Object> item: (ArrayList<HashMap<Object, Object>>) hashMap.get("anxietyLevels")){
				anxietyLevels.add(getAnxietyLevelFromHashMap(item));
			}
		}
		ArrayList<String> reasonsForStoppingDefault = new ArrayList<>();
		ArrayList<String> reasonsForStopping = (hashMap.get("reasonsForStopping") != null)? (ArrayList<String>) hashMap.get("reasonsForStopping"):reasonsForStoppingDefault;
		String activity = (hashMap.get("activity") != null)? hashMap.get("activity").toString():null;
		String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():null;
		String text = (hashMap.get("text") != null)? hashMap.get("text").toString():null;
		String notes = (hashMap.get("notes") != null)? hashMap.get("notes").toString():null;
		return new ExerciseTrackItem(seconds, time, anxietyLevels, reasonsForStopping, activity, uniqueId, text, notes);
	}

	/**
	 * The leaf used by all anxiety tracking: rating -1 and millisFinished 0 when absent.
	 */
	public static AnxietyLevel getAnxietyLevelFromHashMap(HashMap<Object, Object> hashMap){
		int anxiety = (hashMap.get("anxiety") != null)? Integer.parseInt(hashMap.get("anxiety").toString()):-1;
		long millisFinished = (hashMap.get("millisFinished") != null)? Long.parseLong(hashMap.get("millisFinished").toString()):0;
		return new AnxietyLevel(anxiety, millisFinished);
	}

	/**
	 * Day counter used for both the user's and each compulsion's history: time -1 and number 0
	 * when absent.
	 */
	public static NumberOfCompulsionsDayItem getNumberOfCompulsionsDayItemFromHashMap(HashMap<Object, Object> hashMap){
		long time = (hashMap.get("time") != null)? Long.parseLong(hashMap.get("time").toString()):-1;
		int number = (hashMap.get("number") != null)? Integer.parseInt(hashMap.get("number").toString()):0;
		return new NumberOfCompulsionsDayItem(time, number);
	}

	/**
	 * Parses a therapist. When the record is not marked encrypted, each present text field is
	 * turned into the bytes of its current string, passed to Utils.oldDecrypt, and the result
	 * passed to Utils.encrypt, so the returned object holds the re-encoded value. Absent fields
	 * stay null and are not converted.
	 */
	public static Therapist getPsychiatristFromHashMap(HashMap<Object, Object> hashMap, boolean encrypted){
		String name;
		if(hashMap.get("name") != null){
			name = hashMap.get("name").toString();
			if(!encrypted){
				name = Utils.encrypt(Utils.oldDecrypt(name.getBytes()));
			}
		} else {
			name = null;
		}
		String email;
		if(hashMap.get("email") != null){
			email = hashMap.get("email").toString();
			if(!encrypted){
				email = Utils.encrypt(Utils.oldDecrypt(email.getBytes()));
			}
		} else {
			email = null;
		}
		String phoneNumber = null;
		if(hashMap.get("phoneNumber") != null){
			phoneNumber = hashMap.get("phoneNumber").toString();
			if(!encrypted){
				phoneNumber = Utils.encrypt(Utils.oldDecrypt(phoneNumber.getBytes()));
			}
		}
		// A missing uniqueId is filled with Utils.generateUniqueId, so every parsed therapist has
		// an id. The id is stored under the therapist itself only if the therapists map is written
		// back, as setValueOfUserInFirebase does.
		String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():Utils.generateUniqueId();
		// sendEmail defaults to true when absent.
		boolean sendEmail = (hashMap.get("sendEmail") != null)? Boolean.parseBoolean(hashMap.get("sendEmail").toString()):true;
		return new Therapist(name, email, phoneNumber, uniqueId, sendEmail);
	}

	/**
	 * Support members get the same conversion as therapists, but only for name and email; relation
	 * is copied as stored. A missing uniqueId stays null here rather than being generated.
	 */
	public static SupportMember getSupportMemberFromHashMap(HashMap<Object, Object> hashMap, boolean encrypted){
		String name;
		if(hashMap.get("name") != null){
			name = hashMap.get("name").toString();
			if(!encrypted){
				String decryptedName = Utils.oldDecrypt(name.getBytes());
				name = Utils.encrypt(decryptedName);
			}
		} else {
			name = null;
		}
		String relation = (hashMap.get("relation") != null)? hashMap.get("relation").toString():null;
		int degree = (hashMap.get("degree") != null)? Integer.parseInt(hashMap.get("degree").toString()):-1;
		boolean contactInCaseOfAttack = (hashMap.get("contactInCaseOfAttack") != null)?
				Boolean.parseBoolean(hashMap.get("contactInCaseOfAttack").toString()):false;
		String uniqueId = (hashMap.get("uniqueId") != null)? hashMap.get("uniqueId").toString():null;
		String email = null;
		if(hashMap.get("email") != null){
			email = hashMap.get("email").toString();
			if(!encrypted){
				email = Utils.encrypt(Utils.oldDecrypt(email.getBytes()));
			}
		}
		return new SupportMember(name, relation, degree, contactInCaseOfAttack, uniqueId, email);
	}

	/**
	 * Writes every user field under ref with a separate setValue call per key and no completion
	 * listener, so the calls return before the data is stored, and each key can succeed or fail on
	 * its own. The keys must match the ones getUserFromHashMap reads for a save and load to
	 * round-trip, including mediumTermsGoals, which is written from getMediumTermGoals.
	 */
	public static void setValueOfUserInFirebase(User user, DatabaseReference ref){
		ref.child("userName").setValue(user.getUserName());
		ref.child("uid").setValue(user.getUid());
		// Model objects and collections are handed to setValue directly, so Firebase serialises
		// them through their public getters or fields; whatever names those expose become the
		// stored keys that the parsers above read.
		ref.child("therapists").setValue(user.getTherapists());
		ref.child("gender").setValue(user.getGender());
		ref.child("age").setValue(user.getAge());
		ref.child("compulsions").setValue(user.getCompulsions());
		ref.child("supportMembers").setValue(user.getSupportMembers());
		ref.child("obsessions").setValue(user.getObsessions());
		ref.child("signUpTime").setValue(user.getSignUpTime());
		ref.child("diaryEntries").setValue(user.getDiaryEntries());
		ref.child("numbersOfCompulsions").setValue(user.getNumbersOfCompulsions());
		ref.child("emotionInstances").setValue(user.getEmotionInstances());
		ref.child("shortTermGoals").setValue(user.getShortTermGoals());
		ref.child("mediumTermsGoals").setValue(user.getMediumTermGoals());
		ref.child("longTermGoals").setValue(user.getLongTermGoals());
		ref.child("safetyPlan").setValue(user.getSafetyPlan());
		ref.child("cbt").setValue(user.getCbt());
		ref.child("notifySupportForOCDAttack").setValue(user.isNotifySupportForOCDAttack());
		ref.child("notifySupportForCompulsions").setValue(user.isNotifySupportForCompulsions());
		ref.child("fingerprintUnlocking").setValue(user.isFingerprintUnlocking());
		ref.child("moodEntry").setValue(user.getMoodEntry());
		ref.child("passcode").setValue(user.getPasscode());
		ref.child("timeObject").setValue(user.getTimeObject());
		ref.child("timeOfTest").setValue(user.getTimeOfTest());
		ref.child("worryTimeInstances").setValue(user.getWorryTimeInstances());
		ref.child("recentActivities").setValue(user.getRecentActivities());
		ref.child("ocirStatus").setValue(user.getOCIRStatus());
		ref.child("showCbtDialog").setValue(user.isShowCbtDialog());
		ref.child("showResistingDialog").setValue(user.isShowResistingDialog());
		ref.child("numberForResisting").setValue(user.getNumberForResisting());
		ref.child("reminders").setValue(user.isReminders());
		ref.child("notifications").setValue(user.isNotifications());
		ref.child("checkInTime").setValue(user.getCheckInTime());
		ref.child("exposureTime").setValue(user.getExposureTime());
		ref.child("exposureTimes").setValue(user.getExposureTimes());
		ref.child("homeworkAssignments").setValue(user.getHomeworkAssignments());
		ref.child("checkedIn").setValue(user.isCheckedIn());
		ref.child("tipPosition").setValue(user.getTipPosition());
		ref.child("numberToday").setValue(user.getNumberToday());
		ref.child("ocdAttacks").setValue(user.getOcdAttacks());
		ref.child("triggers").setValue(user.getTriggers());
		ref.child("calmingFactors").setValue(user.getCalmingFactors());
		ref.child("worryTime").setValue(user.isWorryTime());
		ref.child("checkIn").setValue(user.isCheckIn());
		ref.child("ocir").setValue(user.isOcir());
		ref.child("emotion").setValue(user.isEmotion());
		ref.child("good").setValue(user.isGood());
		ref.child("lastTimeWorries").setValue(user.getLastTimeWorries());
		ref.child("lastTimeOcir").setValue(user.getLastTimeOcir());
		ref.child("lastTimeEmotions").setValue(user.getLastTimeEmotions());
		ref.child("type").setValue(user.getType());
		ref.child("lastTime").setValue(user.getLastTime());
		// Writing the encrypted key from the User completes the write-back started in
		// getUserFromHashMap; the next load reads this flag first.
		ref.child("encrypted").setValue(user.isEncrypted());
		ref.child("lastCheckInTime").setValue(user.getLastCheckInTime());
		ref.child("check").setValue(user.isCheck());
		ref.child("checked").setValue(user.isChecked());
		ref.child("htmlText").setValue(user.getHtmlText());
		ref.child("therapistUids").setValue(user.getTherapistUids());
		ref.child("notifyAllNumber").setValue(user.getNotifyAllNumber());
		ref.child("notifyTwoNumber").setValue(user.getNotifyTwoNumber());
		ref.child("notifyOneNumber").setValue(user.getNotifyOneNumber());
		ref.child("panicNumber").setValue(user.getPanicNumber());
		ref.child("supportMemberUids").setValue(user.getSupportMemberUids());
		ref.child("askEmail").setValue(user.isAskEmail());
	}

	/**
	 * Creates a Firebase Auth account from email and password. On success, the new uid is set on
	 * user and an ImageResAsyncTask continues the signup. The email parameter is used only to
	 * create the account, because the task reads the address back from the current user. The
	 * progress dialog is dismissed by the failure listener or at the end of the task.
	 */
	public static void createUserInFirebase(final User user, final Context context, final View view, final ProgressDialog dialog,
											final String password, final String email, final String name){
		FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password)
		.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(@NonNull Task<AuthResult> task) {
				// Only a successful task has a result, and getResult on a failed task throws, so
				// the uid is read only inside this branch.
				if(task.isSuccessful()){
					String uid = task.getResult().getUser().getUid();
					user.setUid(uid);
					ImageResAsyncTask resAsyncTask = new ImageResAsyncTask();
					// The four components are packed in a fixed order, user, context, dialog,
					// name, which doInBackground unpacks by index; reordering them here without
					// changing the casts there causes a ClassCastException.
					ArrayList<Object> components = new ArrayList<>();
					components.add(user);
					components.add(context);
					components.add(dialog);
					components.add(name);
					resAsyncTask.execute(components);
				} else {
					// A failed creation shows the exception's localized message in a short
					// Snackbar on view; a null exception shows nothing.
					Exception e = task.getException();
					if(e != null){
						Snackbar.make(view, e.getLocalizedMessage(), Snackbar.LENGTH_SHORT).show();
					}
				}
			}
		})
		.addOnFailureListener(new OnFailureListener() {
			// Registered alongside the complete listener, this runs on the same failures, so a
			// failed signup both shows the Snackbar and dismisses the dialog.
			@Override
			public void onFailure(@NonNull Exception e) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Carries the signup from account creation to the first screen. doInBackground sets the
	 * display name, and a photo when one is found, on the Firebase profile off the main thread.
	 * onPostExecute then writes the user node, schedules a notification and starts
	 * BreakIntroScreen on the main thread, where dialog and activity calls belong.
	 */
	private static class ImageResAsyncTask extends AsyncTask<ArrayList<Object>, Void, ArrayList<Object>>{

		@SafeVarargs
		@Override
		protected final ArrayList<Object> doInBackground(ArrayList<Object>... params) {
			ArrayList<Object> components = params[0];
			User user = (User) components.get(0);
			Context context = (Context) components.get(1);
			ProgressDialog dialog = (ProgressDialog) components.get(2);
			String name = components.get(3).toString();
			// The email comes from the newly signed-in user, whom createUserWithEmailAndPassword
			// made current, and JSONUtils maps it to an image resource string or null.
			String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
			String imageRes = JSONUtils.getImageResFromEmail(email);
			UserProfileChangeRequest request;
			// With an image resource, the profile gets both the display name and a photo URI
			// parsed from that string; without one, only the display name is set.
			if(imageRes != null){
				request = new UserProfileChangeRequest.Builder()
						.setDisplayName(name)
						.setPhotoUri(Uri.parse(imageRes))
						.build();
			} else {
				request = new UserProfileChangeRequest.Builder()
						.setDisplayName(name)
						.build();
			}
			// updateProfile returns a task that is not awaited, so the profile change may still be
			// pending when onPostExecute runs.
			FirebaseAuth.getInstance().getCurrentUser().updateProfile(request);
			// The result list uses a new order, imageRes, user, context, dialog, so onPostExecute
			// starts reading at index 1; index 0 is carried but not read there.
			ArrayList<Object> arr = new ArrayList<>();
			arr.add(imageRes);
			arr.add(user);
			arr.add(context);
			arr.add(dialog);
			return arr;
		}

		@Override
		protected void onPostExecute(ArrayList<Object> arr) {
			if(arr != null) {
				User user = (User) arr.get(1);
				Context context = (Context) arr.get(2);
				ProgressDialog dialog = (ProgressDialog) arr.get(3);
				// The user node is written under the uid set in createUserInFirebase's success
				// branch, through the same setValueOfUserInFirebase that the load path uses for
				// its write-back.
				setValueOfUserInFirebase(user, FirebaseDatabase.getInstance().getReference().child("users")
						.child(user.getUid()));
                // Schedules the trigger-entry notification through Utils, passing 291 as is.
                Utils.scheduleNotificationForTriggerEntry(context, 291, user);
				// The intro screen is opened with the extras ocir set to true and type set to the
				// text ocir. The dialog is dismissed first and the activity started after.
				Intent intent = new Intent(context, BreakIntroScreen.class);
				intent.putExtra("ocir", true);
				intent.putExtra("type", "ocir");
				dialog.dismiss();
				context.startActivity(intent);
			}
			super.onPostExecute(arr);
		}
	}
}
