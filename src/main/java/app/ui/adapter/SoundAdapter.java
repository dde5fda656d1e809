/*
 * Grid adapter for numbered sound options. Each Option is shown as a button labelled "id. title"
 * and sized to a quarter of the screen width. Its style depends on the option's checked, visible
 * and order values and on whether the adapter is in selectable mode. Clicks report only the
 * adapter position through SoundClickListener. setSelectable only changes the field, so rows
 * already on screen keep their style until they are bound again.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model4.Option;
import app.util2.ViewUtils;
import action.OnIndexChangeListener;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {

    private Activity activity;
    /**
     * The caller's list is kept by reference; getItemCount calls size() on it without a null
     * check.
     */
    private ArrayList<Option> items;
    private SoundClickListener listener;

    private boolean selectable;
    /**
     * Computed once, in the constructor, by integer division of the display width: a display 1080
     * pixels wide gives 270.
     */
    private int columnWidth;

    public SoundAdapter(Activity activity, ArrayList<Option> items, boolean selectable, SoundClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.activity = activity;
        this.selectable = selectable;
        this.columnWidth = activity.getWindowManager().getDefaultDisplay().getWidth() / 4;
    }

    public interface SoundClickListener extends OnIndexChangeListener {
    }

    static class SoundViewHolder extends RecyclerView.ViewHolder {

        TextView buttonText;
        LinearLayout rootLayout;
        LinearLayout buttonLayout;

        public SoundViewHolder(View itemView, int position) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.llAdapterDownloadSureRoot);
            buttonLayout = (LinearLayout) itemView.findViewById(R.id.llAdapterDownloadSure);
            buttonText = (TextView) itemView.findViewById(R.id.tvAdapterDownloadSure);
        }
    }

    @Override
    public void onBindViewHolder(final SoundAdapter.SoundViewHolder holder, int position) {
        // The adapter position is checked at both ends, because a holder without a valid position
        // reports a negative value.
        if (items != null &&
                holder.getAdapterPosition() >= 0 &&
                holder.getAdapterPosition() < items.size()) {
            final Option option = items.get(holder.getAdapterPosition());
            if (option != null) {

                // Raw pixels, not dp: each cell is 20 pixels narrower than its column, so a
                // 270-pixel column gives a 250-pixel button.
                holder.rootLayout.getLayoutParams().width = columnWidth - 20;

                ViewUtils.setTextSize(holder.buttonText, activity.getResources().getDimension(R.dimen.public_size_14));
                // The label joins the option's id and title, so id 3 gives "3. " followed by the
                // title.
                holder.buttonText.setText(option.getId() + ". " + option.getTitle());

                // The checked state takes priority over everything else. Otherwise, in
                // non-selectable mode, order above 0 gives a plain button and any other order
                // gives grey. In selectable mode, a visible option is grey; an invisible one is
                // red with white text when order is above 0, and plain otherwise. For example,
                // selectable, unchecked, invisible, order 2 gives red with white text.
                if (option.isChecked()) {
                    holder.buttonLayout.setBackground(ResourcesCompat.getDrawable(activity.getResources(),
                            R.drawable.bg_rectangle_active, null));
                    holder.buttonText.setTextColor(activity.getResources().getColor(R.color.md_white_1000));
                } else if (!selectable) {
                    if (option.getOrder() > 0) {
                        // Background resource 0 removes the background entirely, leaving only the
                        // text colour to style the cell.
                        holder.buttonLayout.setBackgroundResource(0);
                        holder.buttonText.setTextColor(activity.getResources().getColor(R.color.text_third));
                    } else {
                        holder.buttonLayout.setBackground(ResourcesCompat.getDrawable(activity.getResources(),
                                R.drawable.bg_rectangle_grey, null));
                        holder.buttonText.setTextColor(activity.getResources().getColor(R.color.md_grey_400));
                    }
                } else if (option.isVisible()) {
                    holder.buttonLayout.setBackground(ResourcesCompat.getDrawable(activity.getResources(),
                            R.drawable.bg_rectangle_grey, null));
                    holder.buttonText.setTextColor(activity.getResources().getColor(R.color.md_grey_400));
                } else {
                    if (option.getOrder() > 0) {
                        holder.buttonLayout.setBackground(ResourcesCompat.getDrawable(activity.getResources(),
                                R.drawable.bg_rectangle_red, null));
                        holder.buttonText.setTextColor(activity.getResources().getColor(R.color.md_white_1000));
                    } else {
                        holder.buttonLayout.setBackgroundResource(0);
                        holder.buttonText.setTextColor(activity.getResources().getColor(R.color.text_third));
                    }
                }

                // A fresh listener is set on every bind and reads the position when the click
                // happens, so only the index is reported, not the Option itself.
                holder.buttonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null &&
                                holder.getAdapterPosition() >= 0) {
                            listener.onIndexChange(holder.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_download_detail_sound, parent, false);
        return new SoundViewHolder(view, viewType);
    }

    /**
     * Does not refresh the list; rows pick up the new mode only when they are bound again.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
