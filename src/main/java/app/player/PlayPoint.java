/*
 * Serializable holder for an id, a time string, a title, start and end times as longs, and the
 * ints _pc and play_status. toString prints them as "_P [name=value, ...]" but returns an empty
 * string until CardRuntime reports ready.
 */
package app.player;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardRuntime;

public class PlayPoint implements Serializable{
	private static final long serialVersionUID = -7780078313041036106L;
	public String _id;
	public String time;
	public String title;
	public long start_time;
	public long end_time;
	public int _pc;
	public int play_status;

	@Override
	public String toString() {
		if(!CardRuntime.isReady())
			return "";
		StringBuffer sb = new StringBuffer();

		sb.append("_P [_id=").append(_id).append(", ");
		sb.append("time=").append(time).append(", ");
		sb.append("title=").append(title).append(", ");
		sb.append("start_time=").append(start_time).append(", ");
		sb.append("end_time=").append(end_time).append(", ");
		sb.append("_pc=").append(_pc).append(", ");
		sb.append("play_status=").append(play_status).append("]");

		return sb.toString();
	}
}
