package com.lordato.data.db;

import androidx.room.Room;

import com.lordato.application.EndorsementApplication;

/**
 * Holds the app's Room database (in-app notifications and marketplace categories), opened once for the process.
 * The managers read it from the threads they run on, the main thread included.
 */
public class DatabaseClient {
    private static DatabaseClient instance;
    private final AppRoomDatabase roomDatabase;

    private DatabaseClient() {
        roomDatabase = Room.databaseBuilder(EndorsementApplication.getInstance().getApplicationContext(),
                        AppRoomDatabase.class, "AppRoomDatabase")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }

    public static synchronized DatabaseClient getInstance() {
        if (instance == null) {
            instance = new DatabaseClient();
        }
        return instance;
    }

    public AppRoomDatabase getRoomDatabase() {
        return roomDatabase;
    }
}
