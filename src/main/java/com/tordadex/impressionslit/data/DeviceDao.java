/*
 * Room generates the queries and writes on the device table that DeviceActivity and the screens
 * use.
 */
package com.tordadex.impressionslit.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import entity.Device;

@Dao
public interface DeviceDao {
    /** null when no device with this address is stored. */
    @Query("SELECT * FROM device WHERE address = :address LIMIT 1")
    Device findByAddress(String address);

    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM device")
    List<Device> getAll();

    /**
     * Room's default conflict strategy aborts, so inserting a row whose primary key already exists
     * throws.
     */
    @Insert
    void insert(Device device);

    @Update
    void update(Device device);

    @Delete
    void delete(Device device);
}
