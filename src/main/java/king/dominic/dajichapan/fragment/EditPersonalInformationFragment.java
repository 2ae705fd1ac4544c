/*
 * Edits the current user's profile. onViewCreated fills the form from values stored in
 * UserManager, and the submit click validates the required fields and sends all six values to the
 * server. On a successful response it calls updateUserInformationAndCallback, whose callback shows
 * a message and closes the screen. This class dismisses the progress indicator shown before the
 * request only on a rejected response or a failure.
 */
package king.dominic.dajichapan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.DataParent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditPersonalInformationFragment extends BaseFragment {
  @BindView(R.id.etNickname) EditText etNickname;
  @BindView(R.id.etTrueName) EditText etTrueName;
  @BindView(R.id.rbM) RadioButton rbM;
  @BindView(R.id.rbF) RadioButton rbF;
  @BindView(R.id.etIdCard) EditText etIdCard;
  @BindView(R.id.etWechat) EditText etWechat;
  @BindView(R.id.etEmail) EditText etEmail;
  @BindView(R.id.tvSubmit) Button tvSubmit;

  Unbinder unbinder;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_edit_personal_information, container, false);
    unbinder = ButterKnife.bind(this, v);

    return v;
  }

  @Override
  protected void initTitle(Context context) {
    super.initTitle(context);
    setTitle("修改个人信息");
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    //从用户管理器中读取数据并显示
    etNickname.setText(UserManager.get(UserManager.NICKNAME));
    etIdCard.setText(UserManager.get(UserManager.ID_CARD));
    etEmail.setText(UserManager.get(UserManager.EMAIL));
    etTrueName.setText(UserManager.get(UserManager.TRUE_NAME));
    etWechat.setText(UserManager.get(UserManager.WECHAT_NUM));

    // Only the two exact stored values check a radio button. Any other value, an empty one
    // included, leaves both buttons unchecked.
    String sex = UserManager.get(UserManager.SEX);
    if (TextUtils.equals(sex, "男")) {
      rbM.setChecked(true);
    }
    if (TextUtils.equals(sex, "女")) {
      rbF.setChecked(true);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unbinding after super nulls every bound view field, so no view may be touched after this
    // line.
    unbinder.unbind();
  }

  @OnClick(R.id.tvSubmit)
  public void onViewClicked() {
    String nickname = etNickname.getText().toString();
    String idCard = etIdCard.getText().toString();
    String trueName = etTrueName.getText().toString();
    String email = etEmail.getText().toString();
    String wechatNum = etWechat.getText().toString();
    // Sex is read from rbM alone. Unless the first button is checked, the second value is sent,
    // even when neither button was ever checked.
    String sex = rbM.isChecked() ? "男" : "女";

    // Nickname, ID card and real name are required, while email and WeChat number may be sent
    // empty.
    if (TextUtils.isEmpty(nickname)) {
      showToast("您还未输入昵称");
      return;
    }

    if (TextUtils.isEmpty(idCard)) {
      showToast("您还未输入身份证");
      return;
    }

    if (TextUtils.isEmpty(trueName)) {
      showToast("您还未输入真实姓名");
      return;
    }

    showProgress();
    getClient().updateUserInformation(email, idCard, nickname, sex, trueName, wechatNum).enqueue(new Callback<DataParent<Object>>() {
      @Override
      public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
        if (check(response)) {
          //用户信息更新并回调
          updateUserInformationAndCallback(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
              showToast("个人信息修改成功");
              finish();
              return false;
            }
          });

        } else {
          dismissProgress();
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
