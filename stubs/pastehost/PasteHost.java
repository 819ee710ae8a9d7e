package pastehost;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the paste host that API.BASE_URL names, which can't be reached here: serves the
 * files stored under a folder (stubs/pastehost/files) by their path, on loopback, and 404 for
 * any other path. The stored config's stream lies under the same folder, so its address names
 * this server's PORT.
 */
public class PasteHost extends NanoHTTPD {
    public static final int PORT = 8090;
    private final File root;

    public PasteHost(File root) {
        super("127.0.0.1", PORT);
        this.root = root;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            File file = new File(root, session.getUri()).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                        new FileInputStream(file), file.length());
            }
        } catch (IOException ignored) {
            // answered as not found below
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
    }
}
