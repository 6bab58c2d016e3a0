/*
 * Read at runtime on bean classes to give a target URL, a message name and an encode flag. All
 * three must be given, since none has a default.
 */
package org.velreren.android.corejar.deliver.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a statistics bean for MessageDelivery: where it is sent, under which name, and whether its
 * values are URL-encoded.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageAnnotation {
    String requestUrl();

    String name();

    boolean isEncode();
}
