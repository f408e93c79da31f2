package de.galvefen.mmtxtdatabase;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shows one article in an ArticleDetailFragment and offers a web search for its title.
 */
public class ArticleDetailActivity extends AppCompatActivity {
    // others
    private static final String TAG = "ArticleDetailActivity";

    // data values
    private String currentTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate called.");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);

        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        final FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "fab.onClickListener.onClick called.");

                try {
                    // The title is URL-encoded so spaces and symbols survive inside the query
                    // string.
                    final String url = "http://www.google.com/search?q="
                            + URLEncoder.encode(currentTitle, "UTF-8");
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    Log.e(TAG, "fab.onClickListener.onClick called, Google web site not opened.");
                } catch (UnsupportedEncodingException e) {
                    Log.e(TAG, "fab.onClickListener.onClick called, unsupported encoding.");
                }
            }
        });

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        // The intent still holds the title after a re-create, so the search button keeps working.
        currentTitle = getIntent().getStringExtra("title");
        if (savedInstanceState != null) {
            Log.d(TAG, "ignoring savedInstanceState.");

            return;
        }
        Log.d(TAG, "no savedInstanceState received.");

        // Create the detail fragment and add it to the activity
        // using a fragment transaction.
        Bundle arguments = new Bundle();
        // Extras are copied under the fragment's ARG_ keys, whose values equal the literal key
        // names used here.
        arguments.putString("id", getIntent().getStringExtra(ArticleDetailFragment.ARG_ID));
        arguments.putString("filename", getIntent().getStringExtra(ArticleDetailFragment.ARG_FILENAME));
        arguments.putString("date", getIntent().getStringExtra(ArticleDetailFragment.ARG_DATE));
        arguments.putString("agency", getIntent().getStringExtra(ArticleDetailFragment.ARG_AGENCY));
        arguments.putString("priority", getIntent().getStringExtra(ArticleDetailFragment.ARG_PRIORITY));
        arguments.putString("language", getIntent().getStringExtra(ArticleDetailFragment.ARG_LANGUAGE));
        arguments.putString("title", getIntent().getStringExtra(ArticleDetailFragment.ARG_TITLE));
        arguments.putString("text", getIntent().getStringExtra(ArticleDetailFragment.ARG_TEXT));
        final ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(arguments);
        // Only runs on a first start, so a re-created activity does not add a second fragment.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.article_detail_container, fragment)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handles the Up arrow enabled above by closing this screen.
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button; close this activity.
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
