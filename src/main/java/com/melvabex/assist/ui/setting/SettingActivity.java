/*
 * Runs the settings screen. On create it asks the server for the latest version and marks the
 * upgrade row, then shows the size of Glide's photo disk cache. Taps are routed by view id through
 * one onClick. Back closes the screen, clear cache empties Glide's disk cache off the main thread
 * and remeasures it, and about and trashalk open their screens. Upgrade runs a fresh check through
 * UpgradeSubscriber, which offers a dialog whose positive button first downloads the package,
 * showing progress on itself, and then hands a signature-checked file to the installer. kogApi and
 * downloader are set in onCreate and must exist before any tap.
 */
package com.melvabex.assist.ui.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.melvabex.assist.ApiResponse;
import com.melvabex.assist.AssistApplication;
import com.melvabex.assist.FileDownloader;
import com.bumptech.glide.Glide;
import com.melvabex.assist.LoadingActivity;
import com.melvabex.assist.Logger;
import com.melvabex.assist.ProgressListener;
import com.melvabex.assist.R;
import com.melvabex.assist.ResultFilters;
import com.melvabex.assist.ToastUtils;
import com.melvabex.assist.UpgradeInfo;
import com.melvabex.assist.data.api.KogApi;

import java.io.File;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.adapter.rxjava.Result;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettingActivity extends LoadingActivity {
    @BindView(R.id.iv_setting_back)
    ImageView iv_setting_back;
    @BindView(R.id.clear_cache)
    LinearLayout clear_cache;
    @BindView(R.id.tv_cache_size)
    TextView cacheSizeTextView;
    @BindView(R.id.upgrade)
    LinearLayout upgrade;
    @BindView(R.id.upgrade_tip)
    TextView upgradeTipTextView;
    @BindView(R.id.trashalk)
    LinearLayout trashalk;
    @BindView(R.id.about)
    LinearLayout about;

    /**
     * Built in onCreate from the base URL and the application's data manager; shared by the
     * startup check and every upgrade tap.
     */
    KogApi kogApi;

    /**
     * Created once in onCreate and reused by every upgrade dialog, so each download sets URL,
     * destination, file name and listener again before starting.
     */
    FileDownloader downloader;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_layout);
        ButterKnife.bind(this);
        kogApi = KogApi.create(AssistApplication.getBaseUrl(false),
                ((AssistApplication) getApplicationContext()).getDataManager());
        // Runs on the io scheduler and delivers on the main thread because the callback writes
        // into upgradeTipTextView. Only results that pass the success filter reach the callback,
        // so a failed check leaves the tip text as the layout set it.
        kogApi
                .checkVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(ResultFilters.successFilter())
                .subscribe(new Action1<Result<ApiResponse<UpgradeInfo>>>() {
                    @Override
                    public void call(Result<ApiResponse<UpgradeInfo>> apiResponseResult) {
                        UpgradeInfo upgradeInfo = apiResponseResult.response().body().getData();
                        try {
                            int latestCode = Integer.parseInt(upgradeInfo.getLatestVerCode());
                            // Worked example: a latest code of "115" parses to 115, above the
                            // fixed 110 that aboutOnLongClick also shows as the version code, so
                            // the tip says a new version exists. "110" or lower reads as up to
                            // date.
                            if (latestCode > 110) {
                                upgradeTipTextView.setText(R.string.upgrade_new);
                            } else {
                                upgradeTipTextView.setText(R.string.upgrade_lasted);
                            }
                        } catch (NumberFormatException e) {
                            Logger.error(e, e.getMessage());
                            // The unparseable code is logged. Only the empty string is then shown
                            // as up to date, so a code such as "abc" leaves the tip unchanged.
                            if (upgradeInfo.getLatestVerCode().equals("")) {
                                upgradeTipTextView.setText(R.string.upgrade_lasted);
                            }
                        }
                    }
                });
        downloader = FileDownloader.create();
        // Fills the cache size label right away, before any clearing has happened.
        updateCacheSize();
    }

    /**
     * Walks the tree depth first and adds each regular file's size in megabytes, so a lone
     * 1,572,864-byte file gives 1.5. A path that does not exist adds 0, and a directory adds only
     * what its children add.
     */
    private static double getDirectorySize(File file) {
        double totalSize = 0;
        File[] fileList;
        if (file.exists()) {
            if (file.isDirectory()) {
                fileList = file.listFiles();
                for (File childFile : fileList) {
                    totalSize += getDirectorySize(childFile);
                }
            } else {
                totalSize += (file.length() / 1024.0 / 1024.0); // bytes -> MB
            }
        }
        return totalSize;
    }

    /**
     * Glide's disk cache clear must not run on the main thread, so it runs in doInBackground.
     * onPostExecute comes back on the main thread, where the label may be updated.
     */
    private void clearCache() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Glide.get(getApplicationContext()).clearDiskCache();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                updateCacheSize();
            }
        }.execute();
    }

    /**
     * Measures Glide's photo cache directory on the calling thread and shows it with two decimals,
     * so 1.5 becomes "1.50MB". String.format uses the default locale, so the decimal mark follows
     * the device language.
     */
    private void updateCacheSize() {
        double size = getDirectorySize(Glide.getPhotoCacheDir(getApplicationContext()));
        cacheSizeTextView.setText(String.format("%.2fMB", size));
    }

    /**
     * Writes the download percentage into a given TextView. In this file it is handed the dialog's
     * positive button, so the button itself shows the progress.
     */
    final class ProgressTextUpdater extends ProgressListener.IntervalProgressListener {
        private final TextView statusView;

        private ProgressTextUpdater(TextView statusView) {
            this.statusView = statusView;
        }

        @Override
        public void onPercentChanged(long current, long total, final float percent, final boolean isFinished) {
            // The callback may come from the download's worker thread, so the text change is
            // posted to the view's thread. When isFinished is set, the same run replaces the
            // percent text with the install prompt, so that prompt is the last text shown.
            statusView.post(new Runnable() {
                @Override
                public void run() {
                    statusView.setText(getResources().getString(R.string.upgrade_downloading, percent));
                    if (isFinished) {
                        statusView.setText(R.string.upgrade_install);
                    }
                }
            });
        }
    }

    /**
     * Builds the version dialog from fixed build values plus the runtime channel. The build time
     * is formatted in the fixed GMT+08:00 zone, so every device shows the same clock time.
     * Returning true consumes the long press, so the row's click handler does not also fire for
     * it.
     */
    @OnLongClick
    boolean aboutOnLongClick() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String message = getResources().getString(
                R.string.version_info,
                "release",
                "1.0.1167",
                110,
                AssistApplication.channel,
                "5c90ccb",
                fmt.format(new Date(1515659607000L)),
                -1);
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(R.string.version_title)
                .show();
        return true;
    }

    /**
     * One handler serves all five bound rows, which the bindings class wires up, and tells them
     * apart by id.
     */
    @OnClick
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_setting_back:
                finish();
                break;
            case R.id.upgrade:
                // Unlike the startup check, this has no success filter, so UpgradeSubscriber also
                // receives failed results and reports them. Each tap starts its own request with
                // its own subscriber.
                kogApi
                        .checkVersion()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UpgradeSubscriber(this));
                break;
            case R.id.clear_cache:
                clearCache();
                break;
            case R.id.about:
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.trashalk:
                intent = new Intent(SettingActivity.this, TrashalkActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Handles a version check the user started. The Context it holds is used for package lookups,
     * the dialog and starting the installer.
     */
    class UpgradeSubscriber extends Subscriber<Result<ApiResponse<UpgradeInfo>>> {
        private final Context context;

        private UpgradeSubscriber(Context context) {
            this.context = context;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // An answer that can't be read, as one without a body, is a failed check.
            ToastUtils.show(R.string.upgrade_net_failed);
        }

        @Override
        public void onNext(Result<ApiResponse<UpgradeInfo>> apiResponseResult) {
            handleUpgradeResult(apiResponseResult);
        }

        /**
         * Accepts the file only if the package manager can read it as an archive with at least one
         * signature and this app's package name, and only if its signature array equals the
         * installed app's, element by element and in the same order. Any unreadable or mismatched
         * case returns false.
         */
        private boolean isSignedLikeInstalledApp(File apk) {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            try {
                PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                return Arrays.equals(archive.signatures, installed.signatures);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * For an error result, a host lookup failure shows the network error toast and any other
         * transport error shows the failed toast. An HTTP error response returns without any
         * toast.
         */
        public void handleUpgradeResult(Result<ApiResponse<UpgradeInfo>> apiResponseResult) {
            if (apiResponseResult.isError() || !apiResponseResult.response().isSuccessful()) {
                if (apiResponseResult.isError()) {
                    if (apiResponseResult.error() instanceof UnknownHostException) {
                        ToastUtils.show(R.string.upgrade_net_err);
                    } else {
                        ToastUtils.show(R.string.upgrade_net_failed);
                    }
                }
                return;
            }
            final UpgradeInfo upgradeInfo = apiResponseResult.response().body().getData();
            // An empty latest code means nothing newer, as in the startup check.
            if (upgradeInfo.getLatestVerCode().equals("")) {
                ToastUtils.show(R.string.upgrade_lasted);
                return;
            } else {
                try {
                    // Worked example: "111" parses above 110 and leads to the download dialog, and
                    // "110" shows up to date. A non-number such as "1.2" lands in the catch and
                    // shows the no new version toast.
                    int latestCode = Integer.parseInt(upgradeInfo.getLatestVerCode());
                    if (latestCode > 110) {
                        // The package is saved to the public Downloads folder, so external storage
                        // must be mounted or the check stops here.
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            ToastUtils.show(R.string.storage_state_unmounted);
                            return;
                        }
                        final File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        // getName keeps only the last path segment of the version name, so slashes
                        // in it cannot move the file out of Downloads. For example, "2.0" gives
                        // "com.melvabex.assist-2.0.apk". A null name becomes "null".
                        final String filename = String.format("%s-%s.apk", "com.melvabex.assist",
                                new File(String.valueOf(upgradeInfo.getLatestVerName())).getName());
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(upgradeInfo.getLatestDes());
                        // The listener is null here and the real one is set on the button after
                        // show(). A builder listener would dismiss the dialog on tap, while a
                        // listener set on the button itself keeps the dialog open for progress and
                        // the later install tap. getButton only returns the button once the dialog
                        // is shown, which fixes this order.
                        builder.setPositiveButton(R.string.upgrade, null);
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        final AlertDialog alertDialog = builder.show();
                        final Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Once the download starts, back presses and outside touches can
                                // no longer close the dialog. Only the negative button or the
                                // install step ends it.
                                alertDialog.setCancelable(false);
                                alertDialog.setCanceledOnTouchOutside(false);

                                // All parameters are set again before download() because the one
                                // downloader is shared by every dialog.
                                downloader
                                        .setUrl(upgradeInfo.getLastUrl())
                                        .setDestination(downloadDir)
                                        .setFileName(filename)
                                        .setProgressListener(new ProgressTextUpdater(positiveButton))
                                        .download()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<File>() {
                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // A failed download only shows a toast. The button
                                                // keeps its download listener, so another tap starts
                                                // the download again.
                                                ToastUtils.show("下载出错");
                                            }

                                            @Override
                                            public void onNext(final File file) {
                                                // Swaps the button's listener, so the next tap
                                                // checks and installs the file instead of
                                                // downloading again.
                                                positiveButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // A file that fails the signature check is deleted
                                                        // and the dialog closed, so it is never passed to
                                                        // the installer.
                                                        if (!isSignedLikeInstalledApp(file)) {
                                                            file.delete();
                                                            ToastUtils.show("下载出错");
                                                            alertDialog.dismiss();
                                                            return;
                                                        }
                                                        // The file URI with the package archive type lets
                                                        // the system's package installer open it; the dialog
                                                        // closes after handing it over.
                                                        Intent intent = new Intent();
                                                        intent.setDataAndType(Uri.fromFile(file),
                                                                "application/vnd.android.package-archive");
                                                        intent.setAction(Intent.ACTION_VIEW);
                                                        context.startActivity(intent);
                                                        alertDialog.dismiss();
                                                    }
                                                });
                                            }
                                        });
                            }
                        });
                    } else {
                        ToastUtils.show(R.string.upgrade_lasted);
                    }
                } catch (NumberFormatException e) {
                    ToastUtils.show(R.string.upgrade_no_new);
                }
            }
        }
    }
}
