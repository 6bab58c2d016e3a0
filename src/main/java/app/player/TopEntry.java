/*
 * Serializable holder for one ranking list's header: ids, name, page and image urls and its time
 * window. It has no parser; toString prints every field as a "_MUB <...>" line when
 * CardRuntime.isReady() is true, else an empty string.
 */
package app.player;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardRuntime;

public class TopEntry implements Serializable
{
	private static final long serialVersionUID = 6597396455376703110L;
	public long createTime = 0L;
	public String pageUrl = "";
	/**
	 * fromTime is a long while endTime is a String; each also has a separate String form in
	 * fromTimeStr and endTimeStr.
	 */
	public long fromTime = 0L;
	public String id = "";
	public String topNoByTime = "";
	/**
	 * A String, not a boolean, so a check on it must compare text.
	 */
	public String isUpdateData = "";
	public String endTimeStr = "";
	public long updateTime = 0L;
	public String topNo = "";
	public String topTypeId = "";
	public String name = "";
	public String endTime = "";
	public String fromTimeStr = "";
	public String mbd_url = "";
	public String imgUrl = "";

	@Override
	public String toString()
	{
		if (CardRuntime.isReady())
		{
			StringBuffer buff = new StringBuffer();
			buff.append("_MUB <createTime:").append(createTime).append(",").append("pageUrl:").append(pageUrl).append(",");
			buff.append("fromTime:").append(fromTime).append(",").append("id:").append(id).append(",");
			buff.append("topNoByTime:").append(topNoByTime).append(",").append("isUpdateData:").append(isUpdateData).append(",");
			buff.append("endTimeStr:").append(endTimeStr).append(",").append("updateTime:").append(updateTime).append(",");
			buff.append("topNo:").append(topNo).append(",").append("topTypeId:").append(topTypeId).append(",");
			buff.append("name:").append(name).append(",").append("endTime:").append(endTime).append(",");
			buff.append("mbd_url:").append(mbd_url).append(",").append("imgUrl:").append(imgUrl).append(",");
			buff.append("fromTimeStr:").append(fromTimeStr).append(">");
			return buff.toString();
		}
		return "";
	}
}
