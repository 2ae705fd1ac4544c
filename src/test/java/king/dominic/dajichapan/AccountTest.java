/*
 * Drives the app's account screens end to end under Robolectric against a local backend reached
 * over HTTP. The Host helpers open activities, type, click and wait for toasts, and backend
 * exposes the users, codes and uploads the server stored. Each test can therefore check both the
 * app's local state in UserManager and Preference and what the server recorded. elsewhere makes
 * raw calls outside the app, and the tests expect a login made that way to get the app's next call
 * answered as not logged in.
 */
package king.dominic.dajichapan;

import static king.dominic.dajichapan.Host.backend;
import static king.dominic.dajichapan.Host.click;
import static king.dominic.dajichapan.Host.fragment;
import static king.dominic.dajichapan.Host.next;
import static king.dominic.dajichapan.Host.open;
import static king.dominic.dajichapan.Host.openLogin;
import static king.dominic.dajichapan.Host.signIn;
import static king.dominic.dajichapan.Host.toast;
import static king.dominic.dajichapan.Host.type;
import static king.dominic.dajichapan.Host.waitFor;
import static king.dominic.dajichapan.Host.waitForToast;
import static king.dominic.dajichapan.StartTest.clickAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import king.dominic.dajichapan.fragment.LoginFragment;
import king.dominic.dajichapan.fragment.MainFragment;
import king.dominic.dajichapan.fragment.ScoreHomeFragment;
import king.dominic.jlibrary.util.Preference;
import king.dominic.jlibrary.view.MenuView;

