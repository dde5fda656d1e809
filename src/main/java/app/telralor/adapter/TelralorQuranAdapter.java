/*
 * Shows UserProfile entries as cards in adapter_telralor_quran, filling the user, mobile,
 * reference code, pages remaining and a percent arc computed from getBalance out of 604.
 * onCreateViewHolder caches the layout's views in QuranViewHolder and onBindViewHolder fills them
 * for the holder's current position. The adapter keeps the constructor's list itself, not a copy,
 * so changes made to that list appear once refresh rebinds every row. Taps go to the shared
 * listener: the more icon as onItemClick, the card as onIndexChange.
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
import app.util2.ViewUtils;

import java.util.ArrayList;

/**
 * Lists UserProfile rows on adapter_telralor_quran, the same layout TelralorStatusAdapter inflates, with
 * a progress arc measured against 604.
 */
public class TelralorQuranAdapter extends RecyclerView.Adapter<TelralorQuranAdapter.QuranViewHolder> {

    private ItemClickListener listener;
    private Context context;
    private ArrayList<UserProfile> items;

    public TelralorQuranAdapter(Context context, ArrayList<UserProfile> items, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @SuppressLint({"SetTextI18n", "RecyclerView"})
    @Override
    public void onBindViewHolder(final QuranViewHolder holder, int position) {

        // Returns early on a null list or a position past its end.
        if (this.items == null || holder.getAdapterPosition() >= this.items.size()) {
            return;
        }

        final UserProfile item = (holder.getAdapterPosition() < this.items.size()) ? this.items.get(holder.getAdapterPosition()) : null;

        if (item == null) {
            return;
        }

        try {

            // The reference code goes into the DateEnd view with every dash turned into a slash; a
            // null code throws and the catch ends binding.
            holder.K.setText(item.getRefCode().replace("-", "/"));


            // Truncated integer percent: a balance of 151 gives 15100 / 604 = 25, amber; a balance
            // of 604 gives exactly 100.
            int percent = (((item.getBalance()) * 100) / 604);

            // change color
            int color = this.context.getResources().getColor(R.color.md_green_100);
            // Up to 50 amber, 51 to 99 darker green; only 100 or more keeps the light green
            // default.
            if (percent <= 50) {
                color = this.context.getResources().getColor(R.color.md_amber_300);
            } else if (percent <= 99) {
                color = this.context.getResources().getColor(R.color.md_green_300);
            }

            holder.J.setMax(100);
            holder.J.setFinishedStrokeColor(color);
            holder.J.setText(percent + "%");
            holder.J.setProgress(percent);

            holder.P.setText(item.getNickname());

            holder.I.setText(item.getMobile());
            // Remaining pages are 604 minus the balance, so a balance of 151 shows 453.
            holder.L.setText(context.getString(R.string.page_remine, ViewUtils.formatNumber(604 - item.getBalance())));

            // This list always hides the description and status views that TelralorStatusAdapter
            // fills in the shared layout.
            holder.M.setVisibility(View.GONE);
            holder.O.setVisibility(View.GONE);


            // At exactly 100 all five texts dim to text_secondary; both branches set every color
            // so reused holders never carry a previous row's colors.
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

            // H is the more icon and reports onItemClick; the position is read at tap time so it
            // follows later inserts and removals.
            holder.H.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onItemClick(v, holder.getAdapterPosition());
                    }
                }
            });

            // The card reports onIndexChange for every row, with no status check.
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
    public QuranViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_telralor_quran
                        , parent, false);
        return new TelralorQuranAdapter.QuranViewHolder(view, viewType);
    }

    static class QuranViewHolder extends RecyclerView.ViewHolder {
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

        /**
         * Looks up the layout's child views once, so binding never searches the view tree.
         */
        public QuranViewHolder(View view, int viewType) {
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
     * Rebinds every row; call it after changing the list passed to the constructor.
     */
    public void refresh() {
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
