/*
 * Holds a flat set of public string constants and nothing else. There are no methods, no instance
 * state and no logic that reads them. Other code can name a key or identifier through one of these
 * fields instead of repeating the literal, so the spelling is fixed in one place. Each field is a
 * static final String set from a literal, so it is a compile-time constant that Java copies into
 * every class that references it. Editing a value therefore only reaches a caller once that caller
 * is recompiled as well.
 */
package com.obriza.liberate.ocdapp.utils;

/**
 * No constructor is declared, so Java supplies a public no-argument one; an instance carries no
 * state, and every field shown is static, so callers reach them as OCDContract.NAME without
 * creating an object.
 */
public class OCDContract {

    /**
     * Only the string value matters to any comparison or lookup, never the constant's name, so two
     * constants with different names but equal text behave identically at runtime.
     */
    public static final String USERS = "users";
    /**
     * THERAPIST_UIDS and SUPPORT_MEMBER_UIDS differ from THERAPISTS and SUPPORT_MEMBERS only by
     * the Uids suffix, so choosing the wrong one of a pair still compiles and silently selects the
     * other name.
     */
    public static final String THERAPIST_UIDS = "therapistUids";
    public static final String SUPPORT_MEMBER_UIDS = "supportMemberUids";
    public static final String THERAPISTS = "therapists";
    public static final String SUPPORT_MEMBERS = "supportMembers";
    public static final String SUPPORT_GROUPS = "supportGroups";
    public static final String SHOW_IN_LIST = "showInList";
    public static final String OBSESSIONS = "obsessions";
    public static final String COMPULSIONS = "compulsions";
    public static final String EMOTIONS = "emotions";
    public static final String UID = "uid";
    public static final String FOR_ALL = "forAll";
    /**
     * IMAGES_STORAGE_REFERENCE holds "images", the same text as IMAGES further down; equal string
     * literals are interned, so the two constants compare equal under both equals and ==, and
     * nothing at runtime shows which one a caller used.
     */
    public static final String IMAGES_STORAGE_REFERENCE = "images";
    /**
     * The value is the bare word "voiceRecordings" without any suffix from the constant name,
     * unlike VOICE_RECORDING_CHANNEL_ID lower down, whose value is "voiceRecordingsChannelId".
     */
    public static final String VOICE_RECORDINGS_STORAGE_REFERENCE = "voiceRecordings";
    public static final String LIST = "list";
    public static final String LOVED_ONES = "lovedOnes";


