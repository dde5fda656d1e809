/*
 * Lists Chapter rows in two shapes chosen by getRevision(). Revision 1 gives an article row with a
 * star icon; any other value gives a folder row that shows how many entries ItemDao counts for the
 * chapter's number. Row taps and star taps go to separate GalretiaItemListener callbacks through
 * onRowClicked and onStarClicked. Both callbacks use the holder's adapter position at click time.
 * Holders are recycled, so both branches set the left icon, the description visibility and the
 * star icon's listener.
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
import app.store.ItemDao;

public class GalretiaAdapter extends RecyclerView.Adapter<GalretiaAdapter.GalretiaItemHolder> {

    private ArrayList<Chapter> items;
    private final GalretiaItemListener listener;
    private Context context;

    public GalretiaAdapter(Context _context, ArrayList<Chapter> _items, GalretiaItemListener _listener) {
        this.items = _items;
        this.listener = _listener;
        this.context = _context;
    }

    @Override
    public GalretiaItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_galretia_list, parent, false);
        return new GalretiaItemHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final GalretiaItemHolder holder, final int position) {
        if (items == null || holder.getAdapterPosition() >= items.size())
            return;

        final Chapter chapter = items.get(holder.getAdapterPosition());
        if (chapter == null)
            return;

        // For example, a revision-1 chapter with getEnabled() true shows the article icon and a
        // filled star. With getEnabled() false it shows an empty star.
        if (chapter.getRevision() == 1) {
            holder.image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_article, null));

            holder.descText.setVisibility(View.GONE);
            holder.moreIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    chapter.getEnabled() ? R.drawable.ic_star : R.drawable.ic_star_border, null));
            // Attaching a listener also makes the icon clickable again after a folder bind had
            // turned that off.
            holder.moreIcon.setOnClickListener(v -> onStarClicked(holder, v));
        } else {
            holder.moreIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.ic_arrow_next_green, null));
            // Removing the listener does not undo clickability, so setClickable(false) follows to
            // stop the recycled icon from taking taps.
            holder.moreIcon.setOnClickListener(null);
            holder.moreIcon.setClickable(false);

            holder.image.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.ic_folder_open, null));

            holder.descText.setVisibility(View.VISIBLE);
            // ItemDao.countByCategory is called on every bind of a folder row. Its count is shown
            // followed by the subcat string.
            holder.descText.setText(ItemDao.countByCategory(context, chapter.getNumber()) + " " + context.getString(R.string.subcat));
        }

        // The sound icon depends only on getFavorite(), for both row shapes.
        if (chapter.getFavorite()) {
            holder.soundIcon.setVisibility(View.VISIBLE);
        } else {
            holder.soundIcon.setVisibility(View.GONE);
        }

        holder.nameText.setText(chapter.getName());

        // Row clicks and star clicks read holder.getAdapterPosition() at click time. Negative values are not
        // reported.
        holder.rootLayout.setOnClickListener(v -> onRowClicked(holder, v));
    }

    private void onRowClicked(GalretiaItemHolder holder, View v) {
        if (listener != null && holder.getAdapterPosition() >= 0) {
            listener.onItemTouch(v, holder.getAdapterPosition());
        }
    }

    private void onStarClicked(GalretiaItemHolder holder, View v) {
        if (listener != null && holder.getAdapterPosition() >= 0) {
            listener.onStarClick(v, holder.getAdapterPosition());
        }
    }

    static class GalretiaItemHolder extends RecyclerView.ViewHolder {
        LinearLayout rootLayout;
        ImageView image, moreIcon, soundIcon;
        TextView nameText, descText;

        public GalretiaItemHolder(View v) {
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
     * onStarClick is only sent from revision-1 rows, because folder rows have no star listener.
     */
    public interface GalretiaItemListener extends OnItemTouchListener {
        void onStarClick(View v, int index);
    }
}
