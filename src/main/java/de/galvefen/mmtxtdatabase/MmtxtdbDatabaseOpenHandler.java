package de.galvefen.mmtxtdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

/**
 * Handles the opening of the SQLite database
 * <p>
 *     This class handles the operations that revolve around manipulation of the SQLite database:
 * creating and upgrading the tables, inserting agencies, articles, languages and priorities, and
 * querying the articles. It provides an API to work on the database without the need to
 * write long and complicated statements.
 *
 * </p><p>
 *
 * The table names are stored in the constants {@code TBNAME_MMTXTDB_*}, where '*' is substituted
 * by the corresponding table name.
 *
 * </p><p>
 *
 * The field names are stored in the constants {@code FDNAME_MMTXTDB_*_*}, where the first '*' is
 * substituted by the corresponding table name and the second '*' is substituted by the
 * corresponding field name. Examples: FDNAME_MMTXTDB_ARTICLES__ID, FDNAME_MMTXTDB_AGENCIES_ID.
 * If the field name starts with an underscore, it is separated with two underscores. Otherwise
 * it is separated with only one underscore.
 *
 * </p><p>
 *
 * Steps to get from an SQLite statement to an API call:
 *   + call SQLiteQueryBuilder.setTables() on the query builder with all tables participating in the
 *     operation (see queryArticles() for an example)
 *   + call SQLiteOpenHelper.getWritableDatabase() or SQLiteOpenHelper.getReadableDatabase()
 *   + call SQLiteQueryBuilder.query() with the following parameters (see queryArticles()
 *     for an example)
 *       - the SQLite database returned by SQLiteOpenHelper.getWritableDatabase() or SQLiteOpenHelper.getReadableDatabase()
 *       - the qualified fields of the data to return, e.g. "articles.date" to avoid ambiguous field
 *         names in complex operations or their simplified name "date" for simple selects
 *       - the section from WHERE where the row selection is placed, null to use all rows
 *       - a list of what this section should be grouped by, null if nothing
 *       - a list of what this section should be filtered by, null if nothing
 *       - a list of what this section should be ordered by, null if nothing. The ordering strategy
 *         is appended directly here (like 'DESC' or 'ASC')
 * </p>
 *
 */
public class MmtxtdbDatabaseOpenHandler extends SQLiteOpenHelper {

    /**
     * Log tag shared by every message from this class.
     */
    private static final String TAG = "MTXDatabaseOpenHandler";

    /**
     * Kept only so databaseExists() can resolve the database file path.
     */
    private        Context context;

    static final String DBNAME_MMTXTDB                    = "mmtxtdb.db";
    /**
     * Raising this number makes onUpgrade() run on existing installs, and it drops every table
     * with all its rows.
     */
    static final int    DBVERSION_MMTXTDB                 = 1;
    static final String TBNAME_MMTXTDB_AGENCIES           = "agencies";
        /**
         * Every table has its own AUTOINCREMENT row key "_id" plus an external "id". The unique
         * indexes and all joins use "id".
         */
        static final String FDNAME_MMTXTDB_AGENCIES__ID   = "_id";
    static final String FDNAME_MMTXTDB_AGENCIES_ID        = "id";
    static final String FDNAME_MMTXTDB_AGENCIES_NAME      = "name";
    static final String TBNAME_MMTXTDB_ARTICLES           = "articles";
        static final String FDNAME_MMTXTDB_ARTICLES__ID   = "_id";
    static final String FDNAME_MMTXTDB_ARTICLES_ID        = "id";
        static final String FDNAME_MMTXTDB_ARTICLES_DATE      = "date";
        static final String FDNAME_MMTXTDB_ARTICLES_AGENCY    = "agency";
        static final String FDNAME_MMTXTDB_ARTICLES_PRIORITY  = "priority";
        static final String FDNAME_MMTXTDB_ARTICLES_LANGUAGE  = "language";
        static final String FDNAME_MMTXTDB_ARTICLES_TITLE     = "title";
        static final String FDNAME_MMTXTDB_ARTICLES_TEXT      = "text";
    static final String TBNAME_MMTXTDB_LANGUAGES          = "languages";
        static final String FDNAME_MMTXTDB_LANGUAGES__ID      = "_id";
        static final String FDNAME_MMTXTDB_LANGUAGES_ID       = "id";
        static final String FDNAME_MMTXTDB_LANGUAGES_NAME     = "name";
    static final String TBNAME_MMTXTDB_PRIORITIES         = "priorities";
        static final String FDNAME_MMTXTDB_PRIORITIES__ID     = "_id";
        static final String FDNAME_MMTXTDB_PRIORITIES_ID      = "id";
        static final String FDNAME_MMTXTDB_PRIORITIES_NAME    = "name";

