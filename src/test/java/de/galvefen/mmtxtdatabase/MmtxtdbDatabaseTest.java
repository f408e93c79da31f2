/*
 * Robolectric tests of the database layer: how MmtxtdbDatabase's status changes as it opens and
 * loads, the static agency lookup, and the insert and query methods of MmtxtdbDatabaseOpenHandler.
 * Every test uses the application context. The status test depends on the first object's load
 * writing the same database file that the second object then opens. The query test inserts rows
 * directly and checks each filter alone and all of them combined.
 */
package de.galvefen.mmtxtdatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MmtxtdbDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statusGoesFromNoneToEmptyToFilledAndAnExistingDatabaseIsFilled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog needs an activity and a handler on the main looper.
        MmProgressDialog dialog = new MmProgressDialog(activity, new Handler(Looper.getMainLooper()));
        MmtxtdbDatabase fresh = new MmtxtdbDatabase();
        // A newly created file opens as EMPTY and becomes FILLED after the load.
        assertTrue(fresh.openDatabase(context));
        assertEquals(MmtxtdbDatabase.DBSTATUS_EMPTY, fresh.dbStatus);
        assertTrue(fresh.loadDatabase(context, dialog));
        assertEquals(MmtxtdbDatabase.DBSTATUS_FILLED, fresh.dbStatus);

        MmtxtdbDatabase existing = new MmtxtdbDatabase();
        assertTrue(existing.openDatabase(context));
        assertEquals(MmtxtdbDatabase.DBSTATUS_FILLED, existing.dbStatus);
        // not loaded again: a load would fail on the dialog, which is never shown
        assertTrue(existing.loadDatabase(context, null));
    }

    @Test
    public void aDatabaseThatCannotBeOpenedIsAnError() {
        // A directory at the database path makes the open fail, so openDatabase returns false and
        // the status is ERROR.
        assertTrue(context.getDatabasePath(MmtxtdbDatabaseOpenHandler.DBNAME_MMTXTDB).mkdirs());
        MmtxtdbDatabase database = new MmtxtdbDatabase();

        assertFalse(database.openDatabase(context));
        assertEquals(MmtxtdbDatabase.DBSTATUS_ERROR, database.dbStatus);
    }

    /**
     * Collects the id column of every row and closes the cursor.
     */
    private static List<String> ids(Cursor cursor) {
        List<String> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void agencyLookupsFindAnAddedAgencyByNameOrId() {
        Agency.add(new Agency(7, "Coastal Wire"));
        // "coastal" is a lower-case prefix of the stored name, yet it still finds id 7.
        assertEquals(7, Agency.findId("coastal"));
        assertEquals("Coastal Wire", Agency.findName(7));
        // An unknown id gives an empty string, not null.
        assertEquals("", Agency.findName(8));
    }

    @Test
    public void queryJoinsNamesDropsUnmatchedArticlesAndAndsItsConditions() {
        MmtxtdbDatabaseOpenHandler handler = new MmtxtdbDatabaseOpenHandler(context);
        handler.insertAgency("1", "Northwire");
        handler.insertAgency("2", "O'Brien News");
        handler.insertLanguage("1", "English");
        handler.insertLanguage("2", "German");
        handler.insertPriority("1", "Low");
        handler.insertPriority("2", "High");
        // The arguments are id, date, agency, priority, language, title, text, so article 3 is
        // O'Brien News, High, English. Rows are inserted out of id order.
        handler.insertArticle("3", "2019-05-01", "2", "2", "1", "c", "It's 100% true");
        handler.insertArticle("1", "2018-01-01", "1", "1", "1", "a", "First text");
        handler.insertArticle("2", "2019-02-01", "1", "2", "2", "b", "Zweiter Text");
        // Agency 9 does not exist, so the join leaves article 4 out of every result.
        handler.insertArticle("4", "2019-03-01", "9", "1", "1", "no agency", "text");

        // The arguments are start date, end date, agency, priority, language, text; empty strings
        // and 0 set no condition.
        Cursor all = handler.queryArticles("", "", "", 0, "", "");
        assertEquals(Arrays.asList("1", "2", "3"), ids(all));
        // The apostrophe in the agency name checks that the value is quoted correctly.
        Cursor third = handler.queryArticles("", "", "O'Brien News", 0, "", "");
        third.moveToFirst();
        assertEquals(Arrays.asList("O'Brien News", "High", "English", "c"), Arrays.asList(
                third.getString(third.getColumnIndexOrThrow("agency")),
                third.getString(third.getColumnIndexOrThrow("priority")),
                third.getString(third.getColumnIndexOrThrow("language")),
                third.getString(third.getColumnIndexOrThrow("title"))));
        third.close();

        // The start bound includes 2019-02-01 and excludes 2018. The end bound 2019-04-30 excludes
        // 2019-05-01.
        assertEquals(Arrays.asList("2", "3"), ids(handler.queryArticles("2019-01-01", "", "", 0, "", "")));
        assertEquals(Arrays.asList("1", "2"), ids(handler.queryArticles("", "2019-04-30", "", 0, "", "")));
        assertEquals(Arrays.asList("2", "3"), ids(handler.queryArticles("", "", "", 2, "", "")));
        assertEquals(Arrays.asList("2"), ids(handler.queryArticles("", "", "", 0, "German", "")));
        // "it'S" matches "It's 100% true" without regard to case, with the apostrophe and the
        // percent sign in the text.
        assertEquals(Arrays.asList("3"), ids(handler.queryArticles("", "", "", 0, "", "it'S")));
        assertEquals(Arrays.asList("2"), ids(handler.queryArticles("2019-01-01", "2019-04-30", "Northwire", 2, "German", "TEXT")));
        // The conditions are joined with AND, so a language that does not fit empties a result
        // that would otherwise hold article 2.
        assertEquals(Arrays.asList(), ids(handler.queryArticles("2019-01-01", "2019-04-30", "Northwire", 2, "English", "")));
    }
}
