/*
 * Serializable holder of booking flags, a reserve count kept as text, and entity and circle ids.
 */
package org.velreren.basecore.card.model;

import java.io.Serializable;

public class BookingInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	public int showBooking = 0;
	public int isReserved = 0;
	public String reserveCount = "";
	public long entityId = 0;
	public long circleId = 0;

}
