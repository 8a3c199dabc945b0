/*
 * Keeps a search history in its own private preferences file as a JSON array of strings and shows
 * it as tappable rows. The constructor shows the whole history. loadSuggestions first stores the
 * term, then narrows the rows to the matches, and clear widens them back. Every step rereads the
 * stored JSON, so items is only a view of the history, filtered or not, and is never written back.
 */
package com.app.onlynews.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.newsbook.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Earlier search terms for the search screen's suggestion panel. The terms live in a prefs file
 * of this adapter, newest first, without duplicates (ignoring case) and at most MAX_TERMS of them.
 * After a search the list holds the remembered terms that contain it; clear() drops that filter
 * and shows them all again.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
    private static final String PREFS_FILE = "search_suggestions_sp";
    private static final String KEY_TERMS = "search_suggestions";
    /**
     * When a new term pushes the count past this, the oldest terms are dropped.
     */
    private static final int MAX_TERMS = 20;

    private final SharedPreferences prefs;
    /**
     * The rows shown now: either the full history or the part that matched the last term.
     */
    private final List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, String term, int pos);
    }

    public SuggestionAdapter(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        items.addAll(readTerms());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Remembers the term as the newest one and shows the remembered terms that contain it.
     */
    public void loadSuggestions(String term) {
        List<String> terms = readTerms();
        // Walks backwards, so removing an entry does not shift the ones still to check. Example:
        // history [News, sports, NEWS] with term "news" removes index 2, then index 0, leaving
        // [sports] before the term goes in front.
        for (int i = terms.size() - 1; i >= 0; i--) {
            if (terms.get(i).equalsIgnoreCase(term)) {
                terms.remove(i);
            }
        }
        terms.add(0, term);
        // Trims from the end, where the oldest terms are. With 20 stored and a new term, the list
        // reaches 21 and loses its last entry. A repeated term was removed above, so it causes no
        // trim.
        while (terms.size() > MAX_TERMS) {
            terms.remove(terms.size() - 1);
        }
        // apply writes to disk later, but the preferences object returns the new value at once, so
        // the next readTerms already sees it.
        prefs.edit().putString(KEY_TERMS, new JSONArray(terms).toString()).apply();

        // Matching is a case-insensitive substring test; Locale.ROOT keeps the lowercasing
        // independent of the device language. The term itself always matches, so after a search
        // the list is never empty.
        String needle = term.toLowerCase(Locale.ROOT);
        items.clear();
        for (String t : terms) {
            if (t.toLowerCase(Locale.ROOT).contains(needle)) {
                items.add(t);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the filter: every remembered term is listed again.
     */
    public void clear() {
        items.clear();
        items.addAll(readTerms());
        notifyDataSetChanged();
    }

    private List<String> readTerms() {
        List<String> terms = new ArrayList<>();
        try {
            // A missing key reads as an empty array, so the first run has an empty history.
            JSONArray array = new JSONArray(prefs.getString(KEY_TERMS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                terms.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A damaged entry counts as no history.
            terms.clear();
        }
        return terms;
    }

    @NonNull
    @Override
    public SuggestionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SuggestionViewHolder holder, int position) {
        // The term is captured at bind; the position is read at click time.
        final String term = items.get(position);
        holder.text.setText(term);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, term, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SuggestionViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        SuggestionViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.suggestion_text);
        }
    }
}
