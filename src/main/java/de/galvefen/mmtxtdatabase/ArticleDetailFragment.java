/*
 * Shows the fields of one article in a detail layout. onCreate copies the strings stored under the
 * ARG_ keys into fields and sets the host activity's collapsing toolbar title. onViewCreated runs
 * later in the fragment lifecycle and writes those fields into the layout's TextViews. The
 * remaining lifecycle overrides only log and call super.
 */
package de.galvefen.mmtxtdatabase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ArticleDetailFragment extends Fragment {
    /**
     * These values equal the literal keys the detail activity uses when it fills the arguments
     * bundle, so a key changed here alone would leave that field unread.
     */
    public static final String ARG_ID = "id";
    public static final String ARG_FILENAME = "filename";
    public static final String ARG_DATE = "date";
    public static final String ARG_AGENCY = "agency";
    public static final String ARG_PRIORITY = "priority";
    public static final String ARG_LANGUAGE = "language";
    public static final String ARG_TITLE = "title";
    public static final String ARG_TEXT = "text";

    // others
    private static final String TAG = "ArticleDetailFragment";

    /**
     * These are set only in onCreate, and only when the arguments hold an id; otherwise
     * onViewCreated shows their default values.
     */
    private int id;
    private String filename;
    private String date;
    private String agency;
    private String priority;
    private String language;
    private String title;
    private String text;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ArticleDetailFragment() {}

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach called.");

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate called.");

        super.onCreate(savedInstanceState);

        // The id key alone decides whether any field is read; any other key that is absent gives
        // null for its field.
        if (getArguments().containsKey("id")) {
            Log.d(TAG, "restoring from arguments bundle.");

            // The id arrives as a decimal string; a non-numeric value makes parseInt throw
            // NumberFormatException here.
            id = Integer.parseInt(getArguments().getString(ARG_ID));
            filename = getArguments().getString(ARG_FILENAME);
            date = getArguments().getString(ARG_DATE);
            agency = getArguments().getString(ARG_AGENCY);
            priority = getArguments().getString(ARG_PRIORITY);
            language = getArguments().getString(ARG_LANGUAGE);
            title = getArguments().getString(ARG_TITLE);
            text = getArguments().getString(ARG_TEXT);

            Activity activity = this.getActivity();
            // The toolbar is part of the host activity's layout, because the fragment's own view
            // does not exist yet in onCreate; the null check covers hosts whose layout has no
            // toolbar_layout.
            CollapsingToolbarLayout appBarLayout = activity.findViewById(R.id.toolbar_layout);
            if (appBarLayout != null) {
                appBarLayout.setTitle(title);
            }
        }
        else {
            Log.d(TAG, "data not found in arguments bundle.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView called.");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.article_detail, container, false);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy called.");

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView called.");

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach called.");

        super.onDetach();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause called.");

        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume called.");

        super.onResume();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart called.");

        super.onStart();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop called.");

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated called.");

        // This runs after onCreate, so the fields read from the arguments are ready to copy into
        // the TextViews below.
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.file_TextView)).setText(filename);
        ((TextView) view.findViewById(R.id.date_TextView)).setText(date);
        ((TextView) view.findViewById(R.id.agency_TextView)).setText(agency);
        ((TextView) view.findViewById(R.id.priority_TextView)).setText(priority);
        ((TextView) view.findViewById(R.id.language_TextView)).setText(language);
        ((TextView) view.findViewById(R.id.title_TextView)).setText(title);
        ((TextView) view.findViewById(R.id.text_TextView)).setText(text);
    }
}
