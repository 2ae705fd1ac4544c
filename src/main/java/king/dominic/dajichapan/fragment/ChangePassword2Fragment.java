/*
 * Changes the secondary password using a verification code. A click on tvSendCode lazily builds a
 * VerificationCodeTimer, requests a code for the phone stored in UserManager, and starts the
 * countdown only after the server accepts. The timer then calls onPerSecond and onFinish to update
 * the button label. A click on tvSubmit checks the code and both password fields locally before
 * sending them, and onDestroyView destroys the timer before the views are unbound.
 */
package king.dominic.dajichapan.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.jlibrary.util.CommonUtils;
import king.dominic.jlibrary.util.VerificationCodeTimer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword2Fragment extends BaseFragment implements VerificationCodeTimer.PerSecondCallback, VerificationCodeTimer.FinishCallback {

    Unbinder unbinder;
    @BindView(R.id.etNewPassword)
    EditText etNewPassword;
    @BindView(R.id.etConfirmNewPassword)
    EditText etConfirmNewPassword;
    @BindView(R.id.tvSubmit)
    Button tvSubmit;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.tvSendCode)
    TextView tvSendCode;


    /**
     * Created on the first sendCode call and reused afterwards; its isStart state blocks a new
     * request while a countdown runs.
     */
    private VerificationCodeTimer mVerificationCodeTimer;

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password2, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initTitle(@NonNull Context context) {
        setTitle("修改二级密码");
    }

    @Override
    public void onDestroyView() {
        // Null if no code was ever requested; destroyed here, before the views are unbound.
        if (mVerificationCodeTimer != null) {
            mVerificationCodeTimer.destroy();
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    private void sendCode() {
        if (mVerificationCodeTimer == null) {
            mVerificationCodeTimer = new VerificationCodeTimer.Builder()
                    .setPerSecondCallback(this)
                    .setFinishCallback(this)
                    .build();
        }
        // Returning while the countdown runs stops repeated taps from requesting several codes.
        if (mVerificationCodeTimer.isStart()) return;
        // The number comes from the stored user data, not from an input field, yet it is still
        // checked for being empty and well formed before any request.
        String phone = UserManager.get(UserManager.MOBILE);
        if (TextUtils.isEmpty(phone)) {
            showToast("您还未输入手机号");
            return;
        } else if (CommonUtils.isMobileWrong(phone)) {
            showToast("您输入的手机号格式不正确");
            return;
        }
        // Progress is dismissed in both callbacks. The countdown starts only when check accepts
        // the response, so a rejected request leaves the button ready for another try.
        showProgress();
        getClient().sendCode(phone, "updateBankcard").enqueue(new Callback<DataParent<Object>>() {
            @Override
            public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                dismissProgress();
                if (check(response)) {
                    mVerificationCodeTimer.start();
                }
            }

            @Override
            public void onFailure(Call<DataParent<Object>> call, Throwable t) {
                // A failure is only logged, with no toast, so the user sees the progress close and
                // nothing else.
                logError(t);
                dismissProgress();
            }
        });
    }

    /**
     * The first failing check shows its toast and nothing is sent. The order is code, new
     * password, confirmation, then equality. Both password strings go to the server even though
     * they are already known to match.
     */
    private void submit() {
        String code = etCode.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String confirmNewPassword = etConfirmNewPassword.getText().toString();

        if (TextUtils.isEmpty(code)) {
            showToast("您还未输入验证码");
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast("您还未输入新密码");
        } else if (TextUtils.isEmpty(confirmNewPassword)) {
            showToast("您还未输入确认密码");
        } else if (!TextUtils.equals(newPassword, confirmNewPassword)) {
            showToast("两次输入密码不一致");
        } else {
            showProgress();
            getClient().changePassword2(code, newPassword, confirmNewPassword)
                    .enqueue(new Callback<DataParent<Object>>() {
                        @Override
                        public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
                            dismissProgress();
                            if (check(response)) {
                                showToast("密码修改成功");
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<DataParent<Object>> call, Throwable t) {
                            dismissProgress();
                            showToast(t);
                        }
                    });
        }
    }

    /**
     * One handler serves both buttons, told apart by view id; any other id does nothing.
     */
    @OnClick({R.id.tvSubmit, R.id.tvSendCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvSubmit:
                submit();
                break;
            case R.id.tvSendCode:
                sendCode();
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onPerSecond(int seconds) {
        // The timer may tick after unbind has nulled tvSendCode, so the label is updated only
        // while the view is bound. For example, 5 gives "5s" followed by the retry text.
        if (tvSendCode != null) {
            tvSendCode.setText(seconds + "s后可重新发送");
        }
    }

    @Override
    public void onFinish() {
        // Restores the send label once the countdown ends, under the same null guard as
        // onPerSecond.
        if (tvSendCode != null) {
            tvSendCode.setText("发送验证码");
        }
    }
}
