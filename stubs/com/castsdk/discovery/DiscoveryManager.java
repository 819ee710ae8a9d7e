package com.castsdk.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.castsdk.device.ConnectableDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cast SDK, which no registry here serves, where no TV can be reached: each
 * init() makes a manager that holds one stand-in TV, "Stand-in TV" at 127.0.0.1, and
 * addStandInDevice adds more to it for runs that need several. start() reports the TVs it holds
 * to the listeners on the main thread.
 */
public class DiscoveryManager {
    public enum PairingLevel {OFF, ON}

    private static DiscoveryManager instance;
    private final List<ConnectableDevice> devices = new CopyOnWriteArrayList<>();
    private final List<DiscoveryManagerListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean searching;

    private DiscoveryManager() {
        devices.add(new ConnectableDevice("Stand-in TV", "127.0.0.1"));
    }

    public static synchronized void init(Context context) {
        instance = new DiscoveryManager();
    }

    public static synchronized DiscoveryManager getInstance() {
        return instance;
    }

    public static void addStandInDevice(ConnectableDevice device) {
        getInstance().devices.add(device);
    }

    /** The stand-in knows one kind of TV, so there is nothing to register. */
    public void registerDefaultDeviceTypes() {
    }

    /** Stand-in TVs need no pairing. */
    public void setPairingLevel(PairingLevel pairingLevel) {
    }

    public void addListener(DiscoveryManagerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        searching = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (ConnectableDevice device : devices) {
                for (DiscoveryManagerListener listener : listeners) {
                    if (searching) {
                        listener.onDeviceAdded(this, device);
                    }
                }
            }
        });
    }

    public void stop() {
        searching = false;
    }

    public void onDestroy() {
        stop();
        listeners.clear();
    }
}
