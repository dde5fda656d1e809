/*
 * Binds a list of Article objects to news cards in a RecyclerView, showing a shortened title and
 * description, a Persian-calendar date, a view count, an optional image and an unread marker. Card
 * and share taps reach a NewsClickListener as the holder's current adapter position, so the caller
 * resolves the Article from its own list. The adapter keeps the list it was given rather than a
 * copy, so callers change that list and then call refresh to redraw.
 */
package app.ui.news;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.ImageLoader;

import com.google.android.material.card.MaterialCardView;
import ir.meltefen.CustomViewImageLoader;
import com.negahetazheco.brarano.R;

import app.util2.StringUtils;
import article.Article;
import persiancalendar.PersianDate;

import java.util.ArrayList;

import action.OnIndexChangeListener;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private ArrayList<Article> items;
    private Activity activity;
    private NewsClickListener listener;

    public NewsAdapter(Activity activity, ArrayList<Article> items, NewsClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, int position) {
        // The position argument is not used; the holder's adapter position is read instead, and
        // this guard returns early when the list is null or that position is past its end, leaving
        // the holder's previous content.
        if (items == null || holder.getAdapterPosition() >= items.size()) {
            return;
        }

        final Article item1 = items.get(holder.getAdapterPosition());
        if (item1 == null) {
            return;
        }

        // Title is cut to 30 characters and description to 80 by StringUtils.truncate so cards
        // keep a bounded text length.
        holder.titleView.setText(
                StringUtils.truncate(item1.getTitle(), 30));
        holder.descView.setText(
                StringUtils.truncate(item1.getDesc(), 80));

        // getDateStart holds seconds; the 1000L makes the multiplication long, so 1,700,000,000
        // seconds becomes 1,700,000,000,000 milliseconds instead of overflowing an int.
        PersianDate pDate = new PersianDate(item1.getDateStart() * 1000L);
        holder.dateView.setText(pDate.getDateString());

        holder.viewCountView.setText(
                activity.getResources().getString(R.string.view_count, String.valueOf(item1.getView())));

        // GONE rather than INVISIBLE lets the card collapse when an article has no image, and the
        // else branch also resets visibility left on a recycled holder.
        if (!StringUtils.isEmptyOrNull(item1.getImg())) {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(activity, item1.getImg(), holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // The marker is shown when isFavorite is false and hidden when it is true.
        holder.unreadIndicator.setVisibility(item1.isFavorite() ? View.GONE : View.VISIBLE);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not bind time, so it follows later moves; the
                // >= 0 check skips NO_POSITION (-1) for holders being removed.
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onIndexChange(holder.getAdapterPosition());
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onShareClicked(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adapter_news, parent, false),
                viewType);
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

    static class NewsViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView card;
        CustomViewImageLoader image;
        View unreadIndicator;
        TextView titleView;
        TextView descView;
        ImageView shareButton;
        TextView dateView;
        TextView viewCountView;

        public NewsViewHolder(View itemView, int viewType) {
            super(itemView);
            card = itemView.findViewById(R.id.cvAdapterNews);
            image = itemView.findViewById(R.id.imgAdapterNewsImage);
            unreadIndicator = itemView.findViewById(R.id.vwAdapterNewsUnreaded);
            titleView = itemView.findViewById(R.id.tvAdapterNewsTitle);
            descView = itemView.findViewById(R.id.tvAdapterNewsDesc);
            shareButton = itemView.findViewById(R.id.imgAdapterNewsShare);
            dateView = itemView.findViewById(R.id.tvAdapterNewsDate);
            viewCountView = itemView.findViewById(R.id.tvAdapterNewsView);
        }
    }

    /**
     * Card taps go to the inherited onIndexChange and share taps to onShareClicked, both with an
     * adapter position.
     */
    public interface NewsClickListener extends OnIndexChangeListener{
        void onShareClicked(int position);
    }
}
