package org.velreren.basecard.common.config;

/**
 * Card Default Configuration Target
 *
 */

public interface ConfigTarget<C extends CardConfig> {
}
