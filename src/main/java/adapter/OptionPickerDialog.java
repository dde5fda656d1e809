/*
 * Each IntTriple in the copy becomes a row whose title is looked up from the database on every
 * bind. The first value picks the kind, and the second and third are the ids passed to the
 * lookups. The caller's listener gets click and delete positions, while removeItem and clearItems
 * change the copy and notify the view.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model3.Chapter;
import app.model3.Chapter2;
import app.model4.IntTriple;
import app.quran.data.Reciter;
import app.quran.data.SurahQuery;
import app.store.ItemDao;
import app.store.MadahDao;
import app.text.AyahInfo;
import download.DownloadHelper;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

/**
 * Rows of the download queue, each with its title and a delete button. It keeps its own copy of
 * the list, since the queue screen removes the same positions from its list and from here.
 */
public class OptionPickerDialog extends RecyclerView.Adapter<OptionPickerDialog.QueueViewHolder> {

    private Activity activity;
    private ArrayList<IntTriple> items;
    private ItemListener listener;

    public OptionPickerDialog(Activity activity, ArrayList<IntTriple> items, ItemListener listener) {
        this.activity = activity;
        // Because of the copy, later changes to the caller's list don't reach this adapter; only
        // removeItem and clearItems change what it shows.
        this.items = new ArrayList<>(items);
        this.listener = listener;
    }

    public interface ItemListener {
        void onItemClick(int position);

        void onDelete(int position);
    }

    static class QueueViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView delete;

        public QueueViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvAdapterDownloadQueueTitle);
            delete = (TextView) itemView.findViewById(R.id.tvAdapterDownloadQueueDelete);
        }
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QueueViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_download_queue, parent, false));
    }

    @Override
    public void onBindViewHolder(final QueueViewHolder holder, int position) {
        IntTriple item = items.get(position);
        // Surah name and reciter for recitations, item name and chapter for galretia.
        String name = "", by = "";
        // The comparison uses equals, so any first value not equal to TYPE_GALRETIA is treated as
        // a recitation.
        if (item.getFirst().equals(DownloadHelper.TYPE_GALRETIA)) {
            Chapter entry = ItemDao.findByMember(activity, item.getThird(), item.getSecond());
            Chapter2 chapter = MadahDao.findChapter(activity, item.getSecond());
            if (entry != null) name = entry.getName();
            if (chapter != null) by = chapter.getTitle();
        } else {
            AyahInfo sura = SurahQuery.getSurah(activity, item.getThird());
            Reciter reciter = Reciter.getReciter(activity, item.getSecond());
            if (sura != null) name = activity.getString(R.string.sure) + " " + sura.getTranslation();
            if (reciter != null) by = reciter.nameFa;
        }
        // A lookup that finds nothing leaves its part empty, so with neither found the title is
        // just " - ".
        holder.title.setText(name + " - " + by);
        holder.itemView.setOnClickListener(view -> listener.onItemClick(holder.getAdapterPosition()));
        holder.delete.setOnClickListener(view -> {
            // Delete is skipped while the row has a negative adapter position, as while it is
            // being removed, so onDelete never gets a negative index.
            if (holder.getAdapterPosition() >= 0) listener.onDelete(holder.getAdapterPosition());
        });
    }

    public void removeItem(int position) {
        // Removes by index from the copy and announces just that row. The caller must remove the
        // same position from its own list to keep the two in step.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
