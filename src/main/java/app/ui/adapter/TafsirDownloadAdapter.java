/*
 * List adapter for downloadable tafsir or translation databases; isTarjome selects which kind the
 * list holds. Each row shows the entry name and a check or download icon, depending on whether the
 * extracted file exists in storage (the archive name with "neoz" replaced by "neo"). Tapping the
 * row deletes an existing file after confirmation or starts a download. Tapping the title only
 * tries a download, which stops early if the file is already there. Downloads share one
 * ProgressDialog field with the runnables that DownloadListener posts.
 */
package app.ui.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.prefs.AppPreferences;
import app.util2.ActivityUtils;
import app.util2.FileUtils;
import app.util2.NetworkUtil;
import app.util2.ToastUtils;
import colorpicker.ViewHolderAdapter;
import database.DatabaseEntry;
import info.bramevik.framework.lib.NBlib;
import path.StoragePaths;
import player.FileDownloader;
import storage.prefs.ExpireStore;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityPayment;
import com.obvaria.brarano.ui.customview.InfoDialog;

import java.util.ArrayList;

public class TafsirDownloadAdapter extends ViewHolderAdapter<DatabaseEntry>
{
    /**
     * Switches between translation and tafsir mode. It changes the purchase message, whether the
     * first row is free, and whether a finished download saves the tafsir id.
     */
    boolean isTarjome;

    /**
     * A new dialog is created on each startDownload call. Posted runnables read this field through
     * DownloadListener, so starting a second download replaces the dialog that the first
     * download's runnables will update and dismiss.
     */
    ProgressDialog progressDialog;

    Activity activity;

    Context context;

    /**
     * Replaced on each download; the Cancel button cancels whichever downloader the field holds at
     * the moment of the click.
     */
    private FileDownloader downloader;


    public TafsirDownloadAdapter(Context context, Activity activity, ArrayList<DatabaseEntry> data, boolean isTarjome) {
        super(context, R.layout.adapter_download_tarjome_tafsir, data);
        this.context = context;
        this.activity = activity;
        this.isTarjome = isTarjome;
    }

    /**
     * The positive button opens the payment screen and finishes the current activity; the negative
     * button only closes the dialog.
     */
    private void showBuyDialog() {
        new InfoDialog(activity)
                .setTitle(context.getString(R.string.app_name))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setPositiveText(context.getString(R.string.subscription_buy))
                .setMessage(context.getString(isTarjome ? R.string.msg_active_app_tarjome_download : R.string.msg_active_app_quran_setting))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        ActivityUtils.startActivityAndFinish(activity, ActivityPayment.class, Boolean.FALSE);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }

    /**
     * Filled by createHolder with the row's views and reused by bindView through a cast.
     */
    public static class DownloadViewHolder extends ViewHolderAdapter.ViewHolder
    {
        LinearLayout rootLayout;
        ImageView statusImage;
        LinearLayout titleLayout;
        TextView titleText;
    }

