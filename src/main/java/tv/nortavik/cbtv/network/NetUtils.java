package tv.nortavik.cbtv.network;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import tv.nortavik.cbtv.app.MyApplication;
import tv.nortavik.cbtv.pref.Prefs;
import tv.nortavik.cbtv.utils.UtilMethods;

public class NetUtils {
    public static final int DEFAULT_BUFFER = 167_790_604;
    private static final String TAG = "NetUtils";
    /**
     * Created lazily by startWebserver and kept for later calls; it is replaced only when null or
     * not started.
     */
    private static NanoHTTPDServer webserver;


    /**
     * Any failure along the way, such as a missing Wi-Fi service, leaves the result as the empty
     * string.
     */
    public static String getIPAddress() {
        String ip = "";

        try {
            WifiManager wifiManager = (WifiManager) MyApplication.Companion.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = Formatter.formatIpAddress(ipAddress);

        } catch (Exception ignored) {
        }

        return ip;
    }

    /**
     * The port is stored as a string, "9000" by default, and parsed here; a non-numeric stored
     * value makes Integer.valueOf throw NumberFormatException.
     */
    public static int getPort(Context activity) {
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(MyApplication.Companion.getContext()).getString(Prefs.KEY_WEBSERVER_PORT, Prefs.DEFAULT_WEBSERVER_PORT));
    }

    public static String getIpAndPortUrl(Context activity) {
        return "http://" + getIPAddress() + ":" + getPort(activity);
    }

    public static void startWebserver(Context activity) {
        int port = getPort(activity);

        try {
            // A server that is already running is kept even if the port preference has changed
            // since, so URLs built afterwards may name a port the server is not on.
            if (webserver == null || !webserver.wasStarted()) {
                webserver = new NanoHTTPDServer(getPort(activity));
                webserver.start();
            }

            UtilMethods.LogMethod(TAG, "Server stated");
        } catch (Exception e) {
            UtilMethods.LogMethod(TAG, "Server stat failed on port:" + port + " / " + e);
            if (e.getMessage() != null && e.getMessage().contains("already in use")) {
            }
        }
    }

    public static String startServerAndGetUrl(Context activity, String filePath) {
        startWebserver(activity);
        filePath = filterPath(filePath);
        String filePathUrl = NetUtils.getIpAndPortUrl(activity) + "/" + filePath;
        UtilMethods.LogMethod(TAG, "Server url=" + filePathUrl);
        return filePathUrl;
    }

    public static String getFileNameFromUrl(String url) {
        UtilMethods.LogMethod(TAG, "getFileNameFromUrl: " + url);
        try {
            // Paths encoded by filterPath have "/" turned into "%2F", so that form is split on
            // "%2F". For example, "...%2F0%2FMy+Clip.mp4" gives "My+Clip.mp4", and the "+" replace
            // then yields "My Clip.mp4".
            String separator = url.contains("%2F") ? "%2F" : "/";
            // Replace order matters: "-." is removed before single "-" become spaces. With a null
            // url the NPE is caught and null is returned.
            return Uri.decode(url.substring(url.lastIndexOf(separator) + separator.length(), url.length())).replace("-.", "").replace("+", " ").replace("-", " ");
        } catch (Exception e) {
            UtilMethods.LogMethod(TAG, "Error at getFileNameFromUrl :" + e);
        }
        return url;
    }

    private static String filterPath(String sPath) {
        if (sPath == null)
            return sPath;
        sPath = sPath.replace("file:///", "");
        sPath = sPath.replace("file://", "");
        try {
            sPath = URLEncoder.encode(sPath, "UTF-8");
            UtilMethods.LogMethod(TAG, "After URLEncoder = " + sPath);
        } catch (Exception e) {
            UtilMethods.LogMethod(TAG, "Error in URLEncoder");
        }
        // After a successful encode no spaces remain, so this only affects a path when encoding
        // threw.
        sPath = sPath.replace(" ", "%20");

        if (sPath.startsWith("/"))
            sPath = sPath.replaceFirst("/", "");

        return sPath;
    }

    /**
     * readLine drops line terminators and nothing is re-added, so the HTML comes back as one line;
     * on IOException the result is "".
     */
    public static String readIndexHtml() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(MyApplication.Companion.getContext().getAssets().open("index.html")));

            StringBuilder buf = new StringBuilder();
            String line = null;

            while ((line = reader.readLine()) != null) {
                buf.append(line);
            }
            reader.close();
            return buf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

}
