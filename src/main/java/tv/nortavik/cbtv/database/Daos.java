/*
 * Room DAOs for media_table and device_detail_main_table, grouped as static nested classes that
 * AppDatabase supplies. Media rows are located by filePath and device rows by friendlyName, and
 * both inserts replace any conflicting row instead of failing.
 */
package tv.nortavik.cbtv.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import tv.nortavik.cbtv.model.DeviceDetailModel;
import tv.nortavik.cbtv.model.MediaModelDB;

public class Daos {

    @Dao
    public abstract static class MediaModelDao {

        @Query("SELECT * FROM media_table ORDER BY name ASC")
        abstract List<MediaModelDB> getDocMediaList();

        /**
         * Package-private wrapper, so callers outside this package cannot insert; it goes through
         * insert and its REPLACE rule.
         */
        void insertMediaModels(MediaModelDB mediaModelDB) {
            insert(mediaModelDB);
        }

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        abstract void insert(MediaModelDB mediaModelDB);

        /**
         * Deletes every row with this path, whatever its name.
         */
        @Query("delete FROM media_table where filePath = :file_path")
        public abstract void removeRecentItem(String file_path);

        /**
         * Room returns null when no row matches name and path together.
         */
        @Query("SELECT * FROM media_table WHERE name = :name AND filePath = :filePath ORDER By name")
        abstract MediaModelDB getDocMediaByNameAndPath(String name, String filePath);

        /**
         * Sets the saved position on every row sharing this path.
         */
        @Query("UPDATE media_table SET position = :position WHERE filePath = :filePath ")
        abstract void updateMediaModels(String filePath, long position);

    }

    @Dao
    public abstract static class DeviceDetailDao {

        @Query("SELECT * FROM device_detail_main_table")
        abstract List<DeviceDetailModel> getDeviceModelList();

        void insertDeviceModels(DeviceDetailModel deviceDetailModel) {
            insert(deviceDetailModel);
        }

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        abstract void insert(DeviceDetailModel deviceDetailModel);

        /**
         * The argument is matched against friendlyName, so device_id must hold a friendly name;
         * every matching row is deleted.
         */
        @Query("delete FROM device_detail_main_table where friendlyName = :device_id")
        public abstract void deleteDeviceModel(String device_id);

        /**
         * Returns null when no device has this friendly name.
         */
        @Query("SELECT * FROM device_detail_main_table WHERE friendlyName = :friendlyName ORDER By friendlyName")
        abstract DeviceDetailModel getDeviceModel(String friendlyName);

        /**
         * Looks up by the stored connectedDevice string and returns null when no row matches.
         */
        @Query("SELECT * FROM device_detail_main_table WHERE connectedDevice = :connectedDevice ORDER By connectedDevice")
        abstract DeviceDetailModel getConnectedDeviceModel(String connectedDevice);

        /**
         * Changes the IP of every row with this friendly name.
         */
        @Query("UPDATE device_detail_main_table SET ip_address = :ip_address WHERE friendlyName = :device_id ")
        abstract void updateDeviceModel(String device_id, String ip_address);

        /**
         * Renames in place by matching the old friendly name held in device_id; lookups by the old
         * name then find nothing.
         */
        @Query("UPDATE device_detail_main_table SET friendlyName = :name WHERE friendlyName = :device_id ")
        abstract void updateDeviceName(String device_id, String name);

    }

}
