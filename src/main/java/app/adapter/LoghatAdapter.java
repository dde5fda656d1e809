/*
 * Shows a list of WordEntry rows through one layout that holds two sections. Entries whose
 * wordType is 3 fill only the ayah header section, and every other entry fills the word section
 * with two texts. Each bind reads text sizes and font names from AppPreferences, so a changed
 * preference shows up as rows are rebound. The constructor stores the caller's list itself, so
 * later edits to it are what the adapter reads.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import app.prefs.AppPreferences;
import app.quran.data.WordEntry;
import app.util2.ViewUtils;

public class LoghatAdapter extends RecyclerView.Adapter<LoghatAdapter.LoghatViewHolder> {
    /**
     * Held by reference and read directly by getItemCount, so edits to this list reach the screen
     * only after the adapter is notified of them.
     */
    private ArrayList<WordEntry> items;
    private Context context;

    public LoghatAdapter(Context context, ArrayList<WordEntry> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull LoghatViewHolder holder, int position) {
        // The row is looked up by getAdapterPosition rather than the position argument; a position
        // at or past the end returns early and leaves the recycled views as they were.
        if (items == null || holder.getAdapterPosition() >= items.size()) {
            return;
        }
        WordEntry word = items.get(holder.getAdapterPosition());
        if (word == null) {
            return;
        }
        // type 3 marks an ayah header row
        if (word.wordType == 3) {
            // Both sections are toggled in each branch because a recycled holder may last have
            // shown the other kind of row.
            holder.ayeLayout.setVisibility(View.VISIBLE);
            holder.wordLayout.setVisibility(View.GONE);
            // Example: ayahNumber 7 gives the aye string, a space, then 7.
            holder.ayeText.setText(context.getString(R.string.aye) + " " + word.ayahNumber);

            ViewUtils.setTextSizePx(holder.ayeText,context.getResources().getDimension(R.dimen.public_size_16));
        } else {
            holder.ayeLayout.setVisibility(View.GONE);
            holder.wordLayout.setVisibility(View.VISIBLE);

            holder.wordArText.setText(word.translation);
            holder.wordFaText.setText(word.meaningFa);

            // setTextSizePx takes pixels, matching the getDimension value used for the header, and
            // the preference values are passed the same way.
            ViewUtils.setTextSizePx(holder.wordArText,AppPreferences.getFontSizeArabi(context));
            ViewUtils.setTextSizePx(holder.wordFaText,AppPreferences.getFontSizeFarsi(context));
            // A font name with no file under fonts/ makes createFromAsset throw; the catch keeps
            // the prior typeface, and if the Arabic font fails the Persian one is not tried.
            try {
                holder.wordArText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + AppPreferences.getTypeFaceArabi(context)));
                holder.wordFaText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + AppPreferences.getTypeFaceFarsi(context)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Header rows take positions too. Example: positions 0 and 2 get column_3, position 1
            // gets column_1, and a word right after a header at position 4 is odd and gets
            // column_1.
            if (holder.getAdapterPosition() % 2 == 0) {
                holder.wordLayout.setBackgroundColor(context.getResources().getColor(R.color.column_3));
            } else {
                holder.wordLayout.setBackgroundColor(context.getResources().getColor(R.color.column_1));
            }
        }
    }

    @NonNull
    @Override
    public LoghatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_loghatname, parent, false);
        return new LoghatViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the five views of adapter_loghatname once per inflated row so that binding does no
     * lookups.
     */
    static class LoghatViewHolder extends RecyclerView.ViewHolder {
        TextView ayeText, wordArText, wordFaText;
        LinearLayout ayeLayout, wordLayout;

        public LoghatViewHolder(@NonNull View itemView) {
            super(itemView);
            ayeLayout = itemView.findViewById(R.id.llListViewLoghatnameAye);
            wordLayout = itemView.findViewById(R.id.llListViewLoghatnameWord);
            ayeText = itemView.findViewById(R.id.txtListViewLoghatnameAye);
            wordFaText = itemView.findViewById(R.id.txtllListViewLoghatnameWordFa);
            wordArText = itemView.findViewById(R.id.txtllListViewLoghatnameWordAr);
        }
    }
}
