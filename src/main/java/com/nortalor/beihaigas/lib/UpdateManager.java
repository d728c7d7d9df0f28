/*
 * Offers an app update in a dialog, downloads the package while showing progress, then opens the
 * system installer and reports the outcome to the caller's Handler. checkUpdate shows the prompt.
 * Accepting leads to download, whose callback either installs and sends the file path, or on
 * failure sends ERROR (forced update, with an exit dialog) or CANCEL. Declining also sends CANCEL.
 * Each of these outcomes arrives as one Message carrying the caller's what code, so the caller
 * needs a single handler branch.
 */
package com.nortalor.beihaigas.lib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.AppConfig;
import com.nortalor.beihaigas.BuildConfig;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;

import java.io.File;
import java.util.List;

/**
 * 版本更新：显示更新说明，下载安装包并打开安装界面；结果通过 handler 的 what 消息告诉调用者，
 * obj 为 "error" 时停在当前界面，其它值时继续
 */
public class UpdateManager {
    /**
     * ERROR reaches the handler only when a forced update's download fails; CANCEL comes when the
     * user declines or when a non-forced download fails.
     */
    public static final String ERROR = "error";
    public static final String CANCEL = "cancel";
    private Activity activity;
    private DialogUtil dialogUtil = new DialogUtil();

    public UpdateManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the installed versionName from the package manager; if the app's own package can't be
     * found, falls back to the build-time version name.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    /**
     * @param force      强制更新：不显示关闭按钮
     * @param notes      编号后的更新说明
     * @param downloadUrl 安装包地址，为空时用 AppConfig.DOWNLOADURL
     */
    public void checkUpdate(final Activity activity, final App app, final boolean force, final Handler handler, final int what,
                            final boolean hasPermission, List<String> notes, final String downloadUrl) {
        // The last argument is !force, so the close choice the javadoc describes is offered only
        // for optional updates; either button dismisses the dialog before acting.
        dialogUtil.showDownloadDialog(activity, notes, "立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                download(app, force, handler, what, hasPermission, downloadUrl);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                send(handler, what, CANCEL);
            }
        }, !force);
    }

    private void download(final App app, final boolean force, final Handler handler, final int what,
                          boolean hasPermission, String downloadUrl) {
        // With storage permission the package goes to the external storage root, otherwise into
        // the app's private files directory, which is why install makes it readable by others.
        File dir = hasPermission ? Environment.getExternalStorageDirectory() : activity.getFilesDir();
        final File apk = new File(dir, AppConfig.APK_FILENAME);
        dialogUtil.showProgressDialog(activity, "正在下载 0%");
        // A null or empty downloadUrl falls back to the configured default address.
        HttpUtil.download(TextUtils.isEmpty(downloadUrl) ? AppConfig.DOWNLOADURL : downloadUrl, apk,
                new HttpUtil.HttpDownloadCallBack() {
                    @Override
                    public void onDownloading(long bytesRead, long contentLength, boolean done) {
                        // On completion the progress dialog closes and the installer is started
                        // before the path is sent, so the caller hears of success after the
                        // install screen was requested.
                        if (done) {
                            dialogUtil.dismissProgerssDialog();
                            install(apk);
                            send(handler, what, apk.getAbsolutePath());
                        } else if (contentLength > 0) {
                            dialogUtil.showProgressDialog(activity, "正在下载 " + (bytesRead * 100 / contentLength) + "%");
                        }
                    }

                    @Override
                    public void onException(Exception exp) {
                        dialogUtil.dismissProgerssDialog();
                        // A forced update can't go on without the new package, so the dialog's
                        // only button exits the app, and ERROR tells the caller to stay where it
                        // is.
                        if (force) {
                            dialogUtil.showAlertSingleDialog(activity, "", "更新下载失败，请稍后重试", "退出",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            app.exitApp();
                                        }
                                    });
                            send(handler, what, ERROR);
                        } else {
                            dialogUtil.showToast(activity, "更新下载失败");
                            send(handler, what, CANCEL);
                        }
                    }
                });
    }

    private void install(File apk) {
        // The installer runs as another app: without storage permission the package lies in the
        // app's own files, so it has to be readable by others.
        apk.setReadable(true, false);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * obtainMessage takes a message from the handler's pool with what and obj set; the handler's
     * thread handles it later, not during this call.
     */
    private void send(Handler handler, int what, Object obj) {
        Message message = handler.obtainMessage(what, obj);
        handler.sendMessage(message);
    }
}
