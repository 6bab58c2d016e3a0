/*
 * Holds one card block read from a JSON object: scalar display fields, corner marks keyed by their
 * JSON key, a list of text blocks, an optional click event, a string map of extra values, and
 * optionally child blocks from "chnsets". initWithJson fills these fields and passes marks, meta
 * and click_event to the CornerMark, TextBlock and ClickEvent readers, then reports valid(). Child
 * blocks are built inline by a separate, stricter reader that sets only some fields and never
 * recurses. The download helpers read from the other map, so they only give useful answers after
 * initWithJson has run.
 */
package app.player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.download.exbean.DownloadObject;

public class CardBlock implements Serializable
{
	private static final long serialVersionUID = -2934850981520659512L;

	public static interface DisplayType
	{
	}

	public String _id = "";

	/**
	 * These numbers start at -1, but initWithJson passes 0 as the default for a missing key, so
	 * after parsing an absent number reads as 0, not -1.
	 */
	public int _tvct = -1;

	public int order = -1;

	public String txt = "";

	public int stype = -1;

	public int ctype = -1;

	public String siteId = "";

	public String img = "";

	/**
	 * Keys are whatever keys the JSON "marks" object carries; an entry whose value is not an
	 * object is skipped.
	 */
	public Map<String, CornerMark> marks = new HashMap<String, CornerMark>();

	public List<TextBlock> meta = new ArrayList<TextBlock>();

	public ClickEvent click_event;
	/**
	 * Stays null unless the JSON has a "chnsets" key; children get only txt, order, marks, meta,
	 * other and click_event, and their own chnsets stays null.
	 */
	public List<CardBlock> chnsets = null;

	/**
	 * index and local_displayType are not written by initWithJson; label defaults to 0, unlike the
	 * -1 of the other numbers.
	 */
	public int index = -1;
	public int label = 0;
	public DownloadObject.DisplayType local_displayType;
	/**
	 * The top-level parse stores a fixed list of keys here, and a child parse stores a different
	 * list; see initWithJson.
	 */
	public Map<String, String> other = new HashMap<String, String>();

	/**
	 * True when any display field holds content; _id, siteId, _tvct, label and other do not count.
	 * For example {"_id":"a"} gives order 0 and empty txt and img, so it is invalid, while
	 * {"order":3} is valid. The click event counts only if its own valid() passes.
	 */
	public boolean valid()
	{
		return (order > 0 || !StringUtils.isEmpty(txt) || stype > 0 || ctype > 0 || !StringUtils.isEmpty(img) || (marks != null && marks.size() > 0) || (meta != null && meta.size() > 0)) || (click_event != null && click_event.valid());
	}

