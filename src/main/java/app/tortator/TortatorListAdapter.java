/*
 * RecyclerView adapter for Slot rows, each showing "id) name", a truncated tag and an icon that
 * reflects whether the file base path + id + ".mp3" exists. A row tap goes to
 * listener.onItemTouch. An icon tap offers deletion when the file exists, shows a subscription
 * dialog for positions 5 and up when ExpireStore reports expiry, and otherwise downloads the file
 * with a FileDownloader behind a ProgressDialog. The download callbacks post their dialog, icon
 * and toast work to ApplicationLoader.getHandler(). The progressDialog and downloader fields hold
 * the most recently started download.
 */
package app.tortator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.FileUtils;
import app.util2.NetworkUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.activity.ActivityPayment;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.lib.NBlib;

import action.OnItemTouchListener;
import download.Slot;
import path.StoragePaths;
import player.FileDownloader;
import storage.prefs.ExpireStore;

import java.io.File;
import java.util.ArrayList;

public class TortatorListAdapter extends RecyclerView.Adapter<TortatorListAdapter.TortatorListViewHolder> {


    private ArrayList<Slot> items;
    /**
     * Reassigned by each startDownload call; the cancel button reads this field when clicked, so
     * it cancels whichever downloader was stored last.
     */
    private FileDownloader downloader;

    private final TortatorListItemListener listener;
    /**
     * Shared by all download callbacks, which read the field when they run rather than capturing a
     * dialog.
     */
    ProgressDialog progressDialog;
    Context context;
    /**
     * Dialogs and toasts are built on activity, while resources, paths, the network check and
     * preferences use context.
     */
    Activity activity;

    public TortatorListAdapter(Context context, Activity activity, ArrayList<Slot> items, TortatorListItemListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
        this.activity = activity;

    }


    /**
     * The dialog is not cancelable. The positive button opens ActivityPayment through
     * ActivityUtils.startActivityAndFinish, and the negative button does nothing.
     */
    private void showSubscriptionDialog() {
        InfoDialog infoDialog = new InfoDialog(activity);

        infoDialog.setTitle(context.getString(R.string.app_name))
                .setCancelable(false).setShowNegative(true).setShowPositive(true).setPositiveText(context.getString(R.string.subscription_buy))
                .setMessage(context.getString(R.string.msg_active_app_quran_setting))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        ActivityUtils.startActivityAndFinish(activity, ActivityPayment.class, false);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();

    }


