package com.castsdk.service.capability;

import android.os.Handler;
import android.os.Looper;

import com.castsdk.core.MediaInfo;
import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;
import com.castsdk.service.sessions.LaunchSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the cast SDK, which no registry here serves: a stand-in TV's player. playMedia
 * opens the media URL over HTTP, as a TV would: a 2xx answer starts playing it, anything else is
 * refused with the reason. Answers come on the main thread.
 */
public class MediaPlayer {
    private static final int TIMEOUT_MS = 5000;
    private static final int MAX_PLAYLIST_BYTES = 64 * 1024;

    public interface LaunchListener extends ResponseListener<MediaLaunchObject> {
    }

    public static class MediaLaunchObject {
        public LaunchSession launchSession;
        public MediaControl mediaControl;

        MediaLaunchObject(LaunchSession launchSession, MediaControl mediaControl) {
            this.launchSession = launchSession;
            this.mediaControl = mediaControl;
        }
    }

    public void playMedia(MediaInfo mediaInfo, boolean shouldLoop, LaunchListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (mediaInfo == null) {
            main.post(() -> listener.onError(new ServiceCommandError("No media to play")));
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mediaInfo.getUrl()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    main.post(() -> listener.onError(new ServiceCommandError("HTTP " + code + " for " + mediaInfo.getUrl())));
                    return;
                }
                long duration;
                try (InputStream in = connection.getInputStream()) {
                    duration = durationOf(in);
                }
                MediaControl control = new MediaControl(mediaInfo, duration);
                main.post(() -> listener.onSuccess(new MediaLaunchObject(new LaunchSession(control), control)));
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onError(new ServiceCommandError(String.valueOf(e))));
            }
        }).start();
    }

    /**
     * What a TV can tell of the media's length (ms): an HLS playlist that ends adds up its
     * segments; anything else counts as a stream of unknown length, 0.
     */
    private static long durationOf(InputStream in) throws IOException {
        byte[] head = new byte[MAX_PLAYLIST_BYTES];
        int length = in.readNBytes(head, 0, head.length);
        String text = new String(head, 0, length, StandardCharsets.UTF_8);
        if (!text.startsWith("#EXTM3U") || !text.contains("#EXT-X-ENDLIST")) {
            return 0;
        }
        double seconds = 0;
        for (String line : text.split("\n")) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring("#EXTINF:".length()).split(",")[0].trim());
            }
        }
        return Math.round(seconds * 1000);
    }
}
