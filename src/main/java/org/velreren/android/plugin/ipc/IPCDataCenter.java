/*
 * Gathers the data for a plugin's process in one holder. The user and app store records are set
 * whole, while extra values build up in one Bundle through addData. Each nested record is a
 * Parcelable that writes its fields in a fixed order and reads them back in that same order
 * through its Parcel constructor, which its CREATOR calls.
 */
package org.velreren.android.plugin.ipc;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the host hands a plugin's process beside a launch: the signed-in user, the app store's
 * data, and any other data a plugin action adds. The parcels travel inside IPCBean.
 */
public class IPCDataCenter {

    /**
     * Set whole by its setter, and replaced rather than merged on a second call.
     */
    private IPCDataUser ipcDataUser;
    private IPCData4Appstore ipcData4Appstore;
    /**
     * Final and created once, so it is never null; addData merges into it rather than replacing
     * it.
     */
    private final Bundle data = new Bundle();

    public void setIpcDataUser(IPCDataUser ipcDataUser) {
        this.ipcDataUser = ipcDataUser;
    }

    public void setIpcData4Appstore(IPCData4Appstore ipcData4Appstore) {
        this.ipcData4Appstore = ipcData4Appstore;
    }

    /**
     * Adds the given data to what is held; null adds nothing.
     */
    public void addData(Bundle extra) {
        if (extra != null) {
            // putAll overwrites keys that already exist: adding {"a":1} and then {"a":2} leaves
            // "a" at 2.
            data.putAll(extra);
        }
    }

    /** The signed-in user as plugins see it. */
    public static class IPCDataUser implements Parcelable {
        public boolean isLogin;
        public boolean isVip;
        public String authCookie;
        public String userName;
        public String userIcon;
        public String phone;
        public String userId;
        public String email;
        public String accountType;
        public String loginType;
        public String extraInfo;

        public IPCDataUser() {
        }

        protected IPCDataUser(Parcel in) {
            // Both flags travel as ints, 1 for true and 0 for false, and reading treats any
            // non-zero value as true.
            isLogin = in.readInt() != 0;
            isVip = in.readInt() != 0;
            // The strings follow in write order. Reading them in any other order would shift every
            // value, for example putting userName into authCookie.
            authCookie = in.readString();
            userName = in.readString();
            userIcon = in.readString();
            phone = in.readString();
            userId = in.readString();
            email = in.readString();
            accountType = in.readString();
            loginType = in.readString();
            extraInfo = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(isLogin ? 1 : 0);
            dest.writeInt(isVip ? 1 : 0);
            dest.writeString(authCookie);
            dest.writeString(userName);
            dest.writeString(userIcon);
            dest.writeString(phone);
            dest.writeString(userId);
            dest.writeString(email);
            dest.writeString(accountType);
            dest.writeString(loginType);
            dest.writeString(extraInfo);
        }

        @Override
        public int describeContents() {
            // Zero, because no file descriptors are written.
            return 0;
        }

        /**
         * Lets the framework rebuild records from a parcel and allocate typed arrays whose slots
         * start null.
         */
        public static final Creator<IPCDataUser> CREATOR = new Creator<IPCDataUser>() {
            @Override
            public IPCDataUser createFromParcel(Parcel in) {
                return new IPCDataUser(in);
            }

            @Override
            public IPCDataUser[] newArray(int size) {
                return new IPCDataUser[size];
            }
        };

        @Override
        public String toString() {
            // Prints only the two flags and the user id, leaving out the cookie, phone and email,
            // so logging the record does not put them into logcat text.
            return "IPCDataUser{isLogin=" + isLogin + ", isVip=" + isVip + ", userId=" + userId + "}";
        }
    }

    /** A video a plugin asks the host to play. */
    public static class IPCDataForPlay implements Parcelable {
        public String aid;
        public int playCount;
        public String ctype;
        public String albumId;

        public IPCDataForPlay() {
        }

        protected IPCDataForPlay(Parcel in) {
            aid = in.readString();
            // playCount is the only int, and it is read second, matching its place in the write.
            playCount = in.readInt();
            ctype = in.readString();
            albumId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(aid);
            dest.writeInt(playCount);
            dest.writeString(ctype);
            dest.writeString(albumId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Follows the same pattern as the user record's CREATOR and hands off to the Parcel
         * constructor.
         */
        public static final Creator<IPCDataForPlay> CREATOR = new Creator<IPCDataForPlay>() {
            @Override
            public IPCDataForPlay createFromParcel(Parcel in) {
                return new IPCDataForPlay(in);
            }

            @Override
            public IPCDataForPlay[] newArray(int size) {
                return new IPCDataForPlay[size];
            }
        };
    }

    /** The data of a plugin's return to the host's home page (no fields are read). */
    public static class IPCDataForRetPPQ implements Parcelable {
        public IPCDataForRetPPQ() {
        }

        /**
         * Nothing is written, so nothing is read. A new field must be added to both this
         * constructor and writeToParcel, in the same position.
         */
        protected IPCDataForRetPPQ(Parcel in) {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<IPCDataForRetPPQ> CREATOR = new Creator<IPCDataForRetPPQ>() {
            @Override
            public IPCDataForRetPPQ createFromParcel(Parcel in) {
                return new IPCDataForRetPPQ(in);
            }

            @Override
            public IPCDataForRetPPQ[] newArray(int size) {
                return new IPCDataForRetPPQ[size];
            }
        };
    }

    /** The app store's data handed to the store plugin (no fields are read). */
    public static class IPCData4Appstore implements Parcelable {
        public IPCData4Appstore() {
        }

        /**
         * Empty like IPCDataForRetPPQ: it parcels as zero bytes, and a rebuilt record carries no
         * data.
         */
        protected IPCData4Appstore(Parcel in) {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<IPCData4Appstore> CREATOR = new Creator<IPCData4Appstore>() {
            @Override
            public IPCData4Appstore createFromParcel(Parcel in) {
                return new IPCData4Appstore(in);
            }

            @Override
            public IPCData4Appstore[] newArray(int size) {
                return new IPCData4Appstore[size];
            }
        };
    }
}
