/*
 * Login screen that reads account and password from two fields, refuses empty ones with a toast
 * and sends them to the server's login call. On an accepted reply the returned user is stored
 * through UserManager, then updateUserInformationAndOpenMainActivity moves on. On a transport
 * failure the progress indicator is dismissed and the error logged. The title bar loses its left
 * actions and gets a single right action that opens ForgotPasswordFragment, and the sign-up view
 * opens RegisterFragment.
 */
package king.dominic.dajichapan.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.bean.DataUser;
import king.dominic.jlibrary.view.WindowUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Found in onViewCreated. Until then both are null, which login checks for.
     */
    private EditText etAccounts, etPassword;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    protected void initTitle(Context context) {
        super.initTitle(context);
        setTitle("登录");
        // Both sides are cleared, so no left action remains and the forgot-password action is the
        // only right one.
        removeAllLeftAction();
        removeAllRightAction();
        addRightAction(new WindowUtil.TitleBarAttribute.TextAction() {
            @Override
            public CharSequence text() {
                return "忘记密码？";
            }

            @Override
            public ColorStateList textColor() {
                return ColorStateList.valueOf(Color.WHITE);
            }

            @Override
            public View.OnClickListener click() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startFragment(ForgotPasswordFragment.class);
                    }
                };
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Casts the host to AppCompatActivity, so the screen must be hosted by one.
        WindowUtil.underStatusBar((AppCompatActivity) getActivity());
        WindowUtil.underTitleBar((AppCompatActivity) getActivity());
        findViewById(R.id.signUp).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        etAccounts = findViewById(R.id.accounts);
        etPassword = findViewById(R.id.password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signUp:
                startFragment(RegisterFragment.class);
                break;
            case R.id.login:
                login();
                break;
        }
    }

    private void login() {
        // Returns quietly if a click arrives before onViewCreated has found the fields.
        if (etAccounts == null || etPassword == null) return;
        String accounts = etAccounts.getText().toString();
        String password = etPassword.getText().toString();
        // The account is checked before the password, so with both empty only the account message
        // shows.
        if (TextUtils.isEmpty(accounts)) {
            showToast("你还未输入帐号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("你还未输入密码");
            return;
        }
        // Progress is shown before the request and dismissed first thing in both callbacks.
        showProgress();
        getClient().login(accounts, password).enqueue(new Callback<DataParent<DataUser>>() {
            @Override
            public void onResponse(@NonNull Call<DataParent<DataUser>> call, @NonNull Response<DataParent<DataUser>> response) {
                dismissProgress();
                if (check(response)) {
                    // The user is stored before the next screen is opened.
                    UserManager.saveSimple(getClient(), response.body().getData());
                    updateUserInformationAndOpenMainActivity();
                }
            }

            @Override
            public void onFailure(Call<DataParent<DataUser>> call, Throwable t) {
                dismissProgress();
                // A transport failure is only logged here, with no toast.
                logError(t);
            }
        });
    }
}
