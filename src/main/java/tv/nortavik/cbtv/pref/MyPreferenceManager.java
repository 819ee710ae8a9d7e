/*
 * Wraps two SharedPreferences files. "power_bomb" holds flags, counters, timings and sort choices,
 * each behind a typed setter and, for most, a getter with its own default. "MySharedPref" holds
 * one Gson-serialized object under "key". Setters in the first group write through a single shared
 * editor and call commit(), which writes synchronously, so the value is on disk when the setter
 * returns. clear() empties only "power_bomb".
 */
package tv.nortavik.cbtv.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.castsdk.device.ConnectableDevice;
import com.google.gson.Gson;

import java.util.List;

import tv.nortavik.cbtv.modelclass.ModelLiveTv;

public class MyPreferenceManager {
    private static final String PREF_NAME = "power_bomb";
    private static final String KEY_REWARD_TIME = "KEY_REWARD_TIME";
    private static final String KEY_REMOTE_CONFIG = "KEY_REMOTE_CONFIG";
    private static final String KEY_FOR_COUNT = "KEY_FOR_COUNT";
    private static final String KEY_FOR_SELECTED_SLIDER_TIMING = "KEY_FOR_SELECTED_SLIDER_TIMING";
    private static final String KEY_FOR_IMAGE_ALWAYS_IN_TV = "KEY_FOR_IMAGE_ALWAYS_IN_TV";
    private static final String KEY_FOR_VIDEO_ALWAYS_IN_TV = "KEY_FOR_VIDEO_ALWAYS_IN_TV";
    private static final String KEY_FOR_AUDIO_ALWAYS_IN_TV = "KEY_FOR_AUDIO_ALWAYS_IN_TV";
    private static final String KEY_FOR_IMAGE_ALWAYS_IN_MOBILE = "KEY_FOR_IMAGE_ALWAYS_IN_MOBILE";
    private static final String KEY_FOR_VIDEO_ALWAYS_IN_MOBILE = "KEY_FOR_VIDEO_ALWAYS_IN_MOBILE";
    private static final String KEY_FOR_AUDIO_ALWAYS_IN_MOBILE = "KEY_FOR_AUDIO_ALWAYS_IN_MOBILE";
    private static final String KEY_FOR_SELECTED_DEVICE_ROUTE = "KEY_FOR_SELECTED_DEVICE_ROUTE";
    private static final String KEY_FOR_ACCEPT_TERMS = "KEY_FOR_ACCEPT_TERMS";
    private static final String IS_AUTOPLAY_ON = "is_autoplay_on";
    private static final String PLAY_WITH_TEXT = "play_with_text";
    private static final String PLAY_WITH_NUMBER = "play_with_number";
    private static final String IMAGE_SLIDESHOW_DURATION = "image_slide_show_duration";
    private static final String KEY_FOR_IN_APP_PURCHASE_LAST_TIME = "in_app_purchase_last_time";
    private static final String IS_SERVICE_STARTED_FROM_IMAGE = "is_service_started_from_image";
    private static final String IS_MEDIA_PLAYING = "is_media_playing";
    private static final String KEY_FOR_IMAGE_SORTING_TYPE = "image_sorting_type";
    private static final String KEY_FOR_VIDEO_SORTING_TYPE = "video_sorting_type";
    private static final String KEY_FOR_AUDIO_SORTING_TYPE = "audio_sorting_type";
    private static final String KEY_FOR_DOCUMENTS_SORTING_TYPE = "document_sorting_type";
    private static final String KEY_FOR_INSTALL_APP_FIRST_TIME = "KEY_FOR_INSTALL_APP_FIRST_TIME";
    private static final String KEY_WELCOME_FIRSTTIME = "key_welcome_first_time";
    Context context;
    SharedPreferences pref;
    /**
     * One editor is made in the constructor and reused by every setter, so each commit() also
     * writes any edits still pending on it.
     */
    SharedPreferences.Editor editor;
    private String TAG = MyPreferenceManager.class.getSimpleName();
    /**
     * 0 is the value of Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    int PRIVATE_MODE = 0;

    public MyPreferenceManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    List<ConnectableDevice> mDevicesList;


    /**
     * Any object is serialized to JSON and stored with apply(), which writes in the background,
     * unlike the commit() calls below.
     */
    public void setResponseInPref(Object modelClass) {
        SharedPreferences sharedPref = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(modelClass);
        prefsEditor.putString("key", json);
        prefsEditor.apply();
    }

