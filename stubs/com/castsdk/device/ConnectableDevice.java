package com.castsdk.device;

import com.castsdk.service.capability.MediaPlayer;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the cast SDK, which no registry here serves: a stand-in TV. It connects when
 * asked, plays video and reports position and duration.
 */
public class ConnectableDevice {
    private static final List<String> CAPABILITIES =
            Arrays.asList("MediaPlayer.Play.Video", "MediaControl.Position", "MediaControl.Duration");

    private final String friendlyName;
    private final String ipAddress;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean connected;

    public ConnectableDevice(String friendlyName, String ipAddress) {
        this.friendlyName = friendlyName;
        this.ipAddress = ipAddress;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void connect() {
        connected = true;
    }

    public boolean hasCapability(String capability) {
        return CAPABILITIES.contains(capability);
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public String toString() {
        return friendlyName + " (" + ipAddress + ")";
    }
}
