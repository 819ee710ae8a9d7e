/*
 * Runs a small HTTP server on the port given to the constructor. Requests for an empty URI, for
 * "/", or whose raw query string is "browse" get the HTML built by HttpServerUtil.serveFileBrowser
 * for that URI. Any other request is answered by HttpServerUtil.serveFile, with the request URI
 * used as the file path. POST and PUT bodies are parsed first so that body errors end the request
 * early. The static helpers build fixed-length responses that carry an Accept-Ranges header.
 */
package tv.nortavik.cbtv.network;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class NanoHTTPDServer extends NanoHTTPD {
    public static final String BROWSE_PARAM = "browse";
    private static final String TAG = "NanoHTTPDServer";

    public NanoHTTPDServer(int port) {
        super(port);
    }

    /**
     * Sends exactly totalBytes from the stream; the "Accept-Ranges: bytes" header tells clients
     * they may ask for byte ranges, which media players use to seek.
     */
    static Response createResponse(Response.Status responseStatus, String mimeType, InputStream message, long totalBytes) {
        Response r = newFixedLengthResponse(responseStatus, mimeType, message, totalBytes);
        r.addHeader("Accept-Ranges", "bytes");
        return r;
    }

    static Response createResponse(Response.Status responseStatus, String mimeType, String message) {
        Response r = newFixedLengthResponse(responseStatus, mimeType, message);
        r.addHeader("Accept-Ranges", "bytes");
        return r;
    }

    static Response getResponse(String str) {
        return createResponse(Response.Status.OK, "text/plain", str);
    }

    @Override
    public Response serve(IHTTPSession session) {
        // The query test is case-insensitive but must match the whole raw query, so "/x?BROWSE"
        // matches while "/x?browse=1" does not.
        if (TextUtils.isEmpty(session.getUri()) || session.getUri().equals("/") || BROWSE_PARAM.equalsIgnoreCase(session.getQueryParameterString())) {
            // The single-argument NanoHTTPD helper sends status 200 with a text/html MIME type.
            return newFixedLengthResponse(HttpServerUtil.serveFileBrowser(session.getUri()));
        }

        HashMap<String, String> files = new HashMap<>();
        Method method = session.getMethod();
        String uri = session.getUri();
        Map<String, String> headers = session.getHeaders();

        // Parse errors return at once: an IOException becomes a 500 with its message, and a
        // ResponseException keeps its own status.
        if (Method.POST.equals(method) || Method.PUT.equals(method)) {
            try {
                session.parseBody(files);
            } catch (IOException ioe) {
                return createResponse(Response.Status.INTERNAL_ERROR, "text/plain", "Internal Error IO Exception: " + ioe.getMessage());
            } catch (ResponseException re) {
                return newFixedLengthResponse(re.getStatus(), "text/plain", re.getMessage());
            }
        }

        // The URI doubles as an absolute file path, so "/storage/emulated/0/a.mp4" is served from
        // that file.
        return HttpServerUtil.serveFile(uri, headers, new File(uri));
    }
}
