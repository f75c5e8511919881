/*
 * Opens the Room database lazily, one instance for the whole process, created on first use.
 */
package com.tordadex.impressionslit.data;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.tordadex.impressionslit.MyApp;

import entity.Device;

/**
 * The stored devices, in the app's own database file. The screens query it on the main thread.
 */
@Database(entities = {Device.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public static AppDatabase instance;

    public abstract DeviceDao deviceDao();

    // Synchronized so two first callers cannot build two databases. It uses MyApp's instance as
    // the context, so it must run after the application's onCreate.
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = Room.databaseBuilder(MyApp.getInstance(), AppDatabase.class, "devices.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
