package com.castsdk.service.capability;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.castsdk.core.MediaInfo;
import com.castsdk.service.capability.listeners.ResponseListener;

import org.json.JSONException;

/**
 * Stand-in for the cast SDK, which no registry here serves: a stand-in TV's control of the media
 * it opened. It keeps the play state and tells the subscribed listener of each change; the
 * position (ms) advances while playing, and seek, rewind and fastForward move it. Answers come
 * on the main thread.
 */
public class MediaControl {
    private static final long SKIP_MS = 10_000;

    public enum PlayStateStatus {Unknown, Idle, Playing, Paused, Buffering, Finished}

    public interface PlayStateListener extends ResponseListener<PlayStateStatus> {
    }

    public interface PositionListener extends ResponseListener<Long> {
    }

    public interface DurationListener extends ResponseListener<Long> {
    }

    private final MediaInfo mediaInfo;
    private final long duration;
    private PlayStateStatus playState = PlayStateStatus.Playing;
    private long position;
    private long positionSince = SystemClock.uptimeMillis();
    private PlayStateListener playStateListener;

    public MediaControl(MediaInfo mediaInfo, long duration) {
        this.mediaInfo = mediaInfo;
        this.duration = duration;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public synchronized PlayStateStatus getPlayState() {
        return playState;
    }

    public void play(ResponseListener<Object> listener) throws JSONException {
        setPlayState(PlayStateStatus.Playing);
        reply(listener, null);
    }

    public void pause(ResponseListener<Object> listener) throws JSONException {
        setPlayState(PlayStateStatus.Paused);
        reply(listener, null);
    }

    public void rewind(ResponseListener<Object> listener) throws JSONException {
        seekTo(Math.max(0, currentPosition() - SKIP_MS));
        reply(listener, null);
    }

    public void fastForward(ResponseListener<Object> listener) throws JSONException {
        seekTo(currentPosition() + SKIP_MS);
        reply(listener, null);
    }

    public void seek(long position, ResponseListener<Object> listener) {
        seekTo(position);
        reply(listener, null);
    }

    public void getPosition(PositionListener listener) {
        reply(listener, currentPosition());
    }

    public void getDuration(DurationListener listener) {
        reply(listener, duration);
    }

    public synchronized void subscribePlayState(PlayStateListener listener) {
        playStateListener = listener;
        reply(listener, playState);
    }

    public synchronized void setPlayState(PlayStateStatus state) {
        seekTo(currentPosition());
        playState = state;
        if (playStateListener != null) {
            reply(playStateListener, state);
        }
    }

    private synchronized void seekTo(long position) {
        this.position = position;
        positionSince = SystemClock.uptimeMillis();
    }

    private synchronized long currentPosition() {
        long played = playState == PlayStateStatus.Playing ? SystemClock.uptimeMillis() - positionSince : 0;
        return position + played;
    }

    public static <T> void reply(ResponseListener<T> listener, T value) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(value));
    }
}
