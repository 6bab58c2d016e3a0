/*
 * Models one online plugin's lifecycle as a state machine, with this class as the base of every
 * state. Each state holds the OnLineInstance it belongs to, the reason it was entered and a
 * numeric level. The instance asks its current state whether an action is allowed (canDownload,
 * canInstall, canLaunch and so on) and reports events to it (downloading, installed and so on). A
 * subclass that accepts an event answers by calling the instance's matching switchTo...State
 * method, which puts the next state in place. The defaults here refuse every action and ignore
 * every event, so each subclass enables only the transitions it supports.
 */
package org.velreren.video.module.plugincenter.exbean.state;

import android.text.TextUtils;

import java.io.Serializable;

import org.velreren.android.plugin.download.PluginDownloadObject;
import org.velreren.pluginlibrary.utils.PluginLog;
import org.velreren.pluginlibrary.utils.ReflectionUtils;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardPluginInstance;

public class BasePluginState implements Serializable, Cloneable {
    /**
     * Event texts are passed as the "who" argument or stored as a state's reason, and subclasses
     * compare them with equals. Changing a value therefore changes checks such as
     * DownloadPausedState.canDownload or InstallFailedState.canInstallExt.
     */
    public static final String EVENT_AUTO_DOWNLOADING = "auto download";
    public static final String EVENT_AUTO_INSTALL = "auto install";
    public static final String EVENT_MANUALLY_DOWNLOAD = "manually download";
    public static final String EVENT_MANUALLY_INSTALL = "manually install";
    public static final String EVENT_DOWNLOADED = "download completed";
    public static final String EVENT_FIRST_AUTO_INSTALL = "the first time auto install";
    public static final String EVENT_AUTO_PAUSE = "auto pause download";
    public static final String EVENT_MANUALLY_PAUSE = "manually pause download";
    public static final String EVENT_INSTALL_FROM_INVOKE_PLUGIN = "install fom PluginUtilsNew.invokePlugin";
    public static final String EVENT_LAUNCH_FROM_INVOKE_PLUGIN = "launch from PluginUtilsNew.invokePlugin";
    public static final String EVENT_UNINSTALL_FROM_INVOKE_PLUGIN = "uninstall fom PluginUtilsNew.invokePlugin";
    public static final String EVENT_UNINSTALL_BELOW_MIN = "below minimum version";
    public static final String EVENT_UNINSTALL_MANUALLY = "manually uninstall";
    public static final String EVENT_FALLBACK = "fallback state when restore from local";
    public static final String EVENT_ONLINE_BY_NET = "online plugin by network data";
    public static final String EVENT_OFFLINE_BY_NET = "offline plugin by no network data";
    public static final String EVENT_OFFLINE_BELOW_MIN = "offline plugin below min";
    public static final String EVENT_OFFLINE_FORCE_UPDATE = "offline local plugin from force update when same version";
    public static final String EVENT_INITIALIZE = "initialize";
    public static final String EVENT_INSTALLED_FROM_CM = "installed from CMPackageManager";
    public static final String EVENT_BUILT_IN_INITIALIZE = "init built in";
    public static final String EVENT_UPDATE_DOWNLOAD_FROM_RELIED_UPON = "download update triggered by relied upon";
    public static final String EVENT_UPDATE_INSTALL_FROM_RELIED_UPON = "install update triggered by relied upon";
    public static final String EVENT_HANDLE_RUNTIME_EXCEPTION = "reset state from handle exception";
    public static final String EVENT_PLUGIN_FILE_VALIDATE = "downloaded_plugin_file_not_pass_validate";
    public static final String EVENT_PLUGIN_OLD_FILE_VALIDATE = "downloaded_plugin_old_file_not_pass_validate";
    public static final String EVENT_PLUGIN_SIGN_VALIDATE = "downloaded_plugin_sign_not_pass_validate";
    public static final String EVENT_PLUGIN_PATCH_FILE_VALIDATE = "downloaded_plugin_patch_file_not_pass_validate";
    public static final String EVENT_PLUGIN_PATCH_SIGN_VALIDATE = "downloaded_plugin_patch_sign_not_pass_validate";
    public static final String EVENT_PLUGIN_PATCH_DOWNLOAD_FAILED = "plugin_patch_download_failed";
    public static final String EVENT_PLUGIN_PATCH_MERGE_FAILED = "plugin_patch_merge_failed";
    /**
     * These are the results of canInstallExt. Only YES makes canInstall true. FILE_INCORRECT means
     * the downloaded file failed validation, and callers can tell that apart from a plain refusal.
     */
    public static final int CAN_INSTALL_HINT_NO = 0;
    public static final int CAN_INSTALL_HINT_YES = 1;
    public static final int CAN_INSTALL_HINT_FILE_INCORRECT = 2;
    /**
     * Levels follow the lifecycle in order, and the canReliedUpon checks compare them with >=, so
     * the numeric order matters. OFFLINE is the largest value and is therefore excluded explicitly
     * wherever a >= test is used.
     */
    public static final int STATE_LEVEL_ORIGINAL = 0;
    public static final int STATE_LEVEL_DOWNLOADING = 1;
    public static final int STATE_LEVEL_DOWNLOAD_PAUSED = 2;
    public static final int STATE_LEVEL_DOWNLOAD_FAILED = 3;
    public static final int STATE_LEVEL_DOWNLOADED = 4;
    public static final int STATE_LEVEL_INSTALLING = 5;
    public static final int STATE_LEVEL_INSTALL_FAILED = 6;
    public static final int STATE_LEVEL_INSTALLED = 7;
    public static final int STATE_LEVEL_UNINSTALLING = 8;
    public static final int STATE_LEVEL_UNINSTALL_FAILED = 9;
    public static final int STATE_LEVEL_UNINSTALLED = 10;
    public static final int STATE_LEVEL_OFFLINE = 11;
    /**
     * Every transition goes through this instance, so a state only asks for a switch and the
     * instance replaces its own current state.
     */
    protected final OnLineInstance mOnLineInstance;
    /**
     * This is the event or error text that led into this state. Subclasses read it, for example to
     * tell a manual pause from an automatic one.
     */
    public final String mStateReason;
    /**
     * Each subclass constructor sets this after calling super. UninstallFailedState overwrites the
     * value that UninstalledState set.
     */
    public int mStateLevel = STATE_LEVEL_ORIGINAL;

