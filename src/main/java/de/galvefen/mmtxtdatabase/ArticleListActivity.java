/*
 * Shows the article list with a row of filter fields, backed by a database cursor. Every filter
 * change goes through filter(), which reads the filter getters, asks MmtxtdbDatabase for a new
 * selection and hands the resulting cursor to the RecyclerView adapter. Tapping a row passes the
 * Article's fields either to a fragment in the side pane or to a separate detail activity. It also
 * remembers the row's title for the floating button's web search. When the database reports it is
 * empty, onCreate loads it on a worker thread with a progress dialog and runs filter() again on
 * the main thread afterwards. Filter field contents survive re-creation through the saved instance
 * state.
 */
package de.galvefen.mmtxtdatabase;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * An activity representing a list of Articles. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link ArticleDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 */
public class ArticleListActivity extends AppCompatActivity {

    private static final String TAG = "ArticleListActivity";

    /**
     * Whether or not the activity is in two-pane mode.
     */
    private boolean twoPane;

    /**
     * Each STATE_ key stores the raw contents of the widget declared next to it;
     * onSaveInstanceState writes them and onCreate reads them back with the same keys.
     */
    private static final String STATE_FILTERTEXT="filterText";
    private EditText filterTextEditText;
    private static final String STATE_FILTERSTARTDATE="filterStartDate";
    private EditText filterStartDateEditText;
    private static final String STATE_FILTERENDDATE="filterEndDate";
    private EditText filterEndDateEditText;
    private static final String STATE_FILTERAGENCY="filterAgency";
    private EditText filterAgencyEditText;
    private static final String STATE_FILTERPRIORITY="filterPriority";
    private Spinner filterPrioritySpinner;

    /**
     * Created and opened in onCreate; holds the current selection whose cursor feeds
     * arvCursorAdapter.
     */
    private MmtxtdbDatabase mmtxtdbDatabase;
    private RecyclerView recyclerView;
    private View.OnClickListener onClickListener;
    /**
     * The adapter actually attached to the list; filter() swaps its cursor.
     */
    private ArticleRecyclerViewCursorAdapter arvCursorAdapter;
    private ArticleRecyclerViewArrayAdapter arvArrayAdapter;

    /**
     * Title of the most recently tapped article, used by the floating button; null until the first
     * tap.
     */
    private String currentTitle;

    /**
     * Expands a partial start date to the first day of its period. Four characters (a year, yyyy)
     * become yyyy-01-01, and seven characters (yyyy-mm) become yyyy-mm-01. Any other length is
     * returned unchanged, and an empty field means no lower bound.
     */
    String getFilterStartDate()
    {
        Log.d(TAG, "getFilterStartDate called.");
        String filterStartDateString = filterStartDateEditText.getText().toString();
        if (filterStartDateString.isEmpty()) {
            return "";
        }
        if (filterStartDateString.length()==4) {
            return filterStartDateString+"-01-01";
        }
        if (filterStartDateString.length()==7) {
            return filterStartDateString+"-01";
        }
        return filterStartDateString;
    }

    /**
     * Expands a partial end date to the end of its period and returns "" for no upper bound: a
     * year yyyy becomes yyyy-12-31, and a month yyyy-mm becomes yyyy-mm-31 whatever the month.
     */
    String getFilterEndDate()
    {
        Log.d(TAG, "getFilterEndDate called.");
        String filterEndDateString = filterEndDateEditText.getText().toString();
        if (filterEndDateString.isEmpty()) {
            return "";
        }
        if (filterEndDateString.length()==4) {
            filterEndDateString = filterEndDateString+"-12-31";
        }
        // This check reads the already updated variable, but a four-character year has grown to
        // ten characters by now, so it is not extended a second time.
        if (filterEndDateString.length()==7) {
            filterEndDateString = filterEndDateString+"-31";
        }
        // Both bounds are compared expanded, as strings. An end date that sorts before the start
        // date drops the upper bound instead of producing an empty result. An empty start field
        // never triggers this, because any non-empty text sorts after "".
        if (filterEndDateString.compareTo(getFilterStartDate())<0) {
            return "";
        }
        return filterEndDateString;
    }

