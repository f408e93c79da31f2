/*
 * Shows rows of an article cursor in a list. changeCursor looks up the positions of seven named
 * columns before giving the cursor to the superclass. newView inflates a row layout, and bindView
 * reads each row through those cached positions. bindView shows the date, agency and title, and
 * stores an Article built from all seven columns as the row's tag. The listener given to
 * setOnClickListener is attached at bind time, so rows bound before it is set keep the earlier
 * listener until they are bound again.
 */
package de.galvefen.mmtxtdatabase;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

public class MmtxtdbArticlesCursorAdapter extends CursorAdapter {

    private static final String TAG = "MTArticlesCursorAdapter";

    /**
     * Column positions cached by changeCursor, and bindView reads every row through them, so they
     * must belong to the current cursor.
     */
    private int idColumnIndex;
    private int dateColumnIndex;
    private int agencyColumnIndex;
    private int priorityColumnIndex;
    private int languageColumnIndex;
    private int titleColumnIndex;
    private int textColumnIndex;

    private View.OnClickListener onClickListener;

    MmtxtdbArticlesCursorAdapter(Context context) {
        // Starts with no cursor, so the list is empty until changeCursor supplies one. Flags 0
        // request neither automatic requery nor a content observer.
        super(context, null, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textDate = view.findViewById(R.id.lc_date);
        TextView textAgency = view.findViewById(R.id.lc_agency);
        TextView textTitle = view.findViewById(R.id.lc_title);

        int id = cursor.getInt(idColumnIndex);
        String date = cursor.getString(dateColumnIndex);
        String agency = cursor.getString(agencyColumnIndex);
        String priority = cursor.getString(priorityColumnIndex);
        String language = cursor.getString(languageColumnIndex);
        String title = cursor.getString(titleColumnIndex);
        String txt = cursor.getString(textColumnIndex);

        // The tag holds the whole row, including the priority, language and text that are not
        // displayed, so a click handler can read them from the clicked view.
        view.setTag(new Article(id, date, agency, priority, language, title, txt));

        textDate.setText(date);
        textAgency.setText(agency);
        textTitle.setText(title);

        // Assigned on every bind because row views are reused across positions.
        view.setOnClickListener(onClickListener);
    }

    @Override
    public void changeCursor(Cursor cursor) {
        Log.d(TAG, "changeCursor called.");
        this.idColumnIndex = cursor.getColumnIndexOrThrow("id");
        this.dateColumnIndex = cursor.getColumnIndexOrThrow("date");
        this.agencyColumnIndex = cursor.getColumnIndexOrThrow("agency");
        this.priorityColumnIndex = cursor.getColumnIndexOrThrow("priority");
        this.languageColumnIndex = cursor.getColumnIndexOrThrow("language");
        this.titleColumnIndex = cursor.getColumnIndexOrThrow("title");
        this.textColumnIndex = cursor.getColumnIndexOrThrow("text");
        super.changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list attaches the returned row itself.
        return LayoutInflater.from(context).inflate(R.layout.article_list_content, parent, false);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        Log.d(TAG, "setOnClickListener called.");
        this.onClickListener = onClickListener;
    }
}
