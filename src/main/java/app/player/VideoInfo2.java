/*
 * Serializable holder with no methods: two VideoStream lists plus string and int fields that other
 * code reads and writes directly.
 */
package app.player;

import java.io.Serializable;
import java.util.List;

public class VideoInfo2 implements Serializable {
	private static final long serialVersionUID = 3701883946861478673L;
	
	/**
	 * _res, _od and len start at -1, while the other int fields start at 0. res and ts_res start
	 * as null, not as empty lists.
	 */
	public int _res = -1;
	public int _od = -1;
	public String s_t;
	public String e_t;
	
	public List<VideoStream> res;
	public List<VideoStream> ts_res;
	public String provider;
	
	public String _img;
	public String _n;
	public String desc;
	
	public String _id;
	public String _dn;
	public String subtitle;
	public String url;
	public int len = -1;
	
	/**
	 * Some strings default to "" and others to null, so callers reading them need to handle both.
	 */
	public String ad_str = "";
	public int auth;
	public int auth_error;
	public String vote_id;
	public int comment_on = 0;
	public String web_url = "";
	public String vote_point_file = "";
	public String view_point_url = "";
	public long vote_point_id;
	public String view_point_type;
	public String player_video_point_click_1 = "";
	public String player_video_point_click_2 = "";
	public String player_video_point_click_3 = "";
	public String player_video_point_click_h5_url = "";
	public String player_video_point_pic = "";

	public int bullet_hell = 0;
	public int bullet_content = 0;
	public int bullet_icon = 0;
	public int bullet_fack = 0;
	public String albumid;
	public String anchorName = "";
}
