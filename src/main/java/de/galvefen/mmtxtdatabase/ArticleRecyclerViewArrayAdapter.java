/*
 * Adapts an in-memory list of Article objects to RecyclerView rows that show date, agency and
 * title. Each bound row carries its Article as the view tag and shares the one click listener, so
 * a click handler can recover the article from the view alone.
 */
package de.galvefen.mmtxtdatabase;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ArticleRecyclerViewArrayAdapter extends RecyclerView.Adapter<ArticleRecyclerViewArrayAdapter.TxtViewHolder> {

    private static final String TAG = "ARVArrayAdapter";
    /**
     * Set through setList, which must happen before the RecyclerView asks for the item count;
     * setList does not notify the RecyclerView itself.
     */
    private List<Article> list;
    private final Context context;
    private View.OnClickListener onClickListener;

    ArticleRecyclerViewArrayAdapter(Context context) {
        this.context = context;
    }

    /**
     * Caches the three TextViews of a row so that binding does not look them up again.
     */
    protected class TxtViewHolder extends RecyclerView.ViewHolder {
        final TextView dateTextView;
        final TextView agencyTextView;
        final TextView titleTextView;
        TxtViewHolder(View v) {
            super(v);
            dateTextView = v.findViewById(R.id.lc_date);
            agencyTextView = v.findViewById(R.id.lc_agency);
            titleTextView = v.findViewById(R.id.lc_title);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(TxtViewHolder holder, int position) {
        Article article = list.get(position);
        // The tag is how the shared click listener finds out which article was tapped.
        holder.itemView.setTag(article);
        holder.dateTextView.setText(article.date);
        holder.agencyTextView.setText(article.agency);
        holder.titleTextView.setText(article.title);
        holder.itemView.setOnClickListener(onClickListener);
    }


    @Override
    public TxtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_list_content, parent, false);
        return new TxtViewHolder(view);
    }

    void setList(List<Article> list) {
        Log.d(TAG, "setList called.");
        this.list = list;
    }

    void setOnClickListener(View.OnClickListener onClickListener) {
        Log.d(TAG, "setOnClickListener called.");
        this.onClickListener = onClickListener;
    }

}
