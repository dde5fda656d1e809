/*
 * Shows QuranSettingsDialog.OptionItem choices as selectable rows and forwards taps on each row's
 * select area to SoundRowListener by adapter position. Each bind reads the item's title, locked,
 * selected and icon fields. A locked item shows a lock icon, a selected item gets a different
 * background, and an item with an icon becomes a larger picture tile. Nothing here changes an
 * item's fields; the caller reacts to the reported position.
 */
package app.galretia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import action.OnItemTouchListener;
import app.quran.settings.QuranSettingsDialog;
import app.util2.ViewUtils;

public class SoundSettingsAdapter extends RecyclerView.Adapter<SoundSettingsAdapter.SoundRowHolder> {

    private ArrayList<QuranSettingsDialog.OptionItem> items;
    private SoundRowListener listener;
    private Context context;

    public SoundSettingsAdapter(Context _context, ArrayList<QuranSettingsDialog.OptionItem> _items, SoundRowListener _listener) {
        this.items = _items;
        this.listener = _listener;
        this.context = _context;
    }

    @Override
    public SoundRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_quran_settings_sound_row, parent, false);
        return new SoundRowHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final SoundRowHolder holder, final int position) {
        // Negative positions are rejected as well as ones past the end, and such a row is left as
        // it was.
        if (items == null || holder.getAdapterPosition() < 0 || holder.getAdapterPosition() >= items.size()) {
            return;
        }

        final QuranSettingsDialog.OptionItem item = items.get(holder.getAdapterPosition());
        if (item == null) {
            return;
        }

        holder.title.setText(item.title);

        // The lock icon's visibility is set in both cases, so a recycled row does not keep the
        // previous item's lock.
        if (item.locked) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        // Selected rows get the active background and all others the primary one; both cases are
        // set because rows are recycled.
        if (item.selected) {
            holder.rowLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_rectangle_active, null));
        } else {
            holder.rowLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.bg_rectangle_primary, null));
        }

        // The existing params object is changed and then set back with setLayoutParams, so the new
        // size takes effect on a recycled row.
        ViewGroup.LayoutParams params = holder.rowLayout.getLayoutParams();
        // An item with an icon becomes a 120 by 145 dp tile with size-12 text. Without an icon the
        // row is 55 dp tall, as wide as its content, with size-14 text.
        if (item.icon != null) {
            holder.qariImage.setVisibility(View.VISIBLE);
            holder.qariImage.setImageDrawable(item.icon);

            ViewUtils.setTextSizePx(holder.title, context.getResources().getDimension(R.dimen.public_size_12));
            params.width = ViewUtils.dpToPx(context, 120.0F);
            params.height = ViewUtils.dpToPx(context, 145.0F);

            holder.rowLayout.setLayoutParams(params);
        } else {
            holder.qariImage.setVisibility(View.GONE);

            ViewUtils.setTextSizePx(holder.title, context.getResources().getDimension(R.dimen.public_size_14));
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewUtils.dpToPx(context, 55.0F);

            holder.rowLayout.setLayoutParams(params);
        }

        // The click handler reads holder.getAdapterPosition() when the click happens, not the bound position.
        // Negative values are never passed to the listener.
        holder.selectRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onItemTouch(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * selectRow receives the clicks, while rowLayout carries the size and background.
     */
    static class SoundRowHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView lockIcon;
        LinearLayout rowLayout;
        ImageView qariImage;
        FrameLayout selectRow;

        public SoundRowHolder(View v) {
            super(v);
            this.title = v.findViewById(R.id.tvRowTitle);
            this.lockIcon = v.findViewById(R.id.imgRowLock);
            this.qariImage = v.findViewById(R.id.imgRowQari);
            this.selectRow = v.findViewById(R.id.llSelectRow);
            this.rowLayout = v.findViewById(R.id.llRow);
        }
    }

    /**
     * Callers get onItemTouch with the clicked view and the holder.getAdapterPosition() value.
     */
    public interface SoundRowListener extends OnItemTouchListener {
    }
}
