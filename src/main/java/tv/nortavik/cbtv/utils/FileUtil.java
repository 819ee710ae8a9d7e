package tv.nortavik.cbtv.utils;

import fi.iki.elonen.NanoHTTPD;

/**
 * Tells a file's kind from the extension of its path, by the MIME types that the web server
 * answers with.
 */
public class FileUtil {

    public static boolean isVideoFile(String path) {
        return NanoHTTPD.getMimeTypeForFile(path).startsWith("video/");
    }

    public static boolean isImageFile(String path) {
        return NanoHTTPD.getMimeTypeForFile(path).startsWith("image/");
    }

    public static boolean isAudioFile(String path) {
        return NanoHTTPD.getMimeTypeForFile(path).startsWith("audio/");
    }

    /**
     * Files of these kinds open directly; any other path is browsed.
     */
    public static boolean isStartableFile(String path) {
        return isVideoFile(path) || isImageFile(path) || isAudioFile(path);
    }
}
