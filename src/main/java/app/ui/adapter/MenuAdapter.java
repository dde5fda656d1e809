/*
 * The caller's listener receives the tapped row's position. RecyclerView creates rows through
 * onCreateViewHolder and fills them through onBindViewHolder, which reads the title and icon from
 * the shared list each time.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import app.model4.AccountMenuItem;

/**
 * Rows of the account menu: icon and title of each AccountMenuItem. The list is shared with the
 * caller, which refills it in place and then calls notifyDataChanged.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private final Context context;
    private final ArrayList<AccountMenuItem> items;
    private final OnItemClickListener listener;

    public MenuAdapter(Context context, ArrayList<AccountMenuItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView imgMenuIcon;
        TextView tvMenuTitle;

        MenuViewHolder(View itemView) {
            super(itemView);
            imgMenuIcon = itemView.findViewById(R.id.imgMenuIcon);
            tvMenuTitle = itemView.findViewById(R.id.tvMenuTitle);
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the context given to the constructor rather than the parent's, so
        // that context's theme styles the menu.
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        AccountMenuItem item = items.get(position);
        holder.tvMenuTitle.setText(item.getTitle());
        holder.imgMenuIcon.setImageDrawable(item.getIcon());
        // The position is read when the row is tapped, so it matches the shared list even after
        // the caller refilled it and notified.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list changes in place with no per-row changes known, so a full refresh rebinds every
     * visible row.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
