/*
 * Empty generic interface, parameterized by a held type T, that declares no methods.
 */
package org.velreren.basecard.common.holder;

public interface Holder<T> {
}
