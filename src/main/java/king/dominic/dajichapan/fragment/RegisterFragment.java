/*
 * Runs the registration screen: it collects account name, mobile, password twice, an optional
 * nickname and an invitation code, checks them locally, and sends them to the server.
 * onViewCreated looks up the input fields and wires the sign-up button, and it prefills the
 * invitation code from UserManager when the host intent carries the invitation flag. On a
 * successful response the returned user is saved and the base class opens the main screen. A
 * separate code-sending path requests a verification code for the mobile number and uses a
 * countdown timer to block repeat requests while it runs.
 */
package king.dominic.dajichapan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.BodyRegister;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.bean.DataUserSimple;
import king.dominic.jlibrary.util.CommonUtils;
import king.dominic.jlibrary.util.VerificationCodeTimer;
import king.dominic.jlibrary.view.WindowUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterFragment extends BaseFragment implements View.OnClickListener, VerificationCodeTimer.PerSecondCallback, VerificationCodeTimer.FinishCallback {
    private EditText etAccounts;
    private EditText etAccountsName;
    private EditText etPassword;
    private EditText etPassword2;
    private EditText etNickname;
    private EditText etRecCode;
    /**
     * Created on first use in sendCode and destroyed with the view; while it runs, further code
     * requests are ignored.
     */
    private VerificationCodeTimer mVerificationCodeTimer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowUtil.underStatusBar((AppCompatActivity) getActivity());
        WindowUtil.underTitleBar((AppCompatActivity) getActivity());
        setTitle("注册");
        etAccounts = findViewById(R.id.accounts);
        etAccountsName = findViewById(R.id.accounts_name);
        etPassword = findViewById(R.id.password);
        etPassword2 = findViewById(R.id.password2);
        etNickname = findViewById(R.id.nickname);
        etRecCode = findViewById(R.id.recCode);
        findViewById(R.id.signUp).setOnClickListener(this);
        // Reads the same "invitation" key that start() puts into its bundle; without it the code
        // field stays empty.
        if (getActivity().getIntent().getBooleanExtra("invitation", false)) {
            etRecCode.setText(UserManager.get(UserManager.REC_CODE));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.signUp:
                signUp();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        if (mVerificationCodeTimer == null) {
            mVerificationCodeTimer = new VerificationCodeTimer.Builder().setPerSecondCallback(this).setFinishCallback(this).build();
        }
        // A running countdown means a code was already sent, so repeated taps send no new request.
        if (mVerificationCodeTimer.isStart()) {
            return;
        }
        String mobile = etAccounts.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("您还未输入手机号");
            return;
        }
        if (CommonUtils.isMobileWrong(mobile)) {
            showToast("您输入的手机号格式不正确");
            return;
        }
        showProgress();
        getClient().sendCode(mobile, "registry").enqueue(new Callback<DataParent<Object>>() {
            @Override
            public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                dismissProgress();
                // The countdown starts only when check accepts the response; on failure nothing
                // starts, so the user can tap again at once.
                if (check(response)) {
                    mVerificationCodeTimer.start();
                }
            }

            @Override
            public void onFailure(Call<DataParent<Object>> call, Throwable t) {
                logError(t);
                dismissProgress();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Releases the timer before the base class tears down the view.
        if (mVerificationCodeTimer != null) {
            mVerificationCodeTimer.destroy();
        }
        super.onDestroyView();
    }

    /**
     * 注册
     */
    private void signUp() {
        // Returns without a message when onViewCreated has not assigned the fields yet.
        if (etAccounts == null) {
            return;
        }
        if (etPassword == null) {
            return;
        }
        if (etPassword2 == null) {
            return;
        }
        if (etNickname == null) {
            return;
        }
        if (etRecCode == null) {
            return;
        }
        String accounts = etAccounts.getText().toString();
        String password = etPassword.getText().toString();
        String password2 = etPassword2.getText().toString();
        String nickname = etNickname.getText().toString();
        String recCode = etRecCode.getText().toString();
        String accountsName = etAccountsName.getText().toString();
        // Rules are checked in this order and the first failure shows its toast and stops: account
        // name, mobile present, mobile format, password present, both passwords equal, invitation
        // code present. The nickname is never checked.
        if (TextUtils.isEmpty(accountsName)) {
            showToast("您还未输入账户名");
            return;
        }
        if (TextUtils.isEmpty(accounts)) {
            showToast("您还未输入手机号");
            return;
        }
        if (CommonUtils.isMobileWrong(accounts)) {
            showToast("您输入的手机号格式不正确");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("您还未输入密码");
            return;
        }
        // TextUtils.equals compares contents, so "abc" and "abc" pass while "abc" and "abd" show
        // the mismatch toast.
        if (!TextUtils.equals(password, password2)) {
            showToast("两次输入的密码不一致");
            return;
        }
        if (TextUtils.isEmpty(recCode)) {
            showToast("您还未输入邀请码");
            return;
        }
        // The progress dialog shown here is dismissed in both callbacks.
        showProgress();
        BodyRegister register = new BodyRegister();
        register.setMobile(accounts);
        register.setName(accountsName);
        // An empty nickname falls back to the account name: name "abc" with a blank nickname
        // registers nickname "abc".
        register.setNickname(TextUtils.isEmpty(nickname) ? accountsName : nickname);
        register.setPassword(password);
        register.setPasswordConfirm(password2);
        register.setByRecCode(recCode);
        getClient().register(register).enqueue(new Callback<DataParent<DataUserSimple>>() {
            @Override
            public void onResponse(Call<DataParent<DataUserSimple>> call, Response<DataParent<DataUserSimple>> response) {
                dismissProgress();
                if (check(response)) {
                    // The returned user is stored before switching screens.
                    UserManager.saveSimple(getClient(), response.body().getData());
                    updateUserInformationAndOpenMainActivity();
                }
            }

            @Override
            public void onFailure(Call<DataParent<DataUserSimple>> call, Throwable t) {
                dismissProgress();
                logError(t);
            }
        });
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onPerSecond(int second) {
    }

    @Override
    public void onFinish() {
    }

    /**
     * Opens this fragment in UniversalActivity; invitation true asks onViewCreated to prefill the
     * stored invitation code.
     */
    public static void start(Context context, boolean invitation) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("invitation", invitation);
        UniversalActivity.start(context, RegisterFragment.class, bundle);
    }
}
