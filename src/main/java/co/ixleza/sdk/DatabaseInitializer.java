package co.ixleza.sdk;

import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

/**
 * Called with the database once it is open.
 */
public interface DatabaseInitializer {

    /**
     * Receives the opened database.
     */
    void onDatabaseOpened(@NotNull SQLiteDatabase db);
}
