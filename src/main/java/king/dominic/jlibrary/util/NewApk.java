/*
 * Drives one status-bar notification through an APK download, then opens the system installer.
 * init must run first: it creates the low-importance channel on API 26+ and builds the shared
 * static builder. updateNotification, successNotification and failNotification then change that
 * builder and post it again under the same fixed id, so each call replaces the shown notification
 * instead of adding one.
 */
package king.dominic.jlibrary.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 新版本 APK 下载的通知栏进度与安装。
 */
public class NewApk {

    private static final String CHANNEL_ID = "new_apk";
    private static final String CHANNEL_NAME = "应用更新";
    /**
     * Every notify call reuses this id, so each post replaces the notification already shown.
     */
    private static final int NOTIFICATION_ID = 0x4e4150;

    /**
     * Set by init and changed in place by every later call, so init must come before any update or
     * finish call.
     */
    private static NotificationCompat.Builder builder;

    private NewApk() {
    }

    /**
     * Creates the notification channel (API 26+) and shows the download notification at 0%.
     */
    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle("正在下载")
                .setContentText("0%")
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setAutoCancel(false)
                .setProgress(100, 0, false);
        notify(context);
    }

    public static void updateNotification(Context context, int soFarBytes, int totalBytes) {
        // The multiplication is done in long so large sizes cannot overflow int, e.g. 30,000,000
        // of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50; a total of zero or less gives
        // 0 and an indeterminate bar.
        int percent = totalBytes > 0 ? (int) (100L * soFarBytes / totalBytes) : 0;
        builder.setContentTitle("正在下载")
                .setContentText(percent + "%")
                .setProgress(100, percent, totalBytes <= 0);
        notify(context);
    }

    public static void successNotification(Context context) {
        finishNotification(context, "下载完成");
    }

    public static void failNotification(Context context) {
        finishNotification(context, "下载失败");
    }

    private static void finishNotification(Context context, String title) {
        // A zero max removes the progress bar, and turning ongoing off with auto-cancel on lets
        // the finished notification be dismissed.
        builder.setContentTitle(title)
                .setContentText("")
                .setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true);
        notify(context);
    }

    /**
     * Opens the system installer for apk; safe to call with an application context.
     */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // On API 24+ the installer gets a content URI from the app's FileProvider authority plus a
        // read grant; older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FileUtils.getAuthority(context), apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private static void notify(Context context) {
        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
