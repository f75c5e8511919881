/*
 * Room maps each instance to a row of the device table. The constructor leaves id at 0, which
 * autoGenerate treats as unset, so Room assigns the next key on insert.
 */
package entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A stored device, one row per address. type is the device type the scan gave it.
 */
@Entity(tableName = "device")
public class Device {
    /**
     * Read this back after an insert to get the key Room assigned; before that it is 0.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public String address;
    public int type;
    public boolean flag;

    public Device(String name, String address, int type, boolean flag) {
        this.name = name;
        this.address = address;
        this.type = type;
        this.flag = flag;
    }
}
