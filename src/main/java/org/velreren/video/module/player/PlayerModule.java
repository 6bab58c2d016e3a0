/*
 * Answers one query of the player module and ignores every send.
 */
package org.velreren.video.module.player;

import org.velreren.basecard.common.video.player.PumaVideoPlayer;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.player.exbean.PlayerExBean;

/**
 * The player module on the bus (CommunicationManager.MODULE_PLAYER), over the app's player, the
 * card video. 215: whether it plays full screen. The other requests (play a video, 105, 606, 607,
 * 608) are for a video client's player page, which is not in the app.
 */
public class PlayerModule implements ICommunication<PlayerExBean> {

    @Override
    public Object getDataFromModule(PlayerExBean bean) {
        // The mask drops the module bits, so only the action number within the module is compared.
        // For 215 the boxed full-screen flag comes back; for any other action the result is null.
        return (bean.getAction() & 0x3fffff) == 215 ? PumaVideoPlayer.isPlayingFullScreen() : null;
    }

    /**
     * Every bean sent here is dropped.
     */
    @Override
    public void sendDataToModule(PlayerExBean bean) {
    }
}
