/*
 * Parcelable message bean that carries a typed payload of text, an Intent, extras and source
 * fields across processes. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, after the ModuleBean part that super handles, so any new field must
 * go at the same position on both sides. The int constructor adjusts the inherited mAction before
 * storing it.
 */
package org.velreren.video.module.paopao.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class PaoPaoExBean extends ModuleBean implements Parcelable {
    public int type;
    public Context context;
    public String title;
    public String content;
    public Intent intent;
    public int subType;
    public boolean flag;
    public Object attachment;
    public Bundle extras;
    public int moduleId;
    public String source1;
    public String source2;
    public int pageId;

    public static final Parcelable.Creator<PaoPaoExBean> CREATOR = new Parcelable.Creator<PaoPaoExBean>() {
        // Builds the bean through the protected Parcel constructor; createFromParcel delegates to
        // this method.
        public PaoPaoExBean fromParcel(Parcel source) {
            return new PaoPaoExBean(source);
        }

        @Override
        public PaoPaoExBean createFromParcel(Parcel parcel) {
            return fromParcel(parcel);
        }

        public PaoPaoExBean[] newArrayOf(int size) {
            return new PaoPaoExBean[size];
        }

        @Override
        public PaoPaoExBean[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    // True when the action already has bits set above the low 22 bits
    private boolean isValidAction(int action) {
        return (0xFFC00000 & action) > 0;
    }

    /**
     * For action 0x10 no bit under mask 0xFFC00000 is set, so mAction becomes 0x3000010; an action
     * of 0x3000010 already has masked bits and is kept unchanged.
     */
    public PaoPaoExBean(int mAction) {
        if (isValidAction(mAction)) {
            this.mAction = mAction;
        } else {
            this.mAction = mAction | 0x3000000;
        }
    }

    public PaoPaoExBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ModuleBean fields come first, so the Parcel constructor must call super(in) before
        // reading anything else.
        super.writeToParcel(dest, flags);
        // context is never written here, so a bean rebuilt from a parcel has a null context.
        dest.writeInt(this.type);
        dest.writeInt(this.subType);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeParcelable(this.intent, flags);
        // The boolean travels as one byte, 1 for true, and is read back as true for any nonzero
        // byte.
        dest.writeByte((byte) (this.flag ? 1 : 0));
        dest.writeBundle(extras);
        dest.writeInt(this.moduleId);
        dest.writeString(this.source1);
        dest.writeString(this.source2);
        dest.writeInt(this.pageId);
        // The attachment is written when it is Parcelable, and null is written otherwise. The reader
        // catches any exception from reading it and leaves it null.
        dest.writeParcelable(attachment instanceof Parcelable ? (Parcelable) attachment : null, flags);
    }

    protected PaoPaoExBean(Parcel in) {
        super(in);
        this.type = in.readInt();
        this.subType = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.intent = in.readParcelable(Intent.class.getClassLoader());
        this.flag = in.readByte() != 0;
        // Read with this class's loader, matching writeBundle on the writing side.
        this.extras = in.readBundle(getClass().getClassLoader());
        this.moduleId = in.readInt();
        this.source1 = in.readString();
        this.source2 = in.readString();
        this.pageId = in.readInt();
        try {
            // Uses PaopaoJumpPageDataBase's class loader to rebuild the attachment.
            this.attachment = in.readParcelable(PaopaoJumpPageDataBase.class.getClassLoader());
        } catch (Exception e) {
            this.attachment = null;
        }
    }
}
