package king.dominic.dajichapan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendStub;
import king.dominic.dajichapan.network.Client;
import king.dominic.jlibrary.view.MenuView;
import king.dominic.jlibrary.util.Preference;

/**
 * Test host: runs the backend stand-in in-process, points the app at it through the api.host
 * setting, and does what the phone would do between screens (starting the activities and services
 * the app asks for, running the main looper until replies have arrived).
 */
public final class Host {

    public static BackendStub backend;

    /** The services started in this test, destroyed at its end as the phone would when the app goes. */
    private static final List<ServiceController<?>> services = new ArrayList<>();

    private Host() {
    }

    /** A fresh backend for each test; the app's cached Retrofit is rebuilt for its address. */
    public static BackendStub startBackend() throws IOException {
        backend = BackendStub.start(0);
        pointAt(backend.baseUrl());
        return backend;
    }

    /** Points the app's next requests at {@code host}, as the api.host setting would. */
    public static void pointAt(String host) {
        System.setProperty("api.host", host);
        Client.getInstance(Host.class).setNewToken(Preference.get("token", ""));
    }

    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /** A fresh backend stand-in around each test of a class: {@code @Rule ExternalResource standIn = Host.standIn()}. */
    public static ExternalResource standIn() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                startBackend();
            }

            @Override
            protected void after() {
                services.forEach(ServiceController::destroy);
                services.clear();
                stopBackend();
            }
        };
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the next activity that {@code from} asked for, as the phone would, once it was asked. */
    public static <T extends Activity> T next(Activity from) {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        return launch(intent[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Creates every service the activity started, as the phone would. */
    public static void startServices(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<Service> cls = (Class<Service>) Class.forName(intent.getComponent().getClassName());
                services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F fragment(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(king.dominic.jlibrary.R.id.container);
        assertNotNull(fragment);
        return (F) fragment;
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(king.dominic.jlibrary.R.id.title_in_title_bar)).getText().toString();
    }

    /**
     * The phone a photo job needs: external storage mounted, and the camera and storage
     * permissions granted, as a user who allows them would. Call it before the first photo of a
     * test.
     */
    public static void allowPhotos() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        resetFileProvider();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * FileProvider caches its roots (external storage folder included) once per process, but each
     * Robolectric test gets a new storage folder: a test that uses FileProvider after another did
     * calls this first, or getUriForFile fails with "Failed to find configured root".
     */
    public static void resetFileProvider() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the button showing {@code text} in the dialog shown last (e.g. 拍照 / 相册). */
    public static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        if (found.isEmpty()) {
            fail("no " + text + " in the dialog");
        }
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the camera, gallery or crop app that {@code activity} (or a fragment of it) opened
     * for a result, as that app on the phone would, with RESULT_OK: the camera writes a 64x48 JPEG
     * painted {@code color} where EXTRA_OUTPUT asks; the gallery hands back the file URI of such a
     * picture it holds; the crop app
     * reads the picture in the intent's data (failing the test when there is none) and writes it,
     * scaled to outputX x outputY, to EXTRA_OUTPUT, or returns it as "data" when there is no
     * EXTRA_OUTPUT. Returns the intent answered.
     */
    public static Intent answerPhoto(Activity activity, int color) {
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (asked[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        Intent intent = asked[0].intent;
        Intent reply = null;
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        if ("com.android.camera.action.CROP".equals(intent.getAction())) {
            File source = file(intent.getData());
            assertTrue("the crop app finds no picture at " + intent.getData(), source.length() > 0);
            byte[] bytes; // not decodeFile: in native graphics it needs --add-opens to close the file
            try {
                bytes = Files.readAllBytes(source.toPath());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertNotNull("the crop app cannot read " + intent.getData(), picture);
            photo = Bitmap.createScaledBitmap(picture, intent.getIntExtra("outputX", picture.getWidth()),
                    intent.getIntExtra("outputY", picture.getHeight()), true);
        }
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (Intent.ACTION_PICK.equals(intent.getAction())) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            output = Uri.fromFile(new File(dir, "IMG_" + System.nanoTime() + ".jpg"));
            dir.mkdirs();
            reply = new Intent().setData(output);
        } else if (output == null) {
            reply = new Intent().putExtra("data", photo);
        }
        if (output != null) {
            try (OutputStream out = new FileOutputStream(file(output))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, reply);
        shadowOf(Looper.getMainLooper()).idle();
        resetFileProvider(); // the roots of this test's storage folder must not outlive it
        return intent;
    }

    /**
     * The file a file URI or a FileProvider content URI names, by that provider's own path rules
     * (ContentResolver streams would need a ParcelFileDescriptor, which Robolectric cannot close on
     * this JDK without --add-opens).
     */
    private static File file(Uri uri) {
        assertNotNull(uri);
        if (!"content".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        try {
            Method strategyOf = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
            strategyOf.setAccessible(true);
            Object strategy = strategyOf.invoke(null, RuntimeEnvironment.getApplication(), uri.getAuthority());
            Method fileFor = strategy.getClass().getDeclaredMethod("getFileForUri", Uri.class);
            fileFor.setAccessible(true);
            return (File) fileFor.invoke(strategy, uri);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the app from its launcher, signed out: the login screen. */
    public static Activity openLogin() {
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** Taps a main-screen entry (or a settings row) and returns the screen it starts. */
    public static Activity open(Activity from, int id) {
        click(from, id);
        return next(from);
    }

    /** Taps the score page's tile of the score named {@code name}: its detail screen. */
    public static Activity detail(Activity main, String name) {
        MenuView mv = main.findViewById(R.id.mv);
        View[] tile = new View[1];
        waitFor(() -> {
            for (int i = 0; i < mv.getChildCount(); i++) {
                if (name.contentEquals(((TextView) mv.getChildAt(i).findViewById(R.id.tvScoreType)).getText())) {
                    tile[0] = mv.getChildAt(i);
                }
            }
            return tile[0] != null;
        });
        tile[0].performClick();
        return next(main);
    }

    /** The detail screen's header row (balance, dates, filters, operation buttons). */
    public static View header(Activity detail) {
        ListView list = detail.findViewById(R.id.listView);
        return list.getAdapter().getView(0, null, list);
    }

    /** Taps the detail screen's operation button {@code label}: the operation's screen. */
    public static Activity operate(Activity detail, String label) {
        ViewGroup buttons = header(detail).findViewById(R.id.linearLayout);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (label.contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
                return next(detail);
            }
        }
        throw new AssertionError("no operation " + label);
    }

    /** Opens the app from its launcher and signs in through the login screen: the main screen, with ScoreService running. */
    public static MainActivity signIn(String name, String password) {
        Activity login = openLogin();
        type(login, R.id.accounts, name);
        type(login, R.id.password, password);
        click(login, R.id.login);
        MainActivity main = next(login);
        startServices(main);
        return main;
    }
}
