/*
 * Shows a form for sending an amount of score to another account, starting from a DataMoney passed
 * in the fragment's arguments. onViewCreated reads that DataMoney and shows its balance, and load
 * fetches the score types the user can pick from. submit checks the fields, looks up the receiving
 * account and shows a confirmation dialog with its name, real name and mobile. Confirming calls
 * transfer, which on success calls updateScore and finish. Input stays disabled from the lookup
 * until the flow ends or is cancelled.
 */
package king.dominic.dajichapan.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import king.dominic.dajichapan.ScoreUtils;
import king.dominic.dajichapan.UniversalActivity;
import king.dominic.dajichapan.bean.DataMoney;
import king.dominic.dajichapan.bean.DataParent;
import king.dominic.dajichapan.bean.DataType;
import king.dominic.dajichapan.bean.DataUserCheck;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransferFragment extends BaseFragment {
  @BindView(R.id.tvMoney) TextView tvMoney;

  @BindView(R.id.etAccount) EditText etAccount;

  @BindView(R.id.tvScoreType) TextView tvScoreType;

  @BindView(R.id.llScoreType) LinearLayout llScoreType;

  @BindView(R.id.etMoney) EditText etMoney;

  @BindView(R.id.etPassword) EditText etPassword;

  @BindView(R.id.etInformation) EditText etInformation;

  @BindView(R.id.tvSubmit) Button tvSubmit;

  Unbinder unbinder;

  /**
   * Balance record passed in through startForResult; its getType is the source score type used for
   * the title, the type list request and the transfer itself.
   */
  private DataMoney data;
  /**
   * Score types the user can choose from; null until the typeList request succeeds, and the type
   * chooser does nothing before then.
   */
  private DataType[] types;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transfer, container, false);
        // Keeping the Unbinder lets onDestroyView release the view references when the view is
        // torn down while the fragment itself lives on.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key must match the one startForResult puts in the bundle; load and initTitle both
        // dereference data, so they rely on it being assigned here.
        data = getSerializableExtra("DataMoney");
        tvMoney.setText(data.getMoney());
    }

    @Override
  protected void load() {
    super.load();
    // Only a successful response fills types; a failed call leaves it null and shows the error as
    // a toast.
    getClient().typeList(data.getType())
        .enqueue(new Callback<DataParent.Array<DataType>>() {
          @Override
          public void onResponse(Call<DataParent.Array<DataType>> call,
              Response<DataParent.Array<DataType>> response) {
            if (check(response)) {
              types = response.body().getData();
            }
          }

          @Override
          public void onFailure(Call<DataParent.Array<DataType>> call, Throwable t) {
              showToast(t);
          }
        });
  }

  @Override
  protected void initTitle(Context context) {
    // The title is the name ScoreUtils gives the source type followed by the suffix "转账"
    // ("transfer").
    setTitle(ScoreUtils.name(data.getType()) + "转账");
  }

  /**
   * Packs data under "DataMoney" and opens this fragment inside UniversalActivity, so the caller
   * receives a result for requestCode.
   */
  public static void startForResult(BaseFragment fragment, DataMoney data, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("DataMoney", data);
        UniversalActivity.startForResult(fragment, TransferFragment.class, requestCode, bundle);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.llScoreType, R.id.tvSubmit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.llScoreType:
        // Taps on the type row are ignored until the type list has arrived.
        if (types == null) return;
        showScoreType();
                break;
            case R.id.tvSubmit:
        submit();
                break;
        }
    }

  /**
   * Checks run in the order account, type, amount, second-level password, note; the first one that
   * fails shows its toast and returns. For example, an empty account with no type chosen shows
   * only the account message. Fields are only checked for emptiness, not format.
   */
  private void submit() {
    final String account = etAccount.getText().toString();
    final String money = etMoney.getText().toString();
    final String password = etPassword.getText().toString();
    final String information = etInformation.getText().toString();
    if (TextUtils.isEmpty(account)) {
      showToast("您还未输入转账账户");
      return;
    }
    if (mChoiceItemIndex == -1) {
      showToast("您还未选择积分类型");
      return;
    }
    if (TextUtils.isEmpty(money)) {
      showToast("您还未输入转账金额");
      return;
    }
    if (TextUtils.isEmpty(password)) {
      showToast("您还未输入二级密码");
      return;
    }
    if (TextUtils.isEmpty(information)) {
      showToast("您还未输入转账说明");
      return;
    }
    // Input stays disabled while the account lookup runs, so the form cannot be submitted twice.
    // It is re-enabled when the lookup fails or is refused, when the confirmation is cancelled, or
    // after transfer finishes.
    setEnabled(false);
    showProgress();
    // The lookup runs before any transfer so the user can confirm who will receive the amount.
    getClient().checkUser(account)
        .enqueue(new Callback<DataParent<DataUserCheck>>() {

          @Override
          public void onResponse(Call<DataParent<DataUserCheck>> call,
              Response<DataParent<DataUserCheck>> response) {
            dismissProgress();
            // check decides whether the response counts as success; on refusal this branch only
            // restores input.
            if (check(response)) {
              DataUserCheck user = response.body().getData();
              // mChoiceItemIndex is read when the response arrives, so the type selected at that
              // moment is the one sent.
              showCheckDialog(user.getName(), user.getTrueName(), user.getMobile(), information,
                  money,
                  password, account, types[mChoiceItemIndex].getType(),
                  data.getType());
            } else {
              setEnabled(true);
            }
          }

          @Override
          public void onFailure(Call<DataParent<DataUserCheck>> call, Throwable t) {
            dismissProgress();
            setEnabled(true);
            showToast(t);
          }
        });
  }

  /**
   * Shows an AlertDialog listing the account name, real name, mobile and amount. The positive
   * button sends the transfer with the values captured at lookup time, and the neutral button
   * cancels.
   */
  private void showCheckDialog(String userName, String name, String mobile,
      final String information, final String money, final String password, final String account,
      final String toType, final String type) {
        // With no context, for example after the fragment is detached, no dialog can be built, so
        // the method returns.
        if (getContext() == null) return;
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_check_user, null);
        TextView tvName, tvTrueName, tvMobile, tvTransfer, tvCancel;
        tvName = v.findViewById(R.id.tvName);
        tvTrueName = v.findViewById(R.id.tvTrueName);
        tvMobile = v.findViewById(R.id.tvMobile);
        tvTransfer = v.findViewById(R.id.tvTransfer);
        tvCancel = v.findViewById(R.id.tvCancel);
        tvName.setText(String.format("账户名：%s", userName));
        tvTrueName.setText(String.format("姓名：%s", name));
        tvMobile.setText(String.format("手机号：%s", mobile));
    tvTransfer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        transfer(information, money, password, account, toType, type);
      }
    });
    final AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle("账户确认")
        .setMessage(String.format("\n账户名：%s\n\n姓名：%s\n\n手机号：%s\n\n转账金额：%s\n",
            userName,
            name,
            mobile,
            money))
        .setPositiveButton("转账", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            transfer(information, money, password, account, toType, type);
          }
        })
        .setNeutralButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Going through cancel rather than dismiss fires the cancel listener, which re-enables
            // input.
            dialog.cancel();
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            // A back press also cancels the dialog by default, so leaving it without confirming
            // restores input as well.
            setEnabled(true);
          }
        })
        .show();
      tvCancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.cancel();
        }
      });
    }

  private void transfer(String information, String money, String password, String account,
      String toType, String type) {
    showProgress();
    getClient().transfer(information, money, password, account, toType, type)
        .enqueue(new Callback<DataParent<Object>>() {
          @Override
          public void onResponse(Call<DataParent<Object>> call,
              Response<DataParent<Object>> response) {
            dismissProgress();
            // Input is re-enabled before the result is checked, so after a refused transfer the
            // user can edit the form and submit again.
            setEnabled(true);
            if (check(response)) {
              showToast("转账成功");
              // On success updateScore runs before finish.
              updateScore();
              finish();
            }
          }

          @Override
          public void onFailure(Call<DataParent<Object>> call, Throwable t) {
            dismissProgress();
            setEnabled(true);
            showToast(t);
          }
        });
  }

  /**
   * Type chooser, built on first use and reused afterwards, so its item list keeps the types as
   * they were when it was first shown.
   */
  private AlertDialog dialog;
  /**
   * Index into types of the chosen score type; -1 means none has been chosen, which submit
   * rejects.
   */
  private int mChoiceItemIndex = -1;

  private void showScoreType() {
    if (dialog == null) {
      // Copies each type's name in order, e.g. three types give a three-item list whose positions
      // match the indices of types.
      String[] strings = new String[types.length];
      for (int i = 0; i < strings.length; i++) {
        strings[i] = types[i].getName();
      }
      dialog = new AlertDialog.Builder(getContext()).setItems(strings,
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // which is the position that was tapped, so it indexes types directly and submit
              // later reads the same entry.
              mChoiceItemIndex = which;
              tvScoreType.setText(types[which].getName());
            }
          })
          .create();
    }
    dialog.show();
  }
}
