package tv.nortavik.cbtv.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A played file and where it stopped. Several rows may share a path or a name.
 */
@Entity(tableName = "media_table")
public class MediaModelDB {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public String filePath;
    public long position;
}
