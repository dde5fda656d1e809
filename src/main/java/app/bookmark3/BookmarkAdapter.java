/*
 * Shows saved ayah bookmarks in a RecyclerView, one RequestParams entry per row. The entry's token
 * becomes the date text. Its name is looked up as an ayah id, and that ayah's surah name and verse
 * number form the title. Taps, long presses and the row's more button all go to one listener along
 * with the row's position. A row gets these handlers only when the ayah lookup succeeds.
 */
package app.bookmark3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import action.OnItemLongClickListener;
import action.OnItemTouchListener;
import app.quran.data.AyahRepository;
import app.quran.data.SurahQuery;
import request.RequestParams;
import app.text.AyahInfo;
import app.text.AyahText;
import app.util2.StringUtils;
import app.util2.ViewUtils;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> {
    private OnBookmarkActionListener listener;
    /**
     * The constructor keeps the reference it receives without copying it, and getItemCount reads
     * this list's size directly.
     */
    private ArrayList<RequestParams> bookmarks;
    private int layoutId;
    private Context context;


    /**
     * Combines the touch and long-click callbacks so the adapter needs only a single listener.
     */
    public interface OnBookmarkActionListener extends OnItemTouchListener, OnItemLongClickListener {

    }

    public BookmarkAdapter(Context context, ArrayList<RequestParams> params, int layoutId, OnBookmarkActionListener listener) {
        this.bookmarks = params;
        this.listener = listener;
        this.layoutId = layoutId;
        this.context = context;
    }

    /**
     * Finds the row's child views once, when the row is inflated, so binding does not search the
     * view tree again.
     */
    static class BookmarkViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView titleView;
        ImageView moreButton;
        ImageView iconView;
        TextView dateView;

        public BookmarkViewHolder(View view, int position) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.llListViewBookmark);
            titleView = (TextView) view.findViewById(R.id.txtListViewBookmarkTitle);
            moreButton = (ImageView) view.findViewById(R.id.imgListViewBookmarkMore);
            iconView = (ImageView) view.findViewById(R.id.imgListViewBookmarkIcon);
            dateView = (TextView) view.findViewById(R.id.txtListViewBookmarkDate);
        }
    }

    @Override
    public void onBindViewHolder(BookmarkViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The entry is chosen by the holder's adapter position, not the bind argument. The bounds
        // check skips binding when that position is past the end of the list.
        if (bookmarks != null && holder.getAdapterPosition() < bookmarks.size()) {
            final RequestParams params = bookmarks.get(holder.getAdapterPosition());
            if (params != null) {
                try {
                    // Every view and listener is reset first because holders are recycled. Without
                    // this, a row whose ayah lookup fails would keep the title and click handlers
                    // of an earlier bookmark.
                    holder.iconView.setColorFilter(ContextCompat.getColor(context, R.color.brand_accent), PorterDuff.Mode.SRC_IN);
                    holder.dateView.setText("");
                    holder.titleView.setText("");
                    holder.container.setOnLongClickListener(null);
                    holder.moreButton.setOnClickListener(null);
                    holder.container.setOnClickListener(null);
                    // The date is set only when the token is non-empty. Otherwise the view is
                    // left empty.
                    if (!StringUtils.isEmptyOrNull(params.getToken())) {
                        holder.dateView.setText(ViewUtils.toPersianDigits(params.getToken()));
                    }
                    // The bookmark's name is used as the ayah id. When no ayah is found, the title
                    // and all listeners stay cleared.
                    AyahText ayah = AyahRepository.getAyahById(context, params.getName());
                    if (ayah != null) {
                        AyahInfo sura = SurahQuery.getSurah(context, ayah.surah);
                        if (sura != null && !StringUtils.isEmptyOrNull(sura.getText())) {
                            // For example, surah text "X" and verse 5 give the sure string, " X ",
                            // the aye string and then the verse passed through toLocalDigits. With
                            // no surah text the title stays empty, but the listeners below are
                            // still attached.
                            holder.titleView.setText(context.getString(R.string.sure) + " " + sura.getText() + " " + context.getString(R.string.aye) + " " + ViewUtils.toLocalDigits(ayah.verse));
                        }

                        holder.container.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (listener != null) {
                                    // Reports the position given to this bind call, which the
                                    // handler captured when the row was bound.
                                    listener.onItemLongClick(v, position);
                                }
                                // Returning true consumes the long press, so the row's tap
                                // listener does not also run.
                                return true;
                            }
                        });

                        holder.moreButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    // The more button also reports through onItemLongClick, so a
                                    // tap on it and a long press on the row reach the same
                                    // callback.
                                    listener.onItemLongClick(v, position);
                                }
                            }
                        });

                        holder.container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onItemTouch(v, position);
                                }
                            }
                        });
                    }

                } catch (Exception ignore) {
                    // A failure partway through binding is printed, and the row stays as far as it
                    // got, for example cleared with no listeners.
                    ignore.printStackTrace();
                }
            }
        }
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The row is inflated without attaching it to the parent, because RecyclerView attaches
        // rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_bookmark_list, parent, false);
        return new BookmarkViewHolder(view, position);
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }


}