    String getFilterAgency()
    {
        Log.d(TAG, "getFilterAgency called.");
        return filterAgencyEditText.getText().toString();
    }

    /**
     * The spinner position is zero-based, so the database receives 1 for the first entry, 2 for
     * the second, and so on; the saved state keeps the raw position, not this value.
     */
    int getFilterPriority()
    {
        Log.d(TAG, "getFilterPriority called.");
        return  filterPrioritySpinner.getSelectedItemPosition()+1;
    }

    /**
     * Not used yet, always returns an empty filter.
     */
    String getFilterLanguage()
    {
        Log.d(TAG, "getFilterLanguage called.");
        return "";
    }

    String getFilterText()
    {
        Log.d(TAG, "getFilterText called.");
        return filterTextEditText.getText().toString();
    }

    /**
     * Re-queries with the current contents of all filter fields and shows the result; called from
     * the editor listeners, the priority spinner and after the background load. It needs
     * mmtxtdbDatabase and arvCursorAdapter, both set up in onCreate once the database has opened.
     */
    void filter()
    {
        Log.d(TAG, "filter called.");
        mmtxtdbDatabase.updateSelection(
                getFilterStartDate(),
                getFilterEndDate(),
                getFilterAgency(),
                getFilterPriority(),
                getFilterLanguage(),
                getFilterText()
        );
        arvCursorAdapter.changeCursor(mmtxtdbDatabase.getCursor());
        // The wrapper only forwards the new cursor to its inner cursor adapter, so the
        // RecyclerView must be told separately that every row may have changed.
        arvCursorAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate called.");
        super.onCreate(savedInstanceState);

        // A Handler created here belongs to the main thread, so MmProgressDialog posts the dialog
        // updates requested from the loader thread to the UI thread.
        Handler handler = new Handler();
        MmProgressDialog mpd = new MmProgressDialog(this, handler);

        setContentView(R.layout.activity_article_list);

        // Only layouts that contain the detail container put the activity in two-pane mode;
        // twoPane is not set anywhere else.
        if (findViewById(R.id.article_detail_container) != null) {
            // If the detail container view is present, then the
            // activity should be in two-pane mode.
            twoPane = true;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        filterTextEditText = findViewById(R.id.filter_text_EditText);
        filterStartDateEditText = findViewById(R.id.filter_startDate_EditText);
        filterEndDateEditText = findViewById(R.id.filter_endDate_EditText);
        filterAgencyEditText = findViewById(R.id.filter_agency_EditText);
        filterPrioritySpinner = findViewById(R.id.filter_priority_Spinner);

        // Restored text is the raw input, so partial dates come back exactly as typed and are
        // expanded again by the getters.
        if (savedInstanceState != null) {
            Log.d(TAG, "restoring from savedInstanceState.");
            filterTextEditText.setText(savedInstanceState.getString(STATE_FILTERTEXT));
            filterStartDateEditText.setText(savedInstanceState.getString(STATE_FILTERSTARTDATE));
            filterEndDateEditText.setText(savedInstanceState.getString(STATE_FILTERENDDATE));
            filterAgencyEditText.setText(savedInstanceState.getString(STATE_FILTERAGENCY));
            filterPrioritySpinner.setSelection(savedInstanceState.getInt(STATE_FILTERPRIORITY));
        }
        else {
            Log.d(TAG, "no savedInstanceState received.");
            filterTextEditText.setText("");
            filterStartDateEditText.setText("");
            filterEndDateEditText.setText("");
            filterAgencyEditText.setText("");
            filterPrioritySpinner.setSelection(0);
        }

        // The four text fields share the same editor handling: the soft keyboard's search action
        // or a hardware Enter press hides the keyboard and applies all filters, not only this
        // field's.
        filterTextEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d(TAG, "filterTextEditText.onEditorAction called, Action ID = " + actionId + ", KeyEvent = " + event + ".");
                IBinder binder = v.getWindowToken();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(ArticleListActivity.INPUT_METHOD_SERVICE);
                // IME_ACTION_SEARCH arrives from the soft keyboard's search key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputMethodManager.hideSoftInputFromWindow(binder, 0);
                    filter();
                    return true;
                }
                // A hardware Enter arrives as IME_NULL with a KeyEvent; reacting only to its
                // ACTION_DOWN half keeps one key press from filtering twice.
                if (actionId == EditorInfo.IME_NULL && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    inputMethodManager.hideSoftInputFromWindow(binder, 0);
                    filter();
                    return true;
                }
                // Returning false leaves every other action to the editor's default behaviour.
                return false;
            }
        });

        // Same handling as the text field; the start date is expanded only when filter() calls
        // getFilterStartDate.
        filterStartDateEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d(TAG, "filterStartDateEditText.onEditorAction called, Action ID = " + actionId + ", KeyEvent = " + event + ".");
                IBinder binder = v.getWindowToken();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(ArticleListActivity.INPUT_METHOD_SERVICE);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputMethodManager.hideSoftInputFromWindow(binder, 0);
                    filter();
                    return true;
                }
                if (actionId == EditorInfo.IME_NULL && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    inputMethodManager.hideSoftInputFromWindow(binder, 0);
                    filter();
                    return true;
                }
                return false;
            }
        });

        // Same handling; filtering here re-reads both date fields, since the end-date check
        // depends on the start date.
        filterEndDateEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d(TAG, "filterEndDateEditText.onEditorAction called, Action ID = " + actionId + ", KeyEvent = " + event + ".");
                IBinder binder = v.getWindowToken();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(ArticleListActivity.INPUT_METHOD_SERVICE);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputMethodManager.hideSoftInputFromWindow(binder, 0);
                    filter();
                    return true;
                }
                if (actionId == EditorInfo.IME_NULL && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    inputMethodManager.hideSoftInputFromWindow(binder, 0);
                    filter();
                    return true;
                }
                return false;
            }
        });

        // Same handling for the agency field, whose text is passed to the database as typed.
        filterAgencyEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.d(TAG, "filterAgencyEditText.onEditorAction called, Action ID = " + actionId + ", KeyEvent = " + event + ".");
                IBinder binder = v.getWindowToken();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(ArticleListActivity.INPUT_METHOD_SERVICE);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputMethodManager.hideSoftInputFromWindow(binder, 0);
                    filter();
                    return true;
                }
                if (actionId == EditorInfo.IME_NULL && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    inputMethodManager.hideSoftInputFromWindow(binder, 0);
                    filter();
                    return true;
                }
                return false;
            }
        });

        filterPrioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "filterFieldSpinner.onItemSelected called.");
                // Priority is applied as soon as a new entry is chosen, with no Enter key needed.
                filter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.d(TAG, "filterFieldSpinner.onNothingSelected called.");
            }

        });

        // One listener serves every row; it needs the clicked view's tag to be an Article, as set
        // when the row was bound.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClickListener.onClick called.");
                Article article = (Article) view.getTag();
                // Stored before the branch, so the floating button searches for this article in
                // both layouts.
                currentTitle = article.title;
                // Both branches pass the same eight string keys, so the fragment and the detail
                // activity receive identical values.
                if (twoPane) {
                    Bundle arguments = new Bundle();
                    arguments.putString("id", article.getIdString());
                    arguments.putString("filename", article.getFileName());
                    arguments.putString("date", article.date);
                    arguments.putString("agency", article.agency);
                    arguments.putString("priority", article.priority);
                    arguments.putString("language", article.language);
                    arguments.putString("title", article.title);
                    arguments.putString("text", article.text);
                    ArticleDetailFragment fragment = new ArticleDetailFragment();
                    fragment.setArguments(arguments);
                    // replace() swaps out any detail fragment shown before, so the side pane holds
                    // one article at a time.
                    getSupportFragmentManager().beginTransaction().replace(R.id.article_detail_container, fragment).commit();
                } else {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, ArticleDetailActivity.class);
                    intent.putExtra("id", article.getIdString());
                    intent.putExtra("filename", article.getFileName());
                    intent.putExtra("date", article.date);
                    intent.putExtra("agency", article.agency);
                    intent.putExtra("priority", article.priority);
                    intent.putExtra("language", article.language);
                    intent.putExtra("title", article.title);
                    intent.putExtra("text", article.text);
                    context.startActivity(intent);
                }
            }
        };

        recyclerView = findViewById(R.id.article_list);

        mmtxtdbDatabase = new MmtxtdbDatabase();
        // The first selection is built from the field values set above, so a re-created activity
        // shows the same filtered list at once. If the database cannot be opened, the activity
        // finishes and no adapter is attached.
        if (mmtxtdbDatabase.openDatabase(this)) {
            mmtxtdbDatabase.updateSelection(
                    getFilterStartDate(),
                    getFilterEndDate(),
                    getFilterAgency(),
                    getFilterPriority(),
                    getFilterLanguage(),
                    getFilterText()
            );
            arvCursorAdapter = new ArticleRecyclerViewCursorAdapter(this);
            arvCursorAdapter.changeCursor(mmtxtdbDatabase.getCursor());
            arvCursorAdapter.setOnClickListener(onClickListener);
            recyclerView.setAdapter(arvCursorAdapter);
        }
        else {
            Log.e(TAG, "Error returned from mmtxtdbDatabase openDatabase call.");
            finish();
        }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Log.d(TAG, "fab.onClickListener.onClick called.");
                    // currentTitle stays null until an article has been clicked; until then there
                    // is nothing to search for.
                    if (currentTitle == null) {
                        return;
                    }
                    try {
                        // The title is URL-encoded as UTF-8, so spaces become + and reserved
                        // characters are percent-escaped; for example a title "a&b c" yields
                        // q=a%26b+c.
                        String url = "http://www.google.com/search?q=" + URLEncoder.encode(currentTitle, "UTF-8");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException ex) {
                        Log.e(TAG, "fab.onClickListener.onClick called, Google web site not opened.");
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "fab.onClickListener.onClick called, unsupported encoding.");
                    }
                }
        });

        // Load the database contents in the background, then refresh the list.
        if (mmtxtdbDatabase.dbStatus == MmtxtdbDatabase.DBSTATUS_EMPTY) {
            // Loading happens only while the database reports DBSTATUS_EMPTY, so an activity
            // re-created after a completed load skips it; the worker receives the application
            // context rather than the activity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                        // Runs off the main thread; mpd carries any dialog updates to the main
                        // thread through the handler created at the top of onCreate.
                        mmtxtdbDatabase.loadDatabase(getApplicationContext(), mpd);
                        // Swapping the cursor and notifying the adapter touch views, so filter()
                        // is moved back onto the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A destroyed activity shows no list any more; one re-created
                                // in its place has built its own selection in onCreate.
                                if (!isDestroyed()) {
                                    filter();
                                }
                            }
                        });
                }
            }).start();
        }

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy called.");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause called.");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart called.");
        super.onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState called.");
        super.onRestoreInstanceState(savedInstanceState);
        // We will restore the EditText only in onCreate().
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume called.");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState called, saving to outState.");
        // Saves the raw field text, not the expanded dates, and the spinner's zero-based position,
        // under the same keys onCreate reads.
        outState.putString(STATE_FILTERTEXT, filterTextEditText.getText().toString());
        outState.putString(STATE_FILTERSTARTDATE, filterStartDateEditText.getText().toString());
        outState.putString(STATE_FILTERENDDATE, filterEndDateEditText.getText().toString());
        outState.putString(STATE_FILTERAGENCY, filterAgencyEditText.getText().toString());
        outState.putInt(STATE_FILTERPRIORITY, filterPrioritySpinner.getSelectedItemPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart called.");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop called.");
        super.onStop();
    }

}
