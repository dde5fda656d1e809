/*
 * Drives the list through one shared items list that the adapter also holds: loadList clears and
 * refills it from TortatorRepository, with either all rows or a search by query and searchType,
 * and then notifies the adapter. checkDatabase gates the loads. When the database is absent it
 * starts a chain of dialog, FileDownloader and ZipExtractor; the success path ends in loadList,
 * and the failure paths close the screen. The searching flag is shared by the search box handlers,
 * toggleSearch and loadList, and decides which repository call runs.
 */
package com.obvaria.brarano.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.obvaria.brarano.core.ApplicationLoader;
import com.obvaria.brarano.ui.adapters.SpeedyLinearLayoutManager;
import com.obvaria.brarano.ui.customview.InfoDialog;
import com.negahetazheco.brarano.R;

import info.bramevik.framework.activity.NAppCompatActivity;
import info.bramevik.framework.lib.NBlib;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import app.tortator.TortatorListAdapter;
import config.AppConfig;
import database.ZipExtractor;
import app.database.PackagedDatabaseHelper;
import download.Slot;
import path.StoragePaths;
import player.FileDownloader;
import app.prefs.AppPreferences;
import tortator.TortatorRepository;
import app.util2.ActivityUtils;
import app.util2.DebugLog;
import app.util2.FileUtils;
import app.util2.NetworkUtil;
import app.util2.ToastUtils;

/**
 * Lists Tortator entries from a packaged database. If the database is missing, it offers to download
 * and unzip it first. The list can be filtered by a query and a search type.
 */
public class ActivityTortatorList extends NAppCompatActivity {

    /**
     * View holder filled by ViewInjector through setTarget; its fields stay null until inject runs
     * in onCreate, so setupActionBar must come after that call.
     */
    private class TortatorListViews {
        TextView txtActionBarTitle;
        ImageView imgActionBarReload;
        RecyclerView lstTortatorList;
        ImageView imgActionBarSearch;
        MaterialCardView cvTortatorListSearch;
        TextInputLayout tlTortatorListSearch;
        EditText etTortatorListSearch;
        RadioGroup rdogTortatorListSearch;
    }

    private TortatorListViews views;

    /**
     * Created in onCreate with the items list itself, so items must be changed in place, not
     * replaced, for the adapter to see new rows.
     */
    private TortatorListAdapter adapter = null;
    private ArrayList<Slot> items = new ArrayList<>();

    /**
     * Kept in a field so the progress dialog's cancel button can stop the running transfer.
     */
    private FileDownloader downloader;
    private ProgressDialog progressDialog;

    /**
     * The search box handlers set query and searching together. searchType 3 matches the third
     * radio button until the user picks another.
     */
    private String query = "";
    private Boolean searching = false;
    private int searchType = 3;

