package com.castsdk.discovery;

import com.castsdk.device.ConnectableDevice;

/**
 * Stand-in for the cast SDK, which no registry here serves: told of each TV that a search finds,
 * on the main thread.
 */
public interface DiscoveryManagerListener {
    void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device);
}
