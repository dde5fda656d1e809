/*
 * Binds a list of AyahInfo entries as surah rows. Each row shows the number in Persian digits, the
 * name, a type icon chosen by rub, a sajda marker for four fixed surah numbers, a label from
 * getPage and a star for the personal list. Every tappable part forwards to one ViewEventListener
 * with the holder's current adapter position, and the parts use different callbacks, so the host
 * can tell them apart. getItemCount treats a null list as empty.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import app.text.AyahInfo;
import app.util2.ViewUtils;
import listeners.ViewEventListener;

public class SoorehListAdapter extends RecyclerView.Adapter<SoorehListAdapter.SoorehViewHolder> {
    /**
     * Held by reference; the bookmarked flag is read from these items and never written here.
     */
    private ArrayList<AyahInfo> items;
    private final ViewEventListener listener;
    private final Context context;

    public SoorehListAdapter(Context context, ArrayList<AyahInfo> items, ViewEventListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;

    }

    /**
     * Handlers are replaced on each bind and read the position at click time; a result below 0
     * means the row is no longer in the adapter, and the click is dropped.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull SoorehViewHolder holder, int position) {
        if (items == null || holder.getAdapterPosition() >= items.size()) {
            return;
        }
        AyahInfo sure = items.get(holder.getAdapterPosition());
        if (sure == null) {
            return;
        }
        holder.numberText.setText(ViewUtils.toPersianDigits(sure.surah));
        holder.nameText.setText(String.valueOf(sure.getText()));
        // The surah name also serves as the accessibility label for the whole row.
        holder.itemView.setContentDescription(sure.getText());

        // Example: rub 1 shows the Meccan icon; any other value, including 0, shows the Medinan
        // one.
        if (sure.rub == 1) {
            holder.typeIcon.setImageResource(R.drawable.ic_meccan);
            holder.typeIcon.setContentDescription("Soureh meccan");
        } else {
            holder.typeIcon.setImageResource(R.drawable.ic_medinan);
            holder.typeIcon.setContentDescription("Soureh medinan");
        }
        // Only surah numbers 32, 41, 53 and 96 show the sajda marker; every other row hides it,
        // which also clears it on recycled rows.
        if (sure.surah == 32 || sure.surah == 53 || sure.surah == 41 || sure.surah == 96) {
            holder.sajdaIcon.setVisibility(View.VISIBLE);
        } else {
            holder.sajdaIcon.setVisibility(View.GONE);
        }

        // The ayat text shows getPage(), turned into a string and converted by
        // toPersianDigits.
        holder.ayatText.setText(ViewUtils.toPersianDigits(String.valueOf(sure.getPage())));

        // The star drawable and its description follow bookmarked. The adapter does not change
        // that flag, so after a toggle the host has to update the item and rebind the row.
        if (sure.bookmarked) {
            holder.personalIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_star));
            holder.personalIcon.setContentDescription("Click to remove from personal list");
        } else {
            holder.personalIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_star_border));
            holder.personalIcon.setContentDescription("Click to add personal list");
        }
        // A tap on the star is reported as onViewLongClick, with the star view passed as v.
        holder.personalIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onViewLongClick(v, holder.getAdapterPosition());
                }
            }
        });
        // A plain tap on the row goes to onItemTouch.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onItemTouch(v, holder.getAdapterPosition());
                }
            }
        });
        // Returning true consumes the long click, so the row's tap listener does not also
        // run.
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onItemLongClick(v, holder.getAdapterPosition());
                }
                return true;
            }
        });
        // The more icon reports onViewClick, the only use of that callback in this adapter.
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onViewClick(v, holder.getAdapterPosition());
                }
            }
        });

        // The type icon and the number both report onViewDrawn, so only v tells the host which of
        // the two was tapped.
        holder.typeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onViewDrawn(v, holder.getAdapterPosition());
                }
            }
        });
        holder.numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && holder.getAdapterPosition() >= 0) {
                    listener.onViewDrawn(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public SoorehViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_soore_list, parent, false);
        return new SoorehViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which matches the early return in onBindViewHolder.
        return (items != null) ? items.size() : 0;
    }

    /**
     * Finds the views of adapter_soore_list once per inflated row; sajdaIcon uses the same view id
     * as the sajda marker in the translation adapter.
     */
    static class SoorehViewHolder extends RecyclerView.ViewHolder {

        TextView numberText, nameText, ayatText,sajdaIcon;
        ConstraintLayout itemLayout;
        ImageView moreIcon, personalIcon, typeIcon;

        public SoorehViewHolder(@NonNull View itemView, int index) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.layoutAdapterSoore);
            numberText = itemView.findViewById(R.id.txtListViewSureListNumber);
            nameText = itemView.findViewById(R.id.txtListViewSureListSureName);
            sajdaIcon = itemView.findViewById(R.id.txtAdapterQuranAyeSejdeIcon);
            ayatText = itemView.findViewById(R.id.txtListViewSureListSureAyat);
            personalIcon = itemView.findViewById(R.id.imgListViewSureListPersonal);
            moreIcon = itemView.findViewById(R.id.imgListViewSureListMore);
            typeIcon = itemView.findViewById(R.id.imgListViewSureListType);

        }
    }
}
