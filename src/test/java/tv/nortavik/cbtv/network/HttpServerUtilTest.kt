package tv.nortavik.cbtv.network

import android.os.Environment
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HttpServerUtilTest {

    @Test
    fun theBrowserLinksFoldersToBrowseAndVideosToPlay() {
        val root = Environment.getExternalStorageDirectory()
        val folder = File(root, "Movies").apply { mkdirs() }
        val video = File(root, "clip.mp4").apply { writeText("") }

        val html = HttpServerUtil.serveFileBrowser("/")

        assertTrue(html, html.contains(folder.absolutePath + "?browse\""))
        assertTrue(html, html.contains(video.absolutePath + "\""))
    }
}
