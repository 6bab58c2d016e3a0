/*
 * Holds one corner badge of a card, a number, text and image read from JSON; CardBlock stores
 * these under the keys of its "marks" object.
 */
package app.player;

import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.basecore.utils.StringUtils;

public class CornerMark implements Serializable
{
	private static final long serialVersionUID = 2242864261270323530L;

	public static final String MARK_KEY_BR = "br";
	public static final String MARK_KEY_BL = "bl";
	public static final String MARK_KEY_TL = "tl";
	public static final String MARK_KEY_TR = "tr";

	/**
	 * type is not written by initWithJson.
	 */
	public int type;
	public int n = -1;
	public String t = "";
	public String img = "";

	public boolean valid()
	{
		// n counts only when positive; a missing n reads as 0.
		return n > 0 || !StringUtils.isEmpty(t) || !StringUtils.isEmpty(img);
	}

	public boolean initWithJson(JSONObject json)
	{
		if (json != null)
		{
			n = JSonUtilCard.readInt(json, "n", 0);
			t = JSonUtilCard.readString(json, "t", "");
			img = JSonUtilCard.readString(json, "img", "");
		}
		return valid();
	}
}
