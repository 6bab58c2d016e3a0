/*
 * Marker interface that ties card-layer exceptions to the shared BaseThrowable type.
 */
package org.velreren.basecard.common.exception;

import org.velreren.basecore.exception.BaseThrowable;

public interface CardThrowable extends BaseThrowable {

}
