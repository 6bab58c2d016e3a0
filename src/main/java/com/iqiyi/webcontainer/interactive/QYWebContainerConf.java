/*
 * Public fields describing a container's page and title bar. Parcelling carries only extraTextI,
 * extraTextJ and the text, icon and background colours. loadUrl, the bridger names, the title
 * fields and the other colours arrive unset unless a subclass writes and reads them.
 */
package com.iqiyi.webcontainer.interactive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a web container shows: the page, its title and the title bar's colours. Subclasses
 * parcel the fields they read back themselves; this class parcels the others.
 */
public class QYWebContainerConf implements Parcelable {
    public boolean lockTitleText;
    public String loadUrl;
    public String titleText;
    public String extraTextI;
    public String extraTextJ;
    public String bridgerClassName;
    public String bridgerClassPackageClassName;
    public int titleStyle;
    public int titleBarTextColor;
    public int titleBarIconColor;
    public int titleBarBackgroundColor;
    public int navigationBarCloseBtnColor;

    public QYWebContainerConf() {
    }

    protected QYWebContainerConf(Parcel in) {
        // Must read in exactly writeToParcel's order, two strings then three ints, or every later
        // value is misread.
        extraTextI = in.readString();
        extraTextJ = in.readString();
        titleBarTextColor = in.readInt();
        titleBarIconColor = in.readInt();
        titleBarBackgroundColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extraTextI);
        dest.writeString(extraTextJ);
        dest.writeInt(titleBarTextColor);
        dest.writeInt(titleBarIconColor);
        dest.writeInt(titleBarBackgroundColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
