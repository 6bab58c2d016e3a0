/*
 * Carries an action code and a map of named arguments between modules, within a process and across
 * processes; getModule and the handlers' low-22-bit masks split the one code in two.
 */
package org.velreren.video.module.icommunication;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A message on the module bus. The bits of mAction above 0x3fffff name the module that owns the
 * action, the low 22 bits the action within that module. Arguments put by module API v2 travel
 * with the bean.
 */
public class ModuleBean implements Parcelable {

    static final int MODULE_MASK = 0xffc00000;

    protected int mAction;

    private HashMap<String, Object> args = new HashMap<>();

    public ModuleBean() {
    }

    protected ModuleBean(Parcel in) {
        mAction = in.readInt();
        // Uses the class loader of the runtime class to rebuild the argument values.
        args = in.readHashMap(getClass().getClassLoader());
    }

    public static ModuleBean obtain(int moduleId, int methodId) {
        ModuleBean bean = new ModuleBean();
        // methodId must stay within 0..0x3fffff and moduleId within the mask, since OR mixes them;
        // obtain(MODULE_PAY, 7) gives 0x1000007, module 0x1000000, action 7.
        bean.mAction = moduleId | methodId;
        return bean;
    }

    public int getAction() {
        return mAction;
    }

    /** The module bits of the action, 0 when the bean names no module. */
    public int getModule() {
        return mAction & MODULE_MASK;
    }

    public void putArg(String name, Object value) {
        args.put(name, value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAction);
        // Every argument value must be a type Parcel can write, or writing throws.
        dest.writeMap(args);
    }

    /**
     * Builds a plain ModuleBean, so a subclass read back through this CREATOR returns as a
     * ModuleBean.
     */
    public static final Creator<ModuleBean> CREATOR = new Creator<ModuleBean>() {
        @Override
        public ModuleBean createFromParcel(Parcel in) {
            return new ModuleBean(in);
        }

        @Override
        public ModuleBean[] newArray(int size) {
            return new ModuleBean[size];
        }
    };
}
