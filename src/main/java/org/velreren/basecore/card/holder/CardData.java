/*
 * Empty abstract type that bounds the payload T stored by BaseCard.
 */
package org.velreren.basecore.card.holder;

public abstract class CardData {
}
