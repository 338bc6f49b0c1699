/*
 * Holds one mood record: a time-of-day int, two double pattern values, counters for compulsions
 * and emotions, a running lastNumber, a done flag, a long timestamp and two insertion-ordered
 * String-to-Integer maps. Callers build it through the constructor, adjust the counters with the
 * increment and set methods, and pass it between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order, because a Parcel gives values back by
 * position only. The two maps travel as Gson JSON strings instead of native Parcel maps.
 */
package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

public class MoodInstance implements Parcelable {

    private int timeDuringDay;
    private double compulsionsPattern;
    private double emotionsPattern;
    private int numbersOfCompulsions;
    private int numbersOfEmotions;
    private int lastNumber;
    private boolean doneForToday;
    private long timeThisTime;
    private LinkedHashMap<String,Integer> compulsionNumbers;
    private LinkedHashMap<String,Integer> emotionNumbers;

    /**
     * Parameters come in a different order from the field declarations: timeThisTime comes before
     * doneForToday and lastNumber, so positional callers must follow this signature and not the
     * field list. Both maps are kept by reference, so later changes the caller makes to them show
     * up in this instance.
     */
    public MoodInstance(int timeDuringDay, double compulsionsPattern, double emotionsPattern,
                        int numbersOfCompulsions, int numbersOfEmotions, long timeThisTime,
                        boolean doneForToday, int lastNumber, LinkedHashMap<String, Integer> compulsionNumbers,
                        LinkedHashMap<String, Integer> emotionNumbers) {
        this.timeDuringDay = timeDuringDay;
        this.compulsionsPattern = compulsionsPattern;
        this.emotionsPattern = emotionsPattern;
        this.numbersOfCompulsions = numbersOfCompulsions;
        this.numbersOfEmotions = numbersOfEmotions;
        this.timeThisTime = timeThisTime;
        this.doneForToday = doneForToday;
        this.lastNumber = lastNumber;
        this.compulsionNumbers = compulsionNumbers;
        this.emotionNumbers = emotionNumbers;
    }

    public double getCompulsionsPattern() {
        return compulsionsPattern;
    }

    public double getEmotionsPattern() {
        return emotionsPattern;
    }

    public int getTimeDuringDay() {
        return timeDuringDay;
    }

    public void setCompulsionsPattern(double compulsionsPattern) {
        this.compulsionsPattern = compulsionsPattern;
    }

    public void setEmotionsPattern(double emotionsPattern) {
        this.emotionsPattern = emotionsPattern;
    }

    public int getLastNumber() {
        return lastNumber;
    }

    public void setLastNumber(int lastNumber) {
        this.lastNumber = lastNumber;
    }

    /**
     * lastNumber can move by one or by any amount in either direction, and nothing clamps it, so
     * removeLastNumber on 0 gives -1.
     */
    public void addLastNumber() {
        lastNumber++;
    }

    public void removeLastNumber() {
        lastNumber--;
    }

    public void addToLastNumber(int number) {
        lastNumber += number;
    }

    public void removeFromLastNumber(int number) {
        lastNumber -= number;
    }

    public void setTimeDuringDay(int timeDuringDay) {
        this.timeDuringDay = timeDuringDay;
    }

    public int getNumbersOfCompulsions() {
        return numbersOfCompulsions;
    }

    public int getNumbersOfEmotions() {
        return numbersOfEmotions;
    }

    public void setNumbersOfCompulsions(int numbersOfCompulsions) {
        this.numbersOfCompulsions = numbersOfCompulsions;
    }

    public void setNumbersOfEmotions(int numbersOfEmotions) {
        this.numbersOfEmotions = numbersOfEmotions;
    }

    public void addNumberOfCompulsion() {
        numbersOfCompulsions++;
    }

    public void addNumberOfEmotion() {
        numbersOfEmotions++;
    }

    public boolean isDoneForToday() {
        return doneForToday;
    }

    public long getTimeThisTime() {
        return timeThisTime;
    }

    public void setDoneForToday(boolean doneForToday) {
        this.doneForToday = doneForToday;
    }

    public void setTimeThisTime(long timeThisTime) {
        this.timeThisTime = timeThisTime;
    }

    public void setEmotionNumbers(LinkedHashMap<String, Integer> emotionNumbers) {
        this.emotionNumbers = emotionNumbers;
    }

    public void setCompulsionNumbers(LinkedHashMap<String, Integer> compulsionNumbers) {
        this.compulsionNumbers = compulsionNumbers;
    }

    /**
     * Replaces a null map with an empty one and stores it, so callers always get a non-null map,
     * and entries they put into it stay on this instance.
     */
    public LinkedHashMap<String,Integer> getCompulsionNumbers() {
        if (compulsionNumbers == null) {
            compulsionNumbers = new LinkedHashMap<>();
        }
        return compulsionNumbers;
    }

    /**
     * Same lazy creation as getCompulsionNumbers, for the emotion map.
     */
    public LinkedHashMap<String,Integer> getEmotionNumbers() {
        if (emotionNumbers == null) {
            emotionNumbers = new LinkedHashMap<>();
        }
        return emotionNumbers;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving one read without its
     * matching write shifts every later value. The TypeToken lets Gson rebuild each map as a
     * LinkedHashMap with Integer values, so key order survives the round trip.
     */
    protected MoodInstance(Parcel in) {
        timeDuringDay = in.readInt();
        compulsionsPattern = in.readDouble();
        emotionsPattern = in.readDouble();
        numbersOfCompulsions = in.readInt();
        numbersOfEmotions = in.readInt();
        timeThisTime = in.readLong();
        // The boolean travels as one byte, and any non-zero byte reads as true, which matches the
        // 1 or 0 written in writeToParcel.
        doneForToday = in.readByte() != 0;
        lastNumber = in.readInt();
        Gson gson = new Gson();
        Type type = new TypeToken<LinkedHashMap<String,Integer>>() {}.getType();
        compulsionNumbers = gson.fromJson(in.readString(), type);
        type = new TypeToken<LinkedHashMap<String,Integer>>() {}.getType();
        emotionNumbers = gson.fromJson(in.readString(), type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(timeDuringDay);
        dest.writeDouble(compulsionsPattern);
        dest.writeDouble(emotionsPattern);
        dest.writeInt(numbersOfCompulsions);
        dest.writeInt(numbersOfEmotions);
        dest.writeLong(timeThisTime);
        dest.writeByte((byte) (doneForToday ? 1 : 0));
        dest.writeInt(lastNumber);
        Gson gson = new Gson();
        // Gson writes a null map as the JSON text null, which reads back as null; the lazy getters
        // then turn it into an empty map.
        dest.writeString(gson.toJson(compulsionNumbers));
        dest.writeString(gson.toJson(emotionNumbers));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the Android framework rebuild single instances and arrays from a Parcel by delegating
     * to the protected Parcel constructor.
     */
    public static final Creator<MoodInstance> CREATOR = new Creator<MoodInstance>() {
        @Override
        public MoodInstance createFromParcel(Parcel in) {
            return new MoodInstance(in);
        }

        @Override
        public MoodInstance[] newArray(int size) {
            return new MoodInstance[size];
        }
    };
}
