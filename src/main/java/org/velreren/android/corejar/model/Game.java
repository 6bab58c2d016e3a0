/*
 * Passes a game between components as a Parcelable of three strings. The Parcel constructor reads
 * them in the order writeToParcel writes them, and CREATOR is the hook the framework uses to
 * rebuild the object.
 */
package org.velreren.android.corejar.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A game the game center or a web page hands on: its name, download URL and tunnel data. */
public class Game implements Parcelable {

    public String appName;
    public String appDownloadUrl;
    public String tunnelData;

    public Game() {
    }

    protected Game(Parcel in) {
        // The order must match writeToParcel exactly; reading appDownloadUrl first would swap it
        // with appName.
        appName = in.readString();
        appDownloadUrl = in.readString();
        tunnelData = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(appDownloadUrl);
        dest.writeString(tunnelData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
