/*
 * An annotation holding an Activity's route URL. It has no @Retention, so it keeps Java's default
 * CLASS retention and cannot be read by reflection at run time.
 */
package org.velreren.video.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** The route URL an Activity opens under; the route tables (RouterTableInitializer) list them. */
@Target(ElementType.TYPE)
public @interface RouterMap {
    String value();
}
