/*
 * Holds one card's fields as read from a JSON object. initWithJson copies each known key into the
 * matching public field, passing a per-key fallback as the third argument of every JSonUtilCard
 * read, and reports only whether an object was given.
 */
package app.player;

import java.io.Serializable;

import org.json.JSONObject;
import org.velreren.android.corejar.utils.JSonUtilCard;

public class CardInfo implements Serializable {

	private static final long serialVersionUID = 750411989429492064L;
	public int _blk = 0;
	public int _cid = 0;
	public String _id = "";
	/**
	 * When initWithJson runs, this field gets the fallback 0 passed for its key, not this initial
	 * 1.
	 */
	public int _tvs = 1;
	public String tv_id = "";
	public int _dl = 0;
	public int dl_ctrl = -1;
	public int dl_level = -1;
	public String clm = "";
	public String _t = "";
	public int ctype = 0;
	public int vote_card;

	/**
	 * Returns false and leaves every field unchanged for a null object; otherwise assigns all
	 * twelve fields and returns true, whatever keys the object holds.
	 */
	public boolean initWithJson(JSONObject cardObj) {
		boolean worked = false;
		if (cardObj != null) {
			_id = JSonUtilCard.readString(cardObj, "_id", "");
			_blk = JSonUtilCard.readInt(cardObj, "_blk", 0);
			_cid = JSonUtilCard.readInt(cardObj, "_cid", 0);
			_tvs = JSonUtilCard.readInt(cardObj, "_tvs", 0);
			tv_id = JSonUtilCard.readString(cardObj, "tv_id", "");
			_dl = JSonUtilCard.readInt(cardObj, "_dl", 0);
			clm = JSonUtilCard.readString(cardObj, "clm", "");
			ctype = JSonUtilCard.readInt(cardObj, "ctype", 0);
			_t = JSonUtilCard.readString(cardObj, "_t", "");
			// The two download fields fall back to -1, matching their initial values, while the
			// other int keys fall back to 0.
			dl_ctrl = JSonUtilCard.readInt(cardObj, "dl_ctrl", -1);
			dl_level = JSonUtilCard.readInt(cardObj, "dl_level", -1);
			vote_card = JSonUtilCard.readInt(cardObj, "vote_card", 0);
			worked = true;
		}
		return worked;
	}

}
