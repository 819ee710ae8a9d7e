/*
 * Event object that carries either a ConnectableDevice with its isSecondTimeConnect flag or,
 * through the second constructor, only isOpenDpad; fields a constructor leaves unset keep Java
 * defaults (null, false).
 */
package tv.nortavik.cbtv.model;

import com.castsdk.device.ConnectableDevice;

public class ConnectionDeviceEvent {

    public ConnectableDevice device;

    public boolean isSecondTimeConnect;

    public boolean isOpenDpad;

    public ConnectionDeviceEvent(ConnectableDevice device,boolean isSecondTimeConnect){

        this.device = device;

        this.isSecondTimeConnect = isSecondTimeConnect;
    }
    public ConnectionDeviceEvent(boolean isOpenDpad){

        this.isOpenDpad = isOpenDpad;
    }
}
