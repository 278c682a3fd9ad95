/*
 * Opens the SQLite database lazily and hands the same connection to every caller, reopening it
 * only if it was closed. The setters write one integer column of one row, chosen by _id, through
 * the update helper, which uses the application context rather than a caller's. OpenHelper builds
 * the database from the asset script when no database file exists yet, and it has no upgrade
 * steps.
 */
package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratedex.app.en.satvocabulary.Application.TitanApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Holds the app's one open SQLite database. On first use the database is created by running the
 * schema and words shipped in assets/database/vocabulary.sql, one statement at a time.
 */
public class DatabaseManager {

    private static final String DATABASE_NAME = "vocabulary.db";
    private static final String SCRIPT_ASSET = "database/vocabulary.sql";

    private static DatabaseManager instance;
    private SQLiteDatabase database;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized DatabaseManager getInstance() {
        if (instance == null)
            instance = new DatabaseManager();
        return instance;
    }

    /**
     * Synchronized so concurrent first calls open only one connection. The context is used only
     * when opening; afterwards any context gets the same database.
     */
    public synchronized SQLiteDatabase getDatabase(Context context) {
        if (database == null || !database.isOpen())
            database = new OpenHelper(context).getWritableDatabase();
        return database;
    }

    public void setFlag(int id, boolean flag) {
        // Stored as 1 or 0 in the vocabulary row with this _id; an unknown id changes no row.
        update("vocabulary", "flag", flag ? 1 : 0, id);
    }

    public void setRemember(int id, boolean remember) {
        update("vocabulary", "isremember", remember ? 1 : 0, id);
    }

    /** table is "practice" or "Review"; writes the flag of that group row. */
    public void updateFlag(String table, int flag, int id) {
        update(table, "flag", flag, id);
    }

    public void clearBookmarks() {
        ContentValues values = new ContentValues();
        values.put("flag", 0);
        // The null where clause sets flag to 0 in every vocabulary row.
        getDatabase(TitanApplication.getAppContext()).update("vocabulary", values, null, null);
    }

    private void update(String table, String column, int value, int id) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        getDatabase(TitanApplication.getAppContext())
                .update(table, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        private final Context context;

        OpenHelper(Context context) {
            // Version 1: onCreate runs only when no database file exists, and onUpgrade runs only
            // if this number is raised.
            super(context, DATABASE_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A statement ends with a ';' at the end of a line; text inside a statement may hold ';'.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(SCRIPT_ASSET), StandardCharsets.UTF_8))) {
                StringBuilder statement = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    statement.append(line).append('\n');
                    // For example, "INSERT INTO t VALUES ('a; b');" on one line runs as one
                    // statement, because the inner ';' is not at the line end. Lines are gathered
                    // until one ends with ';'. Text left after the last such line is never run.
                    if (line.trim().endsWith(";")) {
                        db.execSQL(statement.toString());
                        statement.setLength(0);
                    }
                }
            } catch (IOException e) {
                // Rethrown unchecked because onCreate cannot throw IOException. The database open
                // then fails, and because the version was not yet recorded, onCreate runs again on
                // the next open.
                throw new RuntimeException("Cannot read " + SCRIPT_ASSET, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only version 1 exists.
        }
    }
}