    /**
     * Asks for confirmation first; the file is removed only when the user accepts.
     */
    private void deleteDownloadedFile(DatabaseEntry entry, DownloadViewHolder holder) {
        String msg = context.getString(R.string.err_delete_downloaded_file);
        new InfoDialog(activity)
                .setTitle(context.getString(R.string.delete_file))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setMessage(msg)
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onSuccess() {
                        // Only tafsir files ("tf_") and translation files ("tr_") with an index
                        // above 0 can be deleted; for example, a "tr_" entry with index 0 gets an
                        // error toast instead.
                        if ((entry.fileName.startsWith("tr_") && entry.index > 0) || entry.fileName.startsWith("tf_")) {
                            // Deletes the extracted file name (with "neoz" replaced by "neo") that
                            // bindView checks, not the archive name.
                            FileUtils.deleteFile(new StoragePaths().getStoragePath(context) + entry.fileName.replace("neoz", "neo"));
                            ToastUtils.showToast(activity, R.string.delete_files_success);
                            holder.statusImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download_file, null));
                            // If the deleted entry is the saved selection, that selection is reset
                            // to 0.
                            if (entry.fileName.startsWith("tr_") && AppPreferences.getTarjomehId(context) == entry.index) {
                                AppPreferences.setTarjomehId(context, 0);
                            } else if (entry.fileName.startsWith("tf_") && AppPreferences.getTafsirId(context) == entry.index) {
                                AppPreferences.setTafsirId(context, 0);
                            }
                        } else {
                            ToastUtils.showErrorToast(activity, R.string.err_delete_file);
                        }
                    }
                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }


    /**
     * Called by DownloadCompleteRunnable once extraction has finished.
     */
    final void showDownloadSuccess(){
        new InfoDialog(activity)
                .setTitle(context.getString(R.string.description))
                .setCancelable(true)
                .setMessage(context.getString(R.string.msg_download_success))
                .show();
    }

    private void startDownload(DatabaseEntry entry, DownloadViewHolder holder, int position){
        // Checks the network first; when offline, only an error message is shown.
        if(NetworkUtil.isNetworkAvailable(context))
        {
            /* Check if file exists */
            if(FileUtils.fileExists(new StoragePaths().getStoragePath(context) + entry.fileName.replace("neoz", "neo"))){
                // An already extracted file ends the call silently, which is what keeps title taps
                // from downloading the same file twice.
                return;
            }

            // Uses a 0–100 scale to match the percent values that ProgressRunnable sets. The
            // dialog can't be cancelled with Back, only with its Cancel button.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(context.getString(R.string.download_managment));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cancel stops the transfer, closes the dialog, deletes the partial archive
                    // under its original name and restores the download icon.
                    downloader.cancel();
                    dialogInterface.dismiss();
                    FileUtils.deleteFile(new StoragePaths().getStoragePath(context) + entry.fileName);
                    holder.statusImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download_file, null));
                }
            });
            progressDialog.show();

            // The listener carries this adapter, the entry, the holder and the position for the
            // runnables it posts.
            DownloadListener downloadListener = new DownloadListener(this, entry, holder, position);
            // The remote address is the decoded base with "Data/" appended. The archive is saved
            // under the entry's file name in the storage directory, which is where
            // DownloadCompleteRunnable looks for it.
            downloader = new FileDownloader(context, downloadListener, 1,
                    NBlib.de("KhB0MdyVl2BSlwrsLgvTLs5zMs9uIHBrlW==") + "Data/", new StoragePaths().getStoragePath(context), entry.fileName);
            downloader.download();

        } else {
            ToastUtils.showErrorMessage(activity, context.getString(R.string.err_connect_to_network));
        }
    }

    @Override
    public ViewHolderAdapter.ViewHolder createHolder(final View view)
    {
        DownloadViewHolder holder = new DownloadViewHolder();

        holder.rootLayout = (LinearLayout) view.findViewById(R.id.llAdapterDownloadTarjome);
        holder.statusImage = (ImageView) view.findViewById(R.id.imgAdapterDownloadTarjomeStatus);
        holder.titleLayout = (LinearLayout) view.findViewById(R.id.llAdapterDownloadTarjomeTitle);
        holder.titleText = (TextView) view.findViewById(R.id.txtAdapterDownloadTarjomeTitle);

        return holder;
    }

    @Override
    public void bindView(ViewHolderAdapter.ViewHolder viewHolder, final DatabaseEntry entry, final int position)
    {
        final DownloadViewHolder holder = (DownloadViewHolder) viewHolder;

        holder.titleText.setText(String.valueOf(entry.name));

        // Even and odd positions use alternating background colours.
        if (position % 2 == 0)
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.column_3));
        else
            holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.column_1));

        /* Get file storage path */
        String filePath = new StoragePaths().getStoragePath(context);
        /* Replace extension */
        String fileName = entry.fileName.replace("neoz", "neo");
        /* Check if exists */
        if(FileUtils.fileExists(filePath + fileName)) {
            holder.statusImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_check_circle, null));
        } else {
            holder.statusImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_download_file, null));
        }

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Existence is checked again at click time, because the file may have been
                // downloaded or deleted since the row was bound.
                if(FileUtils.fileExists(new StoragePaths().getStoragePath(context) + entry.fileName.replace("neoz", "neo"))){
                    deleteDownloadedFile(entry, holder);
                } else {
                    // Only the first row of the translation list is free. Any other row with an
                    // expired subscription opens the purchase dialog: tafsir position 0 while
                    // expired gets the dialog, and translation position 0 downloads.
                    if ((!isTarjome || position != 0) && ExpireStore.getInstance(getContext()).isExpired()) {
                        showBuyDialog();
                    } else {
                        startDownload(entry, holder, position);
                    }
                }
            }
        });
        // Title taps skip the delete path; startDownload returns without a message if the file
        // already exists.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((!isTarjome || position != 0) && ExpireStore.getInstance(getContext()).isExpired()) {
                    showBuyDialog();
                } else {
                    startDownload(entry, holder, position);
                }
            }
        });
    }
}
