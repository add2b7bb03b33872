/*
 * Ships a prebuilt SQLite file of country data as a raw resource, copies it into the app's
 * database directory when no file of the expected version is there, and answers queries from it.
 * open must run before any query: it builds the inner SQLiteOpenHelper, which records the
 * directory in the static databasePath, checks the file, copies it if needed and opens the
 * read-write connection mDb that all queries use. Each query joins the main table with the table
 * named by WCApp.userLocale on _id, so name, capital and language come in that language while flag
 * name and level come from main. Query errors close the cursor and go to
 * ExpectionHelper.throwException.
 */
package beltenex.flags.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;
import beltenex.flags.model.Country;
import beltenex.flags.model.Game;
import beltenex.flags.utils.ExpectionHelper;
import beltenex.flags.utils.MyLog;

public class AppDatabaseHelper {

    public static final String KEY_ROWID = "_id";
    public static final String KEY_FLAG_NAME = "flag_name";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_URL = "url";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_CAPITAL = "capital";
    private static final String DATABASE_NAME = "data_2.db";
    /**
     * Compared with the version stored in the copied file; on a mismatch the file is deleted and
     * the bundled resource is copied again.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String TAG = "DATAB";
    /**
     * Static and set in the DatabaseHelper constructor, so it is null until open has run; it ends
     * with a slash so the file name can be appended.
     */
    private static String databasePath;
    private DatabaseHelper mDbHelper;
    /**
     * Connection opened straight on the copied file by openDatabase; every query uses it rather
     * than the SQLiteOpenHelper's own connection.
     */
    private SQLiteDatabase mDb;
    private Context context;

    public AppDatabaseHelper(Context ctx) {
        this.context = ctx;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public AppDatabaseHelper open() {
        mDbHelper = new DatabaseHelper(context);

        try {
            mDbHelper.openDatabase();
        } catch (Exception e) {
            ExpectionHelper.throwException("Opening Database (location: "
                    + databasePath
                    + ") + | "
                    + getFileInfoForDebugPurposes(databasePath + DATABASE_NAME), e);
        }

        return this;
    }


    /**
     * The SQLiteOpenHelper and mDb are separate connections, so both must be closed.
     */
    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
        // The queries' own connection, opened in openDatabase.
        if (mDb != null) {
            mDb.close();
        }
    }

