/*
 * RecyclerView adapter for the reciter choices in the Quran settings sound dialog. Each
 * SoundOption becomes a row with a title, an optional lock icon and an optional picture. Rows with
 * an icon are laid out as large tiles and rows without one as short text rows, and the selected
 * option gets the active background. Taps on the select area are reported through
 * QariClickListener with the holder's current adapter position.
 */
package app.ui.adapter;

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

import app.quran.settings2.QuranSettingsDialog;
import app.util2.ViewUtils;
import action.OnItemTouchListener;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

public class QariListAdapter extends RecyclerView.Adapter<QariListAdapter.QariViewHolder> {

    /**
     * The caller's list is kept by reference. getItemCount calls size() on it directly, so a null
     * list fails there even though onBindViewHolder allows null.
     */
    private ArrayList<QuranSettingsDialog.SoundOption> items;
    private QariClickListener listener;

    private Context context;

    public QariListAdapter(Context context, ArrayList<QuranSettingsDialog.SoundOption> items, QariClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Marker type; its inherited onItemTouch(view, position) receives the taps.
     */
    public interface QariClickListener extends OnItemTouchListener {
    }

    /**
     * Finds the row's views once per inflated row, so binding does not search the view hierarchy
     * again.
     */
    static class QariViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView lockIcon;
        ImageView qariImage;
        FrameLayout selectLayout;
        LinearLayout rowLayout;

        public QariViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tvRowTitle);
            lockIcon = (ImageView) itemView.findViewById(R.id.imgRowLock);
            qariImage = (ImageView) itemView.findViewById(R.id.imgRowQari);
            selectLayout = (FrameLayout) itemView.findViewById(R.id.llSelectRow);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.llRow);
        }
    }

    @Override
    public void onBindViewHolder(final QariViewHolder holder, int position) {
        // Reads the holder's adapter position rather than the position parameter, and checks it
        // against the list size before indexing.
        if (items != null &&
                holder.getAdapterPosition() < items.size()) {

            final QuranSettingsDialog.SoundOption option = items.get(holder.getAdapterPosition());
            // A null entry leaves the row as it was, so it keeps whatever an earlier binding set
            // on the recycled view.
            if (option != null) {
                /* Set title */
                holder.titleText.setText(option.title);

                /* Show or hide lock */
                if (option.locked) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }

                /* Select current qari */
                if (option.selected) {
                    // Both branches set a background, so a recycled row does not keep the
                    // highlight from an earlier binding.
                    holder.rowLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.bg_rectangle_active, null));
                } else {
                    holder.rowLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(),
                            R.drawable.bg_rectangle_primary, null));
                }
                // The row's own LayoutParams object is changed and then set back, which asks the
                // row to lay itself out again with the new size.
                ViewGroup.LayoutParams lp = holder.rowLayout.getLayoutParams();

                /* Display icon */
                if (option.icon != null) {
                    /* Qari image */
                    holder.qariImage.setVisibility(View.VISIBLE);
                    holder.qariImage.setImageDrawable(option.icon);

                    /* Title unit size - Text size 12 */
                    ViewUtils.setTextSize(holder.titleText, context.getResources().getDimension(R.dimen.public_size_12));

                    /* Row size */
                    lp.width = ViewUtils.dpToPx(context, 120.0F);
                    lp.height = ViewUtils.dpToPx(context, 145.0F);
                    holder.rowLayout.setLayoutParams(lp);
                } else {
                    holder.qariImage.setVisibility(View.GONE);

                    /* Title unit size - Text size 14 */
                    ViewUtils.setTextSize(holder.titleText, context.getResources().getDimension(R.dimen.public_size_14));

                    /* Row size */
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = ViewUtils.dpToPx(context, 65.0F);
                    holder.rowLayout.setLayoutParams(lp);
                }

                /* Select listener */
                holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A negative adapter position means the holder has no valid position, for
                        // example while it is being removed; such clicks are ignored.
                        if (listener != null &&
                                holder.getAdapterPosition() >= 0) {
                            listener.onItemTouch(view, holder.getAdapterPosition());
                        }
                    }
                });
            }
        }
    }

    @Override
    public QariViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_quran_settings_sound_row, parent, false);
        return new QariViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
