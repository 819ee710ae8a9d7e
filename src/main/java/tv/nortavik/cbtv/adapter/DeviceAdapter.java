/*
 * Feeds a RecyclerView with ConnectableDevice rows in one of two layouts, fixed at construction by
 * deviceLayout. Each bind fills in the name and IP, sets the connection indicator by comparing the
 * row's device with the shared UtilConstants.mCurrentDevice, and marks the row selected when its
 * position equals selectedPos. A row click records that position and, if a listener is set,
 * reports the device and rebinds every row so the highlight moves.
 */
package tv.nortavik.cbtv.adapter;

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

import com.castsdk.device.ConnectableDevice;

import java.util.ArrayList;

import tv.nortavik.cbtv.R;
import tv.nortavik.cbtv.utils.UtilConstants;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String TAG = "DeviceAdapter";
    ArrayList<ConnectableDevice> list;
    int deviceLayout;
    Context context;
    LayoutInflater inflater;
    /**
     * Starts at NO_POSITION, so no row is selected until the first click; every bound position is
     * compared against it.
     */
    int selectedPos = RecyclerView.NO_POSITION;
    OnDeviceClicked listener;
    OnEditClicked onEditClicked;
    private boolean isRemoveItems = false;

    public DeviceAdapter(Context context, ArrayList<ConnectableDevice> list, int deviceLayout) {
        this.context = context;
        this.list = list;
        this.deviceLayout = deviceLayout;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object rather than a copy, and rebinds all rows because no per-item
     * change is computed.
     */
    public void updateDeviceList(ArrayList<ConnectableDevice> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is never consulted, so every row in one adapter has the same type and
        // layout.
        if (deviceLayout == UtilConstants.BOTTOM_DEVICE_LIST) {
            return UtilConstants.BOTTOM_DEVICE_LIST;
        } else {
            return UtilConstants.ACTIVITY_DEVICE_LIST;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any type other than BOTTOM_DEVICE_LIST falls through to the card layout.
        if (viewType == UtilConstants.BOTTOM_DEVICE_LIST) {
            view = inflater.inflate(R.layout.bottom_sheet_device_item, parent, false);
        } else {
            view = inflater.inflate(R.layout.cardview_device, parent, false);
        }
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
        final ConnectableDevice info = list.get(position);

        // The empty-string prefix turns a null name or IP into the text "null" instead of passing
        // null to setText.
        deviceHolder.device_name.setText("" + info.getFriendlyName());
        deviceHolder.deviceIP.setText("" + info.getIpAddress());
        deviceHolder.updateIndicator(info);

        // Recomputed on every bind, so recycled views drop a stale selected state.
        deviceHolder.itemView.setSelected(selectedPos == position);
        deviceHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the callback so that the rebind below highlights this row.
                selectedPos = position;
                if (listener != null) {
                    listener.onClick(info, position);
                    // The full rebind runs only when a listener is set; without one, selectedPos
                    // changes but the highlight waits for the next bind.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public interface OnEditClicked{
        void onExitTextClick(ConnectableDevice device, int position);
    }

    public void setEditOption(boolean remove_items) {
        this.isRemoveItems = remove_items;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null: an adapter built with null throws here on its first layout
        // pass.
        return list.size();
    }

    public void setOnDeviceRouteClickListener(DeviceAdapter.OnDeviceClicked listener) {
        this.listener = listener;
    }

    public void setOnEditClickListener(DeviceAdapter.OnEditClicked onEditClicked) {
        this.onEditClicked = onEditClicked;
    }

    public interface OnDeviceClicked {
        void onClick(ConnectableDevice device, int position);
    }

    /**
     * Caches the row's views once, so binding avoids repeated lookups.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        private ImageView device_image;
        private TextView device_name;
        private TextView deviceIP;
        private TextView status_dot;
        private TextView status_text;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            device_image = itemView.findViewById(R.id.device_image);
            device_name = itemView.findViewById(R.id.device_name);
            deviceIP = itemView.findViewById(R.id.deviceIP);

            // Both row layouts must contain an R.id.itemView LinearLayout; otherwise itemLayout is
            // null and the indicator lookups throw.
            LinearLayout itemLayout = itemView.findViewById(R.id.itemView);
            status_dot = itemLayout.findViewById(R.id.ivIndicator);
            status_text = itemLayout.findViewById(R.id.txtIndicator);
        }

        public ImageView getImageView() {
            return device_image;
        }

        /**
         * The row says Connected only when its own device is the current, connected one.
         */
        public void updateIndicator(ConnectableDevice device) {
            // The comparison is by reference, so a distinct but equal device object always shows
            // as not connected.
            if (device == UtilConstants.mCurrentDevice && device.isConnected()) {
                status_text.setText(context.getResources().getString(R.string.str_device_status_connected));
                status_dot.setBackground(context.getResources().getDrawable(R.drawable.ic_status_dot_green));
                status_text.setTextColor(context.getResources().getColor(R.color.color_connected));
            } else {
                status_text.setText(context.getResources().getString(R.string.str_device_status_not_connected));
                status_dot.setBackground(context.getResources().getDrawable(R.drawable.ic_status_dot_grey));
                status_text.setTextColor(context.getResources().getColor(R.color.color_not_connected));
            }
        }
    }
}
