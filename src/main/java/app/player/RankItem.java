/*
 * Serializable holder for one ranking item: ids, names, play, vote and comment counts, rank
 * positions and times. Almost every value is a String defaulting to empty, so unset fields print
 * as empty text rather than null; the exceptions are the two long timestamps, _pc, pos and
 * voteAnyOne. There is no parser here; toString builds a "_MUA <...>" line only when
 * CardRuntime.isReady() is true and returns an empty string otherwise.
 */
package app.player;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardRuntime;

public class RankItem implements Serializable
{
	/**
	 * FanRankItem and TopEntry use the same value; Java serialization checks it per class, so the
	 * three do not clash.
	 */
	private static final long serialVersionUID = 6597396455376703110L;
	public String onTopCount = "";
	public String lastRankNo = "";
	public String singer = "";
	public String vrsTvId = "";
	public String qitanId = "";
	public String rankNo = "";
	/**
	 * Counts such as mobilePlayCount, voteCount and commentCount are stored as strings, so any
	 * arithmetic on them needs parsing first.
	 */
	public String mobilePlayCount = "";
	public String createUser = "";
	public String padPlayCount = "";
	public String vrsAlbumId = "";
	public String commentCount = "";
	public String shareCount = "";
	public String publishTime = "";
	public String imgUrl = "";
	public String id = "";
	public String outSitePlayCount = "";
	public String name = "";
	public String updateUser = "";
	public String pageUrl = "";
	public String pagePublishStatus = "";
	public String updownsum = "";
	public String qipuId = "";
	public String score = "";
	public String entityId = "";
	public String downCount = "";
	public String voteCount = "";
	public long updateTime = 0L;
	public String inSitePlayCount = "";
	public String upCount = "";
	public String topId = "";
	public String songName = "";
	public String lastScore = "";
	public String highestRankNo = "";
	public String recomRankNo = "";
	public long createTime = 0L;
	public String voteStatus = "";
	/**
	 * The only boolean field, starting true; toString does not print it.
	 */
	public boolean voteAnyOne = true;
	/**
	 * _pc has no initializer and so starts at 0, while pos starts at -1.
	 */
	public int _pc;
	public String mbd_imgurl = "";
	public String ctype = "";
	public int pos = -1;

	@Override
	public String toString()
	{
		// voteStatus, voteAnyOne and pos are left out of the output; updateTime and createTime
		// print as raw long values.
		if (CardRuntime.isReady())
		{
			StringBuffer buff = new StringBuffer();
			buff.append("_MUA <onTopCount:").append(onTopCount).append(",").append("lastRankNo:").append(lastRankNo).append(",");
			buff.append("singer:").append(singer).append(",").append("vrsTvId").append(vrsTvId).append(",");
			buff.append("qitanId:").append(qitanId).append(",").append("rankNo:").append(rankNo).append(",");
			buff.append("mobilePlayCount:").append(mobilePlayCount).append(",").append("createUser:").append(createUser).append(",");
			buff.append("padPlayCount:").append(padPlayCount).append(",").append("vrsAlbumId:").append(vrsAlbumId).append(",");
			buff.append("commentCount:").append(commentCount).append(",").append("shareCount:").append(shareCount).append(",");
			buff.append("publishTime:").append(publishTime).append(",").append("imgUrl:").append(imgUrl).append(",");
			buff.append("id:").append(id).append(",").append("outSitePlayCount:").append(outSitePlayCount).append(",");
			buff.append("name:").append(name).append(",").append("updateUser:").append(updateUser).append(",");
			buff.append("pageUrl:").append(pageUrl).append(",").append("pagePublishStatus:").append(pagePublishStatus).append(",");
			buff.append("updownsum:").append(updownsum).append(",").append("qipuId:").append(qipuId).append(",");
			buff.append("score:").append(score).append(",").append("entityId:").append(entityId).append(",");
			buff.append("downCount:").append(downCount).append(",").append("voteCount:").append(voteCount).append(",");
			buff.append("updateTime:").append(updateTime).append(",").append("inSitePlayCount:").append(inSitePlayCount).append(",");
			buff.append("upCount:").append(upCount).append(",").append("topId:").append(topId).append(",");
			buff.append("songName:").append(songName).append(",").append("lastScore:").append(lastScore).append(",");
			buff.append("highestRankNo:").append(highestRankNo).append(",").append("recomRankNo:").append(recomRankNo).append(",");
			buff.append("createTime:").append(createTime).append(",");
			buff.append("ctype:").append(ctype).append(",");
			buff.append("_pc:").append(_pc).append(",");
			buff.append("mbd_imgurl:").append(mbd_imgurl).append(">");
			return buff.toString();
		}
		return "";
	}
}
