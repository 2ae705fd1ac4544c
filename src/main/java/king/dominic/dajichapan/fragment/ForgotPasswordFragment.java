/*
 * Lets a user reset their password. The user enters an account name, a mobile number, an SMS code
 * and the new password twice. sendCode asks the server for a code sent to the typed number and
 * starts a countdown shown on tvSendCode through onPerSecond and onFinish. submit validates the
 * fields and sends them to the server, closing the screen on success. Both actions are reached
 * through onViewClicked, and the timer is destroyed before the view bindings are released.
 */
package king.dominic.dajichapan.fragment;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.jlibrary.util.CommonUtils;
import king.dominic.jlibrary.util.VerificationCodeTimer;
import king.dominic.jlibrary.view.WindowUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordFragment extends BaseFragment implements
        VerificationCodeTimer.PerSecondCallback, VerificationCodeTimer.FinishCallback {

    @BindView(R.id.accounts)
    EditText accounts;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password2)
    EditText password2;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.tvSendCode)
    TextView tvSendCode;
    Unbinder unbinder;

    /**
     * Created lazily on the first sendCode call. While it is counting down, further code requests
     * are ignored.
     */
    private VerificationCodeTimer mVerificationCodeTimer;
    @BindView(R.id.accounts_name)
    EditText accountsName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("忘记密码");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls cast the host activity, so this fragment must be shown inside an
        // AppCompatActivity or a ClassCastException is thrown.
        WindowUtil.underStatusBar((AppCompatActivity) getActivity());
        WindowUtil.underTitleBar((AppCompatActivity) getActivity());
    }

    @Override
    public void onDestroyView() {
        // The timer is destroyed before unbind clears the view fields, so no further tick updates
        // a released view.
        if (mVerificationCodeTimer != null) {
            mVerificationCodeTimer.destroy();
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.submit, R.id.tvSendCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit:
                submit();
                break;
            case R.id.tvSendCode:
                sendCode();
                break;
        }
    }

    private void submit() {
        // The bound fields become null after unbind, so a submit that reaches here after that
        // returns without doing anything.
        if (!(accounts != null && password != null && password2 != null && accountsName != null && etCode != null))
            return;
        // These locals shadow the fields of the same name, so the checks below read the typed text
        // rather than the views.
        String accounts = this.accounts.getText().toString();
        String password = this.password.getText().toString();
        String password2 = this.password2.getText().toString();
        String code = this.etCode.getText().toString();
        String accountsName = this.accountsName.getText().toString();
        // Checks run in order (account name, mobile number, number format, code, password, match),
        // and only the first failure is reported.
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

        if (TextUtils.isEmpty(code)) {
            showToast("您还未输入验证码");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            showToast("您还未输入密码");
            return;
        }
        // TextUtils.equals compares the text, so "abc" and "abc" pass while "abc" and "abd" stop
        // here. An empty second entry fails because the first one is already known to be
        // non-empty.
        if (!TextUtils.equals(password, password2)) {
            showToast("两次输入的密码不一致");
            return;
        }
        showProgress();
        // Both password entries are sent along with the account name, mobile number and code. The
        // screen closes only when the response passes check.
        getClient().forgotPassword(accountsName, accounts, password, password2, code).enqueue(new Callback<DataParent<Object>>() {
            @Override
            public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                dismissProgress();
                if (check(response)) {
                    showToast("修改密码成功");
                    finish();
                }
            }

            @Override
            public void onFailure(Call<DataParent<Object>> call, Throwable t) {
                dismissProgress();
                logError(t);
            }
        });
    }

    private void sendCode() {
        if (mVerificationCodeTimer == null) {
            mVerificationCodeTimer = new VerificationCodeTimer.Builder()
                    .setPerSecondCallback(this)
                    .setFinishCallback(this)
                    .build();
        }
        // While a countdown is running, repeated taps neither resend the code nor restart the
        // countdown.
        if (mVerificationCodeTimer.isStart()) return;

        // Unlike submit, the number is taken from whatever is currently typed in the mobile number
        // field.
        String phone = accounts.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("您还未输入手机号");
            return;
        }

        if (CommonUtils.isMobileWrong(phone)) {
            showToast("您输入的手机号格式不正确");
            return;
        }

        showProgress();
        // The countdown starts only after the server accepts the request. A failed call starts no
        // countdown, so the user can retry at once.
        getClient().sendCode(phone, "registry").enqueue(new Callback<DataParent<Object>>() {
            @Override
            public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                dismissProgress();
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
    public void onPerSecond(int second) {
        // tvSendCode is null once the views are unbound, so late ticks are ignored. For example,
        // second = 30 shows "30" followed by the resend-wait text.
        if (tvSendCode != null) {
            tvSendCode.setText(second + "s后可重新发送");
        }
    }

    @Override
    public void onFinish() {
        // Restores the original label, and sendCode can then send again.
        if (tvSendCode != null) {
            tvSendCode.setText("发送验证码");
        }
    }

}
