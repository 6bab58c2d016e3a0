/*
 * A ModuleBean whose action is routed to the traffic module.
 */
package org.velreren.video.module.traffic.exbean;

import org.velreren.video.module.icommunication.CommunicationManager;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the traffic (carrier data) module. An action without module bits gets the traffic
 * module's bits.
 */
public class TrafficExBean extends ModuleBean {

    public TrafficExBean(int action) {
        // If any bit above the low 22 is set, the action is kept as given. Otherwise the traffic
        // module bits are OR-ed in, so new TrafficExBean(5) gets MODULE_TRAFFIC | 5.
        mAction = (action & ~0x3fffff) > 0 ? action : CommunicationManager.MODULE_TRAFFIC | action;
    }
}
