/*
 * Binds each MenuItem's title and icon resource to a grid cell. It routes three gestures to one
 * ShortcutListener: a tap and a long press on the cell, and a tap on the menu icon. Each call
 * carries the tapped view and the cell's current position. removeItem is the only change hook the
 * adapter adds to the inherited notify methods.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import app.model4.MenuItem;

/**
 * Grid cells of MenuItems: icon, title and a menu button. The list is shared with the caller, which
 * changes it itself and then tells the adapter.
 */
public class ShortcutAdapter extends RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder> {

    private final Activity activity;
    private final ArrayList<MenuItem> items;
    private final ShortcutListener listener;

    public ShortcutAdapter(Activity activity, ArrayList<MenuItem> items, ShortcutListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public interface ShortcutListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);

        void onMenuClick(View v, int position);
    }

    static class ShortcutViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llShortcut;
        ImageView imgShortcutIcon;
        TextView tvShortcutTitle;
        ImageView imgShortcutMenu;

        ShortcutViewHolder(View itemView) {
            super(itemView);
            llShortcut = itemView.findViewById(R.id.llShortcut);
            imgShortcutIcon = itemView.findViewById(R.id.imgShortcutIcon);
            tvShortcutTitle = itemView.findViewById(R.id.tvShortcutTitle);
            imgShortcutMenu = itemView.findViewById(R.id.imgShortcutMenu);
        }
    }

    @Override
    public ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShortcutViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_shortcut, parent, false));
    }

    @Override
    public void onBindViewHolder(ShortcutViewHolder holder, int position) {
        MenuItem item = items.get(position);
        // title and iconRes are read as fields at bind time, so edits to a MenuItem appear only
        // after the caller notifies that row's change.
        holder.tvShortcutTitle.setText(item.title);
        holder.imgShortcutIcon.setImageResource(item.iconRes);
        holder.llShortcut.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        holder.llShortcut.setOnLongClickListener(v -> {
            listener.onItemLongClick(v, holder.getAdapterPosition());
            // Returning true consumes the long press, so the plain click listener does not also
            // fire when the finger lifts.
            return true;
        });
        holder.imgShortcutMenu.setOnClickListener(v -> listener.onMenuClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The caller has already taken the item out of the shared list; this only updates the grid.
     */
    public void removeItem(int position) {
        // If this were called before the item left the list, getItemCount would still include it,
        // and the grid's count would not match the removal it was told of.
        notifyItemRemoved(position);
    }
}