    /**
     * Parses the stored JSON as ModelLiveTv whatever type was saved, so only matching fields are
     * filled. When nothing is stored, the default "" makes Gson return null.
     */
    public ModelLiveTv getResponseFromPref() {
        SharedPreferences sharedPref = context.getSharedPreferences("MySharedPref", Context.MODE_PRIVATE);
        String response = sharedPref.getString("key", "");
        Gson gson = new Gson();
        return gson.fromJson(response, ModelLiveTv.class);
    }


    /**
     * Returns "" when no route has been stored.
     */
    public String getSelectedDeviceRoute() {
        return pref.getString(KEY_FOR_SELECTED_DEVICE_ROUTE, "");
    }

    /**
     * The three "InTV" flags and the three "InMobile" flags are stored separately per media type,
     * and each defaults to false.
     */
    public void setImagesDisplayAlwaysInTV(boolean bol) {
        editor.putBoolean(KEY_FOR_IMAGE_ALWAYS_IN_TV, bol);
        editor.commit();

    }

    public boolean getImagesDisplayAlwaysInTV() {
        return pref.getBoolean(KEY_FOR_IMAGE_ALWAYS_IN_TV, false);
    }

    public void setVideoDisplayAlwaysInTV(boolean bol) {
        editor.putBoolean(KEY_FOR_VIDEO_ALWAYS_IN_TV, bol);
        editor.commit();

    }

    public boolean getVideoDisplayAlwaysInTV() {
        return pref.getBoolean(KEY_FOR_VIDEO_ALWAYS_IN_TV, false);
    }

    public void setAudioDisplayAlwaysInTV(boolean bol) {
        editor.putBoolean(KEY_FOR_AUDIO_ALWAYS_IN_TV, bol);
        editor.commit();
    }

    public boolean getAudioDisplayAlwaysInTV() {
        return pref.getBoolean(KEY_FOR_AUDIO_ALWAYS_IN_TV, false);
    }

    public void setImagesDisplayAlwaysInMobile(boolean bol) {
        editor.putBoolean(KEY_FOR_IMAGE_ALWAYS_IN_MOBILE, bol);
        editor.commit();

    }

    public boolean getImagesDisplayAlwaysInMobile() {
        return pref.getBoolean(KEY_FOR_IMAGE_ALWAYS_IN_MOBILE, false);
    }

    public void setVideoDisplayAlwaysInMobile(boolean bol) {
        editor.putBoolean(KEY_FOR_VIDEO_ALWAYS_IN_MOBILE, bol);
        editor.commit();
    }

    public boolean getVideoDisplayAlwaysInMobile() {
        return pref.getBoolean(KEY_FOR_VIDEO_ALWAYS_IN_MOBILE, false);
    }

    public void setAudioDisplayAlwaysInMobile(boolean bol) {
        editor.putBoolean(KEY_FOR_AUDIO_ALWAYS_IN_MOBILE, bol);
        editor.commit();

    }

    public boolean getAudioDisplayAlwaysInMobile() {
        return pref.getBoolean(KEY_FOR_AUDIO_ALWAYS_IN_MOBILE, false);
    }

    public void setImageSliderTiming(String time) {
        editor.putString(KEY_FOR_SELECTED_SLIDER_TIMING, time);
        editor.commit();

    }

    /**
     * The slider timing is kept as text and defaults to "", so callers that parse it must handle
     * the empty string.
     */
    public String getImageSliderTiming() {
        return pref.getString(KEY_FOR_SELECTED_SLIDER_TIMING, "");
    }

    public void setIsServiceStartedFromImage(boolean bol) {
        editor.putBoolean(IS_SERVICE_STARTED_FROM_IMAGE, bol);
        editor.commit();

    }

    public boolean getIsServiceStartedFromImage() {
        return pref.getBoolean(IS_SERVICE_STARTED_FROM_IMAGE, false);
    }


    public void setIsMediaPlaying(boolean bol) {
        editor.putBoolean(IS_MEDIA_PLAYING, bol);
        editor.commit();

    }

