/*
 * Starts the app signed out and checks the route from the splash screen to login, and from login
 * to registration and password recovery. It also checks that empty login and registration forms
 * stop at a toast. The first test builds SplashActivity itself; the others open the login screen
 * with openLogin and follow each started Activity with next. clickAction finds a title-bar action
 * by its label, for actions reached without an id of their own.
 */
package king.dominic.dajichapan;

import static king.dominic.dajichapan.Host.click;
import static king.dominic.dajichapan.Host.fragment;
import static king.dominic.dajichapan.Host.next;
import static king.dominic.dajichapan.Host.openLogin;
import static king.dominic.dajichapan.Host.title;
import static king.dominic.dajichapan.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import king.dominic.dajichapan.fragment.ForgotPasswordFragment;
import king.dominic.dajichapan.fragment.LoginFragment;
import king.dominic.dajichapan.fragment.RegisterFragment;

/**
 * The app as it starts from its launcher, signed out. Running this class is the way to start the
 * app in its host: {@code mvn test -Dtest=StartTest}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void signedOutStartLeadsToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen hides the status bar and the library's title bar.
        assertTrue((splash.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, splash.findViewById(king.dominic.jlibrary.R.id.titleBar).getVisibility());
        Activity login = next(splash);
        assertTrue(fragment(login) instanceof LoginFragment);
        assertEquals("登录", title(login));
        assertNotNull(login.findViewById(R.id.accounts));
        assertNotNull(login.findViewById(R.id.password));
    }

    @Test
    public void loginScreenOpensRegisterAndForgotPassword() {
        Activity login = openLogin();
        click(login, R.id.signUp);
        assertTrue(fragment(next(login)) instanceof RegisterFragment);
        // Forgot-password is a title-bar action, so it is found by its label.
        clickAction(login, "忘记密码？");
        assertTrue(fragment(next(login)) instanceof ForgotPasswordFragment);
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        Activity login = openLogin();
        click(login, R.id.login);
        assertEquals("你还未输入帐号", toast());
        click(login, R.id.signUp);
        Activity register = next(login);
        click(register, R.id.signUp);
        assertEquals("您还未输入账户名", toast());
        // No Activity was started, so registration stayed on its screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    static void clickAction(Activity activity, String text) {
        // The title bar's right-hand group holds one view per action.
        android.view.ViewGroup right = activity.findViewById(king.dominic.jlibrary.R.id.right);
        for (int i = 0; i < right.getChildCount(); i++) {
            android.view.View action = right.getChildAt(i);
            android.widget.TextView label = action.findViewById(king.dominic.jlibrary.R.id.action_text);
            // Children without an action_text label are skipped; contentEquals compares the
            // label's CharSequence directly.
            if (label != null && text.contentEquals(label.getText())) {
                action.performClick();
                return;
            }
        }
        // No action in the group carried that text.
        throw new AssertionError("no action " + text);
    }
}