    public static final String BELIEF = "belief";
    public static final String GOAL = "goal";
    public static final String CATEGORY = "category";
    public static final String IMAGE_RES = "imageRes";
    public static final String INFO_FEAR_LADDER_TRIGGERS = "infoFearLadderTriggers";
    public static final String FEAR_LADDER_STEP = "fearLadderStep";
    public static final String SCRIPT = "script";
    public static final String EXPERIENCES = "experiences";
    public static final String TRIGGERS = "triggers";
    public static final String TIMER = "timer";
    public static final String RESISTING_COMPULSION = "resistingCompulsion";
    public static final String ACTIVITY = "activity";
    public static final String TITLE = "title";
    public static final String NUMBER = "number";
    public static final String OBSESSION = "obsession";
    public static final String COMPULSION = "compulsion";
    public static final String NAME = "name";
    public static final String DEGREE = "degree";
    public static final String DESCRIPTION = "description";
    public static final String TYPES_OF_OCD = "typesOfOCD";
    public static final String POSITION = "position";
    public static final String VICIOUS_FLOWER = "viciousFlower";
    public static final String ASSUMPTIONS = "assumptions";
    public static final String SUGGESTIONS_THAT_WORK = "suggestionsThatWork";
    public static final String SUGGESTIONS_REJECTED = "suggestionsRejected";
    public static final String FEAR_LADDER_STEPS = "fearLadderSteps";
    public static final String FEAR_LADDER = "fearLadder";
    public static final String DISTRESS = "distress";
    /**
     * Singular and plural forms such as STEP and STEPS, or EXPERIENCE and EXPERIENCES elsewhere,
     * are separate constants with separate values; picking the wrong form still compiles and
     * addresses a different name.
     */
    public static final String STEP = "step";
    public static final String STEPS = "steps";
    public static final String STEPS_DONE = "stepsDone";
    public static final String GOALS_DONE = "goalsDone";
    public static final String TARGET = "target";
    public static final String STEP_STATUS = "stepStatus";
    public static final String ACTION = "action";
    public static final String ANSWERS = "answers";
    public static final String SCORE = "score";
    public static final String INTENSITY = "intensity";
    public static final String INDEX = "index";
    public static final String WHAT_CAUSES_OCD = "whatCausesOCD";
    public static final String AGE = "age";
    public static final String GENDER = "gender";
    public static final String EMAIL = "email";
    public static final String LANGUAGE = "language";
    /**
     * INITIAL_SECONDS, NEW_SECONDS and the MILLISECONDS names below only label quantities; nothing
     * here converts or checks units, so keeping 1 second and 1000 milliseconds consistent falls to
     * whatever code reads and writes them.
     */
    public static final String INITIAL_SECONDS = "initialSeconds";
    public static final String NEW_SECONDS = "newSeconds";
    public static final String WORRY_TIME = "worryTime";
    public static final String MILLISECONDS = "milliseconds";
    public static final String MILLISECONDS_DONE = "millisecondsDone";
    public static final String MILLISECONDS_SET = "millisecondsSet";
    public static final String MOOD_ENTRY = "moodEntry";
    public static final String RECENT_ACTIVITIES = "recentActivities";
    public static final String OCIR_TESTS = "ocirTests";
    public static final String NUMBERS_OF_COMPULSIONS = "numbersOfCompulsions";
    public static final String NUMBERS_OF_EMOTIONS = "numbersOfEmotions";
    public static final String LAST_NUMBER = "lastNumber";
    public static final String CURRENT_SUGGESTION = "currentSuggestion";
    public static final String THOUGHT_AND_APPRAISAL = "thoughtAndAppraisal";
    public static final String THOUGHTS_AND_APPRAISALS = "thoughtsAndAppraisals";
    public static final String AVERAGE_MILLIS = "averageMillis";
    public static final String AVERAGE_NUMBER = "averageNumber";
    /**
     * MONTHLY, BI_WEEKLY and WEEKLY form a set of period names together with BI_MONTHLY, which is
     * declared much further down; the values are lower case with no separator ("biweekly",
     * "bimonthly"), so anything built or parsed by hand must use that spelling rather than the
     * underscored constant name.
     */
    public static final String MONTHLY = "monthly";
    public static final String BI_WEEKLY = "biweekly";
    public static final String WEEKLY = "weekly";
    public static final String EMOTION = "emotion";
    public static final String THOUGHT = "thought";
    public static final String UNIQUE_ID = "uniqueId";
    public static final String INSTANCE_ID = "instanceId";
    public static final String EMOTION_INSTANCES = "emotionInstances";
    public static final String THOUGHTS_AND_APPRAISALS_INTRO_DONE = "thoughtsAndAppraisalsIntroDone";
    public static final String WORRY_TIME_INSTANCES = "worryTimeInstances";
    public static final String ATTENTION_BIASES = "attentionBiases";
    public static final String OBSESSION_UNIQUE_ID = "obsessionUniqueId";
    public static final String OCIR = "ocir";
    public static final String NUMBER_FOR_RESISTING = "numberForResisting";
    public static final String POINTS = "points";
    public static final String SUCCESS = "success";
    public static final String COMPLETED_TIME = "completedTime";
    public static final String TIME_PERIOD = "timePeriod";
    public static final String DEVICE_ID = "deviceId";
    public static final String TIME = "time";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String NUMBER_OF_TIMES = "numberOfTimes";
    public static final String HOURS = "hours";
    public static final String MINUTES = "minutes";
    public static final String SAFETY_PLAN = "safetyPlan";
    public static final String FEAR_LADDER_DONE = "fearLadderDone";
    public static final String INTROS_DONE = "introsDone";
    /**
     * NO here and YES further down hold lower-case "no" and "yes"; equals is case-sensitive, so
     * text such as "No" or "YES" matches neither constant unless its case is normalised first.
     */
    public static final String NO = "no";
    public static final String RESULT = "result";
    public static final String SAFETY_STRATEGIES = "safetyStrategies";
    public static final String CONTACT_IN_CASE_OF_ATTACK = "contactInCaseOfAttack";
    /**
     * The three notify values differ only in their middle word ("All", "One", "Two"), so each is a
     * distinct string and swapping two of these constants compiles without any warning.
     */
    public static final String NOTIFY_ALL_NUMBER = "notifyAllNumber";
    public static final String NOTIFY_ONE_NUMBER = "notifyOneNumber";
    public static final String NOTIFY_TWO_NUMBER = "notifyTwoNumber";
    public static final String COMPULSIONS_DEGREE = "compulsionsDegree";
    public static final String OBSESSIONS_DEGREE = "obsessionsDegree";
    public static final String PANIC_NUMBER = "panicNumber";
    public static final String INSTANCE_ID_OBJECTS = "instanceIdObjects";
    public static final String NUMBER_DONE = "numberDone";
    public static final String SLOWING_DOWN = "slowingDown";
    /**
     * POSTPONING holds "postponing", the same text as POSTPONING_CHANNEL_ID; the two are
     * indistinguishable as strings, so changing one value alone splits uses that currently agree.
     */
    public static final String POSTPONING = "postponing";
    public static final String FINE_TIME = "fineTime";
    public static final String EXPERIENCE = "experience";
    public static final String TRIGGER_ENTRY_NUMBER = "triggerEntryNumber";
    public static final String USER_NAME = "userName";
    public static final String PASSCODE = "passcode";
    public static final String NUMBER_OF_TIMES_PER_DAY = "numberOfTimesPerDay";
    public static final String TIME_OBJECT = "timeObject";
    public static final String HOURS_OF_DAY = "hoursOfDay";
    public static final String MINUTES_OF_DAY = "minutesOfDay";
    public static final String TECHNIQUE = "technique";
    public static final String TEXT = "text";
    public static final String EDIT = "edit";
    public static final String EXAMPLE = "example";
    public static final String REASONS_FOR_STOPPING = "reasonsForStopping";
    public static final String MOTIVATION = "motivation";
    public static final String REWARD = "reward";
    public static final String FURTHER_STEPS = "furtherSteps";
    public static final String COMPULSIONS_PATTERN = "compulsionsPattern";
    public static final String EMOTIONS_PATTERN = "emotionsPattern";
    public static final String TIME_THIS_TIME = "timeThisTime";
    public static final String LAST_TIME_EMOTIONS = "lastTimeEmotions";
    public static final String LAST_TIME = "lastTime";
    public static final String NEXT_TIME = "nextTime";
    /**
     * The theory constants come in A, B and AB variants spread across the class (this pair,
     * THEORY_A and THEORY_B, the MEANING, CONSEQUENCES and EVIDENCE groups, and THEORY_ABS); each
     * variant is its own string, and the A and B letters are upper case in each of those values.
     */
    public static final String IMMEDIATE_CONSEQUENCES_THEORY_A = "immediateConsequencesTheoryA";
    public static final String IMMEDIATE_CONSEQUENCES_THEORY_B = "immediateConsequencesTheoryB";
    public static final String FINAL_ANXIETY = "finalAnxiety";
    public static final String CALMING_FACTORS = "calmingFactors";
    public static final String CALMING_FACTOR = "calmingFactor";
    public static final String RECORDING_NOTES = "recordingNotes";
    public static final String BRIEF = "brief";
    public static final String ANXIETY = "anxiety";
    public static final String CALMING = "calming";
    public static final String EXPOSING = "exposing";
    public static final String RESISTING = "resisting";
    public static final String SHORTENING = "shortening";
    public static final String NORMAL = "normal";
    public static final String BAD = "bad";
    public static final String HEADER = "header";
    public static final String REWARDING = "rewarding";
    public static final String RESISTING_DONE = "resistingDone";
    /**
     * Each compulsion-item name has a plural ...Items form and a singular ...Item form, as does
     * the CHANGING pair further down; the two differ by one trailing letter, so mixing them
     * compiles and names a different key.
     */
    public static final String SHORTENING_COMPULSION_ITEMS = "shorteningCompulsionItems";
    public static final String POSTPONING_COMPULSION_ITEMS = "postponingCompulsionItems";
    public static final String SLOWING_DOWN_COMPULSION_ITEMS = "slowingDownCompulsionItems";
    public static final String SHORTENING_COMPULSION_ITEM = "shorteningCompulsionItem";
    public static final String POSTPONING_COMPULSION_ITEM = "postponingCompulsionItem";
    public static final String SLOWING_DOWN_COMPULSION_ITEM = "slowingDownCompulsionItem";
    public static final String COMPULSION_UID = "compulsionUid";
    public static final String OBSESSION_UID = "obsessionUid";
    public static final String SHORTENING_COMPULSIONS_INTRO_DONE = "shorteningCompulsionsIntroDone";
    public static final String POSTPONING_COMPULSIONS_INTRO_DONE = "postponingCompulsionsIntroDone";
    public static final String SLOWING_DOWN_COMPULSIONS_INTRO_DONE = "slowingDownCompulsionsIntroDone";
    public static final String COMMON_COMPULSIONS = "commonCompulsions";
    public static final String RECORDING = "recording";
    public static final String DONE = "done";
    public static final String TYPE = "type";
    public static final String TIME_OF_TEST = "timeOfTest";
    public static final String THEORY_A = "theoryA";
    public static final String THEORY_B = "theoryB";
    public static final String GETTING_HELP = "gettingHelp";
    public static final String WARNING_SIGNS = "warningSigns";
    public static final String COPING_STRATEGIES = "copingStrategies";
    public static final String EXERCISE_TRACK_ITEMS = "exerciseTrackItems";
    public static final String YES = "yes";
    public static final String TRACK = "track";
    public static final String TRACKS = "tracks";
    public static final String ERP = "erp";
    public static final String COMPULSIONS_DONE = "compulsionsDone";
    public static final String OBSESSIONS_DONE = "obsessionsDone";
    public static final String BEHAVIORAL_RESPONSE = "behavioralResponse";
    public static final String EMOTIONAL_RESPONSE = "emotionalResponse";
    public static final String THEORY_AB = "theoryAB";
    public static final String MEANING_THEORY_A = "meaningTheoryA";
    public static final String MEANING_THEORY_B = "meaningTheoryB";
    public static final String MEANING_THEORY_AB = "meaningTheoryAB";
    public static final String CONSEQUENCES_THEORY_A = "consequencesTheoryA";
    public static final String CONSEQUENCES_THEORY_B = "consequencesTheoryB";
    public static final String CONSEQUENCES_THEORY_AB = "consequencesTheoryAB";
    public static final String STEP_INSTANCES = "stepInstances";
    public static final String LAST_CHECK_IN_TIME = "lastCheckInTime";
    public static final String SIGN_UP_TIME = "signUpTime";
    public static final String THEORY_ABS = "theoryABs";
    public static final String VICIOUS_FLOWERS = "viciousFlowers";
    public static final String THEORY_ABS_INTRO_DONE = "theoryABsIntroDone";
    /**
     * The value is "theoryABMeaningIntroDone", with no "s" after AB, although the constant name
     * and the neighbouring value "theoryABsConsequencesIntroDone" both have one; anything matched
     * against this key has to use the string exactly as written here.
     */
    public static final String THEORY_ABS_MEANING_INTRO_DONE = "theoryABMeaningIntroDone";
    public static final String THEORY_ABS_CONSEQUENCES_INTRO_DONE = "theoryABsConsequencesIntroDone";
    public static final String VICIOUS_FLOWER_INTRO_DONE = "viciousFlowerIntroDone";
    /**
     * REMINDER_CHANNEL_ID holds "reminders", the same text as REMINDERS declared later; they
     * compare equal, so a caller cannot tell them apart by value, and editing just one of them
     * separates two names that currently coincide.
     */
    public static final String REMINDER_CHANNEL_ID = "reminders";
    public static final String MOTIVATION_IMAGE_RES = "motivationImageRes";
    public static final String REWARD_IMAGE_RES = "rewardImageRes";
    public static final String LAST_TIME_OCIR = "lastTimeOcir";
    public static final String OCIR_STATUS = "ocirStatus";
    public static final String LAST_TIME_WORRIES = "lastTimeWorries";
    /**
     * This value spells OCIR in capitals ("nextOCIRTestTime") while LAST_TIME_OCIR holds
     * "lastTimeOcir"; string comparison is case-sensitive, so the casing inside each value has to
     * be kept exactly as written.
     */
    public static final String NEXT_OCIR_TEST_TIME = "nextOCIRTestTime";
    public static final String EXERCISES_TO_DO = "exercisesToDo";
    public static final String EXERCISE_INSTANCES_FROM_COMPULSIONS = "exerciseInstancesFromCompulsions";
    public static final String EXERCISE_INSTANCES_FROM_OBSESSIONS = "exerciseInstancesFromObsessions";
    public static final String ASK_EMAIL = "askEmail";
    public static final String SEND_EMAIL = "sendEmail";
    public static final String CBT = "cbt";
    public static final String HTML_TEXT = "htmlText";
    public static final String HOMEWORK_ASSIGNMENTS = "homeworkAssignments";
    public static final String COMPULSION_UIDS = "compulsionUids";
    public static final String OBSESSION_MASTER_EXERCISES = "obsessionMasterExercises";
    public static final String COMPULSION_MASTER_EXERCISES = "compulsionMasterExercises";
    public static final String MEDITATION_DONE = "meditationDone";
    public static final String CHECK_IN = "checkIn";
    public static final String CHECK_IN_TIME = "checkInTime";
    public static final String CHECKED = "checked";
    public static final String NOTES = "notes";
    public static final String REMINDERS = "reminders";
    public static final String CHECK = "check";
    public static final String CHECKED_IN = "checkedIn";
    public static final String COMPULSION_NUMBERS = "compulsionNumbers";
    public static final String EMOTION_NUMBER = "emotionNumber";
    public static final String EXPOSURE_TIMES = "exposureTimes";
    public static final String EXPOSURE_TIME = "exposureTime";
    /**
     * The channel values are not uniform: EXPOSURE_CHANNEL_ID is the bare word "exposure" while
     * EXPOSURE_REMINDER_CHANNEL_ID spells out "exposureReminderChannelId", so the value cannot be
     * derived from the constant name by a fixed rule.
     */
    public static final String EXPOSURE_REMINDER_CHANNEL_ID = "exposureReminderChannelId";
    public static final String EXPOSURE_CHANNEL_ID = "exposure";
    /**
     * POSTPONING_CHANNEL_ID shares its text "postponing" with POSTPONING, just as
     * WRITING_CHANNEL_ID below shares "writing" with WRITING; the equal pairs compare equal, and
     * only the constant chosen at the call site shows which role was meant.
     */
    public static final String POSTPONING_CHANNEL_ID = "postponing";
    public static final String EXPOSURE_INSTANCES = "exposureInstances";
    public static final String WRITING_CHANNEL_ID = "writing";
    public static final String CALMING_TRIGGER_CHANNEL_ID = "calmingTriggerChannelId";
    public static final String VOICE_RECORDING_CHANNEL_ID = "voiceRecordingsChannelId";
    public static final String WORRY_TIME_CHANNEL_ID = "worryTimeChannelId";
    public static final String NEEDS_COUNTDOWN_TIMER = "needsCountdownTimer";
    public static final String NEEDS_WRITING = "needsWriting";
    public static final String SHOW_CBT_DIALOG = "showCbtDialog";
    public static final String SHOW_RESISTING_DIALOG = "showResistingDialog";
    public static final String MEDICATION = "medication";
    public static final String THOUGHTS_DONE = "thoughtsDone";
    public static final String FINGERPRINT = "fingerprint";
    public static final String FINGERPRINT_UNLOCKING = "fingerprintUnlocking";
    /**
     * FINGERPRINT_THERE and FINGERPRINT_NOT_THERE must be told apart by full equality: "not-there"
     * ends with "there", so a check such as endsWith("there") or contains("there") would accept
     * both values.
     */
    public static final String FINGERPRINT_THERE = "there";
    public static final String FINGERPRINT_NOT_THERE = "not-there";
    public static final String CHANGING = "changing";
    public static final String CHANGING_COMPULSIONS_INTRO_DONE = "changingCompulsionsIntroDone";
    public static final String CHANGING_COMPULSION_ITEMS = "changingCompulsionItems";
    public static final String CHANGING_COMPULSION_ITEM = "changingCompulsionItem";
    public static final String SELF_HELP = "selfHelp";
    public static final String ASD = "asdasa";
    public static final String BI_MONTHLY = "bimonthly";
    public static final String DAILY_WORRY_TIME = "dailyWorryTime";
    public static final String NECESSARY = "necessary";
    public static final String UNNECESSARY = "unnecessary";
    public static final String UNKNOWN = "unknown";
    public static final String DONE_FOR_TODAY = "doneForToday";
    public static final String DO_FAMILY_MEMBERS_HAVE_OCD = "doFamilyMembersHaveOcd";
    public static final String LONG_TERM_GOALS = "longTermGoals";
    /**
     * The value reads "mediumTermsGoals", with an "s" after Terms that neither "longTermGoals" nor
     * "shortTermGoals" has, so the string cannot be built from the pattern of its two siblings.
     */
    public static final String MEDIUM_TERM_GOALS = "mediumTermsGoals";
    public static final String SHORT_TERM_GOALS = "shortTermGoals";
    public static final String PREDICTED_ANXIETY = "predictedAnxiety";
    public static final String TIME_DURING_DAY = "timeDuringDay";
    /**
     * NOON, NIGHT, MORNING and EVENING follow TIME_DURING_DAY in no clock order, with EVERYDAY
     * after them; nothing in this class links or ranks them, so any order a caller needs has to
     * come from that caller.
     */
    public static final String NOON = "noon";
    public static final String NIGHT = "night";
    public static final String MORNING = "morning";
    public static final String EVENING = "evening";
    public static final String EVERYDAY = "everyday";
    /**
     * USER_INTENT_KEY through STAGE_IN_SIGN_UP use lower-case hyphenated values instead of
     * camelCase, so they are the only names in this stretch that contain a hyphen.
     */
    public static final String USER_INTENT_KEY = "user-intent-key";
    public static final String TIMER_INTRO = "timer-intro";
    public static final String RECORDING_INTRO = "recording-intro";
    public static final String STAGE_IN_SIGN_UP = "stage-in-sign-up";
    /**
     * PSYCHIATRIST holds "psychiatrist_icon", the only value in the class with an underscore; the
     * constant name leaves out the "_icon" suffix, but anything compared against this value
     * includes it.
     */
    public static final String PSYCHIATRIST = "psychiatrist_icon";
    public static final String ENCRYPTED = "encrypted";
    public static final String MEDIA_FILES = "mediaFiles";
    public static final String NEUTRALISING_ACTIONS = "neutralisingActions";
    public static final String TRAUMA = "trauma";
    /**
     * The value is just "understanding", shorter than the constant name; no other constant in the
     * class holds that text, so it does not collide with any other value.
     */
    public static final String UNDERSTANDING_YOUR_OCD = "understanding";
    public static final String ACTIVITY_INSTANCE = "activityInstance";
    public static final String ACTIVITY_INSTANCES = "activityInstances";
    public static final String ANXIETY_LEVELS = "anxietyLevels";
    public static final String APPRAISAL = "appraisal";
    public static final String ASSIGNMENT = "assignment";
    public static final String CBT_INSTANCES = "cbtInstances";
    /**
     * COMPLETED ("completed") and COMPLETED_TIME ("completedTime") share a prefix but are separate
     * strings, so a startsWith check on "completed" would match both.
     */
    public static final String COMPLETED = "completed";
    public static final String CREATION_TIME = "creationTime";
    public static final String DIARY = "diary";
    public static final String DIARY_DONE = "diaryDone";
    public static final String DIARY_ENTRIES = "diaryEntries";
    public static final String DONE_SECONDS = "doneSeconds";
    public static final String EMOTION_NUMBERS = "emotionNumbers";
    public static final String EVIDENCE_THEORY_A = "evidenceTheoryA";
    public static final String EVIDENCE_THEORY_B = "evidenceTheoryB";
    public static final String EXERCISE = "exercise";
    public static final String EXERCISE_LOCATIONS = "exerciseLocations";
    public static final String EXPLANATION = "explanation";
    public static final String GOOD = "good";
    /**
     * IMAGES repeats "images" from IMAGES_STORAGE_REFERENCE near the top, so both constants name
     * one and the same string.
     */
    public static final String IMAGES = "images";
    public static final String INITIAL = "initial";
    public static final String INTERPRETATIONS = "interpretations";
    public static final String INTRO = "intro";
    /**
     * INTRO_DONE holds "introDone" while INTROS_DONE near the top holds "introsDone"; the one
     * extra letter makes them two distinct strings, so using one constant in place of the other
     * quietly addresses a different name.
     */
    public static final String INTRO_DONE = "introDone";
    public static final String INTRUSIVE_THOUGHT = "intrusiveThought";
    public static final String IN_PROGRESS = "inProgress";
    public static final String METHOD = "method";
    public static final String MILLIS_FINISHED = "millisFinished";
    public static final String NOTIFICATIONS = "notifications";
    public static final String NOTIFY_SUPPORT_FOR_COMPULSIONS = "notifySupportForCompulsions";
    public static final String NOTIFY_SUPPORT_FOR_OCD_ATTACK = "notifySupportForOCDAttack";
    public static final String NUMBER_OF_HOURS_PER_DAY = "numberOfHoursPerDay";
    public static final String NUMBER_TODAY = "numberToday";
    public static final String OCD_ATTACKS = "ocdAttacks";
    public static final String PASSWORD = "password";
    public static final String RELABEL = "relabel";
    public static final String RELATION = "relation";
    /**
     * SECONDS ("seconds") is also the tail of DONE_SECONDS ("doneSeconds") and similar to
     * INITIAL_SECONDS and NEW_SECONDS, so suffix matching on "Seconds" is case-sensitive and would
     * miss the all-lower-case SECONDS itself.
     */
    public static final String SECONDS = "seconds";
    public static final String TIME_INSTANCES = "timeInstances";
    public static final String TIPS = "tips";
    public static final String TIP_POSITION = "tipPosition";
    public static final String TRACKS_SIZE = "tracksSize";
    public static final String TRIGGER = "trigger";
    /**
     * WRITING holds "writing", the same text as WRITING_CHANNEL_ID; like the other shared values,
     * the two compare equal under equals and ==, and changing one value alone would split uses
     * that currently agree.
     */
    public static final String WRITING = "writing";

}
