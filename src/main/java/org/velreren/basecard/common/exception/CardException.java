/*
 * Unchecked card-layer exception that also carries the CardThrowable marker. The cause-only
 * constructor supplies a fixed default message.
 */
package org.velreren.basecard.common.exception;

import org.velreren.basecore.exception.BaseRuntimeException;

public class CardException extends BaseRuntimeException implements CardThrowable {

	public CardException(String detailMessage) {
		super(detailMessage);
	}

	public CardException(Throwable throwable) {
		super("Default Card Runtime Exception:", throwable);
	}

	public CardException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