    private static final String CRTABLE_MMTXTDB_AGENCIES = "CREATE TABLE "
            + TBNAME_MMTXTDB_AGENCIES + " ( "
            + FDNAME_MMTXTDB_AGENCIES__ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FDNAME_MMTXTDB_AGENCIES_ID + " INT UNSIGNED NOT NULL, "
            + FDNAME_MMTXTDB_AGENCIES_NAME + " TEXT NOT NULL); ";

    /**
     * Unique on "id": inserting a second row with the same id fails, and insert() then returns -1
     * instead of throwing.
     */
    private static final String CRINDEX_MMTXTDB_AGENCIES_1 = "CREATE UNIQUE INDEX "
            + TBNAME_MMTXTDB_AGENCIES + "_index1 ON " + TBNAME_MMTXTDB_AGENCIES
            + "(" + FDNAME_MMTXTDB_AGENCIES_ID + ");";

    private static final String DRTABLE_MMTXTDB_AGENCIES = "DROP TABLE IF EXISTS " + TBNAME_MMTXTDB_AGENCIES;
    // index will be dropped with the table!

    private static final String CRTABLE_MMTXTDB_ARTICLES = "CREATE TABLE "
            + TBNAME_MMTXTDB_ARTICLES + " ( "
            + FDNAME_MMTXTDB_ARTICLES__ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FDNAME_MMTXTDB_ARTICLES_ID + " INT UNSIGNED NOT NULL, "
            + FDNAME_MMTXTDB_ARTICLES_DATE + " TEXT NOT NULL, "
            + FDNAME_MMTXTDB_ARTICLES_AGENCY + " INT UNSIGNED NOT NULL, "
            + FDNAME_MMTXTDB_ARTICLES_PRIORITY + " INT UNSIGNED NOT NULL, "
            + FDNAME_MMTXTDB_ARTICLES_LANGUAGE + " INT UNSIGNED NOT NULL, "
            + FDNAME_MMTXTDB_ARTICLES_TITLE + " TEXT NOT NULL, "
            + FDNAME_MMTXTDB_ARTICLES_TEXT + " TEXT NOT NULL); ";

    private static final String CRINDEX_MMTXTDB_ARTICLES_1 = "CREATE UNIQUE INDEX "
            + TBNAME_MMTXTDB_ARTICLES + "_index1 ON " + TBNAME_MMTXTDB_ARTICLES
            + "(" + FDNAME_MMTXTDB_ARTICLES_ID + ");";

    private static final String DRTABLE_MMTXTDB_ARTICLES = "DROP TABLE IF EXISTS " + TBNAME_MMTXTDB_ARTICLES;
    // index will be dropped with the table!

    private static final String CRTABLE_MMTXTDB_LANGUAGES = "CREATE TABLE "
            + TBNAME_MMTXTDB_LANGUAGES + " ( "
            + FDNAME_MMTXTDB_LANGUAGES__ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FDNAME_MMTXTDB_LANGUAGES_ID + " INT UNSIGNED NOT NULL, "
            + FDNAME_MMTXTDB_LANGUAGES_NAME + " TEXT NOT NULL); ";

    private static final String CRINDEX_MMTXTDB_LANGUAGES_1 = "CREATE UNIQUE INDEX "
            + TBNAME_MMTXTDB_LANGUAGES + "_index1 ON " + TBNAME_MMTXTDB_LANGUAGES
            + "(" + FDNAME_MMTXTDB_LANGUAGES_ID + ");";