    // Setup action bar and title
    private void setupActionBar() {
        String title = getString(R.string.tortator);

        // Starts with the search card hidden and the reload icon shown. checkDatabase hides the
        // reload icon once the database exists, so the icon stays available as a retry button only
        // while the database is missing.
        views.cvTortatorListSearch.setVisibility(View.GONE);
        views.txtActionBarTitle.setVisibility(View.VISIBLE);
        views.txtActionBarTitle.setText(title);
        views.imgActionBarReload.setVisibility(View.VISIBLE);


        // The reload icon runs onSearchIconClicked, which checks the database again before
        // loading.
        views.imgActionBarReload.setOnClickListener(this::onSearchIconClicked);
        views.imgActionBarSearch.setVisibility(View.VISIBLE);
        views.imgActionBarSearch.setOnClickListener(this::toggleSearch);

        // The search field's start icon submits the trimmed text as the query and reloads the list
        // in search mode.
        views.tlTortatorListSearch.setStartIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                query = views.etTortatorListSearch.getText().toString().trim();
                searching = true;
                loadList();
            }
        });


        views.etTortatorListSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter submits the same way as the start icon. Only the key code is tested, so
                // this runs for each Enter event the listener receives, key down and key up alike.
                // Back calls onBackPressed, and returning false lets the events continue to the
                // default handling.
                if(keyCode == KeyEvent.KEYCODE_ENTER){
                    query = views.etTortatorListSearch.getText().toString().trim();
                    searching = true;
                    loadList();

                } else if (keyCode ==KeyEvent.KEYCODE_BACK ){

                    onBackPressed();
                }
                return false;
            }
        });
    }


    /**
     * Returns true only when the packaged database exists, after passing 188 to refreshIfOutdated
     * and closing the helper. Otherwise it shows the download prompt and returns false, and
     * callers then skip loadList.
     */
    private boolean checkDatabase(){
        PackagedDatabaseHelper helper = PackagedDatabaseHelper.getInstance(getActivity());

        if(helper.databaseExists()){
            Objects.requireNonNull(AppConfig.getInstance());
            helper.refreshIfOutdated(188);

            helper.close();
            views.imgActionBarReload.setVisibility(View.GONE);
            return true;

        } else {
            showDownloadDialog();
            return false;
        }
    }

    /**
     * Non-cancelable prompt: declining closes the screen, and accepting starts downloadDatabase.
     */
    private void showDownloadDialog() {
        InfoDialog dialog = new InfoDialog(getActivity());
        dialog.setTitle(getString(R.string.download_db))
                .setCancelable(false)
                .setShowNegative(true)
                .setShowPositive(true)
                .setMessage(getString(R.string.download_db_tortator))
                .setListener(new InfoDialog.InfoListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onSuccess() {
                        downloadDatabase();
                    }
                })
                .show();
    }

    private void downloadDatabase(){

        // When offline, only an error toast is shown. The reload icon is still visible, so the
        // user can retry through checkDatabase.
        if (!NetworkUtil.isConnected(getContext())) {
            ToastUtils.showError(getContext(),R.string.err_connect_to_network);
            return;
        }

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.download_managment));
        progressDialog.setIndeterminate(false);
        // A determinate bar from 0 to 100, fed with the percentage reported by onProgress.
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // Cancel stops the transfer and deletes the partly written zip at base dir plus Tortator
        // file name. It then closes the screen, which cannot work without the database.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel2),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloader.cancel();
                        dialog.dismiss();
                        FileUtils.deleteFile(new StoragePaths().getBaseDir(getContext()) + AppConfig.getInstance().getTortatorFileName());
                        finish();
                    }
                });

        progressDialog.show();

        // Each callback posts its UI work to the shared ApplicationLoader handler instead of
        // touching the dialog directly inside the callback.
        FileDownloader.DownloadListener downloadListener = new FileDownloader.DownloadListener() {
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
            public void onProgress(long size, long downloaded, int percentage) {

                ApplicationLoader.getHandler().post(new Runnable() {
                    @Override
                    @SuppressLint("DefaultLocale")
                    public void run() {

                        // Fills the message placeholders: current and total are both "1" for the
                        // single file, and byte counts are divided by 1000 and shown with two
                        // decimals. Example: 2,345,000 of 5,000,000 bytes shows "2345.00kb" of
                        // "5000.00kb".
                        String mess = getString(R.string.downloading_files_dialog_msg)
                                .replace("current", "1")
                                .replace("curSize", String.format("%.02f", downloaded / 1000f) + "kb")
                                .replace("sum", String.format("%.02f", size / 1000f) + "kb")
                                .replace("total", "1");

                        progressDialog.setMessage(mess);
                        progressDialog.setProgress(percentage);
                    }
                });
            }

            @Override
            public void onError(String message) {
                // A download error dismisses the progress dialog, shows the message and closes the
                // screen.
                ApplicationLoader.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ToastUtils.showMessage(getActivity(), message);
                        finish();
                    }
                });
            }

            @Override
            public void onFinished(int downloadedFilesCount, File file) {

                DebugLog.print("onDownloadCompelete: " + file.getName());

                //Unzip
                ApplicationLoader.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The zip saved in the base dir is unpacked into the database directory,
                        // where PackagedDatabaseHelper opens it.
                        progressDialog.dismiss();

                        try {

                            new ZipExtractor(
                                    getContext(),
                                    new StoragePaths().getBaseDir(getContext()),
                                    AppConfig.getInstance().getTortatorFileName(),
                                    new StoragePaths().getDatabaseDirectory(getContext())
                            ).extract();

                            // The zip is deleted only after a successful extract; if extract
                            // throws, the catch below runs and the zip is left in the base dir.
                            FileUtils.deleteFile(new StoragePaths().getBaseDir(getContext()) + AppConfig.getInstance().getTortatorFileName());

                            // Load List After Unzip Complete
                            loadList();

                        } catch (Exception e) {
                            e.printStackTrace();

                            // On failure the dialog is dismissed again, a generic error is shown
                            // and the screen closes.
                            ApplicationLoader.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showMessage(getActivity(), getString(R.string.err_unknown));
                                    finish();
                                }
                            });
                        }
                    }
                });


            }

        };

        // Fetches one file (count 1) from the address NBlib.de returns plus "tortator/", saving it
        // into base dir under the configured Tortator file name.
        downloader = new FileDownloader(
                getContext(),
                downloadListener,
                1,
                NBlib.de("KhB0MdyVl2BSlwrsLgvTLs5zMs9uIHBrlW==")
                        + "tortator/",
                new StoragePaths().getBaseDir(getContext()),
                AppConfig.getInstance().getTortatorFileName());
        downloader.download();

    }

    /**
     * Clears items and adds the repository's rows only when the result is non-null and non-empty,
     * so a null or empty result leaves the list empty. notifyDataSetChanged then redraws, which
     * relies on the adapter having been created in onCreate.
     */
    private void loadList() {
        items.clear();

        ArrayList<Slot> dups;

        if(searching){
            dups = TortatorRepository.search(getContext(), query, searchType);
        } else {
            dups = TortatorRepository.getAll(getContext());
        }

        if (dups != null && dups.size() > 0) {
            items.addAll(dups);
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * The reload path loads only when checkDatabase confirms the database; otherwise it shows the
     * download prompt again.
     */
    private void onSearchIconClicked(View view) {

        if (checkDatabase()){
            loadList();
        }
    }

    /**
     * Flips searching first, so closing the search reloads the full list.
     */
    private void toggleSearch(View view){

        searching = !searching;
        if(searching){
            // Show Result Of Searching In Sahifeh
            views.cvTortatorListSearch.setVisibility(View.VISIBLE);

        } else {
            // Done Search And Show full list in Sahifeh
            views.cvTortatorListSearch.setVisibility(View.GONE);
            loadList();
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        views = new TortatorListViews();

        new ViewInjector(this)
                .setFeatures()
                .setLayoutRes(R.layout.activity_tortator_list)
                .setFullscreen(AppPreferences.getFullScreen(getContext()))
                .setKeepScreenOn(AppPreferences.getScreenOn(getContext()))
                .setTarget(views)
                .inject();

        setupActionBar();

        TortatorListAdapter.TortatorListItemListener tortatorListItemListener = new TortatorListAdapter.TortatorListItemListener() {
            @Override
            public void onItemTouch(View view, int position) {
                // Checks the position against the current items, which loadList may have replaced
                // since the row was drawn.
                if (position >= 0 &&
                        position < items.size()) {

                    // itemid is always sent. lineid is sent only when the slot's position is 0 or
                    // more, so a slot at -1 opens the detail screen without a line.
                    Bundle data = new Bundle();
                    data.putInt("itemid", items.get(position).getId());
                    if (items.get(position).getPosition() > -1) {
                        data.putInt("lineid", items.get(position).getPosition());
                    }
                    ActivityUtils.startActivityWithExtras(ActivityTortatorList.this, ActivityTortatorDetail.class, data, false);
                }
            }
        };

        adapter = new TortatorListAdapter(getContext(), getActivity(), items, tortatorListItemListener);
        views.lstTortatorList.setLayoutManager(new SpeedyLinearLayoutManager(getContext()));
        views.lstTortatorList.setAdapter(adapter);

        // The first load happens here only if the database already exists; otherwise the
        // download's onFinished triggers it after unzipping.
        if (checkDatabase()){
            loadList();
        }

        views.rdogTortatorListSearch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                RadioButton radioButton = views.rdogTortatorListSearch.findViewById(id);
                // Turns the checked button's child index into a 1-based search type, so the first
                // button gives 1 and the third gives 3. The new type takes effect only on the next
                // search.
                int selectIndex = views.rdogTortatorListSearch.indexOfChild(radioButton) + 1;

                searchType = selectIndex;

                DebugLog.print("searchType " + searchType);

            }
        });


    }


    @Override
    protected void onResume() {
        DebugLog.print("onResume ActivityTortatorList");
        super.onResume();
    }
}
