/*
 * Shows each LabeledCounter's label in its own chip and passes taps and long presses to
 * CategoryListener with the chip's current adapter position. The list is held by reference, so a
 * caller that changes it must notify the adapter.
 */
package entryadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import app.model2.LabeledCounter;

/**
 * Horizontal chips, one per letter range; taps report the chip's index.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final Context context;
    private final ArrayList<LabeledCounter> items;
    private final CategoryListener listener;

    public CategoryAdapter(Context context, ArrayList<LabeledCounter> items, CategoryListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Both methods get the position at the time of the touch. It is -1 (RecyclerView.NO_POSITION)
     * when the row is being removed.
     */
    public interface CategoryListener {
        void onCategoryClick(View view, int index);

        void onCategoryLongClick(View view, int position);
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView tvTabirkhabCat;

        CategoryViewHolder(View itemView) {
            super(itemView);
            tvTabirkhabCat = itemView.findViewById(R.id.tvTabirkhabCat);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_tabirkhab_cat, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.tvTabirkhabCat.setText(items.get(position).getLabel());
        // Listeners are set on every bind and read getAdapterPosition when they fire, so a
        // recycled holder reports the row it shows now, not the one it was first bound for.
        holder.tvTabirkhabCat.setOnClickListener(v -> listener.onCategoryClick(v, holder.getAdapterPosition()));
        holder.tvTabirkhabCat.setOnLongClickListener(v -> {
            listener.onCategoryLongClick(v, holder.getAdapterPosition());
            // Returning true consumes the long press, so the click listener does not fire as well.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
