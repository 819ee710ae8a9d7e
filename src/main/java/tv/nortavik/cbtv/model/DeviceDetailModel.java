package tv.nortavik.cbtv.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A known cast device. Several rows may share a friendly name.
 */
@Entity(tableName = "device_detail_main_table")
public class DeviceDetailModel {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String friendlyName;
    public String ip_address;
    public String connectedDevice;
}
