package co.ixleza.sdk;

import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

/**
 * Called on the given database to set it up.
 */
public interface DatabaseInitializer {

    /**
     * Initializes the given database.
     */
    void onCreate(@NotNull SQLiteDatabase db);
}