    /**
     * Only the easy, medium and hard levels produce a level filter; any other level gives every
     * country. Country receives the filter text, e.g. "level = 'easy'", not the level column value
     * as in the other queries.
     */
    public ArrayList<Country> getCountries(int level) {

        ArrayList<Country> list = new ArrayList<Country>();
        String levelQuery = "";
        Cursor c;

        if (level == Game.GAME_LEVEL_EASY)
            levelQuery = "level = 'easy'";
        else if (level == Game.GAME_LEVEL_MEDIUM)
            levelQuery = "level = 'medium'";
        else if (level == Game.GAME_LEVEL_HARD)
            levelQuery = "level = 'hard'";

        String locale = WCApp.userLocale;
        // With locale "en" and the easy level this gives: SELECT main._id, en.country,
        // en.capital, en.language, main.flag_name, main.level FROM main, en WHERE main._id =
        // en._id AND level = 'easy'.
        String SQL = "SELECT main._id, " +
                locale + "." + KEY_COUNTRY + ", " +
                locale + "." + KEY_CAPITAL + ", " +
                locale + "." + KEY_LANGUAGE + ", " +
                "main." + KEY_FLAG_NAME + ", " +
                "main." + KEY_LEVEL +
                " FROM " + "main" + ", " + locale +
                " WHERE main._id = " + locale + "._id" + (levelQuery.isEmpty() ? "" : " AND " + levelQuery);

        // rawQuery runs outside the try, so an SQL error here, such as a locale with no matching
        // table, reaches the caller directly.
        c = mDb.rawQuery(SQL, null);

        if (c != null) {
            try {
                // Columns are found by name; selecting en.country yields a column named country,
                // which is why KEY_COUNTRY and the other keys match.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // Walks exactly getCount rows from the first, moving one row per pass.
                    for (int i = 0; i < c.getCount(); i++) {

                        int id = (c.getInt(c.getColumnIndex(KEY_ROWID)));
                        String country = (c.getString(c.getColumnIndex(KEY_COUNTRY)));
                        String capital = (c.getString(c.getColumnIndex(KEY_CAPITAL)));
                        String language = (c.getString(c.getColumnIndex(KEY_LANGUAGE)));
                        String flagName = (c.getString(c.getColumnIndex(KEY_FLAG_NAME)));

                        list.add(new Country(id, country, capital, language, flagName, levelQuery));
                        c.moveToNext();
                    }
                }
            } catch (Exception e) {
                // Closed before the error is reported, so the cursor is not left open if reporting
                // throws.
                c.close();
                ExpectionHelper.throwException("getCountries | SQL: " + SQL, e);
            }
        }
        if (c != null)
            c.close();
        return list;
    }

    /**
     * Filters by part of the localized country name: constraint "an" binds "%an%" and keeps names
     * containing "an", while null or empty keeps every country. The text is a bound argument, but
     * % and _ inside it still act as LIKE wildcards, and SQLite's LIKE ignores case for ASCII
     * letters.
     */
    public ArrayList<Country> fetchCountries(String constraint) {

        ArrayList<Country> list = new ArrayList<Country>();

        Cursor c = null;
        String SQL = null;

        try {

            String locale = WCApp.userLocale;

            SQL = "SELECT main._id, " +
                    locale + "." + KEY_COUNTRY + ", " +
                    locale + "." + KEY_CAPITAL + ", " +
                    locale + "." + KEY_LANGUAGE + ", " +
                    "main." + KEY_FLAG_NAME + ", " +
                    "main." + KEY_LEVEL +
                    " FROM " + "main" + ", " + locale +
                    " WHERE main._id = " + locale + "._id";

            String[] args = null;
            if (constraint != null && constraint.length() > 0) {
                SQL += " AND " + locale + "." + KEY_COUNTRY + " LIKE ?";
                args = new String[]{"%" + constraint + "%"};
            }

            c = mDb.rawQuery(SQL, args);
            if (c != null) {

                // moveToFirst is false on an empty result, so the do-while body runs only when at
                // least one row exists.
                if (c.moveToFirst()) {
                    do {

                        // Read by position, matching the SELECT order: id, country, capital,
                        // language, flag_name, level.
                        int id = c.getInt(0);
                        String name = (c.getString(1));
                        String capital = (c.getString(2));
                        String language = (c.getString(3));
                        String flagName = (c.getString(4));
                        String level = (c.getString(5));

                        list.add(new Country(id, name, capital, language, flagName, level));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            if (c != null)
                c.close();
            ExpectionHelper.throwException("fetchCountries | SQL: " + SQL, e);
        }

        if (c != null)
            c.close();
        return list;
    }

    /**
     * Same query as fetchCountries with no filter, but the list stays null rather than empty if
     * rawQuery gives no cursor.
     */
    public ArrayList<Country> fetchAllCountries() {

        ArrayList<Country> list = null;
        Cursor c = null;
        String SQL = null;

        try {


            String locale = WCApp.userLocale;
            SQL = "SELECT main._id, " +
                    locale + "." + KEY_COUNTRY + ", " +
                    locale + "." + KEY_CAPITAL + ", " +
                    locale + "." + KEY_LANGUAGE + ", " +
                    "main." + KEY_FLAG_NAME + ", " +
                    "main." + KEY_LEVEL +
                    " FROM " + "main" + ", " + locale +
                    " WHERE main._id = " + locale + "._id";
            c = mDb.rawQuery(SQL, null);
            if (c != null) {
                list = new ArrayList<Country>();
                for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
                    list.add(new Country(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
                }
            }
        } catch (Exception e) {
            if (c != null)
                c.close();
            ExpectionHelper.throwException("fetchAllCountries | SQL: " + SQL, e);
        }

        if (c != null)
            c.close();
        return list;
    }

    /**
     * For a missing file, File reports length 0 and a modification time of 0, so the message shows
     * size 0 and the epoch.
     */
    private String getFileInfoForDebugPurposes(String location) {
        File file = new File(location);

        StringBuilder sb = new StringBuilder();
        sb.append("(File size: " + file.length());
        sb.append(" | Last modified: " + new Date(file.lastModified()) + ")");

        return sb.toString();
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Only the name and version are used, since the tables come from the copied file.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            // getDatabasePath gives the full file path; its parent directory plus a slash is kept
            // for building paths to the file.
            databasePath = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        }

        /**
         * True only when the file opens read-only and its stored version equals DATABASE_VERSION.
         * A file that fails to open counts as missing, and one with another version is deleted
         * first: a stored version 2 against 3 removes the file and returns false, so openDatabase
         * copies a fresh one.
         */
        private boolean checkDatabase() {
            SQLiteDatabase checkDB = null;
            try {
                String myPath = databasePath + DATABASE_NAME;
                checkDB = SQLiteDatabase.openDatabase(myPath, null,
                        SQLiteDatabase.OPEN_READONLY);
            } catch (SQLiteException e) {
                // database does't exist yet.
            }

            if (checkDB != null) {
                int ver = checkDB.getVersion();
                // check DB version
                checkDB.close();
                if (ver != DATABASE_VERSION) {
                    removeDatabase();
                    return false;
                }
            }

            return checkDB != null;
        }

        private void removeDatabase() {
            MyLog.D(TAG, "removing old database");
            File f = new File(databasePath, DATABASE_NAME);
            if (f.exists()) {
                f.delete();
                MyLog.D(TAG, "database deleted");
            }
        }

        private void copyDatabase() {
            try {
                MyLog.D(TAG, "copying db");

                // Opening through the helper first makes sure the database directory and file
                // exist before the resource bytes overwrite the file.
                SQLiteDatabase mydb = this.getReadableDatabase();
                mydb.close();
                InputStream ins = context.getResources().openRawResource(R.raw.countries);
                // The whole resource is held in memory, read until its end, and written in one step.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = ins.read(chunk)) != -1; )
                    bytes.write(chunk, 0, n);
                byte[] buffer = bytes.toByteArray();
                ins.close();
                File f = new File(databasePath, DATABASE_NAME);

                // Replaces any existing file at this path in full.
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(buffer);
                fos.close();

            } catch (IOException e) {
                // A failure to read the resource or write the file is reported with the directory
                // path.
                ExpectionHelper.throwException("Copying Database (location: " + databasePath + ")", e);
            }
        }

        /**
         * After this, mDb is open read-write on the file at databasePath;
         * SQLiteDatabase.openDatabase throws if no valid database is there.
         */
        public void openDatabase() {

            boolean dbExist = checkDatabase();

            if (!dbExist) {
                copyDatabase();
            }

            String myPath = databasePath + DATABASE_NAME;

            mDb = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }

        /**
         * Left empty because the tables come from the copied resource, not from SQL run here.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
