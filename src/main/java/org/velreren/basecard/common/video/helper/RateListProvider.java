/*
 * Declares one query that returns platform id strings filtered by mobile-limit and VIP flags.
 */
package org.velreren.basecard.common.video.helper;

import java.util.List;

/**
 * Provider of rate lists
 */

public interface RateListProvider {

    List<String> getPlatformIds(boolean mobileLimitFilter, boolean vipFilter);
}
