/*
 * ArrayAdapter base for list rows. A row is inflated from layoutResId only when no recycled view
 * is given; the ViewHolder from the subclass's createHolder is then stored in that row's tag.
 * bindView is called on every getView, with either a new or a reused holder.
 */
package colorpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public abstract class ViewHolderAdapter<T> extends ArrayAdapter<T> {
    private int layoutResId;
    private LayoutInflater inflater;

    public ViewHolderAdapter(Context context, int layoutResId, ArrayList<T> datas) {
        // Resource id 0 is passed because getView is overridden and inflates the row itself.
        super(context, 0, datas);
        inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup parent) {
        T data = getItem(position);
        ViewHolder holder;
        if (recycledView == null) {
            recycledView = inflater.inflate(layoutResId, parent, false);
            holder = createHolder(recycledView);
            recycledView.setTag(holder);
        } else {
            // This cast works only because every row handed back for reuse was built in the branch
            // above, with a holder tag set.
            holder = (ViewHolder) recycledView.getTag();
        }

        bindView(holder, data, position);

        return recycledView;
    }

    public abstract void bindView(ViewHolder holder, T data, int position);

    public abstract ViewHolder createHolder(View view);

    public static class ViewHolder {


    }
}
