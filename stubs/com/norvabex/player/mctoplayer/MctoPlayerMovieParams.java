package com.norvabex.player.mctoplayer;

/**
 * Stand-in for the native player engine's SDK type: the movie to prepare. The stand-in engine plays
 * filename (a URL) from start_time (ms); vrs_vd_data may list the movie's bit streams.
 */
public class MctoPlayerMovieParams {
    public String cupid_vvid;
    public boolean is_charge;
    public boolean is_video_offline;
    public long start_time;
    public int type;
    public String extend_info;
    public String filename;
    public String tvid;
    public String vid;
    public String vrs_vd_data;
    public String vrs_param;
}
