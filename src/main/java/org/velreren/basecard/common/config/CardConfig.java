/*
 * Method-less configuration base type that carries a nested theme-type enum.
 */
package org.velreren.basecard.common.config;

/**
 * Base Card Configuration
 *
 */

public interface CardConfig {

    enum ThemeType {
        DEFAULT, CUSTOM
    }

}