    private static final String DRTABLE_MMTXTDB_LANGUAGES = "DROP TABLE IF EXISTS " + TBNAME_MMTXTDB_LANGUAGES;
    // index will be dropped with the table!

    private static final String CRTABLE_MMTXTDB_PRIORITIES = "CREATE TABLE "
            + TBNAME_MMTXTDB_PRIORITIES + " ( "
            + FDNAME_MMTXTDB_PRIORITIES__ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + FDNAME_MMTXTDB_PRIORITIES_ID + " INT UNSIGNED NOT NULL, "
            + FDNAME_MMTXTDB_PRIORITIES_NAME + " TEXT NOT NULL); ";

    private static final String CRINDEX_MMTXTDB_PRIORITIES_1 = "CREATE UNIQUE INDEX "
            + TBNAME_MMTXTDB_PRIORITIES + "_index1 ON " + TBNAME_MMTXTDB_PRIORITIES
            + "(" + FDNAME_MMTXTDB_PRIORITIES_ID + ");";

    private static final String DRTABLE_MMTXTDB_PRIORITIES = "DROP TABLE IF EXISTS " + TBNAME_MMTXTDB_PRIORITIES;
    // index will be dropped with the table!

    private boolean queryNeedsAnd;

    /**
     * Constructor
     *
     * @param context the context the resulting database is used from
     */

    MmtxtdbDatabaseOpenHandler(Context context) {
        // The null factory selects the default cursor factory.
        super(context, DBNAME_MMTXTDB, null, DBVERSION_MMTXTDB);
        this.context = context;
    }

    /**
     * Determines, if the database exists
     * <p>Tries to open the database file read-only and closes it again.
     *
     * @return true, if the database exist, false if not
     */

