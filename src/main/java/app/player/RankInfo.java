/*
 * Serializable holder for string fields and two long timestamps. Every field starts as "" or 0, so
 * a fresh instance has no null strings. toString joins the fields as "_MUT <name:value,...>" with
 * commas.
 */
package app.player;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardRuntime;

public class RankInfo implements Serializable {
	private static final long serialVersionUID = 6597396455376703110L;
	public long createTime = 0;
	public String createUser = "";
	public String id = "";
	public String isTotalRank = "";
	public String name = "";
	public String orderNum = "";
	public String publishingTopId = "";
	public String publishingTopNo = "";
	public String shortTitle = "";
	public long updateTime = 0;
	public String updateUser = "";
	public String mbd_url = "";

	@Override
	public String toString() {
		// Before CardRuntime is ready the result is an empty string, not a partial dump.
		if(!CardRuntime.isReady())
			return "";
		StringBuffer sb = new StringBuffer();

		sb.append("_MUT").append(" <");
		sb.append("createTime:").append(createTime).append(",");
		sb.append("createUser:").append(createUser).append(",");
		sb.append("id:").append(id).append(",");
		sb.append("isTotalRank:").append(isTotalRank).append(",");
		sb.append("name:").append(name).append(",");
		sb.append("orderNum:").append(orderNum).append(",");
		sb.append("publishingTopId:").append(publishingTopId).append(",");
		sb.append("updateTime:").append(updateTime).append(",");
		sb.append("publishingTopNo:").append(publishingTopNo).append(",");
		sb.append("shortTitle:").append(shortTitle).append(",");
		sb.append("updateTime:").append(updateTime).append(",");
		sb.append("mbd_url:").append(mbd_url).append(",");
		sb.append("updateUser:").append(updateUser).append(">");

		return sb.toString();
	}
}