    public boolean getIsMediaPlaying() {
        return pref.getBoolean(IS_MEDIA_PLAYING, false);
    }


    public void setIsAutoPlayOn(boolean is_autoPlay_on) {
        editor.putBoolean(IS_AUTOPLAY_ON, is_autoPlay_on);
        editor.commit();

    }

    public boolean getIsAutoPlayOn() {
        return pref.getBoolean(IS_AUTOPLAY_ON, false);
    }

    public void setPlayWithNumber(int play_with_number) {
        editor.putInt(PLAY_WITH_NUMBER, play_with_number);
        editor.commit();

    }

    /**
     * The number defaults to 3 and the text defaults to "Ask me" while nothing has been stored.
     */
    public int getPlayWithNumber() {
        return pref.getInt(PLAY_WITH_NUMBER, 3);
    }

    public void setPlayWithText(String play_with_text) {
        editor.putString(PLAY_WITH_TEXT, play_with_text);
        editor.commit();

    }

    public String getPlayWithText() {
        return pref.getString(PLAY_WITH_TEXT, "Ask me");
    }


    public void setImageSlideshowDuration(int image_slide_show_duration) {
        editor.putInt(IMAGE_SLIDESHOW_DURATION, image_slide_show_duration);
        editor.commit();

    }

    public int getImageSlideshowDuration() {
        // Defaults to 5 when unset.
        return pref.getInt(IMAGE_SLIDESHOW_DURATION, 5);
    }


    public void setInAppLastTime(long time_milli) {
        editor.putLong(KEY_FOR_IN_APP_PURCHASE_LAST_TIME, time_milli);
        editor.commit();

    }

    public long getInAppLastTime() {
        // The default is the current time, so before any value is stored, now minus this result is
        // about 0 rather than a large gap.
        return pref.getLong(KEY_FOR_IN_APP_PURCHASE_LAST_TIME, System.currentTimeMillis());
    }


    /**
     * Each media type has its own int sort code; nothing is checked, so any int is stored as
     * given.
     */
    public void setImageSortingTyped(int type) {
        editor.putInt(KEY_FOR_IMAGE_SORTING_TYPE, type);
        editor.commit();

    }

    public void setVideoSortingTyped(int type) {
        editor.putInt(KEY_FOR_VIDEO_SORTING_TYPE, type);
        editor.commit();

    }

    public void setAudioSortingTyped(int type) {
        editor.putInt(KEY_FOR_AUDIO_SORTING_TYPE, type);
        editor.commit();

    }

    public void setDocumentSortingTyped(int type) {
        editor.putInt(KEY_FOR_DOCUMENTS_SORTING_TYPE, type);
        editor.commit();

    }


    public void setIsInstallFirstTime(boolean type) {
        editor.putBoolean(KEY_FOR_INSTALL_APP_FIRST_TIME, type);
        editor.commit();

    }

    public boolean getIsInstallFirstTime() {
        // Defaults to true, so a fresh install, or one after clear(), reads as first run until
        // false is stored.
        return pref.getBoolean(KEY_FOR_INSTALL_APP_FIRST_TIME, true);
    }


    public void setPrivacyTerm(boolean type) {
        editor.putBoolean(KEY_FOR_ACCEPT_TERMS, type);
        editor.commit();

    }

    public boolean getPrivacyTerm() {
        // Terms count as not accepted until true is stored.
        return pref.getBoolean(KEY_FOR_ACCEPT_TERMS, false);
    }

    public int getRewardCounter() {
        return pref.getInt(KEY_FOR_COUNT, 0);
    }

    public void setRewardCounter(int doShow) {
        editor.putInt(KEY_FOR_COUNT, doShow);
        editor.commit();
    }

    public long getRewardEndTime() {
        // The default 0 lies before any current time, so a check such as now < end is false until
        // an end time is stored.
        return pref.getLong(KEY_REWARD_TIME, 0L);
    }

    public void setRewardEndTime(long doShow) {
        editor.putLong(KEY_REWARD_TIME, doShow);
        editor.commit();
    }

    /**
     * Removes every key in "power_bomb", including the first-install and terms flags, but leaves
     * the object in "MySharedPref".
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }


}
