package org.velreren.basecard.common.video.helper;

/**
 * setDanmakuEnabled and isDanmakuEnabled use this as the shared-preferences key, so renaming it
 * strands saved values.
 */
public final class VideoSwitchKeys {

    // Key of the user switch
    public static String userSwitchKey = "key_card_video_user_switch";

}
