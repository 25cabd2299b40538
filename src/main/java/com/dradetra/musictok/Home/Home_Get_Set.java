/*
 * Serializable record of one video post: ids, URLs, sound data, author names and pictures, plus
 * counts and flags, all held as public String fields.
 */
package com.dradetra.musictok.Home;

import java.io.Serializable;

public class Home_Get_Set implements Serializable {

    public String video_id;
    public String video_url;
    public String video_description;
    public String sound_id;
    public String sound_name;
    public String sound_pic;
    public String sound_url_mp3;
    public String sound_url_acc;
    public String first_name;
    public String last_name;
    public String username;
    public String fb_id;
    public String profile_pic;
    /**
     * Flags and counts such as verified, liked and like_count are strings, so callers must parse
     * them.
     */
    public String verified;
    public String thum;
    public String gif;
    public String created_date;
    public String video_comment_count;
    public String allow_comments;

    public String allow_duet;
    public String views;

    public String privacy_type;
    public String liked;
    public String like_count;
}
