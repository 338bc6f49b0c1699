package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable child of an ActivityCategory: the text of an activity and the title of the category
 * it is listed under.
 */
public class ActivityInstance implements Parcelable {

    private String activity;
    private String category;

    public ActivityInstance(String activity, String category) {
        this.activity = activity;
        this.category = category;
    }

    /**
     * Read order must match writeToParcel: activity, then category.
     */
    protected ActivityInstance(Parcel in) {
        activity = in.readString();
        category = in.readString();
    }

    public static final Creator<ActivityInstance> CREATOR = new Creator<ActivityInstance>() {
        @Override
        public ActivityInstance createFromParcel(Parcel in) {
            return new ActivityInstance(in);
        }

        @Override
        public ActivityInstance[] newArray(int size) {
            return new ActivityInstance[size];
        }
    };

    public String getActivity() {
        return activity;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activity);
        dest.writeString(category);
    }
}
