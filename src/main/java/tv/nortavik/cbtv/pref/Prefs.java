/*
 * Holds shared constants: request and result codes, preference keys, the default web server port
 * read by NetUtils.getPort, the "-1" bucket sentinel, and the playback target enum.
 */
package tv.nortavik.cbtv.pref;

public class Prefs {
    public static final int RESULT_FLING_PLAYER_ACTIVITY = 7008;
    public static final int REQUEST_PERMISION_STORAGE = 7007;
    public static final String KEY_ASK_PLAY_SERVICES_UPDATE = "PLAY_SERVICES_UPDATE";
    public static final String KEY_LAST_PLAYER_ID = "LAST_PLAYER_ID";
    public final static String KEY_WEBSERVER_PORT = "webserver_port";
    /**
     * Kept as a string because NetUtils.getPort reads it with getString and then parses it.
     */
    public final static String DEFAULT_WEBSERVER_PORT = "9000";
    // Base URL of the live TV config; the default is API.BASE_URL.
    public final static String KEY_API_BASE_URL = "api_base_url";
    public static final String NO_BUCKET_ID = "-1";
    public static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";

    public enum PlaybackLocation {CHROMECAST, FIRETV, LOCAL}
}
