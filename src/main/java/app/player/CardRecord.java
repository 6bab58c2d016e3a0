/*
 * Holds one row of card data in public fields and can either print those fields or rebuild them
 * from a database cursor. cursor2_S reads the cursor's current row by matching each column name to
 * a field. Fields whose column is absent keep their defaults. The same cursor is passed to
 * VideoInfo.cursor2_A to fill _a. toString prints the fields only once CardRuntime reports ready.
 */
package app.player;

import android.database.Cursor;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardRuntime;
import org.velreren.basecore.utils.StringUtils;

public class CardRecord implements Serializable {
	private static final long serialVersionUID = 7090823059594298335L;

	/**
	 * The plain fields and their _s counterparts come from separate same-named columns, so one of
	 * a pair can be set while the other stays null.
	 */
	public String ad;
	public String f_p;
	public String f_t;
	public String f_d;
	public String role_p;
	public String role_desc;
	public String role_title;
	public String role_icourl;
	public String source;
	public String role_tvid;

	public String f_p_s;
	public String f_t_s;
	public String f_d_s;
	public String role_p_s;
	public String role_desc_s;
	public String role_title_s;
	public String role_icourl_s;
	public String source_s;
	public String role_tvid_s;

	/**
	 * adClickThroughType, adQipuId, publishtime and is_vip have no branch in cursor2_S, so a
	 * record built from a cursor leaves them at null or 0.
	 */
	public int f_pos;
	public String zone_id;
	public String ad_str;
	public int adClickThroughType;
	public String adQipuId;
	public String publishtime;
	public int no_click;
	public String is_vip;

	public VideoInfo _a;

	@Override
	public String toString() {
		// Until CardRuntime reports ready this returns an empty string instead of the field dump,
		// so logging a record early prints nothing.
		if (!CardRuntime.isReady())
			return "";

		// The fields go inside "_S <...>" in a fixed order, each written as name:value followed by
		// ", ". Null strings print as "null", and no_click and is_vip are not included.
		StringBuffer sb = new StringBuffer();
		sb.append("_S").append(" <");
		sb.append("_a=").append(_a).append(", ");
		sb.append("ad:").append(ad).append(", ");
		sb.append("f_p:").append(f_p).append(", ");
		sb.append("f_t:").append(f_t).append(", ");
		sb.append("f_d:").append(f_d).append(", ");
		sb.append("role_p:").append(role_p).append(", ");
		sb.append("role_desc:").append(role_desc).append(", ");
		sb.append("role_title:").append(role_title).append(", ");
		sb.append("role_icourl:").append(role_icourl).append(", ");
		sb.append("source:").append(source).append(", ");
		sb.append("role_tvid:").append(role_tvid).append(", ");
		sb.append("f_p_s:").append(f_p_s).append(", ");
		sb.append("f_t_s:").append(f_t_s).append(", ");
		sb.append("f_d_s:").append(f_d_s).append(", ");
		sb.append("role_p_s:").append(role_p_s).append(", ");
		sb.append("role_desc_s:").append(role_desc_s).append(", ");
		sb.append("role_title_s:").append(role_title_s).append(", ");
		sb.append("role_icourl_s:").append(role_icourl_s).append(", ");
		sb.append("source_s:").append(source_s).append(", ");
		sb.append("role_tvid_s:").append(role_tvid_s).append(", ");
		sb.append("f_pos:").append(f_pos).append(", ");
		sb.append("zone_id:").append(zone_id).append(", ");
		sb.append("ad_str:").append(ad_str).append(", ");
		sb.append("adClickThroughType:").append(adClickThroughType).append(", ");
		sb.append("adQipuId:").append(adQipuId).append(", ");
		sb.append("publishtime:").append(publishtime).append(">");

		return sb.toString();
	}

	/**
	 * Builds a record from the row the cursor currently points at, so the caller must move the
	 * cursor onto a row first; reading before the first row or after the last throws. A null
	 * cursor gives a record whose fields are all null or 0.
	 */
	public static CardRecord cursor2_S(Cursor cursor) {
		CardRecord r = new CardRecord();
		if (null != cursor) {
			r._a = VideoInfo.cursor2_A(cursor);
			String[] names = cursor.getColumnNames();
			// When StringUtils.isEmptyArray reports no column names, the loop is skipped and every
			// field except _a keeps its default.
			if (!StringUtils.isEmptyArray(names)) {
				// Column names are compared with fixed field names, and unknown columns are
				// ignored. For example, a row with columns ad, f_pos and title sets only ad and
				// f_pos.
				for (String name : names) {
					// String columns pass through StringUtils.toStr with "" as the fallback
					// argument. f_pos is read directly with getInt, while no_click is boxed and
					// passed to StringUtils.toInt with 0 as the fallback.
					if ("ad".equals(name))
						r.ad = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("f_p".equals(name))
						r.f_p = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("f_t".equals(name))
						r.f_t = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("f_d".equals(name))
						r.f_d = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("role_p".equals(name))
						r.role_p = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("role_desc".equals(name))
						r.role_desc = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("role_title".equals(name))
						r.role_title = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("role_icourl".equals(name))
						r.role_icourl = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("source".equals(name))
						r.source = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("role_tvid".equals(name))
						r.role_tvid = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("f_p_s".equals(name))
						r.f_p_s = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("f_t_s".equals(name))
						r.f_t_s = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("f_d_s".equals(name))
						r.f_d_s = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("role_p_s".equals(name))
						r.role_p_s = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("role_desc_s".equals(name))
						r.role_desc_s = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("role_title_s".equals(name))
						r.role_title_s = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("role_icourl_s".equals(name))
						r.role_icourl_s = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("source_s".equals(name))
						r.source_s = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("role_tvid_s".equals(name))
						r.role_tvid_s = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("f_pos".equals(name))
						r.f_pos = cursor.getInt(cursor.getColumnIndex(name));
					else if ("zone_id".equals(name))
						r.zone_id = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("ad_str".equals(name))
						r.ad_str = StringUtils.toStr(cursor.getString(cursor
								.getColumnIndex(name)), "");
					else if ("no_click".equals(name)) 
						r.no_click = StringUtils.toInt(Integer.valueOf(cursor.getInt(cursor.getColumnIndex(name))), 0);
				}
			}
		}

		return r;
	}
}
