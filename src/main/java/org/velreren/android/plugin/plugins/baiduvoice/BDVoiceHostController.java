/*
 * Process-wide holder that forwards voice recognition commands to whichever IBDVoiceHostController
 * has been registered, and also stores a callback and a long-speech flag for other code to read.
 * Callers get the single instance from getInstance, register a controller with setController, then
 * issue start, stop, cancel or release requests; until a controller is set those requests only
 * log.
 */
package org.velreren.android.plugin.plugins.baiduvoice;

import android.support.annotation.Keep;

import org.velreren.android.corejar.debug.DebugLog;

@Keep
public class BDVoiceHostController {
    private static final String TAG = "BDVoiceController";

    private IBDVoiceHostController controller;
    private IBDVoiceHostCallback   callback;
    private boolean useLongSpeech = false;

    /**
     * Holder-class idiom: the instance is created when getInstance first touches this class, and
     * JVM class initialization runs that creation once.
     */
    private static class InstanceHolder {
        static BDVoiceHostController instance = new BDVoiceHostController();
    }

    public static BDVoiceHostController getInstance() {
        return InstanceHolder.instance;
    }

    public IBDVoiceHostController getController() {
        return controller;
    }

    public void setController(IBDVoiceHostController controller) {
        this.controller = controller;
    }

    public IBDVoiceHostCallback getCallback() {
        return callback;
    }

    public void setCallback(IBDVoiceHostCallback callback) {
        this.callback = callback;
    }

    public void setUseLongSpeech(boolean useLongSpeech) {
        this.useLongSpeech = useLongSpeech;
    }

    public boolean isUseLongSpeech() {
        return useLongSpeech;
    }

    /**
     * Logs, then forwards; with no registered controller the request is dropped, and the three
     * methods below behave the same way.
     */
    public void startListening() {
        DebugLog.log(TAG, "startListening");
        if (controller != null) {
            controller.startListening();
        }
    }

    public void stopListening() {
        DebugLog.log(TAG, "stopListening");
        if (controller != null) {
            controller.stopListening();
        }
    }

    public void cancelRecognition() {
        DebugLog.log(TAG, "cancelRecognition");
        if (controller != null) {
            controller.cancelRecognition();
        }
    }

    public void releaseRecognizer() {
        DebugLog.log(TAG, "releaseRecognizer");
        if (controller != null) {
            controller.releaseRecognizer();
        }
    }

}
