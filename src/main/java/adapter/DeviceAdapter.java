/*
 * Shows a list of SessionData held as the caller gives it. The listener and the deleteAny flag are
 * fixed at construction, and each bind sets the label, the current-device tag and the delete
 * button.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;

import java.util.ArrayList;

import action.OnIndexSelectedListener;
import app.model.SessionData;

/**
 * Rows of the signed-in devices, each with a delete button that reports the row's index. The
 * current device can't be deleted, unless every device is offered (the login screen, where no
 * device is the current one yet).
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {

    private ArrayList<SessionData> items;
    private OnIndexSelectedListener listener;
    private boolean deleteAny;

    public DeviceAdapter(Context c, ArrayList<SessionData> items, OnIndexSelectedListener listener, boolean deleteAny) {
        this.items = items;
        this.listener = listener;
        this.deleteAny = deleteAny;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        final SessionData item = items.get(position);
        holder.name.setText(item.getLabel());
        // The current tag and the delete button both depend on isActive. With deleteAny false, an
        // active row shows the tag and hides delete, and an inactive row does the reverse.
        holder.current.setVisibility(item.isActive() ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(deleteAny || !item.isActive() ? View.VISIBLE : View.GONE);
        // The position is read when the button is pressed, not captured at bind time, so the
        // reported index follows rows that moved after binding. The listener looks up the item by
        // that index.
        holder.delete.setOnClickListener(view -> listener.onIndexSelected(holder.getAdapterPosition()));
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_device, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView current;
        Button delete;

        DeviceViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.tvDeviceName);
            current = v.findViewById(R.id.tvDeviceCurrent);
            delete = v.findViewById(R.id.btnDeviceDelete);
        }
    }
}
