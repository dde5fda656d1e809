/*
 * Lists ItemInfo rows in the chapter-list layout and picks the row shape from getEnd(). A positive
 * value names a Chapter, looked up through ItemDao.find, and gives an article row with a star and
 * a sound marker. Zero or less gives a folder row whose description shows getStart() as a count.
 * Row taps and star taps reach GalretiaRowListener through onRowClicked and onStarClicked with the
 * current adapter position. Both branches set the left icon, the description visibility, the star
 * icon and its listener, and the sound icon, so recycled holders keep none of them from an earlier
 * item.
 */
package app.galretia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import action.OnItemTouchListener;
import app.model3.Chapter;
import app.model3.ItemInfo;
import app.store.ItemDao;
import app.util2.ViewUtils;

public class GalretiaListAdapter extends RecyclerView.Adapter<GalretiaListAdapter.GalretiaRowHolder> {

    private ArrayList<ItemInfo> items;
    private final GalretiaRowListener listener;
    private Context context;

    public GalretiaListAdapter(Context _context, ArrayList<ItemInfo> _items, GalretiaRowListener _listener) {
        this.items = _items;
        this.listener = _listener;
        this.context = _context;
    }

    @Override
    public GalretiaRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_galretia_list, parent, false);
        return new GalretiaRowHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final GalretiaRowHolder holder, final int position) {
        // A null list or a position past the end leaves the row unchanged.
        if (items == null || holder.getAdapterPosition() >= items.size()) {
            return;
        }

        final ItemInfo item = items.get(holder.getAdapterPosition());
        if (item == null) {
            return;
        }

        holder.nameText.setText(item.getTitle());

        int imgId;
        // For example, getEnd() 12 gives an article row for chapter 12, while getEnd() 0 gives a
        // folder row.
        if (item.getEnd() > 0) {
            holder.image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.ic_article, null));

            holder.descText.setVisibility(View.GONE);

            // The lookup runs on every bind. A missing chapter gives an empty star and no sound
            // icon rather than an error.
            Chapter chapter = ItemDao.find(context, item.getEnd());
            if (chapter != null && chapter.getEnabled()) {
                imgId = R.drawable.ic_star;
            } else {
                imgId = R.drawable.ic_star_border;
            }

            holder.moreIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    imgId, null));
            // Setting a listener also makes the icon clickable again after a folder bind had
            // turned that off.
            holder.moreIcon.setOnClickListener(v -> onStarClicked(holder, v));

            if (chapter != null && chapter.getFavorite()) {
                holder.soundIcon.setVisibility(View.VISIBLE);
            } else {
                holder.soundIcon.setVisibility(View.GONE);
            }
        } else {
            imgId = R.drawable.ic_arrow_next_green;

            holder.moreIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    imgId, null));

            holder.moreIcon.setOnClickListener(null);
            // Needed because removing the listener leaves the view clickable.
            holder.moreIcon.setClickable(false);

            holder.image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.ic_folder_open, null));

            holder.descText.setVisibility(View.VISIBLE);
            // getStart() is shown as the entry count, followed by the subcat string.
            holder.descText.setText(item.getStart() + " " + context.getString(R.string.subcat));

            holder.soundIcon.setVisibility(View.GONE);
        }

        // Row clicks and star clicks go to separate callbacks. Both read holder.getAdapterPosition() at click time
        // and drop negative values.
        holder.rootLayout.setOnClickListener(v -> onRowClicked(holder, v));

        // Fixed sizes from dimension resources are applied on every bind.
        ViewUtils.setTextSizePx(holder.nameText, context.getResources().getDimension(R.dimen.public_size_16));
        ViewUtils.setTextSizePx(holder.descText, context.getResources().getDimension(R.dimen.public_size_14));
    }

    private void onRowClicked(GalretiaRowHolder holder, View v) {
        if (listener != null && holder.getAdapterPosition() >= 0) {
            listener.onItemTouch(v, holder.getAdapterPosition());
        }
    }

    private void onStarClicked(GalretiaRowHolder holder, View v) {
        if (listener != null && holder.getAdapterPosition() >= 0) {
            listener.onStarClick(v, holder.getAdapterPosition());
        }
    }

    static class GalretiaRowHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView image, moreIcon, soundIcon;
        TextView nameText, descText;

        public GalretiaRowHolder(View v) {
            super(v);

            this.rootLayout = v.findViewById(R.id.llGalretiaList);
            this.descText = v.findViewById(R.id.txtGalretiaListDesc);
            this.nameText = v.findViewById(R.id.txtGalretiaListName);
            this.moreIcon = v.findViewById(R.id.imgGalretiaListMore);
            this.image = v.findViewById(R.id.imgGalretiaList);
            this.soundIcon = v.findViewById(R.id.imgGalretiaListSound);
        }
    }

    /**
     * onStarClick only comes from rows with a positive getEnd(), the only rows given a star
     * listener.
     */
    public interface GalretiaRowListener extends OnItemTouchListener {
        void onStarClick(View v, int index);
    }
}
