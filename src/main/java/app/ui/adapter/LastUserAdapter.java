/*
 * Binds each ReadingBookmark of the caller's list to a row. getLabel gives the name, getText the
 * join date, and getPosition the page count, which is formatted and put into a string resource.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import app.telralor.ReadingBookmark;
import app.util2.ViewUtils;

import java.util.ArrayList;

/**
 * Lists the last members of a khatm group (statistics screen): name, join date and pages taken.
 */
public class LastUserAdapter extends RecyclerView.Adapter<LastUserAdapter.LastUserViewHolder> {

    private Context context;
    /**
     * Kept as given, not copied; changes the caller makes show only after it notifies the adapter.
     */
    private ArrayList<ReadingBookmark> items;

    public LastUserAdapter(Context context, ArrayList<ReadingBookmark> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public LastUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LastUserViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_telralor_last_user, parent, false));
    }

    @Override
    public void onBindViewHolder(LastUserViewHolder holder, int position) {
        ReadingBookmark item = items.get(position);
        holder.title.setText(item.getLabel());
        // A null text shows as empty. Otherwise every dash becomes a slash, so "1403-01-05" shows
        // as "1403/01/05".
        holder.date.setText(item.getText() == null ? "" : item.getText().replace("-", "/"));
        // ViewUtils.formatNumber shapes the count before it fills the placeholder of
        // telralor_last_user_read.
        holder.read.setText(context.getString(R.string.telralor_last_user_read, ViewUtils.formatNumber(item.getPosition())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class LastUserViewHolder extends RecyclerView.ViewHolder {
        TextView title, date, read;

        LastUserViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvLastUserTitle);
            date = view.findViewById(R.id.tvLastUserDate);
            read = view.findViewById(R.id.tvLastUserRead);
        }
    }
}
