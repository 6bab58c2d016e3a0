/*
 * Serializable record of one playback. The private constructor copies the nested Builder's fields
 * and stamps the start time; all later changes go through the getter and setter pairs, which read
 * and write the fields directly. setCtype normalises "-1" to an empty string. toString prints a
 * subset of the fields for logging.
 */
package app.player;

import java.io.Serializable;

public class PlayRecord implements Serializable {
	/**
	 * Origin codes for from_where; FORM_DEFAULT is its initial value until setFrom_where replaces
	 * it.
	 */
	public static final int  FORM_DEFAULT = -1;
	public static final int  FROM_ICON_PLAY = 1;
	public static final int  FROM_PUSH_ASISTANT = 2;
	private static final long serialVersionUID = -2832384876149784107L;
	public String album_id;
	public String tv_id;
	private String videoName;
	/**
	 * Exposed through getSeekTime and setSeekTime as well as directly, since it is public.
	 */
	public long playTime;	
	private int nFromSource;
	private int cid;
	private int resolution;
	private String channel_id;
	private String program_id;
	/**
	 * Starts as the string "-1" rather than null, so getBoss returns "-1" until setBoss is called.
	 */
	private String boss = "-1";
	private String ctype;
	/**
	 * Carries the values the private constructor copies. Because the constructor is private, only
	 * code inside PlayRecord, including this nested class, can call it.
	 */
	public  static class Builder{
		private String albumId;
		private String tvId;
		private String videoName;
		private long playTime;	
		private int fromSource;
		private int cid;
		private int resolution;
		private String listId;
	}
	/**
	 * Kept apart from nFromSource; the constructor does not set it, so it stays FORM_DEFAULT (-1)
	 * until setFrom_where.
	 */
	private int from_where=FORM_DEFAULT;
	/**
	 * The constructor overwrites this 0 with the current time, so it is 0 afterwards only if
	 * setBegTimeStamp(0) is called.
	 */
	private long begTimeStamp=0;
	private String m3u8Url = "";
	private String localPath = "";
	private String prv="";
	private String prviewType="";
	private String pListId;

	public String getPrviewType() {
		return prviewType;
	}

	public void setPrviewType(String prviewType) {
		this.prviewType = prviewType;
	}

	public String getPrv() {
		return prv;
	}

	public void setPrv(String prv) {
		this.prv = prv;
	}

	public String getM3u8Url(){
		return m3u8Url;
	}
	
	public void setM3u8Url(String _m3u8Url){
		m3u8Url = _m3u8Url;
	}
	
	public String getLocalPath(){
		return localPath;
	}
	
	public void setLocalPath(String _playPath){
		localPath = _playPath;
	}

	public int getFrom_where() {
		return from_where;
	}

	public void setFrom_where(int fromWhere) {
		from_where = fromWhere;
	}
	public void setBegTimeStamp(long begTimeStamp) {
		this.begTimeStamp = begTimeStamp;
	}
	public long getBegTimeStamp() {
		return begTimeStamp;
	}
	private PlayRecord(Builder builder)
	{
		album_id = builder.albumId;
		tv_id = builder.tvId;
		videoName = builder.videoName;
		playTime = builder.playTime;
		nFromSource = builder.fromSource;
		cid = builder.cid;
		resolution =builder.resolution;
		pListId = builder.listId;
		// Milliseconds since the epoch at construction, not taken from the Builder;
		// setBegTimeStamp can replace it later.
		begTimeStamp = System.currentTimeMillis();
	}
	public String getAlbum_id() {
		return album_id;
	}
	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
	public String getTv_id() {
		return tv_id;
	}
	public void setpListId(String tlId) {
		pListId = tlId;
	}
	public String getpListId() {
		return pListId;
	}
	public void setTv_id(String tv_id) {
		this.tv_id = tv_id;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	/**
	 * Reads the same playTime field that the constructor took from the Builder, so the seek
	 * position and play time are one value.
	 */
	public long getSeekTime() {
		return playTime;
	}
	public void setSeekTime(long playTime) {
		this.playTime = playTime;
	}
	public int getFromSource() {
		return nFromSource;
	}
	public void setFromSource(int nFromSource) {
		this.nFromSource = nFromSource;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getResolution() {
		return resolution;
	}
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
	public String getChannel_id() {
		return channel_id;
	}
	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}
	public String getProgram_id() {
		return program_id;
	}
	public void setBoss(String boss) {
		this.boss = boss;
	}
	public String getBoss() {
		return boss;
	}
	/**
	 * The null check comes first so a null argument stores null instead of throwing. For example,
	 * "-1" is stored as "", "3" as "3", and null as null.
	 */
	public void setCtype(String ctype) {
		if (ctype != null && ctype.equals("-1"))
			this.ctype = "";
		else 
			this.ctype = ctype;
	}
	public String getCtype() {
		return ctype;
	}
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Only the listed fields are printed; a null field shows as "null", and cid, source,
		// timestamps, m3u8Url and pListId are left out.
		sb.append(" aid = ").append(album_id)
		.append(" tid = ").append(tv_id)
		.append(" videoName = ").append(videoName)
		.append(" boss = ").append(boss)
		.append(" ctype = ").append(ctype)
		.append(" resolution = ").append(resolution)
		.append(" playTime = ").append(playTime)
		.append(" channelId = ").append(channel_id)
		.append(" localPath = ").append(localPath);
		return sb.toString();
	}
}
