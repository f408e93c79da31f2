/*
 * Robolectric tests of the article detail view, which opens as its own activity after a tap on a
 * list row, or as a pane beside the list on a wide screen. They reuse the list test's start,
 * holders and idle helpers to launch the list with loaded data and bind its rows. details reads
 * the seven detail text views in a fixed order, so a whole screen compares as one list.
 * openThirdArticle captures the intent that a row tap starts and builds the detail activity from
 * it, and assertWebSearchFor checks the view intent that the floating button sends.
 */
package de.galvefen.mmtxtdatabase;

import static de.galvefen.mmtxtdatabase.ArticleListActivityTest.holders;
import static de.galvefen.mmtxtdatabase.ArticleListActivityTest.idle;
import static de.galvefen.mmtxtdatabase.ArticleListActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    /**
     * Title of the article in the third list row, dated 2018-11-20.
     */
    static final String TITLE = "Flood warning for the valley";

    static String[] details(Activity activity) {
        // The order is file, date, agency, priority, language, title, text, so index 5 of the
        // result is the title, as the two-pane test relies on.
        int[] ids = {R.id.file_TextView, R.id.date_TextView, R.id.agency_TextView, R.id.priority_TextView,
                R.id.language_TextView, R.id.title_TextView, R.id.text_TextView};
        String[] details = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            details[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
        }
        return details;
    }

    /** Taps the third row (article 3) of the list and returns the detail screen that it opens. */
    static ArticleDetailActivity openThirdArticle(ArticleListActivity list) {
        holders(list).get(2).itemView.performClick();
        // The shadow hands out each recorded start once, so a later call sees only activities
        // started after this one.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the captured intent gives the detail activity the same extras that a real
        // start would.
        return Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
    }

    static void assertWebSearchFor(Activity activity, String title) {
        activity.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Each space becomes '+', so "Flood warning for the valley" is expected as
        // "Flood+warning+for+the+valley"; no other character is escaped.
        assertEquals("http://www.google.com/search?q=" + title.replace(' ', '+'), intent.getDataString());
    }

    @Test
    public void tappedRowOpensTheDetailScreenWhoseUpButtonClosesIt() throws Exception {
        ArticleDetailActivity detail = openThirdArticle(start().get());

        assertEquals(Arrays.asList("tx000002.txt", "2018-11-20", "Coastal Wire", "High", "English", TITLE,
                "Officials said: \"Leave the valley before nightfall.\""), Arrays.asList(details(detail)));
        assertEquals(TITLE, ((CollapsingToolbarLayout) detail.findViewById(R.id.toolbar_layout)).getTitle().toString());

        // android.R.id.home is the toolbar's up button.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp")
    public void twoPanesShowTheTappedArticleBesideTheList() throws Exception {
        ArticleListActivity list = start().get();

        holders(list).get(2).itemView.performClick();
        idle();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(TITLE, details(list)[5]);

        holders(list).get(5).itemView.performClick();
        idle();
        assertEquals(Arrays.asList("tx000005.txt", "2019-05-30", "Coastal Wire", "High", "English", "Earthquake in the north",
                "A strong earthquake shook the north.\nNo damage was reported."), Arrays.asList(details(list)));
        // After a second tap one fragment remains, so the new detail replaces the old one instead
        // of stacking.
        assertEquals(1, list.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void floatingButtonsSearchTheWebForTheTappedTitle() throws Exception {
        ArticleListActivity list = start().get();
        // no row tapped yet: nothing to search for
        list.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
        ArticleDetailActivity detail = openThirdArticle(list);

        assertWebSearchFor(detail, TITLE);
        // The list's own button also searches the last tapped title, even after the detail
        // activity has opened.
        assertWebSearchFor(list, TITLE);

        // re-created, e.g. on rotation
        assertWebSearchFor(Robolectric.buildActivity(ArticleDetailActivity.class, detail.getIntent()).setup().recreate().get(), TITLE);
    }
}
