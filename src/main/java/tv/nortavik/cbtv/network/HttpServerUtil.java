/*
 * Serves files from external storage over an embedded NanoHTTPD server. serveFileBrowser builds an
 * HTML page that either lists a directory as links or embeds a single file as an img, audio or
 * video element. Every link and source is the server's base URL followed by an absolute path.
 * serveFile streams a file's bytes, supporting single byte ranges and ETag checks.
 */
package tv.nortavik.cbtv.network;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import tv.nortavik.cbtv.app.MyApplication;
import tv.nortavik.cbtv.utils.FileUtil;

class HttpServerUtil {
    private static final String TAG = "HttpServerUtil";
    /**
     * A "/" or blank URL lists the storage root; any other path is listed only if it resolves
     * inside the root, otherwise the root is listed instead.
     */
    static String serveFileBrowser(String url) {
        String html = "";
        File root = Environment.getExternalStorageDirectory();
        File[] files = null;
        String dir = "";
        if ("/".equals(url) || url.trim().isEmpty()) {
            files = root.listFiles();
        } else {
            dir = url.trim();
            File requested = new File(dir);
            if (isUnderRoot(root, requested)) {
                files = requested.listFiles();
            } else {
                // dir is cleared so the fallback never embeds a path from outside the root.
                dir = "";
                files = root.listFiles();
            }
        }

        html = "<!DOCTYPE html>\n" +
                "<html lang=\"en-US\">\n" +
                "<head>\n" +
                "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n" +
                "<title>Browsing " + NetUtils.getIPAddress() + "</title>\n" +
                "</head>\n" +
                "<body>\n" +
                "... up ...<br><br>\n";
        // listFiles returns null when the path is not a directory or cannot be read, so a file
        // path falls through to the media branch below.
        if (files != null) {
            for (File f : files) {
                String file = f.getAbsolutePath();
                html += getHtmlTagLink(file);
            }
        } else {
            if (FileUtil.isVideoFile(dir)) {
                html += getHtmlTagVideo(dir);
            } else if (FileUtil.isImageFile(dir)) {
                html += getHtmlTagImg(dir);
            } else if (FileUtil.isAudioFile(dir)) {
                html += getHtmlTagAudio(dir);
            } else {
                // A file that is not video, image or audio is still embedded as an img tag.
                html += getHtmlTagImg(dir);
            }
        }
        html += "\n</body>\n" +
                "</html>\n";
        return html;
    }


    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
     * so that, for a root of /a/0, the path /a/0b is not treated as inside it; if either path
     * cannot be resolved, the answer is false.
     */
    private static boolean isUnderRoot(File root, File file) {
        try {
            String base = root.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private static String getHtmlTagLink(String file) {
        String flag = "";
        // Entries that FileUtil does not treat as startable get "?browse" appended to their link.
        if (!FileUtil.isStartableFile(file)) {
            flag = "?browse";
        }
        return "<a href=\"" + NetUtils.getIpAndPortUrl(MyApplication.Companion.getContext()) + file + flag + "\" alt=\"\">" + file + "</a>\n<br>";
    }



    private static String getHtmlTagImg(String file) {
        return "<img src=\"" + NetUtils.getIpAndPortUrl(MyApplication.Companion.getContext()) + file + "\">\n<br>";
    }



    private static String getHtmlTagAudio(String file) {
        return " <audio controls src=\"" + NetUtils.getIpAndPortUrl(MyApplication.Companion.getContext()) + file + "\">\n" +
                "  Your browser does not support the audio tag.\n" +
                "</audio> ";
    }



    private static String getHtmlTagVideo(String file) {
        return " <video width=\"320\" height=\"240\" controls>\n" +
                "  <source src=\"" + NetUtils.getIpAndPortUrl(MyApplication.Companion.getContext()) + file + "\" type=\"video/mp4\">\n" +
                "  Your browser does not support the video tag.\n" +
                "</video> ";
    }



    /**
     * The ETag is the hex hash of the path, last-modified time and length, so it changes when any
     * of them changes.
     */
    static NanoHTTPD.Response serveFile(String uri, Map<String, String> header, File file) {
        NanoHTTPD.Response res = null;
        String mime = NanoHTTPD.getMimeTypeForFile(uri);
        try {
            // Calculate etag
            String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + "" + file.length()).hashCode());

            // Support (simple) skipping:
            long startFrom = 0;
            long endAt = -1;
            String range = header.get("range");
            if (range != null) {
                if (range.startsWith("bytes=")) {
                    range = range.substring("bytes=".length());
                    int minus = range.indexOf('-');
                    try {
                        // A start is parsed only when digits come before the dash. For
                        // "bytes=100-", startFrom becomes 100, the empty end throws and is
                        // ignored, and endAt stays -1, meaning to the end of the file. For
                        // "bytes=-500", nothing is parsed and the range starts at 0.
                        if (minus > 0) {
                            startFrom = Long.parseLong(range.substring(0, minus));
                            endAt = Long.parseLong(range.substring(minus + 1));
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }

            // Change return code and add Content-Range header when skipping is requested
            long fileLen = file.length();
            if (range != null && startFrom >= 0) {
                // A start at or past the end gets 416 with an empty body and "bytes 0-0/length".
                if (startFrom >= fileLen) {
                    res = NanoHTTPDServer.createResponse(NanoHTTPD.Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    res.addHeader("Content-Range", "bytes 0-0/" + fileLen);
                    res.addHeader("ETag", etag);
                } else {
                    // Example: fileLen 1000 and "bytes=200-" give endAt 999, dataLen 800 and
                    // Content-Range "bytes 200-999/1000".
                    if (endAt < 0 || endAt >= fileLen) {
                        endAt = fileLen - 1;
                    }
                    long newLen = endAt - startFrom + 1;
                    if (newLen < 0) {
                        newLen = 0;
                    }

                    final long dataLen = newLen;
                    // available() is overridden to report only the bytes left in the range.
                    FileInputStream fis = new FileInputStream(file) {
                        @Override
                        public int available() throws IOException {
                            return (int) dataLen;
                        }
                    };
                    // skip moves the stream to the first requested byte before it is handed to the
                    // response.
                    fis.skip(startFrom);

                    res = NanoHTTPDServer.createResponse(NanoHTTPD.Response.Status.PARTIAL_CONTENT, mime, fis, dataLen);
                    res.addHeader("Content-Length", "" + dataLen);
                    res.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                    res.addHeader("ETag", etag);
                }
            } else {
                // With no Range header, a matching If-None-Match returns 304 with an empty body
                // instead of the file.
                if (etag.equals(header.get("if-none-match")))
                    res = NanoHTTPDServer.createResponse(NanoHTTPD.Response.Status.NOT_MODIFIED, mime, "");
                else {
                    FileInputStream fis = new FileInputStream(file);
                    res = NanoHTTPDServer.createResponse(NanoHTTPD.Response.Status.OK, mime, fis, fileLen);
                    res.addHeader("Content-Length", "" + fileLen);
                    res.addHeader("ETag", etag);
                }
            }
        } catch (IOException ioe) {
            // An I/O failure while opening or skipping becomes a plain-text "Forbidden" response
            // rather than an exception.
            res = NanoHTTPDServer.getResponse("Forbidden: Reading file failed");
        }
        if (res == null) {
            res = NanoHTTPDServer.getResponse("Error 404: File not found");
        }
        return res;
    }

}
