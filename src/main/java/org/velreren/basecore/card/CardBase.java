/*
 * An empty abstract base type with no members of its own.
 */
package org.velreren.basecore.card;

public abstract class CardBase {
}
