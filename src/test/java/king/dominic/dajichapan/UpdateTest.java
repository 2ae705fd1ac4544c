/*
 * Checks the update path after sign-in. When the server names a version newer than the installed
 * one, the main screen offers it in an AlertDialog; accepting starts a download through
 * FileDownloader, and the finished file goes to the installer with a notification. The first test
 * sets up storage, the write permission and a bound download service before signing in, then waits
 * for the install intent while moving the looper clock forward. The second makes the installed
 * version equal to the named one and checks that no offer appears.
 */
package king.dominic.dajichapan;

import static king.dominic.dajichapan.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import king.dominic.jlibrary.view.MenuView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/** B5: a newer version named by the server is offered on the main screen, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Rule
    public final ExternalResource standIn = Host.standIn();

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The download is written to external storage, so the storage is marked mounted and
        // writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileDownloader's own service, created and bound as the phone would
        Class<?> service = FileDownloadService.SharedMainProcessService.class;
        Intent bind = new Intent(app, service);
        // Binding to this component returns the service's real binder, so FileDownloader's bind
        // succeeds under Robolectric, which does not run bound services on its own.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, bind).create().get().onBind(bind));

        Host.signIn("alice", "123456");
        // The version offer appears after sign-in as a support AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("最新版本：1.0.1，是否更新？", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A one-element array lets the lambda hand the started intent out.
        Intent[] install = new Intent[1];
        // FileDownloader hands its callbacks to the main thread a few milliseconds late: let that time pass
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return (install[0] = shadowOf(app).getNextStartedActivity()) != null;
        });
        File apk = new File(Environment.getExternalStorageDirectory(), "download/dk-zcx-v1.0.1.apk");
        // The saved file must match stubs/app.apk byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/app.apk")), Files.readAllBytes(apk.toPath())));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file is handed over as a content URI from the app's FileProvider, with read
        // permission granted, not as a file path.
        assertEquals("content://king.dominic.dajichapan.FileProvider/library_external_path/download/dk-zcx-v1.0.1.apk",
                install[0].getData().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is the download's, titled 下载完成.
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("下载完成", shadowOf(done).getContentTitle().toString());
    }

    @Test
    public void theInstalledVersionIsNotOffered() {
        // The installed versionName is set to 1.0.1, the version the server names in the other
        // test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0.1";
        MainActivity main = Host.signIn("alice", "123456");
        MenuView tiles = main.findViewById(R.id.mv);
        waitFor(() -> tiles.getChildCount() > 0);
        // For one second of wall time the looper is idled again and again, so an offer arriving
        // late would have time to show.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            // No support AlertDialog among the shown dialogs means no offer was made.
            assertFalse(shown instanceof AlertDialog);
        }
    }
}
