/*
 * Changes the user's password given the current one. The layout is bound in onCreateView and
 * unbound in onDestroyView. The tvSubmit click reads the three fields and stops with a toast at
 * the first empty field or at a mismatch between the new password and its confirmation. Otherwise
 * it sends all three to the server and closes the screen once check accepts the reply.
 */
package king.dominic.dajichapan.fragment;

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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.bean.DataParent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.etOriginPassword)
    EditText etOriginPassword;
    @BindView(R.id.etNewPassword)
    EditText etNewPassword;
    @BindView(R.id.etConfirmNewPassword)
    EditText etConfirmNewPassword;
    @BindView(R.id.tvSubmit)
    Button tvSubmit;

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initTitle(@NonNull Context context) {
        setTitle("修改密码");
    }

    @Override
    public void onDestroyView() {
        // Unbind runs after super and nulls the four bound fields; calling it twice throws
        // IllegalStateException.
        super.onDestroyView();
        unbinder.unbind();
    }


    @OnClick(R.id.tvSubmit)
    public void onViewClicked() {
        String originPassword = etOriginPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String confirmNewPassword = etConfirmNewPassword.getText().toString();

        // The original password is only checked for being non-empty; whether it is correct is left
        // to the server.
        if (TextUtils.isEmpty(originPassword)) {
            showToast("您还未输入原密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast("您还未输入新密码");
        } else if (TextUtils.isEmpty(confirmNewPassword)) {
            showToast("您还未输入确认密码");
        } else if (!TextUtils.equals(newPassword, confirmNewPassword)) {
            showToast("两次输入密码不一致");
        } else {
            // Progress opens before the request and closes in both callbacks. On failure the
            // throwable is shown as a toast and the screen stays open.
            showProgress();
            getClient().changePassword(originPassword, newPassword, confirmNewPassword)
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
}
