/*
 * Annotates parameters and is retained at run time, so the name each argument travels under can be
 * read through reflection.
 */
package org.velreren.annotation.module.v2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The name a module API argument travels under in the ModuleBean. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String value();
}