    /**
     * The deleted path is built the same way as in onBindViewHolder, so the next bind reads the
     * file as missing. The icon is switched to ic_download directly, without waiting for a rebind.
     */
    private void showDeleteDialog(Slot slot, TortatorListViewHolder holder) {


        String msg = context.getString(R.string.err_delete_downloaded_file);

        InfoDialog infoDialog = new InfoDialog(activity);

        infoDialog.setTitle(context.getString(R.string.delete_file)).setCancelable(false).setShowNegative(true).setShowPositive(true).setMessage(msg).setListener(new InfoDialog.InfoListener() {
            @Override
            public void onSuccess() {
                FileUtils.deleteFile(new StoragePaths().getBasePath(context) + slot.getId() + ".mp3");

                ToastUtils.showToast(activity, R.string.delete_files_success);

                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download, null));

            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * This dialog is cancelable and sets no listener; it only reports that the download finished.
     */
    final void showDownloadSuccess() {
        InfoDialog infoDialog = new InfoDialog(activity);

        infoDialog.setTitle(context.getString(R.string.description)).setCancelable(true).setMessage(context.getString(R.string.msg_download_success)).show();

    }

    /**
     * When there is no network, only a toast is shown; no dialog or downloader is created.
     */
    private void startDownload(Slot slot, TortatorListViewHolder holder, int pos) {

        if (NetworkUtil.isNetworkAvailable(context)) {

            // A determinate horizontal bar runs from 0 to 100 and is driven by cOldPro in
            // onProgress. Because the dialog is not cancelable, only its cancel button closes it
            // during a download.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(context.getString(R.string.download_managment));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // After cancelling, the file at the target path is deleted and the icon reset,
                    // so the row does not show a partly written file as downloaded.
                    downloader.cancel();
                    dialog.dismiss();

                    FileUtils.deleteFile(new StoragePaths().getBasePath(context) + slot.getId() + ".mp3");


                    holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download, null));

                }
            });

            progressDialog.show();

            FileDownloader.DownloadListener downloadListener;

            downloadListener = new FileDownloader.DownloadListener() {
                @Override
                public void onError(final String message) {

                    // Each listener callback posts its UI work to ApplicationLoader.getHandler()
                    // instead of touching views in the callback itself.
                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();

                            ToastUtils.showToast(activity, message);

                        }
                    });


                }

                @Override
                public void onFinished(int event, final File file) {


                    // file.getName() runs before posting, so this callback expects a non-null
                    // file.
                    DebugLog.print("onDownloadCompelete: " + file.getName());

                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();

                            try {
                                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_check_circle, null));
                                showDownloadSuccess();


                            } catch (Exception e) {
                                e.printStackTrace();

                                // If setting the icon or showing the success dialog throws, a
                                // second post dismisses the progress dialog again and shows
                                // err_unknown.
                                ApplicationLoader.getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {

                                        progressDialog.dismiss();

                                        ToastUtils.showToast(activity, context.getString(R.string.err_unknown));

                                    }
                                });

                            }
                        }
                    });

                }

                @Override
                public void onStart() {

                    ApplicationLoader.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setProgress(0);
                        }
                    });
                }

                @Override
                public void onProgress(final long sum, final long cur, final int cOldPro) {

                    ApplicationLoader.getHandler().post(new Runnable() {
                        @SuppressLint("DefaultLocale")
                        @Override
                        public void run() {

                            // The template's placeholders are replaced in turn: "current" and
                            // "total" become "1" because one file is downloaded per dialog. Sizes
                            // are divided by 1000 with two decimals, so cur=2500 and sum=10000
                            // give "2.50kb" and "10.00kb".
                            progressDialog.setMessage(context.getString(R.string.downloading_files_dialog_msg).replace("current", "1").replace("curSize", String.format("%.02f", (float) cur / 1000) + "kb").replace("sum", String.format("%.02f", (float) sum / 1000) + "kb").replace("total", "1"));
                            // cOldPro is used as the progress against a max of 100.
                            progressDialog.setProgress(cOldPro);

                        }
                    });


                }
            };

            // The value from NBlib.de is used as the base, with "tortator/" appended. The file is
            // requested by its id + ".mp3" name.
            String url = NBlib.de("KhB0MdyVl2BSlwrsLgvTLs5zMs9uIHBrlW==");
            String urlWithExtension = url + "tortator/";

            // The file is written to the same base path and id + ".mp3" name that onBindViewHolder
            // and showDeleteDialog check.
            downloader = new FileDownloader(context, downloadListener, 1, urlWithExtension, new StoragePaths().getBasePath(context), slot.getId() + ".mp3");
            downloader.download();

        } else {
            ToastUtils.showToast(activity, context.getString(R.string.err_connect_to_network));
        }

    }

    /**
     * Like the icon handler, this drops taps on a holder whose adapter position is NO_POSITION.
     */
    private void onItemClick(TortatorListViewHolder holder, View view) {


        if (listener != null && holder.getAdapterPosition() >= 0)
            listener.onItemTouch(view, holder.getAdapterPosition());

    }

    /**
     * exist is read at tap time. pos is the bind-time position captured by the lambda: positions 0
     * to 4 always download, and pos=5 with an expired store shows the subscription dialog instead.
     */
    private void onDownloadButtonClick(Boolean exist, Slot slot, TortatorListViewHolder holder, int pos, View view) {

        if (exist) {
            showDeleteDialog(slot, holder);
        } else {

            if (pos >= 5 && ExpireStore.getInstance(context).isExpired()) {
                showSubscriptionDialog();
            } else {

                startDownload(slot, holder, pos);

            }
        }

    }

    @Override
    public void onBindViewHolder(final TortatorListViewHolder holder, int pos) {

        // As in TortatorAdapter, the adapter position picks the item, and an out-of-range position
        // leaves the recycled row unchanged.
        if (items == null || (holder.getAdapterPosition() >= items.size())) {
            return;
        }

        final Slot item = items.get(holder.getAdapterPosition());
        if (item != null) {

            // For example, id 7 and name "Intro" display as "7) Intro".
            holder.title.setText(item.getId() + ") " + item.getName());

            if (!StringUtils.isEmptyOrNull(item.getTag())) {
                holder.desc.setVisibility(View.VISIBLE);
                // Tags under 50 characters show whole. A tag of 50 or more characters is cut to
                // its first 50 and followed by "...", so an exactly 50-character tag also gains
                // the ellipsis.
                holder.desc.setText(item.getTag().length() < 50 ?
                        item.getTag()
                        : item.getTag().substring(0, 50) + "...");
            } else {
                holder.desc.setVisibility(View.GONE);
            }


            // Checked on every bind, so a rebound row shows the icon for the file as it is on disk
            // at that moment; a tap checks the disk again, since a download or delete since the
            // bind changes it.
            String audioPath = new StoragePaths().getBasePath(context) + item.getId() + ".mp3";
            Boolean exist = FileUtils.fileExists(audioPath);
            if (exist)
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_check_circle, null));
            else {
                holder.icon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download, null));
            }

            holder.container.setOnClickListener(view -> onItemClick(holder, view));

            // pos here is the bind argument, not getAdapterPosition(), so it stays fixed until the
            // row is bound again.
            holder.icon.setOnClickListener(view -> onDownloadButtonClick(FileUtils.fileExists(audioPath), item, holder, pos, view));

        }


    }

    @Override
    public TortatorListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false so RecyclerView adds the row itself, using the parent's layout
        // params.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_tortator_list, parent, false);


        return new TortatorListViewHolder(row);
    }

    @Override
    public int getItemCount() {
        // items must be non-null here, since size() is called without the null check that binding
        // does.
        return items.size();
    }

    /**
     * Listener to detect the click touch and listen to the data if the item is clicked or touched
     */
    public interface TortatorListItemListener extends OnItemTouchListener {


    }

    /**
     * The view holder definition of the adapter which the views are defined inside this class
     */
    static class TortatorListViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;
        TextView desc;
        LinearLayout container;

        /**
         * The four views are found once per holder and reused on every bind.
         */
        public TortatorListViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.llTortatorList);
            title = itemView.findViewById(R.id.tvTortatorListTitle);
            desc = itemView.findViewById(R.id.tvTortatorListDesc);
            icon = itemView.findViewById(R.id.imgTortatorList);
        }
    }
}
