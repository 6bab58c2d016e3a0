/*
 * Serializable holder for one stream: url, vid, an int rt and a VIP flag.
 */
package app.player;

import java.io.Serializable;

public class VideoStream implements Serializable{
	private static final long serialVersionUID = -7920172621149540496L;
	public String url;
	public int rt;
	public String vid;
	public boolean isVipBitStream;
}
