package com.castsdk.service.sessions;

import com.castsdk.service.capability.MediaControl;
import com.castsdk.service.capability.listeners.ResponseListener;

/**
 * Stand-in for the cast SDK, which no registry here serves: the media that a stand-in TV opened.
 * Closing it leaves the TV Idle.
 */
public class LaunchSession {
    private final MediaControl control;

    public LaunchSession(MediaControl control) {
        this.control = control;
    }

    public void close(ResponseListener<Object> listener) {
        control.setPlayState(MediaControl.PlayStateStatus.Idle);
        if (listener != null) {
            MediaControl.reply(listener, null);
        }
    }
}
