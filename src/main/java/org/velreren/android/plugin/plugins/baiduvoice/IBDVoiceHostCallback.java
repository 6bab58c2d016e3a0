package org.velreren.android.plugin.plugins.baiduvoice;

/**
 * The host's side of the voice plugin, held by BDVoiceHostController for the plugin to reach.
 */
public interface IBDVoiceHostCallback {
}
