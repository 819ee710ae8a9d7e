/*
 * Room database holding the media and device-detail tables. It is reached through one lazily built
 * instance per process, and its DAOs come from the two abstract getters.
 */
package tv.nortavik.cbtv.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import tv.nortavik.cbtv.R;
import tv.nortavik.cbtv.model.DeviceDetailModel;
import tv.nortavik.cbtv.model.MediaModelDB;

@Database(entities = {MediaModelDB.class, DeviceDetailModel.class},version = 2)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public static synchronized AppDatabase with(Context context) {
        if (instance == null) {
            // Built on the application context so no Activity is retained. The file is named by
            // the app_name string, and on a version change without a migration all tables are
            // dropped and recreated.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                    context.getResources().getString(R.string.app_name))
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return instance;
    }

    // Only clears the reference, without calling close; the next with() builds a fresh instance.
    public static void destroyInstance() {
        instance = null;
    }

    public abstract Daos.DeviceDetailDao deviceDetailDao();
    public abstract Daos.MediaModelDao mediaModelDao();
}