    public boolean databaseExists() {
        Log.d(TAG, "databaseExists called.");
        try {
            // Opening read-only does not create the file, so a missing database ends in
            // SQLiteException rather than an empty new database.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(DBNAME_MMTXTDB).getPath(),
                    null, SQLiteDatabase.OPEN_READONLY);
            Log.d(TAG, "openDatabase result: " + db);
            db.close();
            return true;
        } catch (SQLiteException e) {
            Log.d(TAG, "openDatabase result: " + e);
            return false;
        }
    }

    /**
     * Opens the database
     * <p>Opens the database writable, which creates or upgrades it if needed, and closes it again
     *
     * @return true if the database could be opened, or false if not
     */

    public boolean openDatabase() {
        Log.d(TAG, "openDatabase called.");
        try {
            // Opening writable is what triggers onCreate() or onUpgrade(). The handle is closed
            // again at once because only the side effect is wanted.
            SQLiteDatabase rdb = this.getWritableDatabase();
            Log.d(TAG, "getWritableDatabase result: " + rdb);
            rdb.close();
            return true;
        } catch (SQLiteException e) {
            Log.d(TAG, "getWritableDatabase result: " + e);
            return false;
        }
    }

    public void insertAgency(String id, String name) {

        // Stays -1 if the insert fails or throws, so the final log shows -1 for any failed insert.
        long rowId = -1;
        Log.d(TAG, "insertAgency(" + id + ", ...) called.");
        try {
            SQLiteDatabase rdb = this.getWritableDatabase();
            ContentValues rowDataMap = new ContentValues();
            rowDataMap.put(FDNAME_MMTXTDB_AGENCIES_ID, id);
            rowDataMap.put(FDNAME_MMTXTDB_AGENCIES_NAME, name);
            // Rejected rows, such as a duplicate id or a null name in a NOT NULL column, are
            // reported only through the log. The caller gets no result.
            rowId = rdb.insert(TBNAME_MMTXTDB_AGENCIES, null, rowDataMap);
        } catch (SQLiteException e) {
            Log.e(TAG, "insertAgency() result: ", e);
        } finally {
            Log.d(TAG, "insertAgency() result: rowId=" + rowId);
        }
    }


    public void insertAgency(Agency agency) {
        Log.d(TAG, "insertAgency(agency) called.");
        // The id is stored as its decimal string; the INT column affinity stores it as an integer.
        insertAgency(agency.getIdString(), agency.name);
    }

    public void insertArticle(String id, String date, String agency,
                              String priority, String language, String title, String text) {

        long rowId = -1;
        Log.d(TAG, "insertArticle(" + id + ", ...) called.");
        try {
            SQLiteDatabase rdb = this.getWritableDatabase();
            ContentValues rowDataMap = new ContentValues();
            rowDataMap.put(FDNAME_MMTXTDB_ARTICLES_ID, id);
            rowDataMap.put(FDNAME_MMTXTDB_ARTICLES_DATE, date);
            rowDataMap.put(FDNAME_MMTXTDB_ARTICLES_AGENCY, agency);
            rowDataMap.put(FDNAME_MMTXTDB_ARTICLES_PRIORITY, priority);
            rowDataMap.put(FDNAME_MMTXTDB_ARTICLES_LANGUAGE, language);
            rowDataMap.put(FDNAME_MMTXTDB_ARTICLES_TITLE, title);
            rowDataMap.put(FDNAME_MMTXTDB_ARTICLES_TEXT, text);
            // The agency, priority and language values must equal the "id" of rows in their
            // tables. Otherwise queryArticles() drops the article through its inner joins.
            rowId = rdb.insert(TBNAME_MMTXTDB_ARTICLES, null, rowDataMap);
        } catch (SQLiteException e) {
            Log.e(TAG, "insertArticle() result: ", e);
        } finally {
            Log.d(TAG, "insertArticle() result: rowId=" + rowId);
        }
    }

    public void insertArticle(Article article) {
        Log.d(TAG, "insertArticle(article) called.");
        insertArticle(article.getIdString(), article.date, article.agency,
                article.priority, article.language, article.title, article.text);
    }

    public void insertLanguage(String id, String name) {

        long rowId = -1;
        Log.d(TAG, "insertLanguage(" + id + ", ...) called.");
        try {
            SQLiteDatabase rdb = this.getWritableDatabase();
            ContentValues rowDataMap = new ContentValues();
            rowDataMap.put(FDNAME_MMTXTDB_LANGUAGES_ID, id);
            rowDataMap.put(FDNAME_MMTXTDB_LANGUAGES_NAME, name);
            rowId = rdb.insert(TBNAME_MMTXTDB_LANGUAGES, null, rowDataMap);
        } catch (SQLiteException e) {
            Log.e(TAG, "insertLanguage() result: ", e);
        } finally {
            Log.d(TAG, "insertLanguage() result: rowId=" + rowId);
        }
    }


    public void insertLanguage(Language language) {
        Log.d(TAG, "insertLanguage(agency) called.");
        insertLanguage(language.getIdString(), language.name);
    }

    public void insertPriority(String id, String name) {

        long rowId = -1;
        Log.d(TAG, "insertPriority(" + id + ", ...) called.");
        try {
            SQLiteDatabase rdb = this.getWritableDatabase();
            ContentValues rowDataMap = new ContentValues();
            rowDataMap.put(FDNAME_MMTXTDB_PRIORITIES_ID, id);
            rowDataMap.put(FDNAME_MMTXTDB_PRIORITIES_NAME, name);
            rowId = rdb.insert(TBNAME_MMTXTDB_PRIORITIES, null, rowDataMap);
        } catch (SQLiteException e) {
            Log.e(TAG, "insertPriority() result: ", e);
        } finally {
            Log.d(TAG, "insertPriority() result: rowId=" + rowId);
        }
    }


    public void insertPriority(Priority priority) {
        Log.d(TAG, "insertPriority(priority) called.");
        insertPriority(priority.getIdString(), priority.name);
    }

    /**
     * Creates all tables and their indexes.
     *
     * @param db MANDATORY: the database as passed to the function
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(SQLiteDatabase)
     */
    // do NOT insert anything here!
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Articles are created last, after the three lookup tables they refer to by id.
        Log.d(TAG, "onCreate(" + db.getPath() + ") called.");
        db.execSQL(CRTABLE_MMTXTDB_AGENCIES);
        db.execSQL(CRINDEX_MMTXTDB_AGENCIES_1);
        db.execSQL(CRTABLE_MMTXTDB_LANGUAGES);
        db.execSQL(CRINDEX_MMTXTDB_LANGUAGES_1);
        db.execSQL(CRTABLE_MMTXTDB_PRIORITIES);
        db.execSQL(CRINDEX_MMTXTDB_PRIORITIES_1);
        db.execSQL(CRTABLE_MMTXTDB_ARTICLES);
        db.execSQL(CRINDEX_MMTXTDB_ARTICLES_1);
    }

    /**
     * Drops all tables and rebuilds the database from scratch.
     *
     * @param db         MANDATORY: the database as passed to the function
     * @param oldVersion MANDATORY: the previous database version (not used)
     * @param newVersion MANDATORY: the actual database version (not used)
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(SQLiteDatabase, int, int)
     */

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade(" + db.getPath() + ", " + oldVersion + ", " + newVersion + ") called.");
        // Each drop also removes that table's index. The tables are dropped in the reverse order
        // of creation for articles, and then rebuilt empty by onCreate().
        db.execSQL(DRTABLE_MMTXTDB_ARTICLES);
        db.execSQL(DRTABLE_MMTXTDB_AGENCIES);
        db.execSQL(DRTABLE_MMTXTDB_LANGUAGES);
        db.execSQL(DRTABLE_MMTXTDB_PRIORITIES);
        onCreate(db);
    }

    /**
     * Keeps per-instance state between calls. Call once with init=true before building a WHERE
     * clause. After that, the first call with false appends nothing and each later one appends "
     * AND ". For example, the conditions start, end and text give "a AND b AND c".
     */
    public void addAndIfNeeded(SQLiteQueryBuilder stb, boolean init) {
        Log.d(TAG, "addAndIfNeeded(..., " + init + ") called.");
        if (init) {
            queryNeedsAnd = false;
            return;
        }
        if (queryNeedsAnd) {
            stb.appendWhere(" AND ");
        }
        queryNeedsAnd = true;
    }

    /**
     * None of the String arguments may be null, because isEmpty() is called on each. An empty
     * string, or a priority of 0 or less, means "no filter on this field". The caller owns the
     * returned cursor and must close it.
     */
    public Cursor queryArticles(String startDate, String endDate, String agency,
            int priority, String language, String text) {
        Log.d(TAG, "queryArticles(" + startDate + ", " + endDate + ", " + agency + ", "
                + priority + ", " + language + ", " + text + ") called.");
        SQLiteDatabase db = getWritableDatabase();
        SQLiteQueryBuilder stb = new SQLiteQueryBuilder();

        // Inner joins: an article whose agency, priority or language id has no matching row is
        // never returned.
        stb.setTables(TBNAME_MMTXTDB_ARTICLES
                      + " INNER JOIN " + TBNAME_MMTXTDB_AGENCIES
                      + " ON " + TBNAME_MMTXTDB_ARTICLES + "." + FDNAME_MMTXTDB_ARTICLES_AGENCY
                      + " = " + TBNAME_MMTXTDB_AGENCIES + "." + FDNAME_MMTXTDB_AGENCIES_ID
                      + " INNER JOIN " + TBNAME_MMTXTDB_PRIORITIES
                      + " ON " + TBNAME_MMTXTDB_ARTICLES + "." + FDNAME_MMTXTDB_ARTICLES_PRIORITY
                      + " = " + TBNAME_MMTXTDB_PRIORITIES + "." + FDNAME_MMTXTDB_PRIORITIES_ID
                      + " INNER JOIN " + TBNAME_MMTXTDB_LANGUAGES
                      + " ON " + TBNAME_MMTXTDB_ARTICLES + "." + FDNAME_MMTXTDB_ARTICLES_LANGUAGE
                      + " = " + TBNAME_MMTXTDB_LANGUAGES + "." + FDNAME_MMTXTDB_LANGUAGES_ID);
        // The aliases replace the agency, priority and language ids with their names under the
        // article column names. They also keep "_id" as a plain column name, which the platform's
        // CursorAdapter requires.
        String [] sqlSelect = {TBNAME_MMTXTDB_ARTICLES + "." + FDNAME_MMTXTDB_ARTICLES__ID + " AS " + FDNAME_MMTXTDB_ARTICLES__ID,
                               TBNAME_MMTXTDB_ARTICLES + "." + FDNAME_MMTXTDB_ARTICLES_ID + " AS " + FDNAME_MMTXTDB_ARTICLES_ID,
                               FDNAME_MMTXTDB_ARTICLES_DATE,
                               TBNAME_MMTXTDB_AGENCIES + "." + FDNAME_MMTXTDB_AGENCIES_NAME + " AS " + FDNAME_MMTXTDB_ARTICLES_AGENCY,
                               TBNAME_MMTXTDB_PRIORITIES + "." + FDNAME_MMTXTDB_PRIORITIES_NAME + " AS " + FDNAME_MMTXTDB_ARTICLES_PRIORITY,
                               TBNAME_MMTXTDB_LANGUAGES + "." + FDNAME_MMTXTDB_LANGUAGES_NAME + " AS " + FDNAME_MMTXTDB_ARTICLES_LANGUAGE,
                               FDNAME_MMTXTDB_ARTICLES_TITLE,
                               FDNAME_MMTXTDB_ARTICLES_TEXT};
        /* reset the AND state so that the first condition is not preceded by " AND " */
        addAndIfNeeded(stb, true);
        // Dates are TEXT, so these range checks compare strings. They give date order only if
        // every date is stored in the same sortable format.
        if (!startDate.isEmpty()) {
            addAndIfNeeded(stb, false);
            stb.appendWhere(TBNAME_MMTXTDB_ARTICLES + "." + FDNAME_MMTXTDB_ARTICLES_DATE
                    + " >= ");
            stb.appendWhereEscapeString(startDate);
        }
        if (!endDate.isEmpty()) {
            addAndIfNeeded(stb, false);
            stb.appendWhere(TBNAME_MMTXTDB_ARTICLES + "." + FDNAME_MMTXTDB_ARTICLES_DATE
                    + " <= ");
            stb.appendWhereEscapeString(endDate);
        }
        // Agency and language must match the stored name exactly, including case.
        if (!agency.isEmpty()) {
            addAndIfNeeded(stb, false);
            stb.appendWhere(TBNAME_MMTXTDB_AGENCIES + "." + FDNAME_MMTXTDB_AGENCIES_NAME
                    + " = ");
            stb.appendWhereEscapeString(agency);
        }
        // This is a minimum on priority ids: priority 2 returns the articles whose priority id is
        // 2 or higher.
        if (priority > 0) {
            addAndIfNeeded(stb, false);
            stb.appendWhere(TBNAME_MMTXTDB_PRIORITIES + "." + FDNAME_MMTXTDB_PRIORITIES_ID
                    + " >= ");
            stb.appendWhereEscapeString(Integer.toString(priority));
        }
        if (!language.isEmpty()) {
            addAndIfNeeded(stb, false);
            stb.appendWhere(TBNAME_MMTXTDB_LANGUAGES + "." + FDNAME_MMTXTDB_LANGUAGES_NAME
                    + " = ");
            stb.appendWhereEscapeString(language);
        }
        if (!text.isEmpty()) {
            addAndIfNeeded(stb, false);
            stb.appendWhere(TBNAME_MMTXTDB_ARTICLES + "."
                    + FDNAME_MMTXTDB_ARTICLES_TEXT + " LIKE ");
            // The search text is wrapped in wildcards and quoted: "fire" becomes '%fire%'. Any %
            // or _ inside the text also acts as a wildcard.
            stb.appendWhereEscapeString('%' + text + '%');
        }

        // Rows are ordered by the external article id, not by date.
        Cursor cursor = stb.query(db, sqlSelect, null, null,
                null, null, TBNAME_MMTXTDB_ARTICLES + "."
                        + FDNAME_MMTXTDB_ARTICLES_ID + " ASC");
        // getCount() makes the query run here, before the cursor is returned.
        Log.d(TAG, "queryArticles returned cursor with " + cursor.getCount()
                + " records.");
        return cursor;
    }
}
