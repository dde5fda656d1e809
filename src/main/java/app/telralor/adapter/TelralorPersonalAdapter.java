/*
 * Turns PersonalTelralor entries into cards with last date, title, the page of the last viewed
 * verse and a percent arc. onCreateViewHolder inflates adapter_telralor_personal into a
 * PersonalViewHolder, and onBindViewHolder looks up each row's verse through AyahRepository to
 * find its page before computing the percent that sets the arc color and text dimming. The more
 * icon forwards onItemClick and the card forwards onIndexChange to the shared listener, each with
 * the position read at tap time.
 */
package app.telralor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obvaria.brarano.ui.customview.ArcProgress;
import com.negahetazheco.brarano.R;

import action.OnIndexChangeListener;
import app.telralor.PersonalTelralor;
import app.quran.data.AyahRepository;
import app.text.AyahText;
import app.util2.ViewUtils;

import java.util.ArrayList;

/**
 * Lists PersonalTelralor rows; progress comes from the page of the last viewed verse, out of 604.
 */
public class TelralorPersonalAdapter extends RecyclerView.Adapter<TelralorPersonalAdapter.PersonalViewHolder> {

    private ItemClickListener listener;
    private Context context;
    private ArrayList<PersonalTelralor> items;

    public TelralorPersonalAdapter(Context context, ArrayList<PersonalTelralor> items, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(final PersonalViewHolder holder, int position) {

        // Guards against a null list or a stale position past the end before anything is read.
        if (this.items == null || holder.getAdapterPosition() >= this.items.size()) {
            return;
        }

        final PersonalTelralor item = (holder.getAdapterPosition() < this.items.size()) ? this.items.get(holder.getAdapterPosition()) : null;

        if (item == null) {
            return;
        }

        try {

            // Every dash in lastDate becomes a slash before display; a null lastDate throws here
            // and the catch below skips the rest of the binding.
            holder.H.setText(item.lastDate.replace("-", "/"));

            holder.I.setText(item.title);

            // Lookup by verseRef; a null result is handled below rather than aborting the row.
            AyahText verse = AyahRepository.getAyahById(context, item.verseRef);

            // Defaults to page 1 so a missing verse still yields a percent: (1 * 100) / 604 = 0,
            // with the last-view line cleared.
            int page = 1;
            if (null != verse) {
                page = verse.page;
                holder.L.setText(context.getString(R.string.last_view_page, ViewUtils.formatNumber(page)));
            } else {
                // Cleared explicitly so a recycled holder does not keep the previous row's
                // last-view text.
                holder.L.setText("");
            }

            // Integer percent out of 604, truncated: page 302 gives 50 and stays amber, page 303
            // also gives 50, and only page 604 reaches 100.
            int percent = ((page) * 100) / 604;

            // change color
            int color = this.context.getResources().getColor(R.color.md_green_100);
            // Up to 50 is amber, 51 to 99 the darker green; only 100 and above keep the light
            // green.
            if (percent <= 50) {
                color = this.context.getResources().getColor(R.color.md_amber_300);
            } else if (percent <= 99) {
                color = this.context.getResources().getColor(R.color.md_green_300);
            }

            holder.J.setMax(100);
            holder.J.setFinishedStrokeColor(color);
            holder.J.setText(percent + "%");
            holder.J.setProgress(percent);

            // At 100 all four texts dim to text_secondary; the other branch restores every one,
            // which recycled holders rely on.
            if (percent == 100) {
                holder.H.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
                holder.I.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
                holder.L.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
                holder.J.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
            } else {
                holder.H.setTextColor(this.context.getResources().getColor(R.color.text_third));
                holder.I.setTextColor(this.context.getResources().getColor(R.color.text_primary));
                holder.L.setTextColor(this.context.getResources().getColor(R.color.text_third));
                holder.J.setTextColor(this.context.getResources().getColor(R.color.text_primary));
            }

            // K is the more icon; its tap goes to onItemClick with the position read when tapped.
            holder.K.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });

            holder.G.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onIndexChange(holder.getAdapterPosition());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public PersonalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_telralor_personal
                        , parent, false);
        return new TelralorPersonalAdapter.PersonalViewHolder(view, viewType);
    }

    static class PersonalViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView G;
        TextView H;
        TextView I;
        ArcProgress J;
        ImageView K;
        TextView L;

        public PersonalViewHolder(View view, int viewType) {
            super(view);
            G = view.findViewById(R.id.cvListViewPersonalGroup);
            I = view.findViewById(R.id.tvTelralorPersonalTitle);
            J = view.findViewById(R.id.circularProgress);
            H = view.findViewById(R.id.tvTelralorPersonalDate);
            K = view.findViewById(R.id.imgTelralorQuranMore);
            L = view.findViewById(R.id.tvTelralorPersonalLastView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener extends OnIndexChangeListener {
        void onItemClick(View view, int position);
    }

}
