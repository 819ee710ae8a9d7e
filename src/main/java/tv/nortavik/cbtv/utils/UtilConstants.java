package tv.nortavik.cbtv.utils;

import com.castsdk.device.ConnectableDevice;

public class UtilConstants {
    // The device picked in the list, shared by the screens, the adapter and the services.
    public static ConnectableDevice mCurrentDevice;

    // Item layouts of DeviceAdapter.
    public static final int BOTTOM_DEVICE_LIST = 1;
    public static final int ACTIVITY_DEVICE_LIST = 2;
}
