/*
 * The two ways a module API method can be called, chosen through Method.type.
 */
package org.velreren.annotation.module.v2;

/** GET waits for the module's result; SEND returns at once and answers through a callback. */
public enum MethodType {
    SEND,
    GET
}
