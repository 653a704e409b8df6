/*
 * Keeps a bundled SQLite file of fish data in the app's databases folder, and reads and updates
 * the per-fish catch records in its mrrfish table. copyDatabaseFromAssets replaces the file from
 * the packaged asset whenever it cannot be opened or its user version is not 2. openDatabase then
 * opens the file straight into the shared database field, which getFishInfo, updateRecord and
 * listAllFish query, so it must run before them. getFishInfo and updateRecord close that
 * connection when no row matches, and resetRecords opens and closes its own, so openDatabase is
 * needed again after those. Failures surface only as toasts.
 */
package com.telsaza.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * open/copy/init database
 *
 */
public final class FishDatabase extends SQLiteOpenHelper {

    /**
     * Connection used by the query methods; openDatabase sets it, and copyDatabaseFromAssets
     * briefly holds the helper's writable connection here before closing it.
     */
    private SQLiteDatabase database;
    private Context context;

    public FishDatabase(Context context) {
        // The helper is registered at version 1, while isDatabaseReady expects the copied file to
        // carry user version 2.
        super(context, "mrr.db", null, 1);
        this.context = context;
    }

    /**
     * Ready only if the file opens and its user version is 2. Any open failure counts as not
     * ready. It is opened read-only with no localized collators.
     */
    private boolean isDatabaseReady() {
        SQLiteDatabase testdb = null;

        try {
            testdb =
                    SQLiteDatabase.openDatabase(context.getDatabasePath("mrr.db").getPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception ex) {
        }
        int version = 0;

        if (testdb != null) {
            version = testdb.getVersion();
            // The test handle is closed at once so it does not hold the file while
            // copyDatabaseFromAssets overwrites it.
            testdb.close();
        }
        return (testdb != null) && (version == 2);
    }

    /**
     * Copy asset to databases folder
     */
    public final synchronized void copyDatabaseFromAssets() {
        if (!isDatabaseReady()) {

            // Opening through the helper makes sure the databases folder and file exist before the
            // stream below writes to that path; the connection is closed again so the file can be
            // replaced.
            database = getWritableDatabase();
            database.close();
            try {
                InputStream databaseContent = context.getAssets().open("mrr.db");
                OutputStream databaseCopy =
                        new FileOutputStream(context.getDatabasePath("mrr.db").getPath());
                byte buffer[] = new byte[512];
                int length;

                // read returns -1 at end of stream, so the loop copies 512-byte chunks until the
                // asset is used up; any failure is swallowed and nothing reports it.
                while ((length = databaseContent.read(buffer)) > 0) {
                    databaseCopy.write(buffer, 0, length);
                }
                databaseCopy.flush();
                databaseContent.close();
                databaseCopy.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Get fish info from database
     * @return [0] - description, [1] - image location
     */
    public final synchronized String[] getFishInfo(String name) {
        String[] result = new String[2];
        Cursor c;

        try {
            // The projection is one string holding both column names; it goes verbatim into the
            // SELECT list, so the cursor still has two columns.
            c = database.query("mrrfish", new String[] { "fishdescription,fishimage" },
                    "fishname=?", new String[] { String.valueOf(name) }, null, null, null);
            // No matching fish: the cursor and the shared connection are closed and null is
            // returned.
            if (c.getCount() <= 0) {
                if ((c != null) && !c.isClosed()) {
                    c.close();
                }
                closeDatabase();
                return null;
            }
            c.moveToFirst();
            result[0] = c.getString(c.getColumnIndex("fishdescription"));
            result[1] = c.getString(c.getColumnIndex("fishimage"));
            if ((c != null) && !c.isClosed()) {
                c.close();
            }
        } catch (Exception e) {
            // Any exception ends here with a toast and a null result, including a null connection
            // when openDatabase has not run.
            Toast.makeText(context, "Ошибка открытия базы - 1", 3000).show();
            return null;
        }
        return result;
    }

    /**
     * Update records on fish caught
     * @return True - new record on fish, False - catch, but no record
     */
    public final synchronized boolean updateRecord(String fishname, String bait, String location,
            int weight) {
        String fields[] = { "fishrecords,fishcount" };
        boolean result = false;
        Cursor c;

        try {
            c = database.query("mrrfish", fields, "fishname=?",
                    new String[] { String.valueOf(fishname) }, null, null, null);
            if (c.getCount() <= 0) {
                if ((c != null) && !c.isClosed()) {
                    c.close();
                }
                closeDatabase();
                return false;
            }
            c.moveToFirst();
            ContentValues values = new ContentValues();
            // Records and counts are stored as text and parsed here. Only a strictly heavier catch
            // replaces the record: with a stored 1200 and weight 1500, fishrecords, fishbait and
            // fishloc are rewritten and true is returned; with weight 1200 only the count changes.
            if (Integer.parseInt(c.getString(c.getColumnIndex("fishrecords"))) < weight) {
                values.put("fishrecords", String.valueOf(weight));
                values.put("fishbait", bait);
                values.put("fishloc", location);
                result = true;
            }
            // The count rises on every matched call, so a stored 4 becomes 5 whether or not the
            // record changed.
            values.put(
                    "fishcount",
                    String.valueOf(Integer
                            .parseInt(c.getString(c.getColumnIndex("fishcount"))) + 1));
            database.update("mrrfish", values, "fishname=?",
                    new String[] { String.valueOf(fishname) });

            if ((c != null) && !c.isClosed()) {
                c.close();
            }
        } catch (Exception error) {
            Toast.makeText(context, "Ошибка открытия базы - 2", 3000).show();
        }
        return result;
    }

    /**
     * Close connection
     */
    public final synchronized void closeDatabase() {
        // Closes both the helper's own connection and the one opened directly by openDatabase,
        // since they are separate handles.
        this.close();
        if (database != null) {
            database.close();
        }
    }

    /**
     * Open database instance
     */
    public final synchronized void openDatabase() {
        try {
            // Opens read-write with no localized collators, bypassing the helper's version
            // handling.
            database =
                    SQLiteDatabase.openDatabase(context.getDatabasePath("mrr.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception exception) {
            Toast.makeText(context, "Ошибка открытия базы", 3000).show();
        }
    }

    @Override
    public final synchronized void close() {
        super.close();
    }

    /**
     * No tables are created here; the table and its rows come from the copied asset file.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
    }

    /**
     * Does nothing; only copyDatabaseFromAssets acts on the file's version.
     */
    @Override
    public final synchronized void onUpgrade(SQLiteDatabase database, int oldVersion,
            int newVersion) {
    }

    /**
     * List all records from database
     * @return List with string array - [0] - fishname, [1] - record, [2] - bait, [3] -
     *         location, [4] - count
     */
    public final synchronized List listAllFish() {
        List<String[]> result = new ArrayList<String[]>();
        Cursor c;
        try {
            // Fish whose stored record is zero are left out; the list is empty when nothing
            // matches or the query fails.
            c = database.query("mrrfish", new String[] { "fishname,fishrecords,fishbait,fishloc,fishcount" },
                    "fishrecords<>0", null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    result.add(new String[] { c.getString(c.getColumnIndex("fishname")),
                                    c.getString(c.getColumnIndex("fishrecords")),
                                    c.getString(c.getColumnIndex("fishbait")),
                                    c.getString(c.getColumnIndex("fishloc")),
                                    c.getString(c.getColumnIndex("fishcount")) });
                } while (c.moveToNext());
            }
            if ((c != null) && !c.isClosed()) {
                c.close();
            }
        } catch (Exception error) {

            Toast.makeText(context, "Ошибка чтения базы", 3000).show();
        }

        return result;
    }

    /**
     * Clears the record, bait, location and count of every row, because the update has no where
     * clause. It uses its own connection and closes it at the end, so later queries need
     * openDatabase again.
     */
    public final synchronized void resetRecords() {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("fishrecords", "0");
        values.put("fishbait", "");
        values.put("fishloc", "");
        values.put("fishcount", "0");
        database.update("mrrfish", values, null, new String[] {});
        closeDatabase();
    }

}
