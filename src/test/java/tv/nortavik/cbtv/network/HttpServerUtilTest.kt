/*
 * Tests the app's local web-server helpers: the HTML folder browser from HttpServerUtil, the file
 * server started through NetUtils, and the way NetUtils takes a file name from a URL. The browser
 * test creates a folder and an empty video under Robolectric's external storage root. The server
 * test stores a free port in the web-server port preference and serves a 100-byte temporary file.
 * It then fetches that file over loopback, once whole and once by byte range.
 */
package tv.nortavik.cbtv.network

import android.os.Environment
import android.preference.PreferenceManager
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.nortavik.cbtv.pref.Prefs

@RunWith(RobolectricTestRunner::class)
class HttpServerUtilTest {

    @Test
    fun theBrowserLinksFoldersToBrowseAndVideosToPlay() {
        val root = Environment.getExternalStorageDirectory()
        val folder = File(root, "Movies").apply { mkdirs() }
        val video = File(root, "clip.mp4").apply { writeText("") }

        // The page is expected to link the folder by its absolute path plus ?browse, and the file
        // by its bare path, each followed by the attribute's closing quote.
        val html = HttpServerUtil.serveFileBrowser("/")

        assertTrue(html, html.contains(folder.absolutePath + "?browse\""))
        assertTrue(html, html.contains(video.absolutePath + "\""))
    }

    @Test
    fun theServerServesAFileWholeAndByRange() {
        val app = RuntimeEnvironment.getApplication()
        // Port 0 makes the system pick a free port; the socket is closed at once so that the
        // server can bind that port.
        val port = ServerSocket(0).use { it.localPort }
        // commit() writes synchronously, so the port is already stored when the server is started
        // below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(Prefs.KEY_WEBSERVER_PORT, port.toString()).commit()
        // Byte i holds the value i for i from 0 to 99, so a range such as 10-19 must return
        // exactly the values 10 to 19.
        val file = File.createTempFile("my clip", ".mp4").apply { deleteOnExit(); writeBytes(ByteArray(100) { it.toByte() }) }

        val path = URL(NetUtils.startServerAndGetUrl(app, file.absolutePath)).file
        val local = URL("http://127.0.0.1:$port$path")

        assertArrayEquals(file.readBytes(), local.readBytes())
        // A Range of bytes=10-19 includes both ends, so 10 bytes are expected with status 206
        // Partial Content; that matches copyOfRange(10, 20), whose end index is exclusive.
        val ranged = (local.openConnection() as HttpURLConnection).apply { setRequestProperty("Range", "bytes=10-19") }
        assertEquals(206, ranged.responseCode)
        assertArrayEquals(file.readBytes().copyOfRange(10, 20), ranged.inputStream.readBytes())
    }

    @Test
    fun fileNamesComeFromTheLastPathPartWithDashesAndPlusesAsSpaces() {
        // Expected: only the text after the last slash is kept, once %2F is decoded, and both +
        // and - become spaces, so My+Summer-Trip.mp4 turns into My Summer Trip.mp4. In the second
        // case, %20 decodes to a space.
        assertEquals("My Summer Trip.mp4", NetUtils.getFileNameFromUrl("http://h:9000/%2Fsdcard%2FMovies%2FMy+Summer-Trip.mp4"))
        assertEquals("Evening news.ts", NetUtils.getFileNameFromUrl("http://h/live/Evening%20news.ts"))
        assertEquals("a b c.mkv", NetUtils.getFileNameFromUrl("http://h/x/a-b+c.mkv"))
    }
}