/** The account jobs: start, log in, register, passwords, log out, session expiry, profile, avatar, invitation code. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit needs a public rule field; Host builds the rule, so what runs before and after each
     * test is defined there.
     */
    @Rule
    public final ExternalResource standIn = Host.standIn();

    /**
     * Casts the found view, so the id must name a TextView on that activity.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the account and password on the login screen and waits for the main screen. */
    private static MainActivity logIn(Activity login, String name, String password) {
        // Returns what next yields for the activity the login click started, which callers expect
        // to be the main screen.
        type(login, R.id.accounts, name);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return next(login);
    }
    /**
     * The first password is always 123456, so password2 alone decides whether the two match; a
     * null recCode leaves the field untouched, keeping any code the screen prefilled.
     */
    private static void fillRegister(Activity register, String name, String mobile, String password2, String recCode) {
        type(register, R.id.accounts_name, name);
        type(register, R.id.accounts, mobile);
        type(register, R.id.password, "123456");
        type(register, R.id.password2, password2);
        if (recCode != null) {
            type(register, R.id.recCode, recCode);
        }
        click(register, R.id.signUp);
    }

    /** A call to the stand-in from another device, outside the app (user/login, or a call with ?token=). */
    private static JsonObject elsewhere(String call) throws Exception {
        // The URL is the backend base URL plus api/ plus the call with its query string, posted
        // with no body, and the whole JSON response is parsed.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "api/" + call).openConnection();
        c.setRequestMethod("POST");
        // getInputStream throws IOException on an HTTP error status, so a failed call ends the
        // test.
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    @Test
    public void signedInStartRefreshesTheProfileAndOpensTheScorePage() {
        signIn("alice", "123456");
        // The stale local nickname shows that a signed-in start reloads the profile from the
        // server, which reports Alice.
        UserManager.save(UserManager.NICKNAME, "stale");
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals("Alice", UserManager.get(UserManager.NICKNAME));
        // The main fragment hosts the score page in its flContent child container.
        MainFragment home = fragment(main);
        assertTrue(home.getChildFragmentManager().findFragmentById(R.id.flContent) instanceof ScoreHomeFragment);
    }

    @Test
    public void loginSavesTheUserAndItsToken() {
        signIn("alice", "123456");
        // The id, name and invitation code must come from the server record, and the same token
        // must be kept in UserManager and in the token preference.
        assertEquals("1", UserManager.id());
        assertEquals("alice", UserManager.name());
        assertEquals("100001", UserManager.get(UserManager.REC_CODE));
        String token = backend.userField("alice", "token");
        assertEquals(token, UserManager.get(UserManager.TOKEN));
        assertEquals(token, Preference.get("token", ""));
    }

    @Test
    public void loginAndRegisterRefuseBadInput() {
        Activity login = openLogin();
        // A missing password is refused locally with an immediate toast, but a wrong one needs the
        // server round trip, hence waitForToast; neither may start an activity.
        type(login, R.id.accounts, "alice");
        click(login, R.id.login);
        assertEquals("你还未输入密码", toast());
        type(login, R.id.password, "000000");
        click(login, R.id.login);
        waitForToast("账户名或密码错误");
        assertFalse(UserManager.isSignIn());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Each attempt breaks one rule: a five-digit mobile fails the format check, a different
        // second password fails the match, and an unknown invitation code is refused by the
        // server, after which no user record exists.
        Activity register = open(login, R.id.signUp);
        fillRegister(register, "carol", "12345", "123456", "100001");
        assertEquals("您输入的手机号格式不正确", toast());
        fillRegister(register, "carol", "13900000003", "654321", "100001");
        assertEquals("两次输入的密码不一致", toast());
        fillRegister(register, "carol", "13900000003", "123456", "999999");
        waitForToast("邀请码不存在");
        assertNull(backend.userField("carol", "id"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void registerSignsInTheNewMember() {
        // A valid code signs the new member in at once: main opens, the saved token matches the
        // server's, and the code is stored as the member's referrer.
        Activity register = open(openLogin(), R.id.signUp);
        fillRegister(register, "carol", "13900000003", "123456", "100002");
        MainActivity main = next(register);
        assertTrue(fragment(main) instanceof MainFragment);
        assertEquals("carol", UserManager.name());
        assertEquals(backend.userField("carol", "token"), Preference.get("token", ""));
        assertEquals("100002", backend.userField("carol", "byRecCode"));
    }

    @Test
    public void referredRegistrationFillsInTheOwnCode() {
        // The recommend action opens registration with the signed-in member's own code prefilled,
        // so passing null keeps it and the new member is referred by that code, after which the
        // app is signed in as the new member.
        Activity invitation = open(signIn("alice", "123456"), R.id.tvInvitationCode);
        clickAction(invitation, "推荐\n报单");
        Activity register = next(invitation);
        assertEquals("100001", text(register, R.id.recCode));
        fillRegister(register, "dave", "13900000004", "123456", null);
        next(register);
        assertEquals("100001", backend.userField("dave", "byRecCode"));
        assertEquals("dave", UserManager.name());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        Activity login = openLogin();
        clickAction(login, "忘记密码？");
        Activity forgot = next(login);
        type(forgot, R.id.accounts, "13800000001");
        click(forgot, R.id.tvSendCode);
        // The countdown label shows the code request was answered, so only then is the code the
        // backend recorded for that mobile read.
        waitFor(() -> text(forgot, R.id.tvSendCode).endsWith("s后可重新发送"));
        String code = backend.lastCode("13800000001");
        type(forgot, R.id.accounts_name, "alice");
        type(forgot, R.id.password, "654321");
        type(forgot, R.id.password2, "654321");
        // Picks a code that surely differs from the real one: 000001 if the real code is 000000,
        // otherwise 000000.
        type(forgot, R.id.etCode, code.equals("000000") ? "000001" : "000000");
        click(forgot, R.id.submit);
        waitForToast("验证码错误");
        type(forgot, R.id.etCode, code);
        click(forgot, R.id.submit);
        waitForToast("修改密码成功");
        // A successful reset finishes the forgot screen, returning to the first login activity,
        // which then signs in with the new password.
        assertTrue(forgot.isFinishing());
        assertTrue(fragment(logIn(login, "alice", "654321")) instanceof MainFragment);
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        Activity setting = open(signIn("alice", "123456"), R.id.tvSetting);
        Activity login = open(setting, R.id.llLogout);
        assertTrue(fragment(login) instanceof LoginFragment);
        // Logout sets the id to -1, empties the token in both stores and clears profile fields.
        assertEquals("-1", UserManager.id());
        assertEquals("", UserManager.get(UserManager.TOKEN));
        assertEquals("", Preference.get("token", ""));
        assertEquals("", UserManager.get(UserManager.TRUE_NAME)); // no profile field is left for the next user
    }

    @Test
    public void aCallAnsweredNotLoggedInSendsBackToLogin() throws Exception {
        MainActivity main = signIn("alice", "123456");
        // the score service's own query first, or its 用户未登陆 opens login before the list does
        waitFor(() -> ((MenuView) main.findViewById(R.id.mv)).getChildCount() == 8);
        // Logs in from outside the app, so the app's stored token is expected to be answered as
        // not logged in from here on.
        elsewhere("user/login?name=alice&password=123456");
        // The bank card list's call gets the not-logged-in answer, which must clear the user and
        // start login from the list.
        Activity list = open(main, R.id.tvBankcard);
        Activity login = next(list);
        assertTrue(fragment(login) instanceof LoginFragment);
        assertEquals("-1", UserManager.id());
        assertEquals("", Preference.get("token", ""));
    }

    @Test
    public void aScoreRefreshAnsweredNotLoggedInSendsBackToLogin() throws Exception {
        MainActivity main = signIn("alice", "123456");
        elsewhere("user/login?name=alice&password=123456");
        ScoreHomeFragment home = (ScoreHomeFragment) ((MainFragment) fragment(main))
                .getChildFragmentManager().findFragmentById(R.id.flContent);
        home.onRefresh(); // SCORE_UPDATE: ScoreService's calls answer 用户未登陆
        // A one-element array lets the lambda keep the intent it found, since captured locals must
        // be effectively final.
        Intent[] started = new Intent[1];
        // Polls the application's started-activity queue until the login intent appears, then
        // launches it to check it shows the login fragment.
        waitFor(() -> (started[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
        assertTrue(fragment(Host.launch(started[0])) instanceof LoginFragment);
        assertEquals("-1", UserManager.id());
        assertEquals("", UserManager.get(UserManager.TOKEN));
    }

    @Test
    public void personalInformationShowsTheProfile() throws Exception {
        // Empties the true name and ID card on the server with a token from a separate login, so
        // the screen must show its unfilled placeholder for both.
        String token = elsewhere("user/login?name=alice&password=123456")
                .getAsJsonObject("data").get("token").getAsString();
        elsewhere("user/update?trueName=&idCard=&sex=%E7%94%B7&token=" + token);
        Activity info = open(signIn("alice", "123456"), R.id.tvPersonalInformation);
        assertEquals("账号：alice", text(info, R.id.tvAccount));
        assertEquals("手机号：13800000001", text(info, R.id.tvMobile));
        assertEquals("性别：男", text(info, R.id.tvSex));
        assertEquals("注册时间：2018-06-01 10:00:00", text(info, R.id.tvRegisterTime));
        assertEquals("姓名：未填写", text(info, R.id.tvName));
        assertEquals("身份证号：未填写", text(info, R.id.tvIdCard));
    }

    @Test
    public void editedPersonalInformationIsSavedHereAndThere() {
        Activity edit = open(open(signIn("alice", "123456"), R.id.tvSetting), R.id.llEditPersonalInfo);
        // The nickname field starts filled from the stored profile.
        assertEquals("Alice", text(edit, R.id.etNickname));
        type(edit, R.id.etNickname, "Ally");
        type(edit, R.id.etTrueName, "王五");
        type(edit, R.id.etIdCard, "110101199505051234");
        // A successful submit must finish the screen and update both the server record and the
        // local UserManager copies.
        click(edit, R.id.tvSubmit);
        waitForToast("个人信息修改成功");
        assertTrue(edit.isFinishing());
        assertEquals("Ally", backend.userField("alice", "nickname"));
        assertEquals("王五", backend.userField("alice", "trueName"));
        assertEquals("110101199505051234", backend.userField("alice", "idCard"));
        assertEquals("Ally", UserManager.get(UserManager.NICKNAME));
        assertEquals("王五", UserManager.get(UserManager.TRUE_NAME));
        assertEquals("110101199505051234", UserManager.get(UserManager.ID_CARD));
    }

    @Test
    public void personalInformationNeedsNicknameIdCardAndRealName() {
        Activity edit = open(open(signIn("alice", "123456"), R.id.tvSetting), R.id.llEditPersonalInfo);
        // Fields are checked in the order nickname, ID card, real name, each with an immediate
        // local toast; clearing one at a time while refilling the one before shows that order, and
        // the server nickname stays unchanged.
        type(edit, R.id.etNickname, "");
        click(edit, R.id.tvSubmit);
        assertEquals("您还未输入昵称", toast());
        type(edit, R.id.etNickname, "Ally");
        type(edit, R.id.etIdCard, "");
        click(edit, R.id.tvSubmit);
        assertEquals("您还未输入身份证", toast());
        type(edit, R.id.etIdCard, "110101199505051234");
        type(edit, R.id.etTrueName, "");
        click(edit, R.id.tvSubmit);
        assertEquals("您还未输入真实姓名", toast());
        assertEquals("Alice", backend.userField("alice", "nickname"));
    }

    /** One avatar change: picks {@code choice}, answers its app with a picture painted {@code color}, then the crop. */
    private static void changeAvatar(Activity setting, String choice, String app, int color) throws Exception {
        // The first answerPhoto answers the camera or gallery intent and the second the crop
        // intent that follows, so the order is fixed. A change in the stored avatar URL marks the
        // upload, and the served file must be the 200 by 200 crop whose centre pixel is within 16
        // per channel of the painted colour.
        String before = UserManager.get(UserManager.AVATAR_URL);
        click(setting, R.id.llChangeAvatar);
        Host.clickInDialog(choice);
        assertEquals(app, Host.answerPhoto(setting, color).getAction());
        assertEquals("com.android.camera.action.CROP", Host.answerPhoto(setting, color).getAction());
        waitFor(() -> !UserManager.get(UserManager.AVATAR_URL).equals(before));
        String url = UserManager.get(UserManager.AVATAR_URL);
        assertEquals(backend.userField("alice", "avatarUrl"), url);
        Bitmap uploaded;
        try (InputStream in = new URL(url).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        int pixel = uploaded.getPixel(100, 100); // a JPEG: each channel near the picture's
        assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 16
                && Math.abs(Color.green(pixel) - Color.green(color)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16);
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which the colour check on the uploaded
     * picture needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachAvatarChangeUploadsTheCropOfItsOwnPicture() throws Exception {
        Activity setting = open(signIn("alice", "123456"), R.id.tvSetting);
        Host.allowPhotos();
        changeAvatar(setting, "拍照", MediaStore.ACTION_IMAGE_CAPTURE, Color.RED);
        ImageView avatar = setting.findViewById(R.id.ivAvatar);
        // Waits for the circular avatar to show before starting the second change.
        waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable);
        changeAvatar(setting, "相册", Intent.ACTION_PICK, Color.BLUE);
        // Two changes make two uploads, each of its own picture, red then blue.
        assertEquals(2, backend.uploadCount());
        Host.pointAt(backend.baseUrl() + "gone/"); // the upload is answered 404
        // With uploads answered 404, the same camera then crop sequence must end in the upload
        // failure toast.
        click(setting, R.id.llChangeAvatar);
        Host.clickInDialog("拍照");
        Host.answerPhoto(setting, Color.RED);
        Host.answerPhoto(setting, Color.RED);
        waitForToast("图片上传失败");
    }

    @Test
    public void loginPasswordChangeNeedsTheCurrentOne() {
        Activity setting = open(signIn("alice", "123456"), R.id.tvSetting);
        Activity change = open(setting, R.id.llChangePassword);
        // The server refuses the wrong current password; retyping only that field reuses the new
        // passwords already entered.
        type(change, R.id.etOriginPassword, "000000");
        type(change, R.id.etNewPassword, "654321");
        type(change, R.id.etConfirmNewPassword, "654321");
        click(change, R.id.tvSubmit);
        waitForToast("原密码错误");
        type(change, R.id.etOriginPassword, "123456");
        click(change, R.id.tvSubmit);
        waitForToast("密码修改成功");
        assertTrue(change.isFinishing());
        // Logging out and in again with the new password shows the server stored it.
        Activity login = open(setting, R.id.llLogout);
        assertTrue(fragment(logIn(login, "alice", "654321")) instanceof MainFragment);
    }

    @Test
    public void secondPasswordChangesWithACodeSentToTheStoredMobile() {
        Activity change = open(open(signIn("alice", "123456"), R.id.tvSetting), R.id.llChangePassword2);
        // No mobile is typed here, so the code is read from the backend for the account's stored
        // number.
        click(change, R.id.tvSendCode);
        waitFor(() -> text(change, R.id.tvSendCode).endsWith("s后可重新发送"));
        type(change, R.id.etCode, backend.lastCode("13800000001"));
        type(change, R.id.etNewPassword, "333333");
        type(change, R.id.etConfirmNewPassword, "333333");
        click(change, R.id.tvSubmit);
        waitForToast("密码修改成功");
        assertEquals("333333", backend.userField("alice", "password2"));
    }

    @Test
    public void invitationCodeIsShownAndCopied() {
        Activity invitation = open(signIn("alice", "123456"), R.id.tvInvitationCode);
        assertEquals("100001", text(invitation, R.id.tvInvitationCode));
        // Copying must put the code in the clipboard as the first item of the primary clip.
        click(invitation, R.id.tvCopy);
        assertEquals("已复制到剪切板", toast());
        ClipboardManager clipboard = (ClipboardManager) invitation.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