	/**
	 * Returns valid() rather than a parse status, so a null json just reports the current fields.
	 * marks and meta are added to, not cleared, so parsing twice into one instance keeps the
	 * earlier entries.
	 */
	public boolean initWithJson(JSONObject json)
	{
		if (json != null)
		{
			_id = JSonUtilCard.readString(json, "_id", "");
			order = JSonUtilCard.readInt(json, "order", 0);
			txt = JSonUtilCard.readString(json, "txt", "");
			stype = JSonUtilCard.readInt(json, "stype", 0);
			ctype = JSonUtilCard.readInt(json, "ctype", 0);
			img = JSonUtilCard.readString(json, "img", "");
			_tvct = JSonUtilCard.readInt(json, "_tvct", 0);
			label = JSonUtilCard.readInt(json, "label", 0);
			siteId = JSonUtilCard.readString(json, "siteId", "");

			// optJSONObject gives null for a missing or non-object value, so a malformed "marks"
			// is ignored instead of throwing.
			JSONObject jsonMarks = json.optJSONObject("marks");
			if (jsonMarks != null)
			{
				Iterator<String> iterator = jsonMarks.keys();
				while (iterator.hasNext())
				{
					String key = iterator.next();
					JSONObject object = jsonMarks.optJSONObject(key);
					if (object != null)
					{
						CornerMark mark = new CornerMark();
						mark.initWithJson(object);
						marks.put(key, mark);
					}
				}
			}

			// Array elements that are not objects are skipped, so meta can be shorter than the
			// JSON array.
			JSONArray jsonMeta = json.optJSONArray("meta");
			if (jsonMeta != null)
			{
				for (int ix = 0; ix < jsonMeta.length(); ++ix)
				{
					JSONObject jtext = jsonMeta.optJSONObject(ix);
					if (jtext != null)
					{
						TextBlock block = new TextBlock();
						block.initWithJson(jtext);
						meta.add(block);
					}
				}
			}
			// click_event is replaced only when the key holds an object; otherwise the earlier
			// value, null on a new instance, is kept.
			JSONObject jsonClickEvent = json.optJSONObject("click_event");
			if (null != jsonClickEvent)
			{
				click_event = new ClickEvent();
				click_event.initWithJson(jsonClickEvent);
			}

			// optString returns an empty string for an absent key, so all twenty keys are always
			// stored; hasOtherInfo is then true and the download helpers read "_dl", "dl_ctrl" and
			// "dl_level" from here.
			JSONObject otherJson = json.optJSONObject("other");
			if (null != otherJson)
			{
				other.put("_tvct", otherJson.optString("_tvct"));
				other.put("_od", otherJson.optString("_od"));
				other.put("_t", otherJson.optString("_t"));
				other.put("_img", otherJson.optString("_img"));
				other.put("album_id", otherJson.optString("album_id"));
				other.put("tv_id", otherJson.optString("tv_id"));
				other.put("_cid", otherJson.optString("_cid"));
				other.put("_tvs", otherJson.optString("_tvs"));
				other.put("p_s", otherJson.optString("p_s"));
				other.put("_dl", otherJson.optString("_dl"));
				other.put("doc_id", otherJson.optString("doc_id"));
				other.put("subtitle", otherJson.optString("subtitle"));
				other.put("year", otherJson.optString("year"));
				other.put("v2_img", otherJson.optString("v2_img"));
				other.put("_blk", otherJson.optString("_blk"));
				other.put("clm", otherJson.optString("clm"));
				other.put("_pc", otherJson.optString("_pc"));
				other.put("dl_ctrl", otherJson.optString("dl_ctrl"));
				other.put("dl_level", otherJson.optString("dl_level"));
				other.put("rec_src", otherJson.optString("rec_src"));
			}
			// Unlike the opt* reads above, the child reader uses get* calls that throw
			// JSONException on a missing or wrong-typed value; the catch swallows it, so a bad
			// child ends the loop: children already added stay, later ones are lost, and the
			// fields read above are kept.
			try
			{
				if (json.has("chnsets"))
				{
					// Created before the array is read, so a "chnsets" value that is not an array
					// leaves an empty list rather than null.
					chnsets = new ArrayList<CardBlock>();
					JSONArray chnsetsJSONArray = json
							.getJSONArray("chnsets");
					for (int i = 0; i < chnsetsJSONArray.length(); i++)
					{
						CardBlock cardBlock = new CardBlock();
						JSONObject chnsetsJSONObject = chnsetsJSONArray
								.getJSONObject(i);
						// Each field is set only when its key exists, so missing ones keep the
						// CardBlock defaults of -1, empty strings and empty collections.
						if (chnsetsJSONObject.has("txt"))
						{
							cardBlock.txt = chnsetsJSONObject.getString("txt");
						}

						if (chnsetsJSONObject.has("order"))
						{
							cardBlock.order = chnsetsJSONObject.getInt("order");
						}
						// getJSONObject throws on a non-object value, which ends the whole child
						// loop through the catch below.
						if (chnsetsJSONObject.has("marks"))
						{
							// marks
							Map<String, CornerMark> marks2 = new HashMap<String, CornerMark>();
							JSONObject jsonMarks2 = chnsetsJSONObject
									.getJSONObject("marks");
							if (jsonMarks2 != null)
							{
								Iterator<String> iterator = jsonMarks2.keys();
								while (iterator.hasNext())
								{
									String key = iterator.next();
									JSONObject object = jsonMarks2
											.optJSONObject(key);
									if (object != null)
									{
										CornerMark mark = new CornerMark();
										mark.initWithJson(object);
										marks2.put(key, mark);
									}
								}
							}
							cardBlock.marks = marks2;
						}

						// Unlike the top-level meta, every element must be an object and is read
						// field by field instead of through TextBlock.initWithJson; "txt" goes
						// into text.
						if (chnsetsJSONObject.has("meta"))
						{
							List<TextBlock> metalist = new ArrayList<TextBlock>();
							JSONArray metaJSONArray = chnsetsJSONObject
									.getJSONArray("meta");
							for (int j = 0; j < metaJSONArray.length(); j++)
							{
								TextBlock textBlock = new TextBlock();
								JSONObject metaJSONObject = metaJSONArray
										.getJSONObject(j);
								if (metaJSONObject.has("_id"))
								{
									textBlock._id = metaJSONObject
											.getString("_id");
								}
								if (metaJSONObject.has("stype"))
								{
									textBlock.stype = metaJSONObject
											.getInt("stype");
								}
								if (metaJSONObject.has("txt"))
								{
									textBlock.text = metaJSONObject
											.getString("txt");
								}
								if (metaJSONObject.has("extra"))
								{
									textBlock.extra = metaJSONObject
											.getString("extra");
								}
								if (metaJSONObject.has("extra_type"))
								{
									textBlock.extra_type = metaJSONObject
											.getInt("extra_type");
								}
								if (metaJSONObject.has("max_line"))
								{
									textBlock.max_line = metaJSONObject
											.getInt("max_line");
								}
								metalist.add(textBlock);
							}
							cardBlock.meta = metalist;
						}
						// Only keys that are present are stored, and the key list differs from the
						// top-level one: it adds site_id and play_status and has no dl_ctrl or
						// dl_level entries.
						if (chnsetsJSONObject.has("other"))
						{
							// other
							Map<String, String> other2 = new HashMap<String, String>();
							JSONObject otherJson2 = chnsetsJSONObject
									.getJSONObject("other");
							if (otherJson2.has("_tvct"))
							{
								other2.put("_tvct", otherJson2.getString("_tvct"));
							}
							if (otherJson2.has("_od"))
							{
								other2.put("_od", otherJson2.getString("_od"));
							}
							if (otherJson2.has("_t"))
							{
								other2.put("_t", otherJson2.getString("_t"));
							}
							if (otherJson2.has("_img"))
							{
								other2.put("_img", otherJson2.getString("_img"));
							}
							if (otherJson2.has("album_id"))
							{
								other2.put("album_id",
										otherJson2.getString("album_id"));
							}
							if (otherJson2.has("tv_id"))
							{
								other2.put("tv_id",
										otherJson2.getString("tv_id"));
							}
							if (otherJson2.has("_cid"))
							{
								other2.put("_cid", otherJson2.getString("_cid"));
							}
							if (otherJson2.has("_tvs"))
							{
								other2.put("_tvs", otherJson2.getString("_tvs"));
							}
							if (otherJson2.has("p_s"))
							{
								other2.put("p_s", otherJson2.getString("p_s"));
							}
							if (otherJson2.has("_dl"))
							{
								other2.put("_dl", otherJson2.getString("_dl"));
							}
                            if (otherJson2.has("doc_id"))
							{
								other2.put("doc_id", otherJson2.getString("doc_id"));
							}
                            if (otherJson2.has("site_id"))
							{
								other2.put("site_id", otherJson2.getString("site_id"));
							}
                            if (otherJson2.has("play_status"))
							{
								other2.put("play_status", otherJson2.getString("play_status"));
							}
                            
							cardBlock.other = other2;
						}
						// Every data field is read whatever the type, unlike
						// ClickEvent.initWithJson, which picks fields by type; valid() is not run
						// on the result.
						if (chnsetsJSONObject.has("click_event"))
						{
							// click_event
							JSONObject clickEventJSONObject = chnsetsJSONObject
									.getJSONObject("click_event");
							ClickEvent event2 = new ClickEvent();
							if (clickEventJSONObject.has("type"))
							{
								event2.type = clickEventJSONObject
										.getInt("type");
							}
							if (clickEventJSONObject.has("data"))
							{
								JSONObject dataJSONobJSONObject = clickEventJSONObject
										.getJSONObject("data");
								if (dataJSONobJSONObject.has("album_id"))
								{
									event2.data.album_id = dataJSONobJSONObject
											.getString("album_id");
								}
								if (dataJSONobJSONObject.has("id"))
								{
									event2.data.id = dataJSONobJSONObject
											.getString("id");
								}
								if (dataJSONobJSONObject.has("open_type"))
								{
									event2.data.open_type = dataJSONobJSONObject
											.getInt("open_type");
								}
								if (dataJSONobJSONObject.has("tv_id"))
								{
									event2.data.tv_id = dataJSONobJSONObject
											.getString("tv_id");
								}
								if (dataJSONobJSONObject.has("url"))
								{
									event2.data.url = dataJSONobJSONObject
											.getString("url");
								}
								if (dataJSONobJSONObject.has("log"))
								{
									event2.data.log = dataJSONobJSONObject
											.getString("log");
								}
								if (dataJSONobJSONObject.has("skip_note"))
								{
									event2.data.skip_note = dataJSONobJSONObject
											.getString("skip_note");
								}
							}
							cardBlock.click_event = event2;
						}
						// A child is appended only after all its parts parsed; an exception
						// partway through drops it.
						chnsets.add(cardBlock);
					}
				}
			} catch (JSONException e)
			{

			}
		}
		return valid();
	}