    public BasePluginState(OnLineInstance onLineInstance, String reason) {
        this.mOnLineInstance = onLineInstance;
        mStateReason = reason;
    }

    /**
     * Returns true when the state has already switched the instance to a fallback state. The base
     * has nothing to settle and returns false.
     */
    public boolean onRestore() {
        return false;
    }

    /**
     * By default the new data is merged into the existing instance. Several subclasses replace the
     * whole instance instead when the new one is installed.
     */
    public OnLineInstance update(OnLineInstance newInstance) {
        return mOnLineInstance.update(newInstance);
    }

    /**
     * The who text names the triggering event. Subclasses may validate files or switch state while
     * computing the hint.
     */
    public int canInstallExt(String who) {
        return CAN_INSTALL_HINT_NO;
    }

    /**
     * FILE_INCORRECT collapses to false here, the same as NO.
     */
    public boolean canInstall(String who) {
        return canInstallExt(who) == CAN_INSTALL_HINT_YES;
    }

    public boolean canDownload(String who) {
        return false;
    }

    public boolean canPauseDownload(String who) {
        return false;
    }

    public boolean canLaunch(String who) {
        return false;
    }

    public boolean canUninstall(String who) {
        return false;
    }

    public void downloading(String who, PluginDownloadObject obj) {

    }

    public void downloadPaused(String who, PluginDownloadObject obj) {

    }

    public void downloaded(String who, PluginDownloadObject obj) {

    }

    public void downloadFailed(String who, PluginDownloadObject obj) {

    }

