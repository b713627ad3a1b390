/*
 * Gives the whole process one Room database and one FileRepository, both created lazily with
 * double-checked locking on volatile fields. The open delegate creates fileentity from
 * FileEntryColumns.CREATE and sets up the invalidation tracker when a connection opens. That
 * tracker is what lets table observers, such as the trash screen's LiveData, rerun their queries.
 */
package com.mirerel.cleanerforwhatsapp.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenDelegate;
import androidx.room.RoomOpenDelegateMarker;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.HashMap;

import kotlin.jvm.JvmClassMappingKt;

import app.query.FileEntryColumns;
import app.query.FileRepository;

/**
 * The app's Room database with its one table, fileentity (the index of the media files and of the
 * trash). Room's annotation processor does not run in this build, so the schema and the open
 * delegate that it would generate are written here by hand.
 */
public class AppDatabase extends RoomDatabase {
    public static final String NAME = "file_database";
    private static volatile AppDatabase instance;
    private volatile FileRepository repository;

    public static AppDatabase getInstance(Context context) {
        // The second null check inside the lock stops two threads that both saw null from building
        // two databases.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Built from the application context, so the singleton never holds an
                    // activity. On a version change with no migration, the tables are dropped and
                    // recreated, and the indexed data is lost.
                    instance = new RoomDatabase.Builder<AppDatabase>(JvmClassMappingKt.getKotlinClass(AppDatabase.class), NAME,
                            AppDatabase::new, context.getApplicationContext())
                            .fallbackToDestructiveMigration(true)
                            .build();
                }
            }
        }
        return instance;
    }

    /** The DAO: FileRepository's Room methods read its primary field as this database. */
    public FileRepository fileDao() {
        if (repository == null) {
            synchronized (this) {
                if (repository == null) {
                    // Built once and shared, so fileRepository and dao return this same instance.
                    repository = new FileRepository(this, null, null, null);
                }
            }
        }
        return repository;
    }

    public FileRepository fileRepository() {
        return fileDao();
    }

    public FileRepository dao() {
        return fileDao();
    }

    @NonNull
    @Override
    protected RoomOpenDelegateMarker createOpenDelegate() {
        // Version 1 is compared with the stored schema version; on a mismatch the destructive
        // fallback above applies.
        return new RoomOpenDelegate(1, "fileentity-1", "fileentity-1") {
            @Override
            public void onCreate(@NonNull SQLiteConnection connection) {
            }

            @Override
            public void onPreMigrate(@NonNull SQLiteConnection connection) {
            }

            @NonNull
            @Override
            public ValidationResult onValidateSchema(@NonNull SQLiteConnection connection) {
                return new ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(@NonNull SQLiteConnection connection) {
            }

            @Override
            public void onOpen(@NonNull SQLiteConnection connection) {
                // Without this call the invalidation tracker is not set up, and LiveData built
                // from it would not rerun on table changes.
                internalInitInvalidationTracker(connection);
            }

            @Override
            public void createAllTables(@NonNull SQLiteConnection connection) {
                // Creates the schema when the database file is new or has just been dropped.
                SQLite.execSQL(connection, FileEntryColumns.CREATE);
            }

            @Override
            public void dropAllTables(@NonNull SQLiteConnection connection) {
                // Used when Room drops the schema, as in the destructive fallback.
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `fileentity`");
            }
        };
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // fileentity is the only tracked table, and observers must name it exactly as it is
        // spelled here.
        return new InvalidationTracker(this, new HashMap<>(), new HashMap<>(), "fileentity");
    }

    @Override
    public void clearAllTables() {
        // Deletes every row of fileentity; the table itself stays.
        performClear(false, "fileentity");
    }
}
