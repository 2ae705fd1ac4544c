package king.dominic.dajichapan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendStub;
import king.dominic.dajichapan.network.Client;
import king.dominic.jlibrary.util.Preference;

/**
 * Test host: runs the backend stand-in in-process, points the app at it through the api.host
 * setting, and does what the phone would do between screens (starting the activities and services
 * the app asks for, running the main looper until replies have arrived).
 */
public final class Host {

    public static BackendStub backend;

    private Host() {
    }

    /** A fresh backend for each test; the app's cached Retrofit is rebuilt for its address. */
    public static BackendStub startBackend() throws IOException {
        backend = BackendStub.start(0);
        System.setProperty("api.host", backend.baseUrl());
        Client.getInstance(Host.class).setNewToken(Preference.get("token", ""));
        return backend;
    }

    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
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
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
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

    /** Opens the app from its launcher and signs in through the login screen: the main screen, with ScoreService running. */
    public static MainActivity signIn(String name, String password) {
        Activity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        type(login, R.id.accounts, name);
        type(login, R.id.password, password);
        click(login, R.id.login);
        MainActivity main = next(login);
        startServices(main);
        return main;
    }
}
