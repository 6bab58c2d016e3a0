/*
 * Serializable holder for one fan-ranking entry: ids, user, rank, score and timestamps, all public
 * with non-null defaults. It has no parser; toString builds a "_MUF <...>" line only when
 * CardRuntime.isReady() is true and returns an empty string otherwise.
 */
package app.player;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardRuntime;

public class FanRankItem implements Serializable
{
	private static final long serialVersionUID = 6597396455376703110L;
	/**
	 * The times are longs defaulting to 0, while rankNo, score and onTopCount are kept as strings.
	 */
	public long createTime = 0L;
	public String createUser = "";
	public String id = "";
	public String nickName = "";
	public String onTopCount = "";
	public String passportId = "";
	public String photo = "";
	public String qipuId = "";
	public String rankNo = "";
	public String score = "";
	public String status = "";
	public String topFansId = "";
	public long updateTime = 0L;
	public String updateUser = "";
	public String _id = "";
	public String his_url = "";
	/**
	 * pos starts at -1, unlike the other fields' 0 or empty string.
	 */
	public int pos = -1;
	public String singer = "";
	public String videoTitle = "";

	@Override
	public String toString()
	{
		// pos, singer and videoTitle are not printed, and id appears twice in the output.
		if (CardRuntime.isReady())
		{
			StringBuffer buff = new StringBuffer();
			buff.append("_MUF <createTime:").append(createTime).append(",").append("createUser:").append(createUser).append(",");
			buff.append("id:").append(id).append(",").append("nickName").append(nickName).append(",");
			buff.append("onTopCount:").append(onTopCount).append(",").append("passportId:").append(passportId).append(",");
			buff.append("photo:").append(photo).append(",").append("qipuId:").append(qipuId).append(",");
			buff.append("rankNo:").append(rankNo).append(",").append("score:").append(score).append(",");
			buff.append("status:").append(status).append(",").append("topFansId:").append(topFansId).append(",");
			buff.append("updateTime:").append(updateTime).append(",").append("updateUser:").append(updateUser).append(",");
			buff.append("id:").append(id).append(",").append("_id:").append(_id).append(",");
			buff.append("his_url:").append(his_url).append(",");
			buff.append(">");
			return buff.toString();
		}
		return "";
	}
}