	/**
	 * After a top-level parse this is true whenever an "other" object was present, even an empty
	 * one, because that path always stores twenty keys.
	 */
	public boolean hasOtherInfo()
	{
		return other != null && other.size() > 0;
	}

	/**
	 * Only the exact string "1" counts: "true" or an empty string give false, and so does a map
	 * with no "_dl" entry, since get then returns null.
	 */
	public boolean canBeDownload()
	{
		return hasOtherInfo() && "1".equals(other.get("_dl"));
	}

	/**
	 * -1 is both the result for a missing entry and the fallback passed to StringUtils.toInt, so a
	 * caller cannot tell a missing value from an unreadable one.
	 */
	public int getDlCtrl()
	{
		int ctrl = -1;
		if (hasOtherInfo() && !StringUtils.isEmpty(other.get("dl_ctrl")))
		{
			ctrl = StringUtils.toInt((Object) other.get("dl_ctrl"), -1);
		}
		return ctrl;
	}

	/**
	 * Works like getDlCtrl, on the "dl_level" entry.
	 */
	public int getDlLevel()
	{
		int level = -1;
		if (hasOtherInfo() && !StringUtils.isEmpty(other.get("dl_level")))
		{
			level = StringUtils.toInt((Object) other.get("dl_level"), -1);
		}
		return level;
	}

	/**
	 * Prints only _id, so two blocks with equal _id look the same in logs.
	 */
	@Override
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append("_id = ").append(_id);
		return buff.toString();
	}
}
