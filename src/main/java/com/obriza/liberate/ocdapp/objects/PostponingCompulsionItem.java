/*
 * Holds one postponing record: a set duration and a done duration in milliseconds, a time value,
 * activity, reward and motivation text with image resource names, a list of anxiety levels and a
 * list of reasons for stopping. Instances come either from the public constructor or from a
 * Parcel. writeToParcel and the Parcel constructor must keep the same field order so an item
 * survives being passed between Android components. The two list getters create an empty list on
 * first access when the field is null, so callers can add to them directly.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PostponingCompulsionItem implements Parcelable {
    private long millisecondsSet;
    private long millisecondsDone;
    private String activity;
    private String reward;
    private ArrayList<AnxietyLevel> anxietyLevels;
    private long time;
    private String rewardImageRes;
    private String motivationImageRes;
    private String motivation;
    private ArrayList<String> reasonsForStopping;

    public PostponingCompulsionItem(long millisecondsSet, long millisecondsDone,
                                    String activity, String reward,
                                    ArrayList<AnxietyLevel> anxietyLevels, long time,
                                    String rewardImageRes, String motivationImageRes,
                                    String motivation, ArrayList<String> reasonsForStopping) {
        this.millisecondsSet = millisecondsSet;
        this.millisecondsDone = millisecondsDone;
        this.activity = activity;
        this.reward = reward;
        this.anxietyLevels = anxietyLevels;
        this.time = time;
        this.rewardImageRes = rewardImageRes;
        this.motivationImageRes = motivationImageRes;
        this.motivation = motivation;
        this.reasonsForStopping = reasonsForStopping;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (three longs, five strings, two
     * lists), which differs from the public constructor's argument order; adding or reordering a
     * read without the matching write shifts every later value.
     */
    protected PostponingCompulsionItem(Parcel in) {
        millisecondsSet = in.readLong();
        millisecondsDone = in.readLong();
        time = in.readLong();
        activity = in.readString();
        reward = in.readString();
        rewardImageRes = in.readString();
        motivationImageRes = in.readString();
        motivation = in.readString();
        // The class loader lets readArrayList recreate the AnxietyLevel elements that writeList
        // stored with their type; a list written as null comes back as null.
        anxietyLevels = in.readArrayList(PostponingCompulsionItem.class.getClassLoader());
        reasonsForStopping = in.readArrayList(PostponingCompulsionItem.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name when unmarshalling, so it must keep this
     * name and type.
     */
    public static final Creator<PostponingCompulsionItem> CREATOR = new Creator<PostponingCompulsionItem>() {
        @Override
        public PostponingCompulsionItem createFromParcel(Parcel in) {
            return new PostponingCompulsionItem(in);
        }

        @Override
        public PostponingCompulsionItem[] newArray(int size) {
            return new PostponingCompulsionItem[size];
        }
    };

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setMillisecondsDone(long millisecondsDone) {
        this.millisecondsDone = millisecondsDone;
    }

    public String getMotivation() {
        return motivation;
    }

    public String getMotivationImageRes() {
        return motivationImageRes;

    }

    public String getRewardImageRes() {
        return rewardImageRes;
    }

    public void setMotivation(String motivation) {
        this.motivation = motivation;
    }

    public void setMotivationImageRes(String motivationImageRes) {
        this.motivationImageRes = motivationImageRes;
    }

    public ArrayList<String> getReasonsForStopping() {
        // Replaces a null list, such as one read back from a Parcel, with an empty one stored in
        // the field, so items added to the returned list stay in this object.
        if(reasonsForStopping == null) reasonsForStopping = new ArrayList<>();
        return reasonsForStopping;
    }

    public void setReasonsForStopping(ArrayList<String> reasonsForStopping) {
        this.reasonsForStopping = reasonsForStopping;
    }

    public void setRewardImageRes(String rewardImageRes) {
        this.rewardImageRes = rewardImageRes;
    }

    public long getMillisecondsDone() {
        return millisecondsDone;
    }

    public void setAnxietyLevels(ArrayList<AnxietyLevel> anxietyLevels) {
        this.anxietyLevels = anxietyLevels;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public ArrayList<AnxietyLevel> getAnxietyLevels() {
        if(anxietyLevels == null) anxietyLevels = new ArrayList<>();
        return anxietyLevels;
    }

    public long getMillisecondsSet() {
        return millisecondsSet;
    }

    public String getActivity() {
        return activity;
    }

    public String getReward() {
        return reward;
    }

    public void setMillisecondsSet(long millisecondsSet) {
        this.millisecondsSet = millisecondsSet;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(millisecondsSet);
        dest.writeLong(millisecondsDone);
        dest.writeLong(time);
        dest.writeString(activity);
        dest.writeString(reward);
        dest.writeString(rewardImageRes);
        dest.writeString(motivationImageRes);
        dest.writeString(motivation);
        dest.writeList(anxietyLevels);
        dest.writeList(reasonsForStopping);
    }
}
