/*
 * Describes a person entry read from JSON, where each group of fields backs one check: name for
 * actor, the vv fields for view counts, direct, n, img and type for an icon, and qy_score for a
 * grade. initWithJson overwrites every field, using 0 or an empty string when a key is missing,
 * and valid() is true if any group has content.
 */
package app.player;

import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.basecore.utils.StringUtils;

public class PersonInfo implements Serializable
{
	private static final long serialVersionUID = -2236991034530558877L;
	/**
	 * id takes part in no check, so an entry with only an id is invalid.
	 */
	public String id = "";
	public String name = "";
	public String vv = "";
	public String vv_f = "";
	public String vv_p = "";
	public String vv_m = "";
	public int direct;
	public int n;
	public String img = "";
	public String type = "";
	public String qy_score = "";
	public String db_score = "";

	public boolean isActor()
	{
		return !StringUtils.isEmpty(name);
	}

	public boolean isVV()
	{
		return !StringUtils.isEmpty(vv) || !StringUtils.isEmpty(vv_f) || !StringUtils.isEmpty(vv_p) || !StringUtils.isEmpty(vv_m);
	}

	public boolean isIcon()
	{
		// Any non-zero direct or n counts, negative values included.
		return direct != 0 || n != 0 || !StringUtils.isEmpty(img) || !StringUtils.isEmpty(type);
	}

	public boolean isGrade()
	{
		// Only qy_score is checked; db_score alone, as in {"db_score":"8"}, leaves the entry
		// invalid.
		return !StringUtils.isEmpty(qy_score);
	}

	public boolean valid()
	{
		return isActor() || isVV() || isIcon() || isGrade();
	}

	public boolean initWithJson(JSONObject json)
	{
		if (json != null)
		{
			id = JSonUtilCard.readString(json, "id", "");
			name = JSonUtilCard.readString(json, "name", "");
			vv = JSonUtilCard.readString(json, "vv", "");
			vv_f = JSonUtilCard.readString(json, "vv_f", "");
			vv_p = JSonUtilCard.readString(json, "vv_p", "");
			vv_m = JSonUtilCard.readString(json, "vv_m", "");
			direct = JSonUtilCard.readInt(json, "direct", 0);
			n = JSonUtilCard.readInt(json, "n", 0);
			img = JSonUtilCard.readString(json, "img", "");
			type = JSonUtilCard.readString(json, "type", "");
			qy_score = JSonUtilCard.readString(json, "qy_score", "");
			db_score = JSonUtilCard.readString(json, "db_score", "");
		}
		return valid();
	}
}
