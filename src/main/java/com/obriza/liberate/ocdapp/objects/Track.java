package com.obriza.liberate.ocdapp.objects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable recorded exposure track: the encrypted download URL of the audio file, its length in
 * milliseconds and the base64 script read in it (null when there is none).
 */
public class Track implements Parcelable {
    private String track;
    private long milliseconds;
    private String script;

    public Track(String track, long milliseconds, String script) {
        this.track = track;
        this.milliseconds = milliseconds;
        this.script = script;
    }

    /**
     * Read order must match writeToParcel: track, milliseconds, then script.
     */
    protected Track(Parcel in) {
        track = in.readString();
        milliseconds = in.readLong();
        script = in.readString();
    }

    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public long getMilliseconds() {
        return milliseconds;
    }

    public void setMilliseconds(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(track);
        dest.writeLong(milliseconds);
        dest.writeString(script);
    }
}
