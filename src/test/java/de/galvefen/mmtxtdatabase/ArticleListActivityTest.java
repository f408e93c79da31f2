/*
 * Robolectric tests of the launcher list activity. They cover the first load of the CSV assets
 * into mmtxtdb.db under a progress dialog, reuse of a stored database, each filter field and the
 * priority spinner, filters kept across recreation, and a load that stops because an asset cannot
 * be opened. start drives the main looper until the loading dialog has been shown and dismissed.
 * The tests then read the list through holders, which creates and binds a holder for each adapter
 * position instead of depending on laid-out views. rows and titles flatten these holders into
 * strings so whole lists compare in order.
 */
package de.galvefen.mmtxtdatabase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {

    /** Starts the launcher activity and waits until its first load, if any, has ended. */
    static ActivityController<ArticleListActivity> start() throws InterruptedException {
        // setup runs the activity through create, start and resume, which is where the load
        // begins.
        ActivityController<ArticleListActivity> controller = Robolectric.buildActivity(ArticleListActivity.class).setup();
        long end = System.currentTimeMillis() + 20000;
        Dialog dialog;
        // The loop waits until a dialog exists and has been dismissed, or until 20 seconds have
        // passed. If no dialog is ever created, it runs the full 20 seconds.
        while (((dialog = ShadowDialog.getLatestDialog()) == null || dialog.isShowing())
                && System.currentTimeMillis() < end) {
            idle();
            // The sleep gives the background loading thread time to run between looper passes.
            Thread.sleep(10);
        }
        // the list is refreshed by a runnable that the loading thread posts after the dismissal
        Thread.sleep(200);
        idle();
        return controller;
    }

    static void idle() {
        // idleFor moves the paused main looper's clock 100 ms forward and runs every task that is
        // due by then, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The rows that the list shows, each as "date|agency|title". */
    static List<String> rows(ArticleListActivity activity) {
        List<String> rows = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : holders(activity)) {
            rows.add(text(holder, R.id.lc_date) + "|" + text(holder, R.id.lc_agency) + "|" + text(holder, R.id.lc_title));
        }
        return rows;
    }

    /**
     * One holder is created with view type 0 and bound for each position, so a click on its
     * itemView reaches whatever listener the adapter set while binding.
     */
    static List<RecyclerView.ViewHolder> holders(ArticleListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.article_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            holders.add(holder);
        }
        return holders;
    }

    static String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    static List<String> titles(ArticleListActivity activity) {
        List<String> titles = new ArrayList<>();
        for (String row : rows(activity)) {
            // The title is taken from after the last '|', which gives the whole title as long as
            // it contains no '|'.
            titles.add(row.substring(row.lastIndexOf('|') + 1));
        }
        return titles;
    }

    static void type(ArticleListActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    static void search(ArticleListActivity activity, int field) {
        ((EditText) activity.findViewById(field)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void firstStartLoadsTheAssetsAndListsEveryArticle() throws Exception {
        ArticleListActivity activity = start().get();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("mmtxtdb.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The count is 4 only if all four tables exist.
        assertEquals(4, android.database.DatabaseUtils.longForQuery(db,
                "SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name IN ('agencies', 'languages', 'priorities', 'articles')", null));
        db.close();
        List<String> rows = rows(activity);
        System.out.println("The list shows:\n  " + String.join("\n  ", rows));
        // Every article in the assets is listed, sorted by ascending date.
        assertEquals(Arrays.asList(
                "2017-03-14|Northwire|Harbour reopens after storm",
                "2018-06-02|Alpine Press|Neue Brücke eröffnet",
                "2018-11-20|Coastal Wire|Flood warning for the valley",
                "2019-01-09|Northwire|Regional election results",
                "2019-05-17|Alpine Press|Wetterbericht für Mai",
                "2019-05-30|Coastal Wire|Earthquake in the north",
                "2019-12-31|Northwire|Fireworks at midnight",
                "2020-02-29|Alpine Press|Leap day festival",
                "2021-07-04|Coastal Wire|Sommerferien beginnen",
                "2021-10-10|Northwire|Power outage in the capital"), rows);
    }

    @Test
    public void laterStartShowsWhatIsStoredWithoutLoadingAgain() throws Exception {
        ArticleListActivity first = start().get();
        Dialog firstDialog = ShadowDialog.getLatestDialog();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(first.getDatabasePath("mmtxtdb.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Article 10 is "Power outage in the capital". It stays missing on the second start only
        // if that start does not load the assets again.
        db.delete("articles", "id = ?", new String[] {"10"});
        db.close();

        ArticleListActivity later = start().get();

        // The same latest dialog means that the second start created no dialog.
        assertSame(firstDialog, ShadowDialog.getLatestDialog());
        assertEquals(9, rows(later).size());
        assertFalse(titles(later).contains("Power outage in the capital"));
    }

    @Test
    public void textFilterKeepsArticlesWhoseTextContainsItInAnyCase() throws Exception {
        ArticleListActivity activity = start().get();

        // The mixed case checks that matching ignores case. "Fireworks at midnight" has no
        // "harbour" in its title, so that match comes from its text.
        type(activity, R.id.filter_text_EditText, "hARBOUR");
        search(activity, R.id.filter_text_EditText);

        assertEquals(Arrays.asList("Harbour reopens after storm", "Fireworks at midnight"), titles(activity));
    }

    @Test
    public void dateFilterTakesPartialDatesAndEnter() throws Exception {
        ArticleListActivity activity = start().get();

        // "2019-05" in both fields stands for 2019-05-01 to 2019-05-31, which keeps the articles
        // of the 17th and the 30th.
        type(activity, R.id.filter_startDate_EditText, "2019-05");
        type(activity, R.id.filter_endDate_EditText, "2019-05");
        EditText end = activity.findViewById(R.id.filter_endDate_EditText);
        // The Enter key in the end field applies the filters, as the search action does.
        end.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();

        assertEquals(Arrays.asList("Wetterbericht für Mai", "Earthquake in the north"), titles(activity));
    }

    @Test
    public void dateBoundsExpandPartialDates() throws Exception {
        ArticleListActivity activity = start().get();
        // A year expands to 01-01 as a start bound and 12-31 as an end bound, and a month to its
        // first and last day (May gives 31). Full dates pass unchanged, and empty fields give
        // empty bounds. In the last case the end year comes before the start year, and the end
        // bound comes out empty while the start bound is kept.
        String[][] cases = {
                // start field, end field, start bound, end bound
                {"2019", "2019", "2019-01-01", "2019-12-31"},
                {"2019-05", "2019-05", "2019-05-01", "2019-05-31"},
                {"2019-05", "2019", "2019-05-01", "2019-12-31"},
                {"2019-05-17", "2019-06-02", "2019-05-17", "2019-06-02"},
                {"", "", "", ""},
                {"", "2018", "", "2018-12-31"},
                {"2020", "2018", "2020-01-01", ""},
        };
        for (String[] c : cases) {
            type(activity, R.id.filter_startDate_EditText, c[0]);
            type(activity, R.id.filter_endDate_EditText, c[1]);
            // The bounds are read from the fields each time they are asked for, so no search
            // action is needed between cases.
            assertArrayEquals(new String[] {c[2], c[3]},
                    new String[] {activity.getFilterStartDate(), activity.getFilterEndDate()});
        }
    }

    @Test
    public void agencyFilterKeepsThatAgencysArticles() throws Exception {
        ArticleListActivity activity = start().get();

        type(activity, R.id.filter_agency_EditText, "Alpine Press");
        search(activity, R.id.filter_agency_EditText);

        assertEquals(Arrays.asList("Neue Brücke eröffnet", "Wetterbericht für Mai", "Leap day festival"), titles(activity));
    }

    @Test
    public void priorityFilterKeepsArticlesOfAtLeastThePickedPriority() throws Exception {
        ArticleListActivity activity = start().get();
        Spinner spinner = activity.findViewById(R.id.filter_priority_Spinner);
        // The asset and the spinner are read side by side: position p must hold the name of the
        // priority whose id is p + 1.
        BufferedReader priorities = new BufferedReader(new InputStreamReader(activity.getAssets().open("priorities.csv"), "UTF-8"));
        for (int position = 0; position < spinner.getCount(); position++) {
            SimpleItem priority = SimpleItem.fromReader(priorities);
            assertEquals(position + 1, priority.id);
            assertEquals(priority.name, spinner.getItemAtPosition(position));
        }
        // After the last spinner position the asset has no further record, so the spinner holds
        // every priority and nothing else.
        assertEquals(null, SimpleItem.fromReader(priorities));

        // Position 2 is priority id 3. Changing the selection alone runs the filter again, without
        // a search action.
        spinner.setSelection(2);
        idle();

        assertEquals(Arrays.asList("Flood warning for the valley", "Earthquake in the north", "Power outage in the capital"), titles(activity));
    }

    @Test
    public void filtersSurviveRecreation() throws Exception {
        ActivityController<ArticleListActivity> controller = start();
        ArticleListActivity activity = controller.get();
        // The conditions combine: text "the", years 2018 to 2019, agency Coastal Wire and spinner
        // position 1 together leave two articles.
        type(activity, R.id.filter_text_EditText, "the");
        type(activity, R.id.filter_startDate_EditText, "2018");
        type(activity, R.id.filter_endDate_EditText, "2019");
        type(activity, R.id.filter_agency_EditText, "Coastal Wire");
        ((Spinner) activity.findViewById(R.id.filter_priority_Spinner)).setSelection(1);
        search(activity, R.id.filter_text_EditText);
        List<String> filtered = Arrays.asList("Flood warning for the valley", "Earthquake in the north");
        assertEquals(filtered, titles(activity));

        // recreate destroys the activity and builds a new one from its saved instance state.
        activity = controller.recreate().get();
        idle();

        assertEquals("the", ((EditText) activity.findViewById(R.id.filter_text_EditText)).getText().toString());
        assertEquals("2019", ((EditText) activity.findViewById(R.id.filter_endDate_EditText)).getText().toString());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.filter_priority_Spinner)).getSelectedItemPosition());
        assertEquals(filtered, titles(activity));
    }

    /** An installation whose languages asset is missing. */
    public static class MissingLanguagesApplication extends Application {
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.csv_filename_languages ? "missing.csv" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    @Config(application = MissingLanguagesApplication.class)
    public void missingAssetShowsItsNameStopsTheLoadAndTheAppGoesOn() throws Exception {
        long started = System.currentTimeMillis();
        ArticleListActivity activity = start().get();

        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cannot open missing.csv", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
        // The elapsed time must be at least 5 seconds, so the dialog shows the error for a while
        // before it is dismissed.
        assertTrue(System.currentTimeMillis() - started >= 5000);
        assertFalse(activity.isFinishing());
        // The database object is read through reflection because the field is private.
        Field database = ArticleListActivity.class.getDeclaredField("mmtxtdbDatabase");
        database.setAccessible(true);
        assertEquals(MmtxtdbDatabase.DBSTATUS_PARTIAL, ((MmtxtdbDatabase) database.get(activity)).dbStatus);
        assertEquals(0, rows(activity).size());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("mmtxtdb.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Agencies are stored (3 rows) but priorities are not, so the load stopped at the
        // languages file, after the agencies and before the priorities.
        assertEquals(3, android.database.DatabaseUtils.queryNumEntries(db, "agencies"));
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(db, "priorities"));
        db.close();
    }
}
