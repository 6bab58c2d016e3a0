/*
 * Lets the host drive the plugin's recogniser: start and stop listening, cancel a recognition, and
 * release it.
 */
package org.velreren.android.plugin.plugins.baiduvoice;

/**
 * The voice plugin's recogniser, which the plugin hands to BDVoiceHostController.
 */
public interface IBDVoiceHostController {

    void startListening();

    void stopListening();

    void cancelRecognition();

    void releaseRecognizer();
}
