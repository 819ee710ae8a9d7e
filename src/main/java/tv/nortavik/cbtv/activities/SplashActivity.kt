/*
 * Plays a splash video from the app's raw resources. When playback completes, it opens
 * MainActivity and finishes itself, so Back does not return to the splash.
 */
package tv.nortavik.cbtv.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import tv.nortavik.cbtv.R

class SplashActivity : AppCompatActivity() {

    var videoViewSplash: VideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        videoViewSplash = findViewById<VideoView>(R.id.videoViewSplash)
        // Builds an android.resource URI from the package name and the raw resource id.
        val videoUri = "android.resource://" + packageName + "/" + R.raw.splash_live_loop_video
        Log.e("TAG", "onCreate: $videoUri")
        videoViewSplash?.setVideoURI(Uri.parse(videoUri))
        videoViewSplash?.start()
        // Navigation happens only on completion, so a video that never completes keeps the splash
        // on screen.
        videoViewSplash?.setOnCompletionListener {
            it.stop()
            videoViewSplash?.stopPlayback()
            startActivity(Intent(this, MainActivity::class.java))
            this.finish()
        }
    }
}
