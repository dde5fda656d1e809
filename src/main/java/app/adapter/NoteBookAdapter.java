/*
 * Lists Bookmark items, each row showing the note title, its date and a heading built from a surah
 * name and an ayah number. That heading comes from two lookups on every bind: the ayah found by
 * the bookmark's ayah id, then its surah. Taps on the row and on the more icon reach one
 * NoteBookListener through its two inherited callbacks, so the host can tell opening a note from
 * asking for its menu.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import app.quran.data.AyahRepository;
import app.quran.data.SurahQuery;
import app.text.AyahInfo;
import app.text.AyahText;
import app.text.Bookmark;
import app.util2.DebugLog;
import action.OnIndexChangeListener;
import action.OnIndexSelectedListener;

public class NoteBookAdapter extends RecyclerView.Adapter<NoteBookAdapter.NoteBookViewHolder> {
    /**
     * Held by reference; getItemCount reads its size directly.
     */
    private ArrayList<Bookmark> items;
    private NoteBookListener listener;
    private Context context;

    public NoteBookAdapter(Context context, ArrayList<Bookmark> items, NoteBookListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Fills one row from the bookmark at the holder's adapter position. A null list, an
     * out-of-range position or a null entry returns early and leaves the recycled row's old
     * content.
     */
    @Override
    public void onBindViewHolder(@NonNull NoteBookViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (items == null || holder.getAdapterPosition() >= items.size()) {
            return;
        }
        Bookmark note = items.get(holder.getAdapterPosition());
        if (note == null) {
            return;
        }
        DebugLog.print(note.getTitle());
        // Title and date are set before the lookups. If getAyahById or getSurah throws, those two
        // are already shown, while the heading and the click listeners keep whatever the recycled
        // row last had.
        try {
            holder.noteText.setText(note.getTitle());
            holder.dateText.setText(note.getDate());
            AyahText ayah = AyahRepository.getAyahById(context, note.getAyahId());
            AyahInfo sure = SurahQuery.getSurah(context, ayah.surah);
            // Example: surah text X and verse 5 give the sure string, X, the aye string and 5,
            // joined by single spaces.
            holder.titleText.setText(context.getString(R.string.sure) + " " + sure.getText() + " " + context.getString(R.string.aye) + " " + ayah.verse);

            // Both handlers report the position value passed into this bind, not a value read at
            // click time.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIndexChange(position);
                    }
                }
            });
            // The more icon reports through onIndexSelected, while a tap on the row itself reports
            // through onIndexChange.
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIndexSelected(position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @NonNull
    @Override
    public NoteBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_notbook_list, parent, false);
        return new NoteBookViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Joins the change and selection callbacks so that one object handles both kinds of tap.
     */
    public interface NoteBookListener extends OnIndexChangeListener, OnIndexSelectedListener {
    }

    /**
     * Finds the row views of adapter_notbook_list once per inflated row.
     */
    static class NoteBookViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, dateText, noteText;
        LinearLayout itemLayout;
        ImageView moreIcon;

        public NoteBookViewHolder(@NonNull View itemView, int index) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.llListViewNoteBook);
            titleText = itemView.findViewById(R.id.txtListViewNoteBookTitle);
            dateText = itemView.findViewById(R.id.txtListViewNoteBookDate);
            noteText = itemView.findViewById(R.id.txtListViewNoteBookNote);
            moreIcon = itemView.findViewById(R.id.imgListViewNoteBookMore);
        }
    }
}
