/*
 * Models the action behind a card: an integer type selects play, list or ad handling, and a
 * ClickData holds the ids, url and other targets. initWithJson reads type first, then only the
 * data fields that type uses, and returns valid(), which accepts only the three known types when
 * their required fields are set. initJsonToPageAttrs is a separate static reader for page
 * attributes.
 */
package app.player;

import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.basecore.utils.StringUtils;

public class ClickEvent implements Serializable
{
	private static final long serialVersionUID = 8031595595325427543L;

	public static class PageAttrs implements Serializable
	{
		public String serviceCode = "";
		public String pid = "";
		public String mbd_pingback = "";
	}

	/**
	 * PageAttrs implements Serializable, so a ClickData whose page_attrs is non-null can be
	 * serialized.
	 */
	public static class ClickData implements Serializable
	{
		public String id = "";
		public String album_id = "";
		public String tv_id = "";
		public String url = "";
		public String keyword = "";
		public String channel = "";
		public String sort = "";
		public String tags = "";
		public int open_type = -1;
		public String title = "";
		public String skip_note = "";
		public String log = "";
		public String outLog = "";
		public boolean isFromBaiduVoice = false;
		public String load_img = "";
		public PageAttrs page_attrs;
		public String page_type = ""; // 页面类型
		public String ctype = ""; // 内容类型
		public int _pc = -1;
	}

	public int type = -1;
	public String txt = "";

	/**
	 * Created with the event so the is* checks never meet a null; initWithJson writes into it
	 * without clearing, so fields from an earlier call can remain.
	 */
	public ClickData data = new ClickData();
	public String icon = "";

	public boolean isPlay()
	{
		return type == 1 && (!StringUtils.isEmpty(data.album_id) || !StringUtils.isEmpty(data.tv_id));
	}

	/**
	 * open_type defaults to 0 in initWithJson, so a list event without open_type is rejected even
	 * when it has ids.
	 */
	public boolean isList()
	{
		return type == 2 && data.open_type != 0 && (!StringUtils.isEmpty(data.album_id) || !StringUtils.isEmpty(data.tv_id) || !StringUtils.isEmpty(data.id));
	}

	/**
	 * Example: {"type":3,"data":{"url":"u"}} reads open_type as 0 and fails, while adding
	 * "open_type":1 makes it pass.
	 */
	public boolean isAD()
	{
		return type == 3 && data.open_type != 0 && !StringUtils.isEmpty(data.url);
	}

	public boolean valid()
	{
		return isPlay() || isList() || isAD();
	}

	public boolean initWithJson(JSONObject json)
	{
		if (json != null)
		{
			// A missing type reads as 0, which matches no case and makes the event invalid.
			type = JSonUtilCard.readInt(json, "type", 0);
			txt = JSonUtilCard.readString(json, "txt", "");
			JSONObject d = json.optJSONObject("data");
			if (d != null)
			{
				switch (type)
				{
					case 1: // play
						data.album_id = JSonUtilCard.readString(d, "album_id", "");
						data.tv_id = JSonUtilCard.readString(d, "tv_id", "");
						data.load_img = JSonUtilCard.readString(d, "load_img", "");
						break;
					case 2: // list
						data.open_type = JSonUtilCard.readInt(d, "open_type", 0);
						data.id = JSonUtilCard.readString(d, "id", "");
						data.album_id = JSonUtilCard.readString(d, "album_id", "");
						data.tv_id = JSonUtilCard.readString(d, "tv_id", "");
						data.load_img = JSonUtilCard.readString(d, "load_img", "");
						break;
					case 3: // ad
						data.open_type = JSonUtilCard.readInt(d, "open_type", 0);
						data.url = JSonUtilCard.readString(d, "url", "");
						break;
					// Other types hand the whole data object to JSonUtilCard.initThisWithJson, yet
					// valid() still returns false for them.
					default:
						JSonUtilCard.initThisWithJson(data, d);
						break;
				}
			}
		}
		return valid();
	}

	/**
	 * Returns null for null input or when any read throws; absent keys keep their empty-string
	 * defaults.
	 */
	public static PageAttrs initJsonToPageAttrs(JSONObject jsonObject)
	{
		PageAttrs pageAttrs = null;
		if (jsonObject != null)
		{
			try
			{
				pageAttrs = new PageAttrs();
				if (jsonObject.has("serviceCode"))
				{
					pageAttrs.serviceCode = JSonUtilCard.readString(jsonObject, "serviceCode");
				}

				if (jsonObject.has("pid"))
				{
					pageAttrs.pid = JSonUtilCard.readString(jsonObject, "pid");
				}
				if (jsonObject.has("mbd_pingback"))
				{
					pageAttrs.mbd_pingback = JSonUtilCard.readString(jsonObject, "mbd_pingback");
				}
			} catch (Exception e)
			{
				pageAttrs = null;
			}
		}
		return pageAttrs;
	}
}
