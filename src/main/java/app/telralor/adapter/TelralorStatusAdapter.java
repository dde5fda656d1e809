/*
 * Shows UserProfile entries in the same adapter_telralor_quran layout as the plain list, but fills
 * the optional name row and a colored status label chosen from getExpireTimestamp.
 * onCreateViewHolder caches the views in StatusViewHolder; onBindViewHolder computes the percent
 * from getBalance out of 604, which sets the arc color and text dimming, then maps the status code
 * to a label. The more icon forwards onItemClick for any row, while the card forwards
 * onIndexChange only when the bound item's code is 2. refreshItems rebinds all rows after the
 * constructor's list is changed.
 */
package app.telralor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.obvaria.brarano.ui.customview.ArcProgress;
import com.negahetazheco.brarano.R;

import action.OnIndexChangeListener;
import app.profile.UserProfile;
import app.util2.StringUtils;
import app.util2.ViewUtils;
import config.AppConfig;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Uses the same layout as TelralorQuranAdapter, but also shows the name row and a status label, and
 * lets only status-2 rows open.
 */
public class TelralorStatusAdapter extends RecyclerView.Adapter<TelralorStatusAdapter.StatusViewHolder> {

    private ItemClickListener listener;
    private Context context;
    private ArrayList<UserProfile> items;

    public TelralorStatusAdapter(Context context, ArrayList<UserProfile> items, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(final StatusViewHolder holder, int position) {

        // Returns early on a null list or a stale position beyond its end.
        if (this.items == null || holder.getAdapterPosition() >= this.items.size()) {
            return;
        }

        final UserProfile item = (holder.getAdapterPosition() < this.items.size()) ? this.items.get(holder.getAdapterPosition()) : null;

        if (item == null) {
            return;
        }

        try {
            // Truncated integer percent: balance 302 gives 30200 / 604 = 50, still amber; balance
            // 303 also gives 50.
            int percent = (((item.getBalance()) * 100) / 604);

            // change color
            int color = this.context.getResources().getColor(R.color.md_green_100);
            // Up to 50 amber, 51 to 99 darker green, 100 and above the light green default.
            if (percent <= 50) {
                color = this.context.getResources().getColor(R.color.md_amber_300);
            } else if (percent <= 99) {
                color = this.context.getResources().getColor(R.color.md_green_300);
            }

            holder.J.setMax(100);
            holder.J.setFinishedStrokeColor(color);
            holder.J.setText(percent + "%");
            holder.J.setProgress(percent);

            // Reference code shown with dashes turned into slashes; a null code throws and the
            // catch skips the rest.
            holder.K.setText(item.getRefCode().replace("-", "/"));

            holder.P.setText(item.getNickname());

            holder.I.setText(item.getMobile());
            // Pages remaining are 604 minus balance, so a balance of 302 shows 302.
            holder.L.setText(context.getString(R.string.page_remine, ViewUtils.formatNumber(604 - item.getBalance())));

            // Both branches set visibility because holders are recycled: without the GONE branch a
            // row with no name could show an earlier row's name row.
            if (!StringUtils.isEmptyOrNull(item.getName())) {
                holder.M.setVisibility(View.VISIBLE);
                holder.N.setText(item.getName());
            } else {
                holder.M.setVisibility(View.GONE);
            }

            // At exactly 100 all five texts dim to text_secondary; the other branch restores each,
            // again for recycled holders.
            if (percent == 100) {
                holder.P.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
                holder.I.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
                holder.L.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
                holder.K.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
                holder.J.setTextColor(this.context.getResources().getColor(R.color.text_secondary));
            } else {
                holder.P.setTextColor(this.context.getResources().getColor(R.color.text_third));
                holder.I.setTextColor(this.context.getResources().getColor(R.color.text_primary));
                holder.L.setTextColor(this.context.getResources().getColor(R.color.text_third));
                holder.K.setTextColor(this.context.getResources().getColor(R.color.text_third));
                holder.J.setTextColor(this.context.getResources().getColor(R.color.text_primary));
            }

            // The value from getExpireTimestamp acts as a status code: 0 shows status_pending in
            // grey, 1 status_checking in orange, 2 status_not_complate in amber, 5 status_complate
            // in green, 6 status_cancel in red, each wrapped in parentheses. Any other value
            // clears the label so a reused holder drops its old text.
            switch (item.getExpireTimestamp()) {
                case 6:
                    holder.O.setText("(" + this.context.getResources().getString(R.string.status_cancel) + ")");
                    holder.O.setTextColor(this.context.getResources().getColor(R.color.md_red_700));
                    break;
                case 2:
                    holder.O.setText("(" + this.context.getResources().getString(R.string.status_not_complate) + ")");
                    holder.O.setTextColor(this.context.getResources().getColor(R.color.md_amber_900));
                    break;
                case 5:
                    holder.O.setText("(" + this.context.getResources().getString(R.string.status_complate) + ")");
                    holder.O.setTextColor(this.context.getResources().getColor(R.color.md_green_700));
                    break;
                case 1:
                    holder.O.setText("(" + this.context.getResources().getString(R.string.status_checking) + ")");
                    holder.O.setTextColor(this.context.getResources().getColor(R.color.md_orange_800));
                    break;
                case 0:
                    holder.O.setText("(" + this.context.getResources().getString(R.string.status_pending) + ")");
                    holder.O.setTextColor(this.context.getResources().getColor(R.color.md_grey_600));
                    break;
                default:
                    holder.O.setText("");
                    break;
            }

            // H, the more icon, forwards onItemClick for every row regardless of status.
            holder.H.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });

            // The card tap runs after binding, outside the try above, so an exception here is not
            // caught by that catch.
            holder.G.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Status comes from the item captured at bind time, while the position is
                        // read at tap time.
                        int status = item.getExpireTimestamp();
                        // Throws NullPointerException if AppConfig.getInstance returns null,
                        // before the status test, so no tap is forwarded then.
                        Objects.requireNonNull(AppConfig.getInstance());
                        // only items with status 2 open on click
                        if (status == 2) {
                            listener.onIndexChange(holder.getAdapterPosition());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_telralor_quran
                        , parent, false);
        return new TelralorStatusAdapter.StatusViewHolder(view, viewType);
    }

    /**
     * Caches the shared layout's child views once per holder.
     */
    static class StatusViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView G;
        ImageView H;
        TextView I;
        ArcProgress J;
        TextView K;
        TextView L;
        LinearLayout M;
        TextView N;
        TextView O;
        TextView P;

        public StatusViewHolder(View view, int viewType) {
            super(view);
            G = view.findViewById(R.id.cvTelralorQuran);
            H = view.findViewById(R.id.imgTelralorQuranMore);
            I = view.findViewById(R.id.tvTelralorQuranTitle);
            J = view.findViewById(R.id.circularProgress);
            K = view.findViewById(R.id.tvTelralorQuranDateEnd);
            L = view.findViewById(R.id.tvTelralorQuranRemain);
            P = view.findViewById(R.id.tvTelralorQuranUser);
            N = view.findViewById(R.id.tvTelralorQuranDesc);
            M = view.findViewById(R.id.llTelralorQuranDesc);
            O = view.findViewById(R.id.tvTelralorQuranStatus);
        }
    }

    /**
     * Rebinds every row; call it after changing the list given to the constructor, which the
     * adapter holds rather than copies.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ItemClickListener extends OnIndexChangeListener {
        void onItemClick(View view, int position);
    }

}
