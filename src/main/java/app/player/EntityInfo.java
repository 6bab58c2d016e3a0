/*
 * Plain serializable holder for an entity and its list of TopAlbum entries. It has no parsing of
 * its own, only a toString that prints its fields when CardRuntime.isReady() is true and an empty
 * string otherwise.
 */
package app.player;

import java.io.Serializable;
import java.util.ArrayList;

import org.velreren.basecard.common.statics.CardRuntime;

public class EntityInfo implements Serializable
{
	public String _id;
	public long entity_id;
	public int ctype;
	public int level;
	public String _img;
	public String _t;
	public String desc;
	public String total_num;
	public String update_num;
	public String update_time;
	/**
	 * Null until assigned, in which case toString prints "null"; otherwise the list prints each
	 * TopAlbum through its own toString.
	 */
	public ArrayList<TopAlbum> top_albums = null;
	public int show_as_focus;

	@Override
	public String toString()
	{
		// show_as_focus is the one field left out of this string.
		if (CardRuntime.isReady())
		{
			StringBuffer buff = new StringBuffer();
			buff.append("_E <_id:").append(_id).append(",").append("entity_id:").append(entity_id).append(",");
			buff.append("ctype:").append(ctype).append(",").append("level:").append(level).append(",");
			buff.append("_img:").append(_img).append(",").append("_t:").append(_t).append(",");
			buff.append("desc:").append(desc).append(",").append("total_num:").append(total_num).append(",");
			buff.append("update_num:").append(update_num).append(",").append("update_time:").append(update_time).append(",");
			buff.append("top_albums:").append(top_albums).append(">");
			return buff.toString();
		}
		return "";
	}

	/**
	 * Uses the same ready check as the outer class and prints its three fields.
	 */
	public static class TopAlbum implements Serializable
	{
		private static final long serialVersionUID = 1L;
		public String _id;
		public String _img;
		public String _t;

		@Override
		public String toString()
		{
			if (CardRuntime.isReady())
			{
				StringBuffer buff = new StringBuffer();
				buff.append("TopAlbum <_id:").append(_id).append(",").append("_t:").append(_t).append(",");
				buff.append("_img:").append(_img).append(">");
				return buff.toString();
			}
			return "";
		}
	}
}
