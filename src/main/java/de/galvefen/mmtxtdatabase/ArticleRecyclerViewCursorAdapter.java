/*
 * Lets a RecyclerView show rows from a database cursor by handing the row count, row creation and
 * binding to an MmtxtdbArticlesCursorAdapter, which holds the cursor and the click listener.
 */
package de.galvefen.mmtxtdatabase;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ArticleRecyclerViewCursorAdapter extends RecyclerView.Adapter<ArticleRecyclerViewCursorAdapter.TxtViewHolder> {

    private static final String TAG = "ARVCursorAdapter";
    private MmtxtdbArticlesCursorAdapter cursorAdapter;
    private final Context context;

    public ArticleRecyclerViewCursorAdapter(Context context) {
        this.context = context;
        cursorAdapter = new MmtxtdbArticlesCursorAdapter(context);
    }

    /**
     * Holds only the row view; all field handling stays in the inner cursor adapter.
     */
    protected class TxtViewHolder extends RecyclerView.ViewHolder {

        public TxtViewHolder(View v) {
            super(v);
        }

    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleRecyclerViewCursorAdapter.TxtViewHolder holder, final int position) {
        Cursor cursor = cursorAdapter.getCursor();
        // The inner adapter binds from the cursor's current row, so the cursor is moved to the
        // requested position first.
        cursor.moveToPosition(position);
        cursorAdapter.bindView(holder.itemView, context, cursor);
    }


    @NonNull
    @Override
    public TxtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row is created by the inner adapter's newView.
        View view = cursorAdapter.newView(context, cursorAdapter.getCursor(), parent);
        return new TxtViewHolder(view);
    }

    /**
     * Only forwards the cursor; the caller must call notifyDataSetChanged afterwards, as
     * ArticleListActivity.filter() does.
     */
    public void changeCursor(Cursor cursor) {
        Log.d(TAG, "changeCursor called.");
        cursorAdapter.changeCursor(cursor);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        Log.d(TAG, "setOnClickListener called.");
        cursorAdapter.setOnClickListener(onClickListener);
    }

}
