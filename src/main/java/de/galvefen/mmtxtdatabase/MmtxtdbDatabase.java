/*
 * Manages the app's article database. openDatabase creates the open handler and uses dbStatus to
 * record whether the database existed beforehand. loadDatabase fills a newly created database from
 * four CSV assets, in the order agencies, languages, priorities and articles, and reports progress
 * in a dialog. updateSelection runs a filtered article query, and getCursor hands out the
 * resulting cursor. openDatabase must run first, because both other methods use its handler and
 * loadDatabase acts only when dbStatus is EMPTY.
 */
package de.galvefen.mmtxtdatabase;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class MmtxtdbDatabase {

    private static final String TAG = "MmtxtdbDatabase";

    private MmtxtdbDatabaseOpenHandler openHandler;
    /**
     * Result of the latest updateSelection; null until that method first runs.
     */
    private Cursor cursor;

    /**
     * Status goes from UNKNOWN to NONE or EXISTING in openDatabase, then to EMPTY, FILLED or
     * ERROR. loadDatabase moves EMPTY through PARTIAL to FILLED.
     */
    public static final int DBSTATUS_UNKNOWN = 0;
    public static final int DBSTATUS_ERROR = 1;
    public static final int DBSTATUS_NONE = 2;
    public static final int DBSTATUS_EXISTING = 3;
    public static final int DBSTATUS_EMPTY = 4;
    public static final int DBSTATUS_PARTIAL = 5;
    public static final int DBSTATUS_FILLED = 6;

    /**
     * Not private, so other code in this package can read or change it directly.
     */
    int dbStatus = DBSTATUS_UNKNOWN;

    MmtxtdbDatabase() {
    }

    public Cursor getCursor() {
        Log.d(TAG, "getCursor called.");
        return this.cursor;
    }

    public boolean openDatabase(Context context) {
        Log.d(TAG, "openDatabase called.");
        this.openHandler = new MmtxtdbDatabaseOpenHandler(context);
        // Existence is checked before opening because the status after a successful open depends
        // on it. A database that was missing becomes EMPTY, while one that existed becomes FILLED
        // without its contents being checked.
        if (this.openHandler.databaseExists()) {
            this.dbStatus = DBSTATUS_EXISTING;
        } else {
            this.dbStatus = DBSTATUS_NONE;
        }
        if (this.openHandler.openDatabase()) {
            Log.d(TAG, "openDatabase: database opened successfully. dbStatus=" + this.dbStatus);
            if (this.dbStatus == DBSTATUS_NONE) {
                this.dbStatus = DBSTATUS_EMPTY;
            } else {
                this.dbStatus = DBSTATUS_FILLED;
            }
            return true;
        } else {
            Log.d(TAG, "openDatabase: database open failed. dbStatus=" + this.dbStatus);
            // With ERROR set, a later loadDatabase skips loading and still returns true.
            this.dbStatus = DBSTATUS_ERROR;
            return false;
        }
    }

    /**
     * Returns true both after a full load and when the status is not EMPTY and nothing is done.
     * Returns false only if opening or closing one of the four assets throws, after the error has
     * been shown for 5000 ms.
     */
    public boolean loadDatabase(Context context, MmProgressDialog dialog) {
        Log.d(TAG, "loadDatabase called.");
        if (this.dbStatus == DBSTATUS_EMPTY) {
            Log.d(TAG, "loadDatabase: load data.");
            dialog.show(
                    context.getString(R.string.dummy_title),
                    context.getString(R.string.dummy_message),
                    true, false);
            // Set before the first insert and left in place on every early return. Because of
            // this, a failed load leaves the status at PARTIAL, and a later call skips loading.
            this.dbStatus = DBSTATUS_PARTIAL;
            dialog.setTitle(String.format(context.getString(R.string.load_table_title), "agencies"));
            dialog.setMessage(String.format(context.getString(R.string.load_table_message), 0));
            BufferedReader agencies_reader;
            SimpleItem agencies_simpleItem;
            Agency agencies_item;
            int agencies_counter = 0;
            try {
                // The asset name comes from a string resource, and the file is read as UTF-8.
                agencies_reader = new BufferedReader(new InputStreamReader(context.getAssets().open(context.getString(R.string.csv_filename_agencies)), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
                dialog.setMessage(String.format(
                        context.getString(R.string.error_open_csv),
                        context.getString(R.string.csv_filename_agencies)));
                // Keeps the error visible for 5 seconds before closing the dialog. Rows already
                // inserted from earlier tables stay in the database.
                dialog.sleep(5000);
                dialog.dismiss();
                return false;
            }
            // Reads records until fromReader returns null. Each record becomes an Agency and is
            // inserted one at a time.
            while ((agencies_simpleItem = SimpleItem.fromReader(agencies_reader)) != null) {
                agencies_item = new Agency(agencies_simpleItem);
                this.openHandler.insertAgency(agencies_item);
                agencies_counter++;
                // The count shown is refreshed only at multiples of 10. For example, with 25
                // agencies the dialog shows 10 and then 20, and the final 25 is never displayed.
                if (agencies_counter % 10 == 0) {
                    dialog.setMessage(String.format(context.getString(R.string.load_table_message), agencies_counter));
                }
            }
            try {
                agencies_reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                dialog.setMessage(String.format(
                        context.getString(R.string.error_close_csv),
                        context.getString(R.string.csv_filename_agencies)));
                dialog.sleep(5000);
                dialog.dismiss();
                return false;
            }

            // Languages follow the same open, read, insert and close pattern as agencies.
            dialog.setTitle(String.format(context.getString(R.string.load_table_title), "languages"));
            dialog.setMessage(String.format(context.getString(R.string.load_table_message), 0));
            BufferedReader languages_reader;
            SimpleItem languages_simpleItem;
            Language languages_item;
            int languages_counter = 0;
            try {
                languages_reader = new BufferedReader(new InputStreamReader(context.getAssets().open(context.getString(R.string.csv_filename_languages)), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
                dialog.setMessage(String.format(
                        context.getString(R.string.error_open_csv),
                        context.getString(R.string.csv_filename_languages)));
                dialog.sleep(5000);
                dialog.dismiss();
                return false;
            }
            while ((languages_simpleItem = SimpleItem.fromReader(languages_reader)) != null) {
                languages_item = new Language(languages_simpleItem);
                this.openHandler.insertLanguage(languages_item);
                languages_counter++;
                if (languages_counter % 10 == 0) {
                    dialog.setMessage(String.format(context.getString(R.string.load_table_message), languages_counter));
                }
            }
            try {
                languages_reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                dialog.setMessage(String.format(
                        context.getString(R.string.error_close_csv),
                        context.getString(R.string.csv_filename_languages)));
                dialog.sleep(5000);
                dialog.dismiss();
                return false;
            }

            // Priorities are loaded the same way, with their own counter that starts again at 0.
            dialog.setTitle(String.format(context.getString(R.string.load_table_title), "priorities"));
            dialog.setMessage(String.format(context.getString(R.string.load_table_message), 0));
            BufferedReader priorities_reader;
            SimpleItem priorities_simpleItem;
            Priority priorities_item;
            int priorities_counter = 0;
            try {
                priorities_reader = new BufferedReader(new InputStreamReader(context.getAssets().open(context.getString(R.string.csv_filename_priorities)), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
                dialog.setMessage(String.format(
                        context.getString(R.string.error_open_csv),
                        context.getString(R.string.csv_filename_priorities)));
                dialog.sleep(5000);
                dialog.dismiss();
                return false;
            }
            while ((priorities_simpleItem = SimpleItem.fromReader(priorities_reader)) != null) {
                priorities_item = new Priority(priorities_simpleItem);
                this.openHandler.insertPriority(priorities_item);
                priorities_counter++;
                if (priorities_counter % 10 == 0) {
                    dialog.setMessage(String.format(context.getString(R.string.load_table_message), priorities_counter));
                }
            }
            try {
                priorities_reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                dialog.setMessage(String.format(
                        context.getString(R.string.error_close_csv),
                        context.getString(R.string.csv_filename_priorities)));
                dialog.sleep(5000);
                dialog.dismiss();
                return false;
            }

            // Article records are parsed directly by Article.fromReader instead of going through
            // SimpleItem.
            dialog.setTitle(String.format(context.getString(R.string.load_table_title), "articles"));
            dialog.setMessage(String.format(context.getString(R.string.load_table_message), 0));
            BufferedReader articles_reader;
            Article articles_item;
            int articles_counter = 0;
            try {
                articles_reader = new BufferedReader(new InputStreamReader(context.getAssets().open(context.getString(R.string.csv_filename_articles)), "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
                dialog.setMessage(String.format(
                        context.getString(R.string.error_open_csv),
                        context.getString(R.string.csv_filename_articles)));
                dialog.sleep(5000);
                dialog.dismiss();
                return false;
            }
            while ((articles_item = Article.fromReader(articles_reader)) != null) {
                this.openHandler.insertArticle(articles_item);
                articles_counter++;
                if (articles_counter % 10 == 0) {
                    dialog.setMessage(String.format(context.getString(R.string.load_table_message), articles_counter));
                }
            }
            try {
                articles_reader.close();
            } catch (IOException e) {
                e.printStackTrace();
                dialog.setMessage(String.format(
                        context.getString(R.string.error_close_csv),
                        context.getString(R.string.csv_filename_articles)));
                dialog.sleep(5000);
                dialog.dismiss();
                return false;
            }
            dialog.dismiss();
            // FILLED is reached only after all four assets were read and closed without an
            // exception.
            this.dbStatus = DBSTATUS_FILLED;
        }
        return true;
    }

    public void updateSelection(String startDate, String endDate, String agency, int priority, String language, String text) {
        Log.d(TAG, "updateSelection("+startDate+", "+endDate+", "+agency+", "+priority+", "+language+", "+text+") called.");
        // Passes the filter arguments unchanged to queryArticles. This needs a successful
        // openDatabase first, since openHandler is null until then.
        this.cursor = this.openHandler.queryArticles(startDate, endDate, agency, priority, language, text);
        Log.d(TAG, "updateSelection() returned: "+this.cursor);
    }
}
