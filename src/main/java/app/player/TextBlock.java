/*
 * Fills an id, a type, some text and a list of PersonInfo entries from a JSON object. initWithJson
 * then returns valid(), which is true once any of those holds content.
 */
package app.player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.basecore.utils.StringUtils;

public class TextBlock implements Serializable {
	private static final long serialVersionUID = 5838117690150371542L;
	public String _id = "";
	public int stype = -1;
	public String text = "";
	public List<PersonInfo> extralist = new ArrayList<PersonInfo>();
	public int extra_type = -1;
	public int max_line =-1;
	public String extra = "";
	
	public boolean valid() {
		return stype > 0 || !StringUtils.isEmpty(text) || (extralist!=null && !StringUtils.isEmptyList(extralist)) || extra_type > 0;
	}
	public boolean initWithJson(JSONObject json) {
		if (null != json) {
			_id = JSonUtilCard.readString(json, "_id", "");
			stype = JSonUtilCard.readInt(json, "stype", 0);
			text = JSonUtilCard.readString(json, "text", "");
			// The list is cleared first, so a second call replaces its entries instead of
			// appending to them.
			extralist.clear();
			JSONArray arr = json.optJSONArray("extra");
			if(null != arr) {
				for(int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.optJSONObject(i);
					if(null != obj) {
						PersonInfo personInfo = new PersonInfo();
						personInfo.initWithJson(obj);
						extralist.add(personInfo);
					}
				}
			}
			// "extra" may hold an array or a single object. org.json's opt methods return null on
			// a type mismatch, so at most one of these branches adds entries.
			JSONObject obj = json.optJSONObject("extra");
			if (obj != null) {
				PersonInfo personInfo = new PersonInfo();
				personInfo.initWithJson(obj);
				extralist.add(personInfo);
			}
			
			extra_type = JSonUtilCard.readInt(json, "extra_type", 0);
		}
		// A null json leaves every field unchanged and reports valid() of the prior state.
		// max_line and extra are never set here.
		return valid();
	}
}
