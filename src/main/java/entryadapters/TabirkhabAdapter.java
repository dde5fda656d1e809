/*
 * Puts each StringPair's first string into a row and sends the position of a tapped row to
 * OnIndexChangeListener.
 */
package entryadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import action.OnIndexChangeListener;
import app.model2.StringPair;

/**
 * Rows of entry names (the first of each pair); a tap reports the row's position.
 */
public class TabirkhabAdapter extends ArrayAdapter<StringPair> {

    private final OnIndexChangeListener listener;

    public TabirkhabAdapter(Context context, ArrayList<StringPair> items, OnIndexChangeListener listener) {
        super(context, R.layout.adapter_tabirkhab, items);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when the list offers one, and a new row is inflated only
        // otherwise.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.adapter_tabirkhab, parent, false);
        TextView name = row.findViewById(R.id.tvTabirkhabName);
        name.setText(getItem(position).getFirst());
        // The click listener is replaced on every call, so a reused row reports the position it
        // now shows rather than its old one.
        row.setOnClickListener(v -> listener.onIndexChange(position));
        return row;
    }
}
