/*
 * Lets the user change a stored bank card. The card passed in the arguments prefills the form, and
 * load fetches the bank types and preselects the one matching the card's bank id. A dialog lets
 * the user pick another type, and a verification code sent to the stored mobile number must be
 * entered before submit sends the update. The index mChoiceItemIndex ties the type list, the
 * dialog and submit together, and submit proceeds only once it points into types. A countdown
 * timer drives the send-code label and is destroyed with the view.
 */
package king.dominic.dajichapan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import king.dominic.dajichapan.R;
import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.UserManager;
import king.dominic.dajichapan.bean.DataBankcard;
import king.dominic.dajichapan.bean.DataBankcardType;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.jlibrary.util.CommonUtils;
import king.dominic.jlibrary.util.VerificationCodeTimer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditBankcardFragment extends BaseFragment implements VerificationCodeTimer.PerSecondCallback,
    VerificationCodeTimer.FinishCallback {
  @BindView(R.id.tvBank) TextView tvBank;
  @BindView(R.id.llBankcard) LinearLayout llBankcard;
  @BindView(R.id.etBank) EditText etBank;
  @BindView(R.id.etBankcard) EditText etBankcard;
  @BindView(R.id.etName) EditText etName;
  @BindView(R.id.etCode) EditText etCode;
  @BindView(R.id.tvSendCode) TextView tvSendCode;
  @BindView(R.id.tvSubmit) Button tvSubmit;
  /**
   * Bank types from the server. This stays null until load's response succeeds; the dialog and
   * submit both index into it.
   */
  private DataBankcardType[] types;
  private AlertDialog dialog;
  /**
   * Index into types of the chosen bank type, where -1 means none is chosen. It is set either by
   * load's match or by a dialog pick.
   */
  private int mChoiceItemIndex = -1;
  private DataBankcard mDataBankcard;
  private int mPosition;
  private VerificationCodeTimer mVerificationCodeTimer;

  Unbinder unbinder;

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_edit_bankcard, container, false);
    unbinder = ButterKnife.bind(this, v);

    return v;
  }

  @Override
  protected void initTitle(Context context) {
    super.initTitle(context);
    setTitle("修改银行卡");
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // These keys must match the ones written by startForResult. If no card comes back, the getters
    // below throw on null.
    mDataBankcard = getSerializableExtra("DataBankcard");
    mPosition = getIntExtra("position");
    tvBank.setText(mDataBankcard.getBankName());
    etBank.setText(mDataBankcard.getBankSubName());
    etBankcard.setText(mDataBankcard.getNumber());
    etName.setText(mDataBankcard.getTrueName());
  }

  @Override
  protected void load() {
    super.load();
    getClient().bankcardType().enqueue(new Callback<DataParent.Array<DataBankcardType>>() {
      @Override
      public void onResponse(Call<DataParent.Array<DataBankcardType>> call, Response<DataParent.Array<DataBankcardType>> response) {
        if (check(response)) {
          types = response.body().getData();
          // Linear search by bank id. For types with ids A, B, C and a card whose bank id is B,
          // the loop stops with index 1. If nothing matches, mChoiceItemIndex stays -1 and the
          // user must pick from the dialog before submitting.
          int index = 0;
          for (DataBankcardType type : types) {
            if (TextUtils.equals(mDataBankcard.getBank_id(), type.getId())) {
              mChoiceItemIndex = index;
              break;
            }
            index++;
          }
        }
      }

      // A failed request leaves types null. The picker dialog then never opens, and submit keeps
      // rejecting the missing type.
      @Override
      public void onFailure(Call<DataParent.Array<DataBankcardType>> call, Throwable t) {
      }
    });
  }

  private void sendCode() {
    // The timer is built lazily, only once, and reused afterwards; this fragment receives its
    // per-second and finish callbacks.
    if (mVerificationCodeTimer == null) {
      mVerificationCodeTimer = new VerificationCodeTimer.Builder()
          .setPerSecondCallback(this)
          .setFinishCallback(this)
          .build();
    }

    // While a countdown runs, further taps are ignored, so no second code is requested.
    if (mVerificationCodeTimer.isStart()) return;
    // The code goes to the mobile number stored for the user, not to any field on this form.
    String mobile = UserManager.get(UserManager.MOBILE);

    if (TextUtils.isEmpty(mobile)) {
      showToast("您还未输入手机号");
      return;
    }

    if (CommonUtils.isMobileWrong(mobile)) {
      showToast("您输入的手机号格式不正确");
      return;
    }

    showProgress();
    getClient().sendCode(mobile, "updateBankcard").enqueue(new Callback<DataParent<Object>>() {
      @Override
      public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
        dismissProgress();
        // The countdown starts only after the server accepts the request, so a failed send leaves
        // the label usable at once.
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
    // The timer is destroyed before the views are unbound, which stops countdown ticks from
    // arriving after the fields are nulled.
    if (mVerificationCodeTimer != null) {
      mVerificationCodeTimer.destroy();
    }
    super.onDestroyView();
    unbinder.unbind();
  }

  @OnClick({R.id.llBankcard, R.id.tvSendCode, R.id.tvSubmit})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.llBankcard:
        showDialog();
        break;
      case R.id.tvSendCode:
        sendCode();
        break;
      case R.id.tvSubmit:
        submit();
        break;
    }
  }

  private void submit() {
    String subName = etBank.getText().toString();
    String number = etBankcard.getText().toString();
    String trueName = etName.getText().toString();
    String code = etCode.getText().toString();

    // The type check comes first because submit reads types[mChoiceItemIndex] below. The branch
    // name (subName) is not checked and may be sent empty.
    if (mChoiceItemIndex == -1) {
      showToast("您还未选择银行卡类型");
      return;
    }

    if (TextUtils.isEmpty(number)) {
      showToast("您还未输入银行卡号");
      return;
    }

    if (TextUtils.isEmpty(trueName)) {
      showToast("您还未输入银行卡持有人姓名");
      return;
    }

    if (TextUtils.isEmpty(code)) {
      showToast("您还未输入验证码");
      return;
    }

    showProgress();
    // This line is reached only with a selected index, and that index was taken from a position in
    // types.
    DataBankcardType type = types[mChoiceItemIndex];
    getClient()
        .updateBankcard(type.getId(), type.getId(), type.getName(), type.getName(), subName, code, mDataBankcard.getId(),
                        number, trueName)
        .enqueue(new Callback<DataParent<Object>>() {
          @Override
          public void onResponse(Call<DataParent<Object>> call, Response<DataParent<Object>> response) {
            dismissProgress();
            if (check(response)) {
              showToast("修改银行卡成功");
              // RESULT_OK tells the screen that started this one through startForResult that the
              // card was changed.
              setResult(Activity.RESULT_OK);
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

  private void showDialog() {
    // Nothing is shown until load has filled types.
    if (types == null || types.length == 0) {
      return;
    }

    // The dialog is built once, from the names present at that moment, and reused on later taps.
    if (dialog == null) {
      String[] items = new String[types.length];
      for (int i = 0; i < items.length; i++) {
        items[i] = types[i].getName();
      }
      dialog = new AlertDialog.Builder(getContext()).setItems(items, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // A pick replaces any preselected type and updates the bank label the user sees.
          mChoiceItemIndex = which;
          tvBank.setText(types[which].getName());
        }
      }).create();
    }
    dialog.show();
  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onPerSecond(int second) {
    // The null check covers ticks that arrive after unbind has cleared the view fields.
    if (tvSendCode != null) {
      tvSendCode.setText(second + "s后可重新发送");
    }
  }

  @Override
  public void onFinish() {
    if (tvSendCode != null) {
      tvSendCode.setText("发送验证码");
    }
  }

  /**
   * Packs the card and its position under the same keys onViewCreated reads, then opens this
   * fragment for a result with requestCode.
   */
  public static void startForResult(BaseFragment baseFragment, DataBankcard dataBankcard, int position, int requestCode) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("DataBankcard", dataBankcard);
    bundle.putInt("position", position);
    UniversalActivity.startForResult(baseFragment, EditBankcardFragment.class, requestCode, bundle);
  }
}
