/*
 * Shows a list of Item labels as buttons, each about half the screen wide, and reports taps to
 * DownloadListener by adapter position. The row width is computed once in the constructor and
 * written into every bound row's root layout. Each bind styles the button from the item's selected
 * and enabled flags and from the adapter-wide singleSelect mode, which setSingleSelect can change
 * later. Nothing here changes an item's flags; the listener only receives the tapped position.
 */
package app.galretia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import action.OnIndexChangeListener;
import app.model4.Item;
import app.util2.ViewUtils;

public class DownloadDetailAdapter extends RecyclerView.Adapter<DownloadDetailAdapter.DownloadHolder> {

    private ArrayList<Item> items;
    private DownloadListener listener;
    /**
     * Decides which of the two unselected styles enabled and disabled items get; it is read on
     * each bind.
     */
    private boolean singleSelect;
    private Activity activity;
    private int itemWidth;

    public DownloadDetailAdapter(Activity _activity, ArrayList<Item> _items, boolean _singleSelect, DownloadListener _listener) {
        this.items = _items;
        this.listener = _listener;
        this.activity = _activity;
        this.singleSelect = _singleSelect;

        // Half the display width in pixels, minus 36 pixels. For a 1080-pixel display this is 540
        // - 36 = 504. It is measured only once, so later changes to the window size are not picked
        // up.
        int width = this.activity.getWindowManager().getDefaultDisplay().getWidth() / 2;
        this.itemWidth = width - 36;
    }

    @Override
    public DownloadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_download_detail_galretia, parent, false);
        return new DownloadHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(final DownloadHolder holder, int position) {
        // The position comes from the holder, not from the parameter. A null list or a position
        // past the end leaves the row as it was last bound.
        if (items == null || holder.getAdapterPosition() >= items.size())
            return;

        final Item item = items.get(holder.getAdapterPosition());
        if (item == null) {
            return;
        }

        // The width is written into the existing layout params, so every recycled row gets the
        // same width.
        holder.rootLayout.getLayoutParams().width = this.itemWidth;

        ViewUtils.setTextSizePx(holder.label, activity.getResources().getDimension(R.dimen.public_size_14));
        holder.label.setText(item.getLabel());
        // Selection takes priority over enabled: a selected item gets the active background and
        // white text in either mode.
        if (item.isSelected()) {
            holder.button.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_rectangle_active, null));
            holder.label.setTextColor(activity.getResources().getColor(R.color.md_white_1000));
        } else {
            // In multi-select mode an enabled item has no background and a disabled one is grey.
            // In single-select mode these two styles are swapped.
            if (!singleSelect) {
                if (item.isEnabled()) {
                    holder.button.setBackgroundResource(0);
                    holder.label.setTextColor(activity.getResources().getColor(R.color.text_third));
                } else {
                    holder.button.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_rectangle_grey, null));
                    holder.label.setTextColor(activity.getResources().getColor(R.color.md_grey_400));
                }
            } else {
                if (item.isEnabled()) {
                    holder.button.setBackground(ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_rectangle_grey, null));
                    holder.label.setTextColor(activity.getResources().getColor(R.color.md_grey_400));
                } else {
                    holder.button.setBackgroundResource(0);
                    holder.label.setTextColor(activity.getResources().getColor(R.color.text_third));
                }
            }
        }

        // holder.getAdapterPosition() is read at click time; negative values are not reported.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onIndexChange(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * This only stores the flag. Rows already on screen keep their style until they are bound
     * again.
     */
    public void setSingleSelect(boolean status) {
        this.singleSelect = status;
    }

    static class DownloadHolder extends RecyclerView.ViewHolder {

        LinearLayout button, rootLayout;
        TextView label;

        public DownloadHolder(View v, int viewType) {
            super(v);
            this.button = v.findViewById(R.id.llAdapterDownloadSure);
            this.label = v.findViewById(R.id.tvAdapterDownloadSure);
            this.rootLayout = v.findViewById(R.id.llAdapterDownloadSureRoot);
        }
    }

    /**
     * Adds nothing to OnIndexChangeListener; onIndexChange receives the tapped row's adapter
     * position.
     */
    public interface DownloadListener extends OnIndexChangeListener {
    }
}