    public void installing(String who) {

    }

    public void installed(String who) {

    }

    public void installFailed(String who) {

    }

    public void uninstallFailed(String who) {
        
    }

    public void uninstalled(String who) {

    }

    public void uninstalling(String who) {

    }

    /**
     * The instance is always switched offline, whatever this returns. InstalledState makes the
     * same call and then returns true.
     */
    public boolean  offLine(String who) {
        mOnLineInstance.switchToOffLineState(who);
        return false;
    }

    /**
     * Allowed from every level except offline.
     */
    public boolean canReliedUponDownload(String who) {
        return mStateLevel != STATE_LEVEL_OFFLINE;
    }

    /**
     * True for levels 4 (downloaded) through 10 (uninstalled) and false at 11, so a failed
     * download (level 3) gives false while an uninstalled plugin (level 10) gives true.
     */
    public boolean canReliedUponDownloaded(String who) {
        return mStateLevel >= STATE_LEVEL_DOWNLOADED && mStateLevel != STATE_LEVEL_OFFLINE;
    }

    public boolean canReliedUponInstall(String who) {
        return mStateLevel != STATE_LEVEL_OFFLINE;
    }

    /**
     * True for levels 7 (installed) through 10; uninstalling (level 8), for example, passes.
     */
    public boolean canReliedUponInstalled(String who) {
        return mStateLevel >= STATE_LEVEL_INSTALLED && mStateLevel != STATE_LEVEL_OFFLINE;
    }

    public OnLineInstance handleSdcardInstance(SdcardPluginInstance sdcardInstance) {
        return mOnLineInstance.handleSdcardInstance(sdcardInstance);
    }

    /**
     * OfflineState overrides this to false so that an offline plugin is not taken offline again.
     */
    public boolean canOffLine(String who) {
        return mOnLineInstance.canOffLine(who);
    }

    /**
     * Going online resets the instance to its original state, with who as the reason.
     */
    public void onLine(String who) {
        mOnLineInstance.switchToOriginalState(who);
    }

    /**
     * OfflineState is the only state here that returns true.
     */
    public boolean canOnLine() {
        return false;
    }

    public void handlePluginException(String exceptionType) {
        // 对PluginState状态机做重置
        mOnLineInstance.switchToOriginalState(
                EVENT_HANDLE_RUNTIME_EXCEPTION + " : " + exceptionType);
    }

    @Override
    public BasePluginState clone() {
        // Object.clone makes a shallow copy, so the copy shares mOnLineInstance with this state.
        // If cloning throws, this same object is returned, so the result is never null.
        BasePluginState result = null;
        try {
            result = (BasePluginState) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result != null ? result : this;
    }

    /**
     * Builds a state by class name through reflection. It first tries a constructor taking
     * (instance, desc), and if that throws it tries one taking (instance, instance, desc). Both
     * errors are logged. It returns null for an empty name or when both attempts fail.
     */
    public static BasePluginState create(OnLineInstance instance, String stateClassName, String desc) {
        if (!TextUtils.isEmpty(stateClassName)) {
            try {
                return (BasePluginState) ReflectionUtils.on(stateClassName).newInstance(instance, desc).get();
            } catch (Exception e) {
                try {
                    return (BasePluginState) ReflectionUtils.on(stateClassName).newInstance(instance, instance, desc).get();
                } catch (Exception e1) {
                    PluginLog.e("BasePluginState", "BasePluginState.create Error1: " + e1);
                    e1.printStackTrace();
                }
                PluginLog.e("BasePluginState", "BasePluginState.create Error0: " + e);
                e.printStackTrace();
            }
        }

        return null;
    }
    
    @Override
    public String toString() {
        // Produces text such as "InstalledState{mStateReason='x', mStateLevel=7}".
        return getClass().getSimpleName()+
                "{mStateReason='" + mStateReason + '\'' +
                ", mStateLevel=" + mStateLevel +
                '}';
    }
}
